/*
 * Fills the activity's video lists and groups them by day. For the phone type it takes the videos
 * from MyUtils. Otherwise it searches the activity's path and builds one bean per file found. Each
 * bean gets huiFu set when the save folder holds a file with a matching name. It then posts the
 * count update, sorts the list newest first, rebuilds dataList as per-day groups and finally sends
 * message 3 to the activity's handler.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.bean.VideoFileBean2
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList

class ScanRunnable(val activity: FindVideo2Activity): Runnable {

    override fun run() {

        if (activity.type == "phone") {
            activity.allfileList2 = MyUtils.getVideoFile()
            for (mbean in activity.allfileList2) {
                val file = File(mbean.path)

                // The header read here only feeds the log line below; it plays no part in setting
                // huiFu.
                val head = MyUtils.getFileHeader(mbean.path, 16)
                MyLogUtils.testLog("path==" + mbean.path+ "/head===" + head)

                // A file counts as recovered when some file in the save folder has the same name
                // before its last dot (a name without a dot is compared whole).
                for (file2 in File(App.APP_SAVE_PATH).listFiles() ?: emptyArray()) {
                    if(file.name.contains(".")){
                        if(file2.name.substringBeforeLast(".") == (file.name.substring(0,file.name.lastIndexOf(".")))) {
                            mbean.huiFu=true

                        }
                    }else{
                        if(file2.name.substringBeforeLast(".") == (file.name)) {
                            mbean.huiFu=true

                        }

                    }


                }


            }

            // sizeFileList2 receives the same bean objects, so a change to a bean shows in both
            // lists.
            activity.sizeFileList2.addAll(activity.allfileList2)

        } else {
            val mList = SearchFileManger.searchVideoFiles(File(activity.path), FilesImageManager.video, activity.type)

            // Only the qita and all types start from empty lists; other types append to whatever
            // earlier scans left in them.
            if (activity.type == "qita" || activity.type == "all") {
                activity.allfileList2.clear()

                activity.sizeFileList2.clear()
            }
            // mList!! throws if the search returns null.
            for (file2 in mList!!) {
                val mbean = VideoFileBean()
                mbean.fileName = file2.name
                mbean.modfiedTime = file2.lastModified()
                mbean.path = file2.absolutePath

                mbean.duration = MyUtils.getLocalVideoDuration(file2.absolutePath)

                mbean.size = FileUtils.getFileLength(file2)


                for (file3 in File(App.APP_SAVE_PATH).listFiles() ?: emptyArray()) {
                    if(file2.name.contains(".")){
                        if(file3.name.substringBeforeLast(".") == (file2.name.substring(0,file2.name.lastIndexOf(".")))) {
                            mbean.huiFu=true

                        }
                    }else{
                        if(file3.name.substringBeforeLast(".") == (file2.name)) {
                            mbean.huiFu=true

                        }

                    }

                }


                activity.allfileList2.add(mbean)

                activity.sizeFileList2.add(mbean)
            }
        }



        // The update is posted to the count view so that it runs on that view's thread, and it is
        // skipped when isExitData is set.
        if (!activity.isExitData) {
            activity.findViewById<TextView>(R.id.activity_find_video_number)!!.post(UpdateCountRunnable(activity))
        }
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        val simpleDateFormat2 = SimpleDateFormat("yyyy-MM-dd")


        // Sorting before grouping means the day groups are created newest first and each group's
        // items stay in descending time order.
        activity.allfileList2.sortWith(ModifiedTimeDescComparator)
        activity.dataList.clear()

        for (videoFileBean in activity.allfileList2) {
            val bean = VideoFileBean2()

            // A day group is created only when its formatted date does not appear in the string
            // form of existTimeList; entries are stored with a trailing slash.
            if (!activity.existTimeList.toString().contains(TimeUtils.millis2String(videoFileBean.modfiedTime, simpleDateFormat))) {

                bean.data = TimeUtils.millis2String(videoFileBean.modfiedTime, simpleDateFormat)
                // time holds the day as a number: a yyyy-MM-dd string with the dashes removed is
                // parsed as a yyyyMMdd Long.
                bean.time = TimeUtils.millis2String(videoFileBean.modfiedTime, simpleDateFormat2).replace("-", "").toLong()

                bean.list = ArrayList()
                activity.existTimeList.add(TimeUtils.millis2String(videoFileBean.modfiedTime, simpleDateFormat) + "/")


                activity.dataList.add(bean)

            }


            // Every bean is added to each group whose data text equals its day, including a group
            // created just above.
            for (videoFileBean2 in activity.dataList) {
                if (videoFileBean2.data == (TimeUtils.millis2String(videoFileBean.modfiedTime, simpleDateFormat))) {
                    videoFileBean2.list.add(videoFileBean)
                }

            }


        }



        // The message is sent only after dataList is fully built, so the handler sees the complete
        // grouping.
        val msg = Message()
        msg.what = 3
        activity.handler.sendMessage(msg)
    }

}
