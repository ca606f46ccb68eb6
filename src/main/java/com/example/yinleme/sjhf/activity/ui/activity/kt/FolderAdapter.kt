/*
 * Binds each folder row of the image list: a text label, a four-column grid of the folder's images
 * that can be collapsed, a collapse/expand toggle and a folder-wide check box. Every bind builds a
 * new ImageAdapter for the inner grid. It passes that adapter Ref holders for this row's check box
 * and RecyclerView, so image-level listeners can update the folder box directly. Selection state
 * lives on the ImageFileBean2 and ImageFileBean models. After each change the code scans
 * handler.activity.dataList2 to set the page's select label, then calls upDataText.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.RecycleGridDivider
import kotlin.jvm.internal.Ref

/**
 * handler supplies the activity that this adapter reads from and writes to: its dataList2, its
 * drawables, upDataText and the page's select label.
 */
class FolderAdapter(val handler: FindImageHandler, layoutResId: Int, data: MutableList<ImageFileBean2>?) : BaseQuickAdapter<ImageFileBean2, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ImageFileBean2?) {
        helper?.setText(R.id.item_find_image_list_time, item?.data)

        val recyclerView = Ref.ObjectRef<RecyclerView?>()
        recyclerView.element = helper?.getView(R.id.item_find_image_list_rv)
        val allSelect = Ref.ObjectRef<CheckBox?>()
        allSelect.element = helper?.getView(R.id.item_find_image_list_all_select)
        // A null item throws NullPointerException at this first check.
        if (item?.isOpen ?: throw NullPointerException()) {
            recyclerView.element?.visibility = View.VISIBLE
        } else {
            recyclerView.element?.visibility = View.GONE
        }
        if (item?.isShowCheck ?: throw NullPointerException()) {
            allSelect.element?.visibility = View.VISIBLE
            allSelect.element?.isChecked = item?.isAllSelect ?: throw NullPointerException()
        } else {
            // Hiding the box also clears isAllSelect on the model, but the images' own isCheck
            // flags are left as they are.
            allSelect.element?.visibility = View.INVISIBLE
            allSelect.element?.isChecked = false
            item?.isAllSelect = false
        }
        val shou = helper?.getView<TextView>(R.id.item_find_image_list_shou)
        if (item?.isOpen ?: throw NullPointerException()) {
            shou?.text = "收起"
            MyUtils.setTextDrawable(shou, null, handler.activity.drawableRight3)
        } else {
            shou?.text = "展开"
            MyUtils.setTextDrawable(shou, null, handler.activity.drawableRight1)
        }
        shou?.setOnClickListener(FolderToggleListener(this, item, recyclerView.element, helper))
        allSelect.element?.setOnCheckedChangeListener { compoundButton, checked ->
            if (compoundButton!!.isPressed) {
                if (checked) {
                    item?.isAllSelect = true
                    for (imageFileBean in item?.list!!) {
                        imageFileBean.isCheck = true
                    }
                    var isWaiceng = true //外层是否全选
                    // The scan stops at the first unchecked image in any folder. Example: with two
                    // folders where every image in the second is already checked, checking the
                    // first folder's box finds no unchecked image, so the label switches.
                    list@ for (imageFileBean2 in handler.activity.dataList2) {//是否全选
                        for (imageFileBean in imageFileBean2.list) {
                            if (!imageFileBean.isCheck) {
                                isWaiceng = false
                                break@list
                            }
                        }
                    }
                    if (isWaiceng) {
                        handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                    }
                } else {
                    handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                    item?.isAllSelect = false
                    for (imageFileBean in item?.list!!) {
                        imageFileBean.isCheck = false
                    }
                }
                handler.activity.upDataText()
                // Rebinds every folder, which rebuilds each inner adapter so the image check boxes
                // show the new flags.
                notifyDataSetChanged()
            }
        }

        // Vertical scrolling is turned off here, so the grid does not scroll on its own inside the
        // outer list.
        val layoutManager = object : GridLayoutManager(handler.activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        with(recyclerView.element) {
            val rv = this ?: throw NullPointerException()
            rv.layoutManager = layoutManager
            // Recycled row views keep their decorations, so the divider is added only on a view's
            // first bind. Without this check every rebind would stack another 1dp divider.
            if (rv.itemDecorationCount == 0) {
                layoutManager.setAutoMeasureEnabled(false)
                rv.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(1f)))
            }
            rv.adapter = ImageAdapter(this@FolderAdapter, allSelect, item, recyclerView, R.layout.item_find_image_list2, item?.list)

        }
    }
}
