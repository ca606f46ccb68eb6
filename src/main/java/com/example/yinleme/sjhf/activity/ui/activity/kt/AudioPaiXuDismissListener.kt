/*
 * Applies the chosen sort when the sort popup closes. The sort icon is reset first. Nothing else
 * happens if there is no dataAdapter2, no files in allFileList, or an empty selection. Each option
 * shows its own RecyclerView and hides the rest. The date orders re-sort dataList2 into testList
 * for dataAdapter2. The size orders re-sort sizeFileList for rv2's adapter. The name orders
 * re-sort zimuList2 into testList2 and rebuild rv3.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.example.yinleme.sjhf.R
import kotlin.jvm.internal.Ref

class AudioPaiXuDismissListener(val activity: FindAudioActivity,
                                    val selectPaixu:Ref.ObjectRef<String>): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // The icon is reset before the early return, so it reverts even when no sort is applied.
        activity.findViewById<ImageView>(R.id.activity_find_audio_paixu)
            .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.paixu_hei))
        if (activity.dataAdapter2==null
            ||activity.allFileList.size<=0
            ||selectPaixu.element.length<=0){
            return
        }
        // Each branch switches views only when its own list is currently GONE. Repeating a sort of
        // the same kind therefore skips the visibility changes.
        when(selectPaixu.element){
            "从新到旧"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility==View.GONE){
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility=View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.GONE
                }
                // dataSort reads dataList2 and its result replaces testList. Flag 0 is used here
                // and 1 for "从旧到新". expandAll then opens every group in the new data.
                activity.testList =activity.dataSort(activity.dataList2, 0)
                activity.dataAdapter2?.setNewData(activity.testList)
                activity.dataAdapter2?.expandAll()
            }
            "从旧到新"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility==View.GONE) {
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility = View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility = View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.GONE
                }
                activity.testList =activity.dataSort(activity.dataList2, 1)
                activity.dataAdapter2?.setNewData(activity.testList)
                activity.dataAdapter2?.expandAll()
            }
            "从大到小"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility==View.GONE){
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility=View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.GONE
                }
                // Unlike the date branches, sizeFileList is sorted and written back to itself.
                // Each size sort therefore starts from the order left by the one before.
                activity.sizeFileList=activity.sizeSort(activity.sizeFileList, 0)
                // The adapter is created only on the first size sort and bound to rv2. Its class
                // depends on which size option ran first and is kept afterwards. Later size sorts
                // only pass in the new data.
                if (activity.sizeAdapter == null) {
                    activity.sizeAdapter = FindAudioSortAdapter(this,R.layout.item_find_audio_list, activity.sizeFileList)
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).adapter = activity.sizeAdapter
                }else{
                    activity.sizeAdapter?.setNewData(activity.sizeFileList)
                }
            }
            "从小到大"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility==View.GONE){
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility=View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility=View.GONE
                }
                activity.sizeFileList=activity.sizeSort(activity.sizeFileList, 1)
                if (activity.sizeAdapter == null) {
                    activity.sizeAdapter = FindAudioSortCheckAdapter(this,R.layout.item_find_audio_list, activity.sizeFileList)
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).adapter = activity.sizeAdapter
                }else{
                    activity.sizeAdapter?.setNewData(activity.sizeFileList)
                }
            }
            "按名称升序"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility==View.GONE){
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility=View.GONE
                    // The name orders show zimu_rv next to rv3. Every other branch hides it.
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.VISIBLE
                }

                // dataSort2 sorts zimuList2, the grouped list the check listeners scan, and its
                // result goes to testList2. Flag 1 is used here and 0 for "按名称降序".
                activity.testList2=activity.dataSort2(activity.zimuList2,
                    1)

                // Every entry in mZiMuList is unchecked and zimuAdapter is redrawn before initRv3
                // runs.
                activity.mZiMuList.forEach {
                    it.isCheck=false
                }
                activity.zimuAdapter?.notifyDataSetChanged()
                activity.initRv3()
            }
            "按名称降序"->{
                if (activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility==View.GONE){
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).visibility=View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv).visibility=View.GONE
                    activity.findViewById<RecyclerView>(R.id.activity_find_audio_zimu_rv).visibility=View.VISIBLE
                }

                activity.testList2=activity.dataSort2(activity.zimuList2,
                    0)
                activity.mZiMuList.forEach {
                    it.isCheck=false
                }
                activity.zimuAdapter?.notifyDataSetChanged()
                activity.initRv3()
            }
        }
    }
}
