/*
 * Binds a two-level list of image results. Type-0 rows are group titles that expand, collapse or
 * select all of their group. Type-1 rows are single images that are checked or opened. Check state
 * lives on the beans in handler.activity.dataList2. Each user change updates those beans, the
 * group's isAllSelect and possibly the page-wide select-all label. It then calls upDataText and
 * notifyDataSetChanged, so every row rebinds from the beans. Tapping an image while checkboxes are
 * hidden serializes its bean with Gson and opens ImageDetailsActivity for a result.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageInforItem
import com.example.yinleme.sjhf.bean.ImageTitleItem
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson

import java.io.File

class ImageGroupAdapter(val handler: FindImageHandler, dataList: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {
    init {
        // Type 0 is a group title and 1 is an image. Each item's type must match these keys, and
        // ImageGroupSpanLookup also treats 1 as an image cell.
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_image_list2)
    }

    /**
     * Both branches attach fresh listeners on every bind, replacing those from the item the holder
     * showed before, so each closure captures the current item's bean.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            0 -> {
                // The cast assumes the item's type matches the view type; a mismatch throws
                // ClassCastException.
                val titleItem = item as ImageTitleItem
                val imagebean = titleItem.imageFileBean2
                val dataText: TextView? = helper?.getView(R.id.item_find_image_list_time)
                val selectView: CheckBox? = helper?.getView(R.id.item_find_image_list_all_select)
                val shouText: TextView? = helper?.getView(R.id.item_find_image_list_shou)

                dataText?.text = titleItem.title
                // The label and arrow follow the group's state on every bind, as the click below
                // sets them.
                shouText?.text = if (titleItem.isExpanded) "收起" else "展开"
                MyUtils.setTextDrawable(shouText, null, if (titleItem.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1)
                shouText?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The position is read at click time, because a title's position shifts as
                        // groups above it expand or collapse.
                        val pos = helper!!.adapterPosition
                        if (titleItem.isExpanded) {
                            collapse(pos, false)
                            shouText?.text = "展开"
                            MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight1)
                        } else {
                            expand(pos, false)
                            shouText?.text = "收起"
                            MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight3)
                        }
                    }
                })
                // When check mode is off, the box is forced unchecked and the group's isAllSelect
                // is cleared, but its images' isCheck flags are left untouched.
                if (imagebean?.isShowCheck!!) {
                    selectView?.visibility = View.VISIBLE
                    selectView?.isChecked = imagebean?.isAllSelect!!
                } else {
                    // INVISIBLE keeps the box's space in the title row, whereas the image rows
                    // below use GONE.
                    selectView?.visibility = View.INVISIBLE
                    selectView?.isChecked = false
                    imagebean?.isAllSelect = false
                }
                selectView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                        // The listener from the holder's previous bind is still attached when
                        // isChecked is set above, so isPressed is used to act only on a real tap.
                        if (button?.isPressed!!) {
                            if (checked) {
                                imagebean?.isAllSelect = true
                                for (item in imagebean?.list!!) {
                                    item?.isCheck = true
                                }
                                // Checking a whole group can complete the page: the label flips to
                                // deselect-all only if every image in every group of dataList2 is
                                // checked. For example, groups with 2/2 and 3/3 checked flip it,
                                // while one unchecked image anywhere leaves it.
                                var isWaiceng = true
                                loop@ for (item in handler.activity.dataList2) {
                                    for (item in item?.list!!) {
                                        if (!item?.isCheck!!) {
                                            isWaiceng = false
                                            break@loop
                                        }
                                    }
                                }
                                if (isWaiceng) {
                                    handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                                }

                            } else {
                                // Unchecking any group means the page is no longer fully selected,
                                // so the label is reset without scanning.
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                                imagebean?.isAllSelect = false
                                for (item in imagebean?.list!!) {
                                    item?.isCheck = false
                                }
                            }
                            // notifyDataSetChanged rebinds every row, so this group's image
                            // checkboxes show the new isCheck values.
                            handler.activity.upDataText()
                            notifyDataSetChanged()
                        }
                    }
                })
                // Consume clicks on the title row without doing anything
                helper!!.itemView?.setOnClickListener { }
            }
            1 -> {
                val imageItem = item as ImageInforItem
                val imagebean = imageItem.imageFileBean
                val sizeText: TextView? = helper?.getView(R.id.item_find_image_list2_txt)
                val checkView: CheckBox? = helper?.getView(R.id.item_find_image_list2_check)
                val huifuView: TextView? = helper?.getView(R.id.item_find_image_list2_huifu)
                val image: ImageView? = helper?.getView(R.id.item_find_image_list2_im)
                // R.drawable.image_default is passed to ImageLoadUtils as the fallback image.
                ImageLoadUtils.loadImage(imagebean?.path, image, R.drawable.image_default)
                sizeText?.text = MyUtils.FormetFileSize(imagebean?.size!!)
                if (imagebean?.isHuiFu!!) {
                    huifuView?.visibility = View.VISIBLE
                } else {
                    huifuView?.visibility = View.GONE
                }
                // Unlike the title box, a hidden image box is GONE, and the bean's isCheck is kept
                // as it is.
                if (imagebean?.isShowCheck!!) {
                    checkView?.visibility = View.VISIBLE
                    checkView?.isChecked = imagebean?.isCheck!!
                } else {
                    checkView?.visibility = View.GONE
                    checkView?.isChecked = false
                }
                checkView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                        // isPressed ignores the callback fired when a rebind sets isChecked on a
                        // recycled holder.
                        if (button?.isPressed!!) {
                            imagebean?.isCheck = checked
                            if (checked) {
                                // isAllCheck covers only this image's group,
                                // dataList2[imageItem.pos], so pos must index that group;
                                // isWaiceng covers every group. For example, if a group has 3
                                // images and 2 are checked, checking the third sets the group's
                                // isAllSelect.
                                var isAllCheck = true
                                var isWaiceng = true

                                //查看里面有没有全选的可能
                                loop@ for (item in handler.activity.dataList2[imageItem.pos]?.list!!) {
                                    if (!item?.isCheck!!) {
                                        isAllCheck = false
                                        break@loop
                                    }
                                }
                                //查看所有文件夹是否都选中
                                loop1@ for (item in handler.activity.dataList2) {
                                    for (item1 in item.list!!) {
                                        if (!item1?.isCheck!!) {
                                            isWaiceng = false
                                            break@loop1
                                        }
                                    }
                                }
                                // Only ever sets the flag here; clearing it happens in the
                                // unchecked branch.
                                if (isAllCheck) {
                                    handler.activity.dataList2[imageItem.pos]?.isAllSelect = true
                                }
                                if (isWaiceng) {
                                    handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                                }
                            } else {
                                // One unchecked image means neither its group nor the page is
                                // full, so both are reset without scanning.
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                                handler.activity.dataList2[imageItem.pos]?.isAllSelect = false
                            }
                            handler.activity.upDataText()
                            notifyDataSetChanged()
                        }
                    }
                })
                // While the checkbox is visible, tapping the row body toggles the image with the
                // same group and page logic as the box. Otherwise the tap opens the image.
                helper?.itemView?.setOnClickListener {
                    if (checkView != null && checkView?.visibility == View.VISIBLE) {
                        // The bean is toggled directly, not the CheckBox, so the box's listener
                        // does not fire; notifyDataSetChanged below redraws the box.
                        imagebean?.isCheck = !imagebean.isCheck!!
                        if (imagebean?.isCheck!!) {
                            var isAllCheck = true
                            var isWaiceng = true
                            //查看里面有没有全选的可能
                            loop@ for (item in handler.activity.dataList2[imageItem.pos]?.list!!) {
                                if (!item?.isCheck!!) {
                                    isAllCheck = false
                                    break@loop
                                }
                            }
                            //查看所有文件夹是否都选中
                            loop1@ for (item in handler.activity.dataList2) {
                                for (item1 in item.list!!) {
                                    if (!item1?.isCheck!!) {
                                        isWaiceng = false
                                        break@loop1
                                    }
                                }
                            }
                            if (isAllCheck) {
                                handler.activity.dataList2[imageItem.pos]?.isAllSelect = true
                            }
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                            handler.activity.dataList2[imageItem.pos]?.isAllSelect = false
                        }
                        handler.activity.upDataText()
                        notifyDataSetChanged()
                    } else {
                        MyLogUtils.testLog("filepath==" + imagebean?.path)
                        // The file is checked on disk before opening; a path that no longer exists
                        // only shows a toast.
                        if (File(imagebean?.path!!).exists()) {
                            // The whole bean goes to ImageDetailsActivity as a JSON string extra
                            // under the key "data", so the receiver must parse it back into the
                            // same class.
                            val data = Gson().toJson(imagebean!!)// 将对象转换为json
                            val intent = Intent(handler.activity, ImageDetailsActivity::class.java)
                            intent.putExtra("data", data)
                            // The result comes back to handler.activity with request code 10022.
                            handler.activity.startActivityForResult(intent, 10022)
                        } else {
                            MyToastUtils.showToast("文件不存在!")
                        }
                    }
                }
            }
        }
    }
}
