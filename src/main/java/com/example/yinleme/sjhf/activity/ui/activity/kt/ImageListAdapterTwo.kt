/*
 * Binds each image entry of a selection popup's grid: it shows the formatted size, shows or hides
 * the recovered marker, shows a checkbox when selection mode is on, and loads the thumbnail.
 * Checking an item, either by the box or by tapping the row, writes isCheck on the bean. It then
 * scans every bean in the activity's dataList2 to pick the select-all label and asks the activity
 * to refresh its counts through upDataText. Outside selection mode, a tap turns the bean into JSON
 * and opens ImageDetailsActivity for a result, but only if the file still exists.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File

/**
 * popup is this adapter's only route to the owning activity, whose dataList2, views and upDataText
 * are read and called directly.
 */
class ImageListAdapterTwo(val popup: ImageSelectPopup, layoutResId: Int, data: MutableList<ImageFileBean>?) : BaseQuickAdapter<ImageFileBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder?, item: ImageFileBean?) {
        holder?.setText(R.id.item_find_image_list2_txt, MyUtils.FormetFileSize(item!!.size!!))
        val checkView = holder?.getView<CheckBox>(R.id.item_find_image_list2_check)
        val huifuView = holder?.getView<TextView>(R.id.item_find_image_list2_huifu)
        if (item!!.isHuiFu) {
            huifuView?.visibility = View.VISIBLE
        } else {
            huifuView?.visibility = View.GONE
        }
        if (item.isShowCheck) {
            checkView?.visibility = View.VISIBLE
            checkView?.isChecked = item.isCheck
        } else {
            checkView?.visibility = View.GONE
            // Clearing the tick while the box is hidden keeps a recycled view from showing a stale
            // state; the bean's isCheck is left unchanged.
            checkView?.isChecked = false
        }
        checkView?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                item?.isCheck = b
                if (b) {
                    //是否全部选中
                    var isWaiceng = true
                    // The scan stops at the first unchecked bean in any group. For example, with
                    // groups of 3 and 2 items where only the fourth is unchecked, isWaiceng ends
                    // false and the label is left as it was.
                    out@ for (bean in popup.activity.dataList2) {
                        for (bean1 in bean.list) {
                            if (!bean1.isCheck) {
                                isWaiceng = false
                                break@out
                            }
                        }
                    }
                    if (isWaiceng) {
                        popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                    }
                } else {
                    // Any uncheck means not everything is selected, so the label returns to 全选
                    // without a scan.
                    popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                }
                popup.activity.upDataText()
                // Rebinds every row rather than just this one after the checkbox change.
                notifyDataSetChanged()
            }
        }

        val imageView = holder?.getView<ImageView>(R.id.item_find_image_list2_im)
        ImageLoadUtils.loadImage(item?.path, imageView, R.drawable.image_default)
        holder?.itemView?.setOnClickListener {
            // Selection mode is read from the checkbox's visibility, which was set from
            // isShowCheck earlier in convert.
            if (checkView != null && checkView.visibility == View.VISIBLE) {
                item?.isCheck = !item!!.isCheck
                if (item!!.isCheck) {
                    //是否全部选中
                    var isWaiceng = true
                    out@ for (bean in popup.activity.dataList2) {
                        for (bean1 in bean.list) {
                            if (!bean1.isCheck) {
                                isWaiceng = false
                                break@out
                            }
                        }
                    }
                    if (isWaiceng) {
                        popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                    }
                } else {
                    popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                }
                popup.activity.upDataText()
                // RecyclerView throws if the adapter is notified while it is computing a layout,
                // so in that case the refresh is posted to run after the current pass.
                if (popup.activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2).isComputingLayout) {
                    popup.activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)?.post {
                        notifyItemChanged(holder!!.layoutPosition)
                    }
                } else {
                    notifyItemChanged(holder!!.layoutPosition)
                }
            } else {
                MyLogUtils.testLog("filepath==" + item?.path)
                // Existence is checked first, so a file deleted since it was listed gives a toast
                // instead of opening the details screen.
                var f = File(item!!.path)
                if (f.exists()) {
                    val gson = Gson()
                    // The whole bean travels as JSON under the data extra, and the activity
                    // receives the outcome under request code 10022.
                    val json = gson.toJson(item)
                    var intent = Intent(popup.activity, ImageDetailsActivity::class.java);
                    intent.putExtra("data", json);
                    popup.activity.startActivityForResult(intent, 10022)
                } else {
                    MyToastUtils.showToast("文件不存在!")
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the activity's dataList2 at the same position, not from this adapter's own
        // data list.
        return popup.activity.dataList2[position].id
    }

}
