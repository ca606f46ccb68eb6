/*
 * Handles a click on a group header row by collapsing or expanding that group in
 * FileNameListAdapter, chosen by the FileTitleItem's expanded flag, and then updating the header's
 * label, background colour and right-hand arrow drawable to match.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.FileTitleItem
import com.example.yinleme.sjhf.utils.MyUtils

/**
 * Toggles a group header in FileNameListAdapter and swaps its label, background and arrow to match the new
 * state.
 */
class ExpandClickListener(val adapter: FileNameListAdapter,
                          val helper: BaseViewHolder,
                          val titleItem: FileTitleItem,
                          val shouText: TextView,
                          val layout: LinearLayout):View.OnClickListener{
    override fun onClick(view: View?) {
        // Read at click time so the row's current position is used, even after other groups above
        // it have opened or closed.
        val pos: Int = helper.adapterPosition
        // isExpanded is the state before this click, so the label then names what the next click
        // does: 展开 while closed, 收起 while open.
        if (titleItem.isExpanded) {
            adapter.collapse(pos,false)
            shouText.text= "展开"
            // ARGB colour with alpha 0x08, a nearly transparent gray for the closed header; the
            // open header gets opaque white.
            layout.setBackgroundColor(Color.parseColor("#08202020"))
            MyUtils.setTextDrawable(shouText,
                    null,
                    adapter.activity.drawableRight1)
        } else {
            adapter.expand(pos,false)
            layout.setBackgroundColor(Color.parseColor("#ffffff"))
            shouText.text= "收起"
            MyUtils.setTextDrawable(shouText,
                    null,
                    adapter.activity.drawableRight3)
        }
    }
}
