/*
 * Binds each video file row: formatted size, a huifu label shown by isHuiFu, a checkbox shown by
 * isShowCheck and bound to isCheck, and a thumbnail with a default image. A pressed checkbox
 * updates the bean, rescans every file in the owner activity's dataList2 to set the all-select
 * label, calls upDataText and rebinds the whole list. Taps on the row are handled by
 * SelectClickListener, which is given this adapter, the checkbox, the item and the holder.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyUtils

import kotlin.jvm.internal.Ref

class FindVideoSelectAdapter(
        data: MutableList<VideoFileBean>?,
        val owner: VideoPaiXuDismissListener)
    : BaseQuickAdapter<VideoFileBean, BaseViewHolder>(R.layout.item_find_image_list2, data) {
    override fun convert(holder: BaseViewHolder?, item: VideoFileBean?) {
        holder?.setText(R.id.item_find_image_list2_txt, MyUtils.FormetFileSize(item?.size!!))

        val checkView = holder?.getView<CheckBox>(R.id.item_find_image_list2_check)
        val huifuView = holder?.getView<TextView>(R.id.item_find_image_list2_huifu)

        if (item?.isHuiFu!!) {
            huifuView?.visibility = View.VISIBLE
        } else {
            huifuView?.visibility = View.GONE
        }

        // Clearing the check when hidden keeps a recycled view from carrying another item's tick.
        if (item?.isShowCheck!!) {
            checkView?.visibility = View.VISIBLE
            checkView?.isChecked = item?.isCheck!!
        } else {
            checkView?.visibility = View.GONE
            checkView?.isChecked = false
        }

        // isPressed filters out changes made from code during binding, so only user taps write
        // isCheck back to the bean.
        checkView?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                item?.isCheck = b
                if (b) {
                    // Label switches to "deselect all" only once every file in every group is checked
                    var isWaiceng = true
                    go@ for (group in owner.activity.dataList2) {
                        for (file in group.list) {
                            if (!file.isCheck) {
                                isWaiceng = false
                                break@go
                            }
                        }
                    }
                    if (isWaiceng) {
                        owner.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全不选")
                    }
                } else {
                    // Unchecking any file means not all are selected, so the label resets without
                    // scanning.
                    owner.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全选")
                }
                owner.activity.upDataText()
                notifyDataSetChanged()
            }

        }

        ImageLoadUtils.loadImage(item?.path, holder?.getView<ImageView>(R.id.item_find_image_list2_im), R.drawable.image_default)
        // The checkbox, which may be null, is passed inside a Kotlin Ref.ObjectRef box whose
        // element is set to checkView before the listener is built.
        holder?.itemView?.setOnClickListener(SelectClickListener(this, Ref.ObjectRef<CheckBox?>().apply { element = checkView }, item, holder))

    }

    /**
     * Item ids come from the owner activity's dataList2 at the same position rather than from this
     * adapter's data.
     */
    override fun getItemId(position: Int): Long {
        return owner.activity.dataList2.get(position).id
    }
}
