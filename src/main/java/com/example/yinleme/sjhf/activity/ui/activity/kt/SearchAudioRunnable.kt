/*
 * Rescans activity.path and rebuilds FindAudioActivity's lists with one AudioFileBean per file
 * found, each flagged huiFu when the save directory holds a file with the same base name. After
 * posting a count update unless isExitData is set, it sorts allfileList2. In one pass it then
 * groups the beans by modification day into dataList and by letter into zimuList2, with
 * existTimeList and existZiMuList recording keys already seen. It ends by sending message 3 to the
 * handler.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.bean.AudioFileBean2
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

class SearchAudioRunnable(val activity: FindAudioActivity) : Runnable {
    override fun run() {
        val mList = SearchFileManger.searchAudioFiles(
            File(activity.path),
            FilesImageManager.audio
        )
        // Both lists are cleared first so a rescan replaces earlier results instead of appending
        // to them, and both then hold the same bean objects.
        activity.allfileList2.clear()
        activity.sizeFileList2.clear()
        for (file in mList) {
            val bean = AudioFileBean()
            bean.fileName = file.name //文件名字
            bean.modfiedTime = file.lastModified()//文件修改日期
            bean.path = file.absolutePath//文件路径
            bean.duration = MyUtils.getLocalVideoDuration(file.absolutePath)//音频时长
            bean.size = FileUtils.getFileLength(file)//文件大小
            //得到字母
            val zimu = file.name.substring(0, 1)
            bean.zimu = MyUtils.getZiMu(zimu)

            // 已恢复目录里有同名（不含扩展名）的文件即视为已恢复
            val outFiles = File(App.APP_SAVE_PATH).listFiles()
            // A null listFiles result leaves huiFu unset; otherwise a file named "a.mp3" matches a
            // saved "a.m4a", and a name without a dot is compared whole.
            for (mFile in outFiles ?: emptyArray()) {
                if (file.name.contains(".")) {
                    val outName = mFile.name.substringBeforeLast(".")
                    var inName = file.name.substring(0, file.name.lastIndexOf("."))
                    if (outName == inName) {
                        bean.huiFu = true
                    }
                } else {
                    val outName = mFile.name.substringBeforeLast(".")
                    var inName = file.name
                    if (outName == inName) {
                        bean.huiFu = true
                    }
                }
            }

            //所有文件列表
            activity.allfileList2.add(bean)
            //存放要排序的数据列表
            activity.sizeFileList2.add(bean)
        }
        //展示所有文件数量
        if (!activity.isExitData) {
            // FindAudioCountRunnable is posted so the TextView is updated on the UI thread rather
            // than from here.
            activity.run {
                findViewById<TextView>(R.id.activity_find_audio_number)
                    .post(FindAudioCountRunnable(this@SearchAudioRunnable))
            }
        }
        @SuppressLint("SimpleDateFormat") val simpleDateFormat =
            SimpleDateFormat("yyyy年MM月dd日")
        @SuppressLint("SimpleDateFormat") val simpleDateFormat2 =
            SimpleDateFormat("yyyy-MM-dd")

        // The grouping below follows this sort: groups are created in the order their first bean
        // appears, and beans are appended in sorted order.
        activity.allfileList2.sortWith(FindAudioModifiedTimeComparator)
        activity.dataList.clear()//日期列表清空
        activity.zimuList2.clear()

        //展示按日期分的列表
        for (bean in activity.allfileList2) {
            val mbean = AudioFileBean2()
            val mbean2 = AudioFileBean2()
            //按字母分的列表
            if (!activity.existZiMuList.toString()
                    .contains(bean.getZimu())
            ) {

                mbean2.setData(bean.getZimu())
                // A letter group's time is the yyyyMMdd number, yyyy-MM-dd with its dashes
                // removed, of the first bean that carried that letter.
                mbean2.setTime(
                    TimeUtils.millis2String(
                        bean.getModfiedTime(),
                        simpleDateFormat2
                    ).replace("-", "")
                        .toLong()
                )
                mbean2.list = ArrayList()
                activity.existZiMuList.add(bean.getZimu() + "/")
                activity.zimuList2.add(mbean2)
            }

            //按时间分的列表
            if (!activity.existTimeList.toString()
                    .contains(
                        TimeUtils.millis2String(
                            bean.getModfiedTime(),
                            simpleDateFormat
                        )
                    )
            ) {
                //将音频按修改日期分组
                mbean.setData(TimeUtils.millis2String(bean.getModfiedTime(), simpleDateFormat))
                mbean.time=(TimeUtils.millis2String(
                    bean.getModfiedTime(),
                    simpleDateFormat2
                ).replace("-", "").toLong())
                mbean.list = ArrayList()
                activity.existTimeList.add(
                    TimeUtils.millis2String(
                        bean.getModfiedTime(),
                        simpleDateFormat
                    ) + "/"//用/来分割每个日期
                )
                activity.dataList.add(mbean)
            }
            //将音频全部文件取出来放到正确的时间下面
            for (bean2 in activity.dataList) {
                if (bean2.data == TimeUtils.millis2String(
                        bean.getModfiedTime(),
                        simpleDateFormat
                    )
                ) {
                    bean2.list.add(bean)
                }
            }
            //将音频全部文件取出来放在正确的字母下面
            for (ziMuFileBean2 in activity.zimuList2) {
                // Each bean joins the letter group whose data equals its zimu, just as it joins
                // its day group above.
                if (ziMuFileBean2.data == bean.zimu) {
                    ziMuFileBean2.list.add(bean)
                }
            }
            // This refresh runs after every bean, so only the final state counts: a title is
            // marked exist if it appears anywhere in the joined existZiMuList string.
            for (ziMuBean in activity.mZiMuList) {
                if (activity.existZiMuList.toString().contains(ziMuBean.title)) {
                    ziMuBean.exist = true
                } else {
                    ziMuBean.exist = false
                }
            }
        }
        val msg = Message()
        // Code 3 marks the end of a search pass, distinct from code 4, which LoadAudioRunnable
        // sends.
        msg.what = 3
        activity.handler.sendMessage(msg)
    }
}
