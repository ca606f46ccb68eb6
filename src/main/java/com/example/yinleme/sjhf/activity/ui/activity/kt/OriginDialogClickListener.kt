/*
 * Handles a tap on a row bound by ImageOriginDialogAdapter. It updates the activity's chosen
 * value, the shared selection reference and the entries' check flags, then closes originDlg.
 * OriginType and SizeType behave as single choice, and ShaiXuanType as multiple choice collected
 * in saixuanValue.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class OriginDialogClickListener(private val adapter: ImageOriginDialogAdapter,
                                private val bean: OriginBean?,
                                private val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(it: View) {
        // A tap on an already checked row keeps the marks for single choice and clears the
        // selection to an empty string. For ShaiXuanType the row is unchecked and its title is
        // removed instead. This branch never calls notifyDataSetChanged.
        if (bean!!.isIscheck) {
            if (adapter.type == adapter!!.activity.OriginType) {
                adapter!!.activity.originValue = bean!!.title
                adapter!!.selectOrigin!!.element = ""
                adapter!!.activity.originDlg?.dismiss()
            } else if (adapter!!.type == adapter!!.activity.SizeType) {
                adapter!!.activity.sizeValue = bean!!.title
                adapter!!.selectOrigin!!.element = ""
                adapter!!.activity.originDlg?.dismiss()
            } else if (adapter!!.type == adapter!!.activity.ShaiXuanType) {
                bean!!.setIscheck(false)
                adapter!!.selectOrigin!!.element = "5555"
                adapter!!.activity.saixuanValue.remove(bean!!.title)
                adapter!!.activity.originDlg?.dismiss()

            }
        } else {
            adapter!!.selectOrigin!!.element = bean!!.title

            if (adapter!!.type == adapter!!.activity.OriginType) {
                adapter!!.activity.originValue = bean!!.title
                // Only the entry whose index equals the tapped row's layoutPosition stays checked,
                // which relies on mlist being in the adapter's row order.
                for ((index, bean) in adapter!!.mlist!!.element!!.withIndex()) {
                    bean.setIscheck(index == holder?.layoutPosition)
                }
            } else if (adapter!!.type == adapter!!.activity.SizeType) {
                adapter!!.activity.sizeValue = bean!!.title
                for ((index, bean) in adapter!!.mlist!!.element!!.withIndex()) {
                    bean.setIscheck(index == holder?.layoutPosition)
                }
            } else if (adapter!!.type == adapter!!.activity.ShaiXuanType) {
                adapter!!.activity.saixuanValue.add(bean!!.title!!)
                bean!!.setIscheck(true)
            }
            // Every tap on an unchecked row closes the dialog, even for multiple choice, and the
            // refresh redraws the changed marks.
            adapter!!.activity.originDlg?.dismiss()
            adapter!!.notifyDataSetChanged()
        }
    }

}
