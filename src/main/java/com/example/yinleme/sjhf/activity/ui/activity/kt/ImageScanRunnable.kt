/*
 * Fills FindImageActivity's image lists, flags images whose base name matches a file in
 * App.APP_SAVE_PATH, and then groups them by day of modification. It reads and writes the
 * activity's allfileList2, sizeFileList2, dataList and existTimeList in place. It posts a count
 * update and sends a handler message with what set to 3, then dismisses the dialog.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

internal class ImageScanRunnable(val activity: FindImageActivity) : Runnable {

    override fun run() {
        // Type "phone" takes its list from MyUtils.getImageFile; every other type searches
        // activity.path through SearchFileManger.
        if (activity.type == "phone") {
            activity.allfileList2 = MyUtils.getImageFile(activity)
            for (bean in activity.allfileList2) {
                val file = File(bean.path)
                // Only base names are compared, so photo.jpg matches photo.png in the save folder;
                // a null listFiles() result counts as an empty folder.
                for (mfile in File(App.APP_SAVE_PATH).listFiles().orEmpty()) {
                    if (file.name.contains(".")) {
                        if (mfile.name.substringBeforeLast(".") == file.name.substring(
                                0,
                                file.name.lastIndexOf(".")
                            )
                        ) bean.huiFu = true
                    } else {
                        if (mfile.name.substringBeforeLast(".") == file.name) bean.huiFu =
                            true
                    }
                }
            }
            // Both lists hold the same bean objects.
            activity.sizeFileList2.addAll(activity.allfileList2)
        } else {
            val mList = SearchFileManger.searchImageFiles(
                File(activity.path),
                FilesImageManager.image,
                activity.type
            )
            // Only "qita" and "all" clear both lists; other types append to what the lists already
            // hold.
            if (activity.type == "qita" || activity.type == "all") {
                activity.allfileList2.clear()
                activity.sizeFileList2.clear()
            }
            for (file in mList) {
                val bean = ImageFileBean()
                bean.fileName = file.name
                bean.modfiedTime = file.lastModified()
                bean.path = file.absolutePath
                bean.size = FileUtils.getFileLength(file)
                for (mfile in File(App.APP_SAVE_PATH).listFiles().orEmpty()) {
                    if (file.name.contains(".")) {
                        if (mfile.name.substringBeforeLast(".") == file.name.substring(
                                0,
                                file.name.lastIndexOf(".")
                            )
                        ) bean.huiFu = true
                    } else {
                        if (mfile.name.substringBeforeLast(".") == file.name) bean.huiFu =
                            true
                    }
                }
                activity.allfileList2.add(bean)
                activity.sizeFileList2.add(bean)
            }
        }
        // post queues ImageScanCountRunnable on the view's UI thread, so it runs after this call
        // returns.
        activity.findViewById<TextView>(R.id.activity_find_image_number).post(
            ImageScanCountRunnable(this)
        )
        val sdf3 = SimpleDateFormat("yyyy年MM月dd日")
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        // Sorting newest first creates the day groups in descending order and keeps each group's
        // beans newest first.
        activity.allfileList2.sortWith(ImageModifiedTimeDescendingComparator)
        activity.dataList.clear()
        for (bean in activity.allfileList2) {
            val mbean = ImageFileBean2()
            // A day counts as new when its text is missing from existTimeList's string form;
            // entries carry a trailing "/" and are matched as substrings.
            if (!activity.existTimeList.toString().contains(TimeUtils.millis2String(
                    bean.modfiedTime,
                    sdf3
                ))
            ) {
                mbean.data = TimeUtils.millis2String(bean.modfiedTime, sdf3)
                mbean.setTime(
                    TimeUtils.millis2String(
                        bean.modfiedTime, sdf2
                    ).replace("-", "").toLong()
                )
                mbean.list = java.util.ArrayList<ImageFileBean>()
                activity.existTimeList.add(TimeUtils.millis2String(bean.modfiedTime, sdf3) + "/")
                activity.dataList.add(mbean)
            }
            // Every group is scanned, so the bean joins the group with its day label, whether that
            // group was just created or already existed.
            for (item in activity.dataList) {
                if (item.data == TimeUtils.millis2String(bean.modfiedTime, sdf3)) {
                    item.list.add(bean)
                }
            }
        }
        val msg = Message()
        msg.what = 3
        activity.handler.sendMessage(msg)
        activity.dismissDialog()
    }
}
