/*
 * Rebuilds a FindVideo2Activity's video list and groups it by day. Every video from
 * MyUtils.getVideoFile goes into allfileList2, and each one whose base name already exists in
 * App.APP_SAVE_PATH is flagged. The list is then copied into sizeFileList2 and, unless isExitData
 * is set, UpdateCountRunnable is posted to the count view. Next allfileList2 is sorted with
 * ModifiedTimeDescComparator and dataList is rebuilt as one VideoFileBean2 per day. The handler
 * message goes out only after dataList is complete.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.VideoFileBean2
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

class FileCheckRunnable(val activity: FindVideo2Activity): Runnable {

    override fun run() {
        // The field is replaced rather than appended to, so each run starts from a fresh scan.
        activity.allfileList2 = MyUtils.getVideoFile()
        for (videoFileBean in activity.allfileList2) {
            val file = File(videoFileBean.path)
            // The save folder is listed again for every video. A null listing, from a missing or
            // unreadable folder, is treated as empty, so nothing gets flagged.
            val listFiles = File(App.APP_SAVE_PATH).listFiles()
            // a video counts as recovered when the save folder holds a file with the same base name
            for (file2 in listFiles ?: emptyArray()) {
                // Base names are compared: "a.mp4" counts as recovered when the save folder holds
                // "a.avi". A name with no dot (source or saved file) is compared whole.
                if (file.name.contains(".")) {
                    if (file2.name
                            .substringBeforeLast(".") == file.name
                            .substring(0, file.name.lastIndexOf("."))) {
                        // The flag is only set here and never cleared, and the scan carries on
                        // after a match.
                        videoFileBean.isHuiFu = true
                    }
                } else {
                    if (file2.name
                            .substringBeforeLast(".") == file.name) {
                        videoFileBean.isHuiFu = true
                    }
                }
            }

        }
        // This copy is made before sorting, so sizeFileList2 keeps the scan order.
        activity.sizeFileList2.addAll(activity.allfileList2)
        if (!activity.isExitData) {
            // View.post runs UpdateCountRunnable on the UI thread, which owns the view.
            activity.findViewById<TextView>(R.id.activity_find_video_number)
                .post(UpdateCountRunnable(activity))
        }
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
        activity.allfileList2.sortWith(ModifiedTimeDescComparator)
        activity.dataList.clear()
        for (videoFileInfo in activity.allfileList2) {
            val bean = VideoFileBean2()
            // A day starts a new group only if its string does not already appear in the string
            // form of existTimeList. Entries are stored with a trailing "/", and existTimeList is
            // not cleared here.
            if (!activity.existTimeList
                    .toString().contains(
                        TimeUtils.millis2String(
                            videoFileInfo.modfiedTime,
                            simpleDateFormat
                        )
                    )
            ) {
                bean.data = TimeUtils.millis2String(videoFileInfo.modfiedTime, simpleDateFormat)
                // The yyyy-MM-dd string with its dashes removed gives an eight-digit yyyyMMdd
                // number, so a later day is a larger value.
                bean.time =
                    TimeUtils.millis2String(videoFileInfo.modfiedTime, simpleDateFormat1).replace(
                        "-",
                        ""
                    ).toLong()
                bean.list = ArrayList()
                activity.existTimeList.add(
                    TimeUtils.millis2String(
                        videoFileInfo.modfiedTime,
                        simpleDateFormat
                    ) + "/"
                )
                activity.dataList.add(bean)
            }

            // Each video joins every group whose day string equals its own.
            for (mybean in activity.dataList) {
                if (mybean.data == TimeUtils.millis2String(
                        videoFileInfo.modfiedTime,
                        simpleDateFormat
                    )
                ) {
                    mybean.list.add(videoFileInfo)
                }
            }
        }


        val msg = Message()
        msg.what = 4
        activity.handler.sendMessage(msg)
    }
}
