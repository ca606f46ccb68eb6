/*
 * Binds the rows of a single-choice list of OriginBean options shown in the activity's paixuPop
 * popup. The checked row shows its image and a blue title, while other rows hide the image and use
 * dark text. A click reports the title to the activity, updates the shared selectPaixu holder and
 * closes the popup.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.OriginBean

import kotlin.jvm.internal.Ref

/**
 * selectPaixu is a reference shared with the creator, so writes to its element are seen by whoever
 * holds the same Ref.
 */
class FindVideoPaixuAdapter(private val activity:FindVideo2Activity
                   , private val selectPaixu:Ref.ObjectRef<String>
                   , layoutResId: Int
                   , data: List<OriginBean>
)
    :BaseQuickAdapter<OriginBean,BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val image = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val title = helper?.getView<TextView>(R.id.item_paixu_list_title)
        title?.text = item?.title
        // item and its isIscheck must be non-null, since the !! throws otherwise.
        when(item?.isIscheck!!){
            true ->{
                image?.visibility = View.VISIBLE
                title?.setTextColor(Color.parseColor("#117EE5"))
            }
            false ->{
                image?.visibility = View.GONE
                title?.setTextColor(Color.parseColor("#202020"))
            }
        }
        helper?.itemView?.setOnClickListener {

            // setPaixuValue runs on every click, before the check state is examined, so
            // reselecting the current option also passes its title.
            activity.setPaixuValue(item?.title)
            when(item?.isIscheck!!){
                // Clicking the already checked row clears selectPaixu to an empty string but
                // leaves the check flags untouched, so that row stays marked.
                true ->{
                    selectPaixu.element = ""
                    activity.paixuPop?.dismiss()
                }
                false->{
                    selectPaixu.element = item?.title ?: ""
                    for((index,mItem) in activity.paixuList.withIndex()){
                        // Only the entry at the clicked layout position ends up checked, e.g.
                        // clicking position 2 in a list of 4 gives false, false, true, false.
                        mItem.isIscheck = helper != null && index==helper.layoutPosition
                    }
                    activity.paixuPop?.dismiss()
                    // The redraw goes through activity.paixuAdapter; if that is null, nothing is
                    // redrawn.
                    activity.paixuAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
