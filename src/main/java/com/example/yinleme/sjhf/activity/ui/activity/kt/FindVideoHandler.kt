/*
 * Reacts to messages posted while videos are scanned or loaded. Message 3 marks a finished scan
 * and message 4 an update, while 1 and 2 are accepted and ignored. Each handled message merges the
 * activity's staged lists into its displayed lists and rebuilds the grouped rows in testList. It
 * then attaches an adapter the first time the list is visible, or asks the activity to refilter on
 * later calls. All state lives on the activity, and the no-argument Handler binds to the Looper of
 * the thread that constructs it, which is where these view updates run.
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
import com.example.yinleme.sjhf.bean.VideoInforItem
import com.example.yinleme.sjhf.bean.VideoTitleItem

@SuppressLint("HandlerLeak")
class FindVideoHandler(val activity: FindVideo2Activity):Handler(){

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // msg may be null; a null what matches no branch, so nothing happens beyond the base
        // handling.
        when(msg?.what){
            1 -> {

            }
            2 ->{

            }
            // 扫描视频完成
            3 ->{
                // When isExitData is set, the displayed lists are replaced by the staged ones, and
                // the count label and allImageNumber come from the new size, e.g. 12 staged files
                // show "(12)" and set allImageNumber to 12.
                if(activity.isExitData){
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()

                    // The pairs are allFileList from allfileList2, sizeFileList from
                    // sizeFileList2, and dataList2 from dataList.
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)

                    activity.findViewById<TextView>(R.id.activity_find_video_number).text = "("+activity.allFileList.size.toString()+")"

                    activity.allImageNumber = activity.allFileList.size
                }else{
                    // Otherwise only the "qita" and "all" types start from empty. For any other
                    // type the staged entries are appended after what is already shown, so
                    // repeated messages accumulate groups.
                    if(activity.type == "qita" || activity.type == "all"){
                        activity.allFileList.clear()
                        activity.sizeFileList.clear()
                        activity.dataList2.clear()
                    }

                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // Builds one VideoTitleItem per group with a nested VideoInforItem per file; pos
                // is the group index and index the position inside it, e.g. the third file of the
                // second group gets pos 1, index 2. The rows are rebuilt from scratch on every
                // message.
                activity.testList.clear()
                var groupIndex = 0
                for(bean in activity.dataList2){
                    // The group row keeps the whole bean and uses bean.data as its title value.
                    val item = VideoTitleItem(bean, bean.data, groupIndex)
                    var fileIndex = 0
                    for(file in bean.list){
                        val fileItem = VideoInforItem(file, fileIndex, groupIndex)
                        item.addSubItem(fileItem)
                        fileIndex++
                    }
                    activity.testList?.add(item)
                    groupIndex++
                }

                // Scanning is marked finished before the adapter is attached so the list shows the
                // completed result; the result is kept for the next visit.
                activity.saveData()
                activity.endSaomiao()
                // Adapter work happens only while the main list is visible; when it is hidden,
                // testList is still rebuilt but no adapter call is made.
                if(activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility == View.VISIBLE){
                    // The adapter is created once and is handed this handler and testList itself;
                    // later messages call activity.allFilter() instead of replacing it.
                    if(activity.dataAdapter2 == null){
                        activity.dataAdapter2 = FindVideo2MultiAdapter(this,activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).adapter = activity.dataAdapter2
                        // The span lookup also gets this handler; if manager2 is null, the span
                        // lookup is left unchanged.
                        activity.manager2?.spanSizeLookup = VideoScanSpanSizeLookup(this)
                        // expandAll opens every group so its file rows are listed under their
                        // title row.
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }

                // This layout is shown only for the "all" type and is not hidden again anywhere in
                // this handler.
                if(activity.type == "all"){
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_huifu_btn_layout).visibility = View.VISIBLE
                }

                // The saixuan, select and paixu controls become visible after every message 3,
                // even when the result is empty.
                activity.findViewById<LinearLayout>(R.id.activity_find_video_saixuan_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_video_select_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_video_paixu).visibility = View.VISIBLE
                // testList.size counts groups, not files; a scan that yields 0 groups shows the
                // no_file layout instead of the file layout.
                if(activity.testList.size > 0){
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_no_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_file).visibility = View.VISIBLE
                }else{
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_no_file).visibility = View.VISIBLE
                }
                // The hint text is set whatever the result, so it is ready whenever the no_file
                // layout is shown.
                activity.findViewById<TextView>(R.id.activity_find_video_hint).text = "没找到视频哦～"
            }
            // Same merge and item build as message 3, but without endSaomiao(), without showing
            // the filter and sort controls, and using FindVideoAdapter and VideoLoadSpanSizeLookup
            // for a new adapter.
            4 -> {
                if(activity.isExitData){
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()

                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)

                    activity.findViewById<TextView>(R.id.activity_find_video_number).text = "("+activity.allFileList.size.toString()+")"

                    activity.allImageNumber = activity.allFileList.size
                }else{
                    // Unlike message 3, this branch always appends to the displayed lists,
                    // whatever the type.
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }

                activity.testList.clear()
                var groupIndex = 0
                for(bean in activity.dataList2){
                    val item = VideoTitleItem(bean, bean.data, groupIndex)
                    var fileIndex = 0
                    for(file in bean.list){
                        val fileItem = VideoInforItem(file, fileIndex, groupIndex)
                        item.addSubItem(fileItem)
                        fileIndex++
                    }
                    activity.testList?.add(item)
                    groupIndex++
                }

                if(activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility == View.VISIBLE){
                    if(activity.dataAdapter2 == null){
                        activity.dataAdapter2 = FindVideoAdapter(this,activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).adapter = activity.dataAdapter2
                        activity.manager2?.spanSizeLookup = VideoLoadSpanSizeLookup(this)
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }

                // Only the non-empty case is handled; with no groups, both layouts and the hint
                // keep their previous state.
                if(activity.testList.size > 0){
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_no_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_video_file).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.activity_find_video_hint).text = "没找到视频哦～"
                }
            }
        }
    }
}
