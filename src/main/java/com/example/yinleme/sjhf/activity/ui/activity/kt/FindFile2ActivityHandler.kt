/*
 * Turns scan-progress messages into the grouped file list that FindFile2Activity shows. Each
 * message copies the activity's scan buffers (allfileList2, sizeFileList2, dataList) into the
 * display lists (allFileList, sizeFileList, dataList2). It then rebuilds testList as title items,
 * each holding one sub-item per file, and either creates the list adapter or refreshes it through
 * allFilter. All state lives in the activity's fields, and the lists must be copied before
 * testList is rebuilt, because testList is read from dataList2. The no-argument Handler
 * constructor binds to the Looper of the thread that creates it, so handleMessage runs there.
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
import com.example.yinleme.sjhf.bean.FileInforItem
import com.example.yinleme.sjhf.bean.FileTitleItem

/**
 * 处理文件扫描结果消息的handler
 */
@SuppressLint("HandlerLeak")
class FindFile2ActivityHandler(val activity:FindFile2Activity):Handler() {

    /**
     * Message 3 ends a scan and also switches the bottom controls on; message 4 only shows the
     * results so far and leaves the scan running.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // A null message gives a null what, which matches no branch; any what other than 3 or 4 is
        // also ignored.
        when (msg?.what){
            3->{
                if (activity.isExitData){
                    // Clear followed by addAll replaces the contents of each list without creating
                    // a new list, so a repeated message never appends duplicates and anything
                    // holding these list objects sees the new contents.
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    // The count label and allImageNumber change only in this branch; when
                    // isExitData is false the old count stays on screen.
                    activity.findViewById<TextView>(R.id.activity_find_file_number).text = "("+activity.allFileList.size.toString()+")"
                    activity.allImageNumber = activity.allFileList.size
                }else{
                    // Copies the same three lists as the branch above, but leaves the count label
                    // and allImageNumber as they were.
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // i is the group index and j the index inside a group; both are stored in each
                // item, so they must match the order of dataList2. testList is rebuilt whole from
                // dataList2, so groups from an earlier message are dropped first.
                activity.testList.clear()
                var i=0
                for (item in activity.dataList2){
                    // For example, if dataList2 holds two groups with 3 and 2 files, this builds
                    // title items 0 and 1, with sub-items numbered 0..2 under the first and 0..1
                    // under the second.
                    val titleItem = FileTitleItem(item, item.data, i)
                    val filelist = item.list
                    var j=0
                    for (bean in filelist){
                        val fileItem = FileInforItem(bean, j, i)
                        titleItem.addSubItem(fileItem)
                        j++
                    }
                    activity.testList.add(titleItem)
                    i++
                }
                // The scan is ended only on message 3, after testList is rebuilt and before the
                // list and controls are shown; message 4 never calls endSaomiao.
                activity.endSaomiao()
                // While the RecyclerView is hidden, testList is still rebuilt, but no adapter is
                // created or refreshed.
                if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility == View.VISIBLE){
                    // The first message that arrives while the list is visible creates the adapter
                    // over testList itself. Later messages reach it through allFilter, since
                    // testList is the same object and is changed in place.
                    if (activity.dataAdapter2 == null){
                        activity.dataAdapter2 = FileListAdapter(this,activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).adapter = activity.dataAdapter2
                        // manager2 is nullable; when it is null, no span lookup is installed.
                        activity.manager2?.spanSizeLookup = FileSpanSizeLookup(this)
                        // Groups are expanded only when the adapter is created, so they start open
                        // on first display.
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }
                // These controls are shown whether or not any files were found.
                activity.findViewById<LinearLayout>(R.id.activity_find_file_seek_layout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.activity_find_file_huifu_btn_layout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.activity_find_file_saixuan_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_file_select_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_file_paixu).visibility = View.VISIBLE
                // The check counts groups, not files, so a single group with no files still
                // selects the file panel over the empty panel.
                if (activity.testList.size > 0){
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_no_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_file).visibility = View.VISIBLE
                }else{
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_no_file).visibility = View.VISIBLE
                }
                // The hint text is set in both the found and the not-found case.
                activity.findViewById<TextView>(R.id.activity_find_file_hint).text =  "没找到文件哦～"
            }
            4->{
                // Message 4 copies the buffers exactly as message 3 does, so partial results
                // replace whatever the previous message showed.
                if (activity.isExitData){
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.findViewById<TextView>(R.id.activity_find_file_number).text = "("+activity.allFileList.size.toString()+")"
                    activity.allImageNumber = activity.allFileList.size
                }else{
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // testList is rebuilt from dataList2 in the same group and file order as for
                // message 3.
                activity.testList.clear()
                var i=0
                for (item in activity.dataList2){
                    val titleItem = FileTitleItem(item, item.data, i)
                    val filelist = item.list
                    var j=0
                    for (bean in filelist){
                        val fileItem = FileInforItem(bean, j, i)
                        titleItem.addSubItem(fileItem)
                        j++
                    }
                    activity.testList.add(titleItem)
                    i++
                }
                // Unlike message 3, this branch neither ends the scan nor changes the visibility
                // of the bottom controls.
                if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility == View.VISIBLE){
                    if (activity.dataAdapter2 == null){
                        activity.dataAdapter2 = FileListAdapter(this,activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).adapter = activity.dataAdapter2
                        activity.manager2?.spanSizeLookup = FileSpanSizeLookup(this)
                        activity.dataAdapter2?.expandAll()
                    }else{
                        activity.allFilter()
                    }
                }
                // Only a non-empty result switches the panels; when testList is empty, the panels
                // keep their current visibility.
                if (activity.testList.size > 0){
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_no_file).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_file_file).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.activity_find_file_hint).text =  "没找到文件哦～"
                }
            }


        }
    }




}
