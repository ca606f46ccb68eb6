/*
 * Scans device files whose types come from App.allRule, turns each path into a FileBean and
 * appends it to the activity's allfileList2, then flags entries whose base name already sits in
 * App.APP_SAVE_PATH. It copies the beans into sizeFileList2, posts the total count to the UI
 * thread, sorts newest first and regroups the list into per-day FileBean2 entries in dataList,
 * with existTimeList recording which days already have a group. All results live in
 * FindFile2Activity fields, and the run ends by sending what = 4 to activity.handler.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.bean.FileBean2
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

internal class FileListRunnable(private val activity: FindFile2Activity) : Runnable {
    override fun run() {
        // The rule string is split on "/" and spread as varargs, so each segment is passed as a
        // separate file-type argument.
        val mList: MutableList<String> = MyUtils.getSpecificTypeOfFile(
            App.getApp(),
            *App.allRule.split("/")
                .toTypedArray())
        for (item in mList) {
            val f = File(item)
            val bean = FileBean()
            bean.path = item
            bean.size = FileUtils.getFileLength(item)
            bean.modfiedTime = f.lastModified()
            bean.fileName = f.name
            bean.origin = FilesImageManager.getInstance().cheFileOrigin(item)
            bean.zimu = MyUtils.getZiMu(f.name.substring(0, 1))
            // allfileList2 is not cleared here, so beans are appended to whatever it already
            // holds.
            activity.allfileList2.add(bean)
        }
        // Mark as recovered when a file with the same base name exists in the save folder
        for (item in activity.allfileList2) {
            val f = File(item.path)
            for (file in File(App.APP_SAVE_PATH).listFiles() ?: arrayOf()) {
                // As in the full search, only base names are compared, so "a.jpg" matches a saved
                // "a.png"; a dotless name is matched whole, saved or scanned, and a missing save
                // folder marks nothing.
                if (f.name.contains(".")) {
                    if (file.name.substringBeforeLast(".") == f.name.substring(
                            0,
                            f.name.lastIndexOf(".")
                        )
                    ) {
                        item.setHuiFu(true)
                    }
                } else {
                    if (file.name.substringBeforeLast(".") == f.name) {
                        item.setHuiFu(true)
                    }
                }
            }
        }
        // Copied before the sort, so sizeFileList2 keeps scan order.
        activity.sizeFileList2.addAll(activity.allfileList2)
        if (!activity.isExitData) {
            // post queues the label update and the allImageNumber write on the view's UI thread
            // instead of touching the view from run().
            activity.findViewById<TextView>(R.id.activity_find_file_number).post(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.activity_find_file_number).text =
                        "(" + activity.allfileList2.size.toString() + ")"
                    activity.allImageNumber = activity.allfileList2.size
                }
            })
        }
        //添加数据
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        // Sorting first makes groups appear in descending day order and puts each day's list
        // newest first.
        activity.allfileList2.sortWith(ModifiedTimeComparator)
        activity.dataList.clear()
        for (item in activity.allfileList2) {
            val mbean = FileBean2()
            // existTimeList.toString() is searched as text, where each recorded day carries a
            // trailing "/"; a day not found there gets a new empty group.
            if (!activity.existTimeList.toString().contains(
                    TimeUtils.millis2String(
                        item.modfiedTime, sdf
                    )
                )
            ) {
                mbean.data = TimeUtils.millis2String(item.modfiedTime, sdf)
                // The yyyy-MM-dd text with its dashes removed becomes an eight-digit number, so a
                // later day gives a larger time.
                mbean.time = TimeUtils.millis2String(item.modfiedTime, sdf2).replace("-", "").toLong()
                mbean.list = ArrayList<FileBean>()
                activity.existTimeList.add(TimeUtils.millis2String(item.modfiedTime, sdf) + "/")
                activity.dataList.add(mbean)
            }
            for (bean in activity.dataList) {
                if (bean.data == TimeUtils.millis2String(item.modfiedTime, sdf)) {
                    bean.list.add(item)
                }
            }
        }

        val msg = Message()
        msg.what = 4
        activity.handler.sendMessage(msg)
    }

}
