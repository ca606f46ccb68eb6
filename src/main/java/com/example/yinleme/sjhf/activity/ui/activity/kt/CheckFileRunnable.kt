/*
 * Builds the image list for FindImageActivity and groups it by day, writing straight into the
 * activity's shared fields. MyUtils.getImageFile supplies the images, and each one is flagged as
 * recovered when a file with the same base name sits in App.APP_SAVE_PATH. The list is copied into
 * sizeFileList2, and a count update is posted to the UI unless isExitData is set. Images are then
 * sorted newest first and grouped into dataList by modification day. Message 4 to the activity
 * handler comes last, after dataList is filled.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList

class CheckFileRunnable(val activity: FindImageActivity) : Runnable {

    override fun run() {
        activity.allfileList2 = MyUtils.getImageFile(activity)
        // Mark images whose base name already exists in the save directory as recovered
        for (bean in activity.allfileList2) {
            val file = File(bean.path)
            // orEmpty covers a null listing; extensions are ignored on both sides, so "a.jpg"
            // matches a saved "a.png".
            val list = File(App.APP_SAVE_PATH).listFiles()
            for (file1 in list.orEmpty()) {
                if (file.name.contains(".")) {
                    if (file1.name.substringBeforeLast(".") == file.name.substring(0, file.name.lastIndexOf("."))) {
                        bean.huiFu = true
                    }
                } else {
                    if (file1.name.substringBeforeLast(".") == file.name) {
                        bean.huiFu = true
                    }
                }
            }
        }
        activity.sizeFileList2.addAll(activity.allfileList2)
        if (!activity.isExitData){
            activity.findViewById<TextView>(R.id.activity_find_image_number).post(CheckFileCountRunnable(this))
        }
        // format gives each group's label and key; format2 digits become the numeric time,
        // yyyyMMdd as a Long.
        val format = SimpleDateFormat("yyyy年MM月dd日")
        val format2 = SimpleDateFormat("yyyy-MM-dd")
        activity.allfileList2.sortWith(ImageModifiedTimeDescendingComparator)
        activity.dataList.clear()
        // Group the images by their modification day
        for (bean in activity.allfileList2) {
            val bean2 = ImageFileBean2()
            // existTimeList entries end in "/" and are matched by substring of its toString.
            if (!activity.existTimeList.toString().contains(TimeUtils.millis2String(bean.modfiedTime, format))) {
                bean2.data = TimeUtils.millis2String(bean.modfiedTime, format)
                bean2.time = TimeUtils.millis2String(bean.modfiedTime, format2).replace("-", "").toLong()
                bean2.list = ArrayList()
                activity.existTimeList.add(TimeUtils.millis2String(bean.modfiedTime, format) + "/")
                activity.dataList.add(bean2)
            }

            // The image joins every group whose label equals its day.
            for (bean3 in activity.dataList) {
                if (bean3.data == TimeUtils.millis2String(bean.modfiedTime, format)) {
                    bean3.list.add(bean)
                }
            }
        }
        val msg = Message()
        msg.what = 4
        activity.handler.sendMessage(msg)
    }
}
