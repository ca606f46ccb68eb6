/*
 * Binds one image per row for the flat list used when images are ordered by size. Each row shows
 * the formatted size, the label driven by isHuiFu, a thumbnail and, when isShowCheck is set, a
 * checkbox mirroring isCheck. A user toggle updates the item, the activity's select-all button
 * text and, through upDataText, its counters. Row taps go to SizeItemClickListener.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyUtils

class SizeListAdapter(val dismissListener: ImagePaiXuDismissListener,
                      layoutResId: Int, data: List<ImageFileBean>
)
    : BaseQuickAdapter<ImageFileBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ImageFileBean?) {
        helper?.setText(R.id.item_find_image_list2_txt, MyUtils.FormetFileSize(item!!.size))
        var checkBox: CheckBox? = helper?.getView(R.id.item_find_image_list2_check)
        var textView: TextView? = helper?.getView(R.id.item_find_image_list2_huifu)
        if (item!!.isHuiFu) {
            textView?.visibility = View.VISIBLE
        } else {
            textView?.visibility = View.GONE
        }
        if (item.isShowCheck) {
            checkBox?.visibility = View.VISIBLE
            checkBox?.isChecked = item.isCheck
        } else {
            // A hidden checkbox is also forced unchecked, so a recycled view never shows a stale
            // tick.
            checkBox?.visibility = View.GONE
            checkBox?.isChecked = false
        }

        // Setting isChecked above can fire the listener still attached from the view's previous
        // item. The isPressed check limits changes to real taps, so binding never flips the wrong
        // item.
        checkBox?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                item?.setCheck(b)
                if (b) {
                    // Only when every image in every group is checked does the button switch to "deselect all"
                    var waicheng = true
                    // The scan walks every group of dataList2 and stops at the first unchecked
                    // image.
                    outer@ for (i in dismissListener.activity.dataList2) {
                        for (j in i.list) {
                            if (!j.isCheck) {
                                waicheng = false
                                break@outer
                            }
                        }
                    }
                    if (waicheng) {
                        dismissListener.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                    }
                } else {
                    // Any uncheck means not everything is selected, so the text reverts without
                    // scanning.
                    dismissListener.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                }
                dismissListener.activity.upDataText()
                notifyDataSetChanged()
            }
        }
        val imageView = helper?.getView<ImageView>(R.id.item_find_image_list2_im)
        ImageLoadUtils.loadImage(item?.path, imageView, R.drawable.image_default)
        helper?.itemView?.setOnClickListener(SizeItemClickListener(this,checkBox,item,helper))
    }
    override  fun getItemId(position: Int): Long {
        // The id comes from dataList2 at this position, not from this adapter's own data.
        return dismissListener.activity.dataList2[position].id
    }
}
