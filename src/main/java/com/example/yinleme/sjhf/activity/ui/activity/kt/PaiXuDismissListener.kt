/*
 * Applies the sort choice from a popup when that popup closes. The selected label in the shared
 * Ref.ObjectRef picks one of three views: date sorts refill the grouped list
 * activity_find_file_rv, size sorts fill the flat list activity_find_file_rv2, and name sorts
 * rebuild activity_find_file_rv3 alongside the letter index. Each branch first makes its own
 * RecyclerView visible and hides the others, then sorts the activity's data and hands it to the
 * matching adapter.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.example.yinleme.sjhf.R
import kotlin.jvm.internal.Ref

/**
 * selectPaixu is a mutable box read at dismiss time, so the value set while the popup was open is
 * the one applied.
 */
class PaiXuDismissListener(val activity: FindFile2Activity,val selectPaixu: Ref.ObjectRef<String>): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // The sort icon is reset every time the popup closes, even when nothing was chosen.
        activity.findViewById<ImageView>(R.id.activity_find_file_paixu).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.paixu_hei))
        // Nothing is re-sorted until dataAdapter2 exists and allFileList has at least one file.
        if (activity.dataAdapter2 != null){
            if (activity.allFileList.size>0) {
                // An empty choice returns early; a label matching no branch below also leaves the
                // views unchanged.
                if (selectPaixu.element.length<=0) {
                    return
                }
                when (selectPaixu.element) {
                    "从新到旧" -> {
                        // The visibility swap runs only when rv is hidden, so repeating a date
                        // sort leaves the views as they are.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.GONE
                        }
                        // dataSort takes mode 0 here and 1 for 从旧到新; expandAll follows setNewData
                        // so every group shows its files after the reload.
                        activity.testList = activity.dataSort(activity.dataList2,0)
                        activity.dataAdapter2?.setNewData(activity.testList)
                        activity.dataAdapter2?.expandAll()
                    }
                    "从旧到新" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.GONE
                        }
                        activity.testList = activity.dataSort(activity.dataList2,1)
                        activity.dataAdapter2?.setNewData(activity.testList)
                        activity.dataAdapter2?.expandAll()
                    }
                    "从大到小" -> {
                        // Size sorts show only rv2 and hide both the grouped list and the name
                        // views, including the letter index.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.GONE
                        }
                        // sizeSort reorders the current sizeFileList and the result replaces it,
                        // with mode 0 here and 1 for 从小到大.
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList,0)
                        // Whichever of PaiXuPopAdapter or PaiXuPopAdapter2 is created first stays
                        // in sizeAdapter; later size sorts in either direction only call
                        // setNewData on it.
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = PaiXuPopAdapter(activity.sizeFileList, this)
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).adapter = activity.sizeAdapter
                        }else{
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "从小到大" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.GONE
                        }
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList,1)
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = PaiXuPopAdapter2(activity.sizeFileList, this)
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).adapter = activity.sizeAdapter
                        }else{
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "按名称升序" -> {
                        // Name sorts show rv3 together with the letter index
                        // activity_find_file_zimu_rv, which the other sorts hide.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.VISIBLE
                        }
                        // dataSort2 gets mode 1 for ascending here and 0 for 按名称降序; its result is
                        // kept in testList2.
                        activity.testList2 = activity.dataSort2(activity.zimuList2,1)
                        // Every letter in mZiMuList is unchecked and the index redrawn before
                        // initRv3 rebuilds the name list, so no letter stays highlighted from
                        // before the sort.
                        for(item in activity.mZiMuList){ item.isCheck = false}
                        activity.zimuAdapter?.notifyDataSetChanged()
                        activity.initRv3()
                    }
                    "按名称降序" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_rv).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_file_zimu_rv).visibility = View.VISIBLE
                        }
                        // Same steps as the ascending branch, with mode 0.
                        activity.testList2 = activity.dataSort2(activity.zimuList2,0)
                        for(item in activity.mZiMuList){ item.isCheck = false}
                        activity.zimuAdapter?.notifyDataSetChanged()
                        activity.initRv3()
                    }
                }
            }
        }
    }

}
