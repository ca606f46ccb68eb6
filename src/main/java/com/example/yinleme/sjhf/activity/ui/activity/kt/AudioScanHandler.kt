/*
 * Turns the activity's latest audio scan results into the grouped list on screen. Messages 4 and 3
 * copy allfileList2, sizeFileList2 and dataList into the displayed lists, then rebuild testList as
 * one title item per group with its files as sub items. Each then either builds FindAudioAdapter
 * once or refreshes it through allFilter. Message 3 also calls endSaomiao, reveals the result
 * controls and picks between the file and no-file layouts; messages 1 and 2 do nothing. Handler()
 * binds to the Looper of the thread that constructs it, so all these view changes run on that
 * thread.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.bean.AudioTitleItem

/**
 * Keeps a strong reference to the activity, so queued messages keep it reachable until they are
 * handled.
 */
@SuppressLint("HandlerLeak")
class AudioScanHandler(val activity: FindAudioActivity) : Handler() {
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // A null message gives a null what, which matches no branch.
        when (msg?.what) {
            1 -> {
            }
            // With isExitData set, the displayed lists are replaced and the count label and
            // allImageNumber follow the new size. Otherwise the new results are appended to what
            // the lists already hold, and the label is not updated.
            4 -> {
                if (activity.isExitData) {
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.findViewById<TextView>(R.id.activity_find_audio_number).text =
                        "(" + activity.allFileList.size + ")"
                    activity.allImageNumber = activity.allFileList.size
                } else {
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // One title item per group, with the group's files as sub items
                activity.testList.clear()
                // The group index is the position in dataList2. For two groups of three and two
                // files this gives title items 0 and 1, with sub items (0..2, group 0) and (0..1,
                // group 1).
                var groupIndex = 0
                activity.dataList2.forEach {
                    val titleItem = AudioTitleItem(it, it.data, groupIndex)
                    for ((index, file) in it.list.withIndex()) {
                        titleItem.addSubItem(AudioInforItem(file, index, groupIndex))
                    }
                    activity.testList?.add(titleItem)
                    groupIndex++
                }
                // Nothing is bound while the list view is hidden, but testList is still rebuilt
                // above.
                if(activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility == View.VISIBLE){
                    if(activity.dataAdapter2==null){
                        // The adapter is created once and kept on the activity; later messages
                        // refresh it through allFilter instead of replacing it.
                        activity.dataAdapter2 = FindAudioAdapter(this@AudioScanHandler, activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).adapter = activity.dataAdapter2
                        // The span lookup is installed together with the adapter, so it applies
                        // from the first layout; message 3 installs AudioSearchSpanSizeLookup here
                        // instead.
                        activity.manager2?.spanSizeLookup =
                            AudioLoadSpanSizeLookup(this@AudioScanHandler)
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }

                // Only a non-empty result changes the layouts here; an empty one leaves them as
                // they were.
                if (activity.testList.size > 0) {
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_no_file).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_file).visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.activity_find_audio_hint).text = "没找到音频哦～"
                }
            }
            // Message 3 replaces the displayed lists in both branches; isExitData only decides
            // whether the count label and allImageNumber are updated.
            3 -> {
                if (activity.isExitData) {
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.findViewById<TextView>(R.id.activity_find_audio_number).text =
                        "(" + activity.allFileList.size + ")"
                    activity.allImageNumber = activity.allFileList.size
                } else {
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // One title item per group, with the group's files as sub items
                activity.testList.clear()
                var groupIndex = 0
                activity.dataList2.forEach {
                    val titleItem = AudioTitleItem(it, it.data, groupIndex)
                    for ((index, file) in it.list.withIndex()) {
                        titleItem.addSubItem(AudioInforItem(file, index, groupIndex))
                    }
                    activity.testList?.add(titleItem)
                    groupIndex++
                }
                activity.endSaomiao()
                if(activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility == View.VISIBLE){
                    if(activity.dataAdapter2==null){
                        activity.dataAdapter2 = FindAudioAdapter(this@AudioScanHandler, activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).adapter = activity.dataAdapter2
                        activity.manager2?.spanSizeLookup =
                            AudioSearchSpanSizeLookup(this@AudioScanHandler)
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }
                // These controls are revealed whether or not any audio was found.
                activity.findViewById<LinearLayout>(R.id.activity_find_audio_huifu_btn_layout).visibility = View.VISIBLE

                activity.findViewById<LinearLayout>(R.id.activity_find_audio_saixuan_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_audio_select_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_audio_paixu).visibility = View.VISIBLE
                // Both outcomes set visibility, so exactly one of the file and no-file layouts is
                // visible after message 3.
                if (activity.testList.size > 0) {
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_no_file).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_file).visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.activity_find_audio_hint).text = "没找到音频哦～"
                } else {
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_file).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_audio_no_file).visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.activity_find_audio_hint).text = "没找到音频哦～"
                }

            }
            2 -> {

            }
        }
    }
}
