/*
 * Handles a tap on one row of the option dialog built by VideoOriginDialogAdapter. It writes the
 * tapped title into the activity field chosen by the adapter's type: originValue, sizeValue or
 * saixuanValue. Tapping the row that is already checked returns that value, clears the shared
 * selectOrigin box and closes originDlg. Tapping any other row also records its title in
 * selectOrigin, moves the check mark to it in the shared mlist, closes the dialog and rebinds
 * every row.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class OriginItemClickListener : View.OnClickListener {
    private val adapter: VideoOriginDialogAdapter
    private val bean: OriginBean?
    private val holder: BaseViewHolder?

    constructor(adapter: VideoOriginDialogAdapter, bean: OriginBean?, holder: BaseViewHolder?) : super() {
        this.adapter = adapter
        this.bean = bean
        this.holder = holder
    }

    override fun onClick(view: View?) {
        // A null bean or null isIscheck throws NullPointerException at the !!. If type matches
        // none of the three activity types, a tap on the checked row does nothing.
        if (bean?.isIscheck!!) { //此次点击可以判断当前点击的是不是已经选择的，如果是直接进行结果返回就好了
            if (adapter.type == adapter.activity.originType) {
                adapter.activity.originValue = bean?.title!!
                adapter.selectOrigin.element = ""
                adapter.activity.originDlg?.dismiss()
            } else if (adapter.type == adapter.activity.sizeType) {
                adapter.activity.sizeValue = bean?.title!!
                adapter.selectOrigin.element = ""
                adapter.activity.originDlg?.dismiss()
            } else if (adapter.type == adapter.activity.shaiXuanType) {
                adapter.activity.saixuanValue = bean?.title!!
                adapter.selectOrigin.element = ""
                adapter.activity.originDlg?.dismiss()
            }
        } else { //此次点击不是最初选择的，则进行选择更改
            // This is set before the type branch, so selectOrigin holds the title even when type
            // matches no known type, and the dialog is still dismissed and rebound below.
            adapter.selectOrigin.element = bean?.title!!
            if (adapter.type == adapter.activity.originType) {
                adapter.activity.originValue = bean?.title!! // 1.先确认是更改来源还是更改尺寸
                // Only the entry at the holder's layout position is marked checked, so mlist
                // indices must line up with adapter positions. With a null holder, every entry
                // ends up unchecked.
                for (i in adapter.mlist.element!!.indices) {
                    adapter.mlist.element!![i].isIscheck = holder != null && i == holder.layoutPosition
                }
            } else if (adapter.type == adapter.activity.sizeType) {
                adapter.activity.sizeValue = bean?.title!!
                for (i in adapter.mlist.element!!.indices) {
                    adapter.mlist.element!![i].isIscheck = holder != null && i == holder.layoutPosition
                }
            } else if (adapter.type == adapter.activity.shaiXuanType) {
                adapter.activity.saixuanValue = bean?.title!!
                for (i in adapter.mlist.element!!.indices) {
                    adapter.mlist.element!![i].isIscheck = holder != null && i == holder.layoutPosition
                }
            }
            adapter.activity.originDlg?.dismiss()
            adapter.notifyDataSetChanged()
        }
    }
}
