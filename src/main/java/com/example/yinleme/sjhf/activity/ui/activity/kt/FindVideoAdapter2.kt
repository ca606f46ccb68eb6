/*
 * Binds each video file row in a grid from its VideoFileBean: formatted size, a huifu label shown
 * by isHuiFu, a checkbox shown by isShowCheck, and a thumbnail with a default image. Selection
 * state lives on the beans themselves in isCheck. Each toggle, whether from the checkbox or a tap
 * on the row, rescans every file in the activity's dataList2 to set the all-select label, then
 * calls the activity's upDataText and refreshes rows. When the checkbox is hidden, a tap instead
 * opens VideoDetailsActivity with the bean serialized as JSON.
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
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson

import java.io.File

class FindVideoAdapter2(data: MutableList<VideoFileBean>?, private val dismissListener: VideoPaiXuDismissListener)
    : BaseQuickAdapter<VideoFileBean, BaseViewHolder>(R.layout.item_find_image_list2, data) {
    override fun convert(holder: BaseViewHolder?, item: VideoFileBean?) {
        // item and its size, isHuiFu and isShowCheck are asserted non-null with !!, so a null item
        // or field throws here.
        holder?.setText(R.id.item_find_image_list2_txt, MyUtils.FormetFileSize(item?.size!!))

        val checkView = holder?.getView<CheckBox>(R.id.item_find_image_list2_check)
        val huifuView = holder?.getView<TextView>(R.id.item_find_image_list2_huifu)

        if (item?.isHuiFu!!) {
            huifuView?.visibility = View.VISIBLE
        } else {
            huifuView?.visibility = View.GONE
        }

        // Hiding the checkbox also clears its checked state, so a recycled view never shows a
        // stale tick from another item.
        if (item?.isShowCheck!!) {
            checkView?.visibility = View.VISIBLE
            checkView?.isChecked = item?.isCheck!!
        } else {
            checkView?.visibility = View.GONE
            checkView?.isChecked = false
        }

        // The isPressed guard ignores changes set from code, such as the isChecked assignment
        // above firing the listener left over from an earlier bind of a recycled view. Only real
        // user taps update the bean.
        checkView?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                item?.isCheck = b
                if (b) {
                    // Label switches to "deselect all" only once every file in every group is checked
                    var isWaiceng = true
                    go@ for (group in dismissListener.activity.dataList2) {
                        for (file in group.list) {
                            if (!file.isCheck) {
                                isWaiceng = false
                                break@go
                            }
                        }
                    }
                    if (isWaiceng) {
                        dismissListener.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全不选")
                    }
                } else {
                    // Any uncheck means not everything is selected, so the label flips back
                    // without a scan.
                    dismissListener.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全选")
                }
                dismissListener.activity.upDataText()
                // Rebinds every row, not just this one, so all checkboxes reflect the updated
                // beans.
                notifyDataSetChanged()
            }

        }

        ImageLoadUtils.loadImage(item?.path, holder?.getView<ImageView>(R.id.item_find_image_list2_im), R.drawable.image_default)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A tap on the row is read as a selection toggle only while the checkbox is
                // visible; otherwise it opens the details screen.
                if (checkView == null || checkView.visibility != View.VISIBLE) {
                    if (File(item!!.path).exists()) {
                        // The whole bean goes to the details screen as a JSON string under the
                        // "data" extra, and the result comes back to the activity under request
                        // code 10022.
                        val data = Gson().toJson(item)
                        val intent = Intent(dismissListener.activity, VideoDetailsActivity::class.java)
                        intent.putExtra("data", data)
                        dismissListener.activity.startActivityForResult(intent, 10022)
                    } else {
                        MyToastUtils.showToast("文件不存在!")
                    }
                } else {
                    // Toggles the bean directly instead of calling checkView.setChecked, so the
                    // checkbox listener above does not run a second time.
                    item?.isCheck = !item?.isCheck!!
                    if (item?.isCheck!!) {
                        // Label switches to "deselect all" only once every file in every group is checked
                        var isWaiceng = true
                        go@ for (group in dismissListener.activity.dataList2) {
                            for (file in group.list) {
                                if (!file.isCheck) {
                                    isWaiceng = false
                                    break@go
                                }
                            }
                        }
                        if (isWaiceng) {
                            dismissListener.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全不选")
                        }
                    } else {
                        dismissListener.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText("全选")
                    }
                    dismissListener.activity.upDataText()
                    val recyclerView = dismissListener.activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2)
                    // Notifying while the RecyclerView is laying out is not allowed, so defer it
                    if (recyclerView?.isComputingLayout!!) {
                        dismissListener.activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2)
                                ?.post({ notifyItemChanged(holder?.layoutPosition!!) })
                    } else {
                        // Only this row is refreshed here, unlike the checkbox path, which rebinds
                        // the whole list.
                        notifyItemChanged(holder?.layoutPosition!!)
                    }
                }
            }
        })

    }

    /**
     * The id is read from the element at the same position in the activity's dataList2, not from
     * this adapter's own item list.
     */
    override fun getItemId(position: Int): Long {
        return dismissListener.activity.dataList2.get(position).id
    }
}
