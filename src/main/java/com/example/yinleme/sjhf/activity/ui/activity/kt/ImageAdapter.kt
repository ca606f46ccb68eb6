/*
 * Binds each image cell in a folder's grid: the formatted file size, the huifu label when isHuiFu
 * is set, the thumbnail and a check box that mirrors the model. Check box changes go to
 * ImageItemCheckListener and cell taps go to ItemClickListener. Both listeners get this adapter,
 * so they can reach the folder model, the folder check box through selectView and the inner
 * RecyclerView through recyclerView.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyUtils
import kotlin.jvm.internal.Ref

class ImageAdapter(val folderAdapter: FolderAdapter, val selectView: Ref.ObjectRef<CheckBox?>, val folder: ImageFileBean2?,
                   val recyclerView: Ref.ObjectRef<RecyclerView?>, layoutResId: Int,
                   data: MutableList<ImageFileBean>?)
    : BaseQuickAdapter<ImageFileBean, BaseViewHolder>(layoutResId, data) {

    override fun getItemId(position: Int): Long {
        return folderAdapter.handler.activity.dataList2[position].id
    }

    override fun convert(helper: BaseViewHolder?, item: ImageFileBean?) {
        if (helper != null) {
            // A null item throws here, before any view is touched.
            helper.setText(R.id.item_find_image_list2_txt, MyUtils.FormetFileSize(item?.size ?: throw NullPointerException()))
        }
        val check = Ref.ObjectRef<CheckBox?>()
        check.element = helper?.getView(R.id.item_find_image_list2_check)

        val huifu = helper?.getView<TextView>(R.id.item_find_image_list2_huifu)
        if (item?.isHuiFu ?: throw NullPointerException()) {
            huifu?.visibility = View.VISIBLE
        } else {
            huifu?.visibility = View.GONE
        }

        if (item?.isShowCheck ?: throw NullPointerException()) {
            check.element?.visibility = View.VISIBLE
            // Binding sets isChecked; ImageItemCheckListener ignores it because the box is not pressed.
            check.element?.isChecked = item?.isCheck ?: throw NullPointerException()
        } else {
            // Outside selection mode the box is hidden and unchecked, but the model's isCheck
            // keeps its value.
            check.element?.visibility = View.GONE
            check.element?.isChecked = false
        }
        // A new listener replaces the one left on a recycled view, so it refers to this item.
        check.element?.setOnCheckedChangeListener(ImageItemCheckListener(this, item))
        val imageView = helper?.getView<ImageView>(R.id.item_find_image_list2_im)
        ImageLoadUtils.loadImage(item?.path, imageView, R.drawable.image_default)

        // The check Ref is passed so the click handler reads the box's visibility at click time
        // and can choose between toggling and opening.
        helper?.itemView?.setOnClickListener(ItemClickListener(this, check, item, helper))
    }
}
