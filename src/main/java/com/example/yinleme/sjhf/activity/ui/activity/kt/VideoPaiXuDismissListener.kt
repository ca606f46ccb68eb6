/*
 * Applies the sort picked in the sort popup once that popup closes. It always resets the sort icon
 * first. Sorting follows only when dataAdapter2 exists, allFileList is not empty and selectPaixu
 * holds a non-empty label. The first two labels re-sort sizeFileList with sizeSort and show it in
 * activity_find_video_rv2 with rv hidden. The last two sort dataList2 with dataSort into testList
 * and show it through dataAdapter2 in activity_find_video_rv with rv2 hidden. Any other label
 * changes nothing beyond the icon.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.example.yinleme.sjhf.R

import kotlin.jvm.internal.Ref

class VideoPaiXuDismissListener : PopupWindow.OnDismissListener {
    val activity: FindVideo2Activity
    private val selectPaixu: Ref.ObjectRef<String>

    constructor(activity: FindVideo2Activity, selectPaixu: Ref.ObjectRef<String>) : super() {
        this.activity = activity
        this.selectPaixu = selectPaixu
    }

    override fun onDismiss() {
        activity.findViewById<ImageView>(R.id.activity_find_video_paixu).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.paixu_hei))
        if (activity.dataAdapter2 != null && activity.allFileList.size > 0) {
            // A null element throws NullPointerException at the !!, while an empty string skips
            // sorting.
            if (selectPaixu.element!!.length > 0) {
                when (selectPaixu.element) {
                    "从大到小" -> {
                        // Visibility is swapped only when rv2 is hidden, so repeated size sorts
                        // leave the views as they are.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility = View.GONE
                        }
                        // The current sizeFileList is sorted and the result stored back, so each
                        // later size sort starts from the last order.
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList, 0)
                        // sizeAdapter is created on the first size sort and attached to rv2; later
                        // sorts only pass it the new list through setNewData. So whichever size
                        // label runs first decides the adapter class that is reused.
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = FindVideoSelectAdapter(activity.sizeFileList, this)
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).adapter = activity.sizeAdapter
                        } else {
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "从小到大" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility = View.GONE
                        }
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList, 1)
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = FindVideoAdapter2(activity.sizeFileList, this)
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).adapter = activity.sizeAdapter
                        } else {
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "从新到旧" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility == View.VISIBLE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility = View.VISIBLE
                        }
                        // Each date sort starts from dataList2 rather than from the previous
                        // testList.
                        activity.testList = activity.dataSort(activity.dataList2, 0)
                        activity.dataAdapter2?.setNewData(activity.testList)
                        // expandAll is called after setNewData so the newly set groups appear
                        // expanded.
                        activity.dataAdapter2?.expandAll()
                    }
                    "从旧到新" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility == View.VISIBLE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_video_rv).visibility = View.VISIBLE
                        }
                        activity.testList = activity.dataSort(activity.dataList2, 1)
                        activity.dataAdapter2?.setNewData(activity.testList)
                        activity.dataAdapter2?.expandAll()
                    }
                }
            }
        }
    }
}
