/*
 * Binds a single-choice option list shown in the activity's originDlg, where type selects which
 * activity setter (origin, size or filter) receives the picked title. The chosen-title holder
 * selectOrigin and the option-list holder mlist arrive as Ref.ObjectRef boxes, so writes made here
 * are visible to whoever created them. The checked row shows its tick image and a blue title, and
 * every other row hides the tick and uses dark text.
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

class OriginAdapter(private val activity: FindAudioActivity, private val type: Int, private val selectOrigin: Ref.ObjectRef<String>, private val mlist: Ref.ObjectRef<MutableList<OriginBean>>, layoutResId: Int, data: MutableList<OriginBean>) : BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val image = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val titleText = helper?.getView<TextView>(R.id.item_paixu_list_title)
        titleText?.text = item?.title
        if (item?.isIscheck!!) {
            image?.visibility = View.VISIBLE
            titleText?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            image?.visibility = View.GONE
            titleText?.setTextColor(Color.parseColor("#202020"))
        }
        helper?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Picking the row that is already checked reapplies its title and resets
                // selectOrigin to an empty string. If type matches none of the three activity
                // types, nothing happens and the dialog stays open.
                if (item?.isIscheck!!) {
                    if (type == activity.originType) {
                        activity.setOriginValue(item?.title)
                        selectOrigin.element = ""
                        activity.originDlg?.dismiss()
                    }else if(type == activity.sizeType){
                        activity.setSizeValue(item?.title)
                        selectOrigin.element = ""
                        activity.originDlg?.dismiss()
                    }else if(type == activity.shaiXuanType){
                        activity.setSaixuanValue(item?.title)
                        selectOrigin.element = ""
                        activity.originDlg?.dismiss()
                    }
                } else {
                    selectOrigin.element = item?.title
                    if (type == activity.originType) {
                        activity.setOriginValue(item?.title)
                        // Check flags are set by index against the clicked layoutPosition, so
                        // mlist must hold its beans in the same order as the rows. For example,
                        // clicking row 2 of four leaves only index 2 true.
                        mlist.element.forEachIndexed { index, originBean ->
                            originBean.isIscheck = index == helper?.layoutPosition
                        }
                    }else if(type == activity.sizeType){
                        activity.setSizeValue(item?.title)
                        mlist.element.forEachIndexed { index, originBean ->
                            originBean.isIscheck = index == helper?.layoutPosition
                        }
                    }else if(type == activity.shaiXuanType){
                        activity.setSaixuanValue(item?.title)
                        mlist.element.forEachIndexed { index, originBean ->
                            originBean.isIscheck = index == helper?.layoutPosition
                        }
                    }
                    // Unlike the already-checked branch, dismissal and refresh here run for any
                    // type. notifyDataSetChanged then redraws every tick from the new flags.
                    activity.originDlg?.dismiss()
                    notifyDataSetChanged()
                }
            }
        })
    }
}
