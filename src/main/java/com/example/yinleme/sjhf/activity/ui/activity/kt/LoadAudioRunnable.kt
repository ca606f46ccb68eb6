/*
 * Loads the audio beans from MyUtils.getAudioFile(), flags those already in the save directory,
 * and regroups them by modification day. It writes the activity's shared state in order:
 * allfileList2, then sizeFileList2, then a posted count update, then a newest-first sort and a
 * rebuilt dataList. It ends by sending message 4 to the handler.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean2
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

class LoadAudioRunnable(val activity: FindAudioActivity) : Runnable {
    override fun run() {
        //获取所有文件列表
        activity.allfileList2 = MyUtils.getAudioFile()
        for (bean in activity.allfileList2) {
            val inFile = File(bean.path)
            // 已恢复目录里有同名（不含扩展名）的文件即视为已恢复
            val outFiles = File(App.APP_SAVE_PATH).listFiles()
            // listFiles returns null when the save directory is missing or unreadable, and the
            // empty fallback then leaves huiFu unchanged.
            for (mFile in outFiles ?: emptyArray()) {
                // For example, input "a.mp3" gives inName "a" and a saved "a.m4a" gives outName
                // "a", so the bean is flagged; the dot check keeps lastIndexOf from returning -1.
                if (inFile.name.contains(".")) {
                    val outName = mFile.name.substringBeforeLast(".")
                    var inName = inFile.name.substring(0, inFile.name.lastIndexOf("."))
                    if (outName == inName) {
                        bean.huiFu = true
                    }
                } else {
                    val outName = mFile.name.substringBeforeLast(".")
                    var inName = inFile.name
                    if (outName == inName) {
                        bean.huiFu = true
                    }
                }
            }
        }
        //存放要排序的数据列表
        activity.sizeFileList2.addAll(activity.allfileList2)
        //展示所有文件数量
        if (!activity.isExitData) {
            activity.run {
                findViewById<TextView>(R.id.activity_find_audio_number)
                    .post(LoadAudioNumberRunnable(this@LoadAudioRunnable))
            }
        }
        @SuppressLint("SimpleDateFormat")
        val mSimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
            @SuppressLint("SimpleDateFormat") val simpleDateFormat2 =
            SimpleDateFormat("yyyy-MM-dd")
        // Sorting first makes dataList groups appear newest day first, and each group's list
        // newest first, because groups are created in iteration order.
        activity.allfileList2.sortWith(LoadAudioComparator)//按修改时间降序
        activity.dataList.clear()//日期列表清空
        //展示按日期分的列表
        for (bean in activity.allfileList2) {
            val mbean = AudioFileBean2()
            //按时间分的列表,如果其中不包含这个时间
            if (!activity.existTimeList.toString()
                    .contains(
                        TimeUtils.millis2String(
                            bean.modfiedTime,
                            mSimpleDateFormat
                        )
                    )
            ) {
                //将音频按修改日期分组
                mbean.data = (TimeUtils.millis2String(bean.modfiedTime, mSimpleDateFormat))
                // The yyyy-MM-dd string minus its dashes becomes a yyyyMMdd number, so later days
                // compare larger.
                mbean.time = (TimeUtils.millis2String(
                    bean.modfiedTime,
                    simpleDateFormat2
                ).replace("-", "").toLong())
                mbean.list = ArrayList()
                activity.existTimeList.add(
                    TimeUtils.millis2String(
                        bean.modfiedTime,
                        mSimpleDateFormat
                    ) + "/"//用/来分割每个日期
                )
                activity.dataList.add(mbean)
            }
            //将音频全部文件取出来放到正确的时间下面
            for (bean2 in activity.dataList) {
                // Every group is scanned, and the bean joins the one whose data equals its day
                // string, whether that group was just created or made for an earlier bean.
                if (bean2.data == TimeUtils.millis2String(bean.modfiedTime, mSimpleDateFormat)) {

                    bean2.list.add(bean)
                }
            }

        }
        // Code 4 tells the handler that the load pass is done.
        val msg = Message()
        msg.what = 4
        activity.handler.sendMessage(msg)
    }
}
