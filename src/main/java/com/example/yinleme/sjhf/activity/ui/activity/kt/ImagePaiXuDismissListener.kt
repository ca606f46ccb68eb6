/*
 * Restores the sort icon when the sort popup closes, then reorders the image list by the option
 * held in the shared selectPaixu reference. The two size options show the flat
 * activity_find_image_rv2 list and sort sizeFileList. The two date options show
 * activity_find_image_rv and sort the grouped dataList2 into testList. The listener is also passed
 * to SizeListAdapter as its owner, and that adapter reaches the activity through the listener's
 * activity property.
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
 * selectPaixu is a Ref.ObjectRef, so the popup's item handlers and this listener share one String,
 * and its value at dismiss time decides the ordering.
 */
class ImagePaiXuDismissListener(val activity: FindImageActivity,
                           private val  selectPaixu:Ref.ObjectRef<String>) : PopupWindow.OnDismissListener{
    override fun onDismiss() {
        // The icon is reset before any check below, so it changes back even when nothing is
        // reordered.
        activity.findViewById<ImageView>(R.id.activity_find_image_paixu).setImageDrawable(
                ContextCompat.getDrawable(activity,
                        R.drawable.paixu_hei
                ))
        // Nothing is reordered until the grouped adapter exists and at least one file has been
        // found. An empty selection, or a string that matches no branch, also leaves both lists
        // untouched.
        if (activity. dataAdapter2 != null && activity.allFileList.size > 0) {
            if (selectPaixu.element.length > 0) {
                when (selectPaixu.element) {
                    "从大到小" -> {
                        // Only the flat list shows size order, so it is made visible and the
                        // grouped list hidden; if it is already showing, no visibility changes.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                        .visibility == View.GONE) {

                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                    .visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility = View.GONE
                        }
                        // The second argument picks the direction: 0 here and 1 in the other size
                        // branch. The result replaces sizeFileList, so each sort starts from the
                        // previous ordering.
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList, 0)
                        // Whichever size branch runs first makes the adapter; later sorts only
                        // swap its data via setNewData.
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = SizeListAdapter(this, R.layout.item_find_image_list2, activity.sizeFileList)
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2).adapter = activity.sizeAdapter
                        } else {
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "从小到大" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                        .visibility == View.GONE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                    .visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility = View.GONE
                        }
                        activity.sizeFileList = activity.sizeSort(activity.sizeFileList, 1)
                        if (activity.sizeAdapter == null) {
                            activity.sizeAdapter = SizeListAdapter(this, R.layout.item_find_image_list2, activity.sizeFileList)
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2).adapter = activity.sizeAdapter
                        } else {
                            activity.sizeAdapter?.setNewData(activity.sizeFileList)
                        }
                    }
                    "从新到旧" -> {
                        // Date orders use the grouped list, so the opposite visibility switch is
                        // applied here.
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                        .visibility == View.VISIBLE) {
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                    .visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility = View.VISIBLE
                        }
                        // Each date sort starts from dataList2 rather than the last testList.
                        // expandAll after setNewData makes every group's items visible again.
                        activity.testList = activity.dataSort(activity.dataList2, 0)
                        activity.dataAdapter2?.setNewData(activity.testList)
                        activity.dataAdapter2?.expandAll()
                    }
                    "从旧到新" -> {
                        if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                        .visibility == View.VISIBLE) {

                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                    .visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility = View.VISIBLE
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
