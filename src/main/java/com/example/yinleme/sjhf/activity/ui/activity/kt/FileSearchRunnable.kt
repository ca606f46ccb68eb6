/*
 * Searches activity.path for files matching App.allRule and rebuilds allfileList2 and
 * sizeFileList2 from scratch, with one FileBean per match, each flagged against the save folder.
 * After posting a count update, it sorts the beans newest first and fills two groupings in
 * parallel: dataList by day and zimuList2 by the initial letter in zimu. existTimeList and
 * existZiMuList record which keys already have a group. It also refreshes each mZiMuList entry's
 * exist flag from existZiMuList, so the letter index reflects which letters have files.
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
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.utils.MyUtils
import java.io.File
import java.text.SimpleDateFormat

/**
 * Builds the file list, marks recovered entries, groups them by day and by initial letter, then
 * signals the handler with what = 3.
 */
internal class FileSearchRunnable(val activity: FindFile2Activity) : Runnable {
    override fun run() {
        // Unlike the list scan, the whole rule string is passed as one argument rather than split.
        val mList = SearchFileManger.searchAudioFiles(File(activity.path), App.allRule.toString())
        // Both lists are cleared so a repeat search replaces the previous results.
        activity.allfileList2.clear()
        activity.sizeFileList2.clear()
        for (item in mList) {
            val bean = FileBean()
            bean.fileName = item.name
            bean.modfiedTime = item.lastModified()
            bean.path = item.absolutePath
            bean.size = FileUtils.getFileLength(item)
            bean.origin = FilesImageManager.getInstance().cheFileOrigin(item.absolutePath)
            bean.zimu =
                MyUtils.getZiMu(item.name.substring(0, 1))
            // Mark as recovered when a file with the same base name exists in the save folder
            for (file in File(App.APP_SAVE_PATH).listFiles() ?: emptyArray()) {
                // Only base names are compared, so "notes.txt" counts as recovered when "notes.pdf"
                // is saved; a name without a dot is matched whole.
                if (item.name.contains(".")) {
                    if (file.name.substringBeforeLast(".") == item.name.substring(
                            0,
                            item.name.lastIndexOf(".")
                        )
                    ) {
                        bean.setHuiFu(true)
                    }
                } else {
                    if (file.name.substringBeforeLast(".") == item.name) {
                        bean.setHuiFu(true)
                    }
                }
            }
            activity.allfileList2.add(bean)
            // Added before the sort, so sizeFileList2 keeps search order while allfileList2 is
            // reordered below.
            activity.sizeFileList2.add(bean)
        }
        if (!activity.isExitData) {
            activity.findViewById<TextView>(R.id.activity_find_file_number).post(FileSearchCountRunnable(this))

        }
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        // Sorting first means each letter group takes its time from that letter's newest file, and
        // groups are created newest first.
        activity.allfileList2.sortWith(ModifiedTimeComparator)
        activity.dataList.clear()
        activity.zimuList2.clear()
        for (item in activity.allfileList2) {
            val mbean = FileBean2()
            val mbean2 = FileBean2()
            // The letter is looked up as text in existZiMuList.toString(), where each recorded
            // letter is stored with a trailing "/".
            if (!activity.existZiMuList.toString().contains(item.zimu)) {
                mbean2.data = item.zimu
                mbean2.time = TimeUtils.millis2String(item.modfiedTime, sdf2).replace("-", "").toLong()
                mbean2.list = ArrayList()
                activity.existZiMuList.add(item.zimu + "/")
                activity.zimuList2.add(mbean2)
            }
            if (!activity.existTimeList.toString().contains(
                    TimeUtils.millis2String(
                        item.modfiedTime, sdf
                    )
                )
            ) {
                mbean.data = TimeUtils.millis2String(item.modfiedTime, sdf)
                mbean.time = TimeUtils.millis2String(item.modfiedTime, sdf2).replace("-", "").toLong()
                mbean.list = ArrayList()
                activity.existTimeList.add(TimeUtils.millis2String(item.modfiedTime, sdf) + "/")
                activity.dataList.add(mbean)
            }
            // Each item joins every day group whose label equals its formatted day, and below,
            // every letter group whose data equals its zimu.
            for (bean in activity.dataList) {
                if (bean.data == TimeUtils.millis2String(item.modfiedTime, sdf)) {
                    bean.list.add(item)
                }
            }
            for (bean in activity.zimuList2) {
                if (bean.data == item.zimu) {
                    bean.list.add(item)
                }
            }
            // These flags are recomputed after every item, so once the loop ends their values
            // reflect all letters seen.
            for (bean in activity.mZiMuList) {
                if (activity.existZiMuList.toString().contains(bean.title)) {
                    bean.setExist(true)
                } else {
                    bean.setExist(false)
                }
            }
        }

        // what = 3 tells the handler the full lists are ready.
        val msg = Message()
        msg.what = 3
        activity.handler.sendMessage(msg)
    }

}
