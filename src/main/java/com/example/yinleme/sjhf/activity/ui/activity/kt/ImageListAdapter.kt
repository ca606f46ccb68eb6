/*
 * Binds a grouped, expandable image grid. Title rows (view type 0) head a group, and image rows
 * (view type 1) show one file each. Selection state lives in the beans, not the views, at three
 * levels: each image's isCheck, each group's isAllSelect in handler.activity.dataList2, and the
 * activity's all-select label. Every checkbox or row tap updates the bean, rescans dataList2 to
 * recompute the other two levels, then calls upDataText and notifyDataSetChanged so all rows
 * rebind from the beans. Outside selection mode, tapping an image opens ImageDetailsActivity with
 * the bean passed as JSON.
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
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.bean.ImageInforItem
import com.example.yinleme.sjhf.bean.ImageTitleItem
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson

import java.io.File

/**
 * handler supplies the activity whose dataList2, drawables, all-select view and upDataText this
 * adapter reads and writes; data is the flat list of title and image entities.
 */
class ImageListAdapter(private val handler: FindImageHandler, data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The type keys must match the itemType each entity reports; an entity of any other type gets
     * no layout and falls through convert unbound.
     */
    init {
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_image_list2)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            0 -> {
                // A null item throws here instead of failing at the cast below.
                if (item == null) {
                    throw TypeCastException("null cannot be cast to non-null type com.example.yinleme.sjhf.bean.ImageTitleItem")
                }
                val titleItem = item as ImageTitleItem

                val item2 = titleItem.imageFileBean2

                val dataText = helper?.getView<TextView>(R.id.item_find_image_list_time)
                val selectView = helper?.getView<CheckBox>(R.id.item_find_image_list_all_select)
                val shouText = helper?.getView<TextView>(R.id.item_find_image_list_shou)

                dataText?.text = titleItem.title
                // The label and arrow follow the group's state on every bind, as the click below
                // sets them.
                shouText?.text = if (titleItem.isExpanded) "收起" else "展开"
                MyUtils.setTextDrawable(shouText, null, if (titleItem.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1)

                shouText?.setOnClickListener {
                    // The position is read at click time, because expanding or collapsing earlier
                    // groups shifts this row's adapter position.
                    val pos = helper!!.getAdapterPosition()
                    if (titleItem.isExpanded) {
                        this.collapse(pos, false)
                        shouText.text = "展开"
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight1)

                    } else {
                        this.expand(pos, false)
                        shouText.text = "收起"
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight3)
                    }

                }
                // The !! throws if the title bean or its flag is null. Hiding the box also clears
                // isAllSelect, so leaving selection mode resets every bound group.
                if (item2?.isShowCheck!!) {
                    selectView?.visibility = View.VISIBLE
                    selectView?.isChecked = item2?.isAllSelect == true
                } else {
                    selectView?.visibility = View.INVISIBLE
                    selectView?.isChecked = false
                    item2?.isAllSelect = false
                }

                //select all

                selectView?.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (compoundButton.isPressed) {
                        if (isChecked) {
                            item2?.isAllSelect = true
                            // Checking the group box checks every image in this group only.
                            item2?.list!!.forEach {
                                it?.isCheck = true
                            }
                            // isWaiceng stays true only if every image in every group of dataList2
                            // is checked; return@breaking leaves the scan at the first unchecked
                            // one. For example, with two groups of three images and one left
                            // unchecked, it ends false and the label is not touched.
                            var isWaiceng = true

                            run breaking@{
                                handler.activity.dataList2.forEach {
                                    it.list!!.forEach {
                                        if (it?.isCheck == false) {

                                            isWaiceng = false
                                            return@breaking
                                        }
                                    }
                                }
                            }


                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                            item2?.isAllSelect = false
                            item2?.list!!.forEach {
                                it?.isCheck = false
                            }
                        }
                        // notifyDataSetChanged rebinds the image rows so their checkboxes show the
                        // new isCheck values.
                        handler.activity.upDataText()
                        this.notifyDataSetChanged()
                    }
                }
                helper?.itemView?.setOnClickListener {
                    // title rows ignore clicks
                }
            }

            1 -> {
                if (item == null) {
                    throw TypeCastException("null cannot be cast to non-null type com.example.yinleme.sjhf.bean.ImageInforItem")
                }
                val imageItem = item as ImageInforItem

                val imagebean = imageItem?.imageFileBean
                val sizeText = helper?.getView<TextView>(R.id.item_find_image_list2_txt)
                val checkView = helper?.getView<CheckBox>(R.id.item_find_image_list2_check)
                val huifuView = helper?.getView<TextView>(R.id.item_find_image_list2_huifu)
                val image = helper?.getView<ImageView>(R.id.item_find_image_list2_im)
                ImageLoadUtils.loadImage(imagebean?.path, image, R.drawable.image_default)
                // The size must be non-null or the !! throws during bind.
                sizeText?.text = MyUtils.FormetFileSize(imagebean?.size!!)
                // GONE removes the marker's space when the image has no isHuiFu flag.
                if (imagebean?.isHuiFu!!) {
                    huifuView?.visibility = View.VISIBLE
                } else {
                    huifuView?.visibility = View.GONE
                }

                // Hiding the box clears only the view's checked state; imagebean.isCheck keeps its
                // value.
                if (imagebean?.isShowCheck!!) {
                    checkView?.visibility = View.VISIBLE
                    checkView?.isChecked = imagebean?.isCheck!!
                } else {
                    checkView?.visibility = View.GONE
                    checkView?.isChecked = false
                }

                checkView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                        // Same guard as the title box: only a user tap, not the isChecked set
                        // during bind, changes the beans.
                        if (compoundButton.isPressed) {

                            // The bean is updated first so both scans below already count this
                            // image.
                            imagebean?.isCheck = b
                            if (b) {
                                var isAllCheck = true
                                var isWaiceng = true
                                // imageItem.pos is the index of this image's group in dataList2, not
                                // an adapter position; both must stay in step.
                                val bb = handler.activity.dataList2[imageItem.pos]
                                run breaking@{
                                    // isAllCheck scans only this image's group, while isWaiceng
                                    // below scans all groups.
                                    bb?.list!!.forEach {
                                        if (!it.isCheck) {
                                            isAllCheck = false
                                            return@breaking
                                        }
                                    }
                                }


                                run breaking@{
                                    handler.activity.dataList2.forEach {
                                        it.list!!.forEach {
                                            if (it?.isCheck == false) {

                                                isWaiceng = false
                                                return@breaking
                                            }
                                        }
                                    }
                                }
                                // The group flag turns on only when its last unchecked image is
                                // checked. For example, in a group of four with three checked,
                                // checking the fourth sets isAllSelect.
                                if (isAllCheck) {
                                    val bb = handler.activity.dataList2[imageItem.pos]
                                    bb?.isAllSelect = true
                                }
                                if (isWaiceng) {
                                    handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                                }

                            } else {
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                                val bb = handler.activity.dataList2[imageItem.pos]
                                bb?.isAllSelect = false
                            }
                            handler.activity.upDataText()
                            // The full rebind lets the title row's checkbox pick up the changed
                            // isAllSelect.
                            this@ImageListAdapter.notifyDataSetChanged()
                        }
                    }
                })

                helper?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The row acts as the checkbox only while it is visible, that is, in
                        // selection mode; otherwise a tap opens the image.
                        if (checkView != null && checkView.getVisibility() == View.VISIBLE) {
                            //单选
                            imagebean?.isCheck = !imagebean.isCheck
                            if (imagebean?.isCheck!!) {
                                var isAllCheck = true
                                var isWaiceng = true
                                // This branch repeats the checkbox listener's logic, so a change
                                // to one must be made in both.
                                val bb = handler.activity.dataList2[imageItem.pos]
                                run breaking@{
                                    bb?.list!!.forEach {
                                        if (!it.isCheck) {
                                            isAllCheck = false
                                            return@breaking
                                        }
                                    }
                                }


                                run breaking@{
                                    handler.activity.dataList2.forEach {
                                        it.list!!.forEach {
                                            if (it?.isCheck == false) {

                                                isWaiceng = false
                                                return@breaking
                                            }
                                        }
                                    }
                                }
                                if (isAllCheck) {
                                    val bb = handler.activity.dataList2[imageItem.pos]
                                    bb?.isAllSelect = true
                                }
                                if (isWaiceng) {
                                    handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全不选")
                                }

                            } else {
                                handler.activity.findViewById<TextView>(R.id.activity_find_image_all_select).setText("全选")
                                val bb = handler.activity.dataList2[imageItem.pos]
                                bb?.isAllSelect = false
                            }

                            handler.activity.upDataText()
                            this@ImageListAdapter?.notifyDataSetChanged()
                        } else {
                            //查看
                            MyLogUtils.testLog("filepath==" + imagebean?.path)
                            // The detail screen opens only for a file that still exists on disk; a
                            // missing file shows a toast instead.
                            val file = File(imagebean?.path)
                            if (file.exists()) {
                                // The whole bean travels as a JSON string under "data", and the
                                // activity's onActivityResult has to match request code 10022.
                                val data = Gson().toJson(imagebean)
                                val intent = Intent(handler.activity, ImageDetailsActivity::class.java)
                                intent.putExtra("data", data)
                                handler.activity.startActivityForResult(intent, 10022)

                            } else {
                                MyToastUtils.showToast("文件不存在!")
                            }
                        }

                    }

                })


            }

        }

    }
}
