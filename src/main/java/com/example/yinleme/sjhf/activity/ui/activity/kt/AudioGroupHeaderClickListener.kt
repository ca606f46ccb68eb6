/*
 * Toggles a group header between expanded and collapsed. It tells the adapter to collapse or
 * expand the header's current position, then updates the shown text, the background and the
 * right-hand drawable to match the new state. The TextView and LinearLayout come through Refs, so
 * whatever views they hold at click time are the ones changed.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.utils.MyUtils
import kotlin.jvm.internal.Ref

class AudioGroupHeaderClickListener(val parent: FindAudioMultiAdapter,
                                    val helper: BaseViewHolder,
                                    val titleItem: AudioTitleItem,
                                    val shouText: Ref.ObjectRef<TextView>,
                                    val layout: Ref.ObjectRef<LinearLayout>): View.OnClickListener {
    override fun onClick(view: View?) {
        // adapterPosition is read at click time, not bind time, so it stays correct after groups
        // above have expanded or collapsed.
        val pos = helper.adapterPosition
        if (titleItem.isExpanded()) {
            parent.collapse(pos, false)
            shouText.element?.setText("展开")
            // Collapsed headers get a nearly transparent dark background and expanded ones get
            // white. Unlike shouText, layout.element is not null-checked.
            layout.element.setBackgroundColor(Color.parseColor("#08202020"))
            MyUtils.setTextDrawable(
                shouText.element,
                null,
                parent.activity.drawableRight1
            )

        } else {
            parent.expand(pos, false)
            layout.element.setBackgroundColor(Color.parseColor("#ffffff"))
            shouText.element?.setText("收起")
            MyUtils.setTextDrawable(
                shouText.element,
                null,
                parent.activity.drawableRight3
            )

        }
    }
}
