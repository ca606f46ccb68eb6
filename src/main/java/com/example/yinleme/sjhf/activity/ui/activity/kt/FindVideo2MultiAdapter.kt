/*
 * Binds a two-level list of found videos: header rows (type 0) head each group and video rows
 * (type 1) sit under them, and headers expand or collapse through the base adapter. Selection
 * state lives in the beans: each video's isCheck, and each group's isAllSelect in
 * handler.activity.dataList2. Each user check change writes those flags, updates the group flag
 * and the screen-wide select-all text, calls upDataText, then notifyDataSetChanged so every row
 * rebinds from the beans. A video row's lv1.pos must index its group in dataList2. Outside
 * selection mode, tapping a video opens VideoDetailsActivity with the bean as JSON.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.bean.VideoFileBean2
import com.example.yinleme.sjhf.bean.VideoInforItem
import com.example.yinleme.sjhf.bean.VideoTitleItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File

class FindVideo2MultiAdapter(private val handler: FindVideoHandler, data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * The ids 0 and 1 must match ITEM_TYPE_CATE_1 and ITEM_TYPE_CATE_2, because convert dispatches
     * on them.
     */
    init {
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_video_list)
    }

/**
 * Called for every bind, including recycled holders, so each view's text, visibility and listeners
 * are reset from the bean here rather than kept from a previous item.
 */
override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
    when (helper?.itemViewType) {
        ITEM_TYPE_CATE_1 -> {
        var videobean2: VideoFileBean2? = null
        var dataText:TextView?=null
        var selectView:CheckBox?=null
        var shouText:TextView?=null
            val lv0 = item as VideoTitleItem
            videobean2 = lv0.videoFileBean2
            dataText = helper?.getView<TextView?>(R.id.item_find_image_list_time)
            selectView = helper?.getView<CheckBox?>(R.id.item_find_image_list_all_select)//是否全选
            shouText = helper?.getView<TextView?>(R.id.item_find_image_list_shou)
            dataText!!.setText(lv0.title)
            // A recycled header shows its own group's state, with the texts the click below sets.
            shouText?.setText(if (lv0.isExpanded) "收起" else "展开")
            // The arrow drawable follows the same expanded flag as the text, so text and icon
            // never disagree after a rebind.
            MyUtils.setTextDrawable(shouText, null, if (lv0.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1)
            shouText?.setOnClickListener {
                // The position is read at click time, not bind time, because expanding or
                // collapsing an earlier group shifts the rows below it.
                val pos = helper!!.adapterPosition
                if (lv0.isExpanded) {
                    this@FindVideo2MultiAdapter.collapse(pos, false)
                    shouText?.setText("展开")
                    MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight1)
                } else {
                    this@FindVideo2MultiAdapter.expand(pos, false)
                    shouText?.setText("收起")
                    MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight3)
                }
            }
        // isShowCheck marks selection mode; outside it the box is hidden and the group flag is
        // cleared, so leaving selection mode drops the group's select-all.
        if (videobean2!!.isShowCheck) {
            selectView?.visibility=View.VISIBLE
            selectView?.isChecked=(videobean2!!.isAllSelect)
        } else {
            selectView?.visibility=View.INVISIBLE
            selectView?.isChecked=false
            videobean2?.isAllSelect=false
        }

        // The listener is set after isChecked above, so setting isChecked on a recycled view
        // cannot run this item's handler.
        selectView?.setOnCheckedChangeListener(
                object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?,isChecked:Boolean){
                // isPressed is true only for a real touch, so programmatic isChecked changes from
                // a rebind are ignored and cannot cascade into the data.
                if (buttonView!!.isPressed) {

                    if (isChecked) {
                        //全选
                        videobean2?.isAllSelect=true
                        for (file in videobean2!!.list!!) {
                            file.isCheck=true
                        }
                        var isWaiceng = true
                        // Scans every file of every group and stops at the first unchecked one;
                        // e.g. group A with 2 checked files and group B with 1 unchecked file
                        // leaves isWaiceng false, so the bottom text stays unchanged.
                        loop@ for (bean in handler.activity.dataList2) {
                            for (file in bean.list!!) {
                                if (!file.isCheck) {
                                    isWaiceng = false
                                    break@loop
                                }
                            }
                        }
                        if (isWaiceng) {
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全不选"
                        }
                    } else {
                        //全不选
                        handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全选"
                        videobean2?.isAllSelect=false
                        for (file in videobean2!!.list!!) {
                            file.isCheck=false
                        }
                    }
                    handler.activity.upDataText()
                    // Rebinding all rows makes the child checkboxes show the isCheck values just
                    // written.
                    this@FindVideo2MultiAdapter.notifyDataSetChanged()
                }
            }
        })
        // Header taps are consumed by a listener that does nothing, replacing any listener a
        // recycled holder carried.
        helper?.itemView?.setOnClickListener(FindVideo2NoOpClickListener)
        }//////子///////////////////
        ITEM_TYPE_CATE_2 -> {
            val lv1 = item as VideoInforItem
            val videobean :VideoFileBean?=lv1.videoFileBean
            val imageView = helper?.getView<ImageView?>(R.id.item_find_video_list_im)
            val timeText = helper?.getView<TextView?>(R.id.item_find_video_list_time)
            val sizeText = helper?.getView<TextView?>(R.id.item_find_video_list_size)
            val checkView = helper?.getView<CheckBox?>(R.id.item_find_video_list_check)
            val huifuText = helper?.getView<TextView?>(R.id.item_find_video_list_huifu)
            // Duration and size come straight from the bean and are formatted by MyUtils; a null
            // value throws here.
            if (timeText != null) timeText!!.text = MyUtils.stringForTime(videobean?.duration!!)
            if (sizeText != null) sizeText!!.text = MyUtils.FormetFileSize(videobean?.size!!)

        // RequestOptions.frame takes microseconds, so the thumbnail is decoded from the frame 1000
        // µs into the video file; the default image covers loading and failure.
        Glide.with(handler.activity)
                .load(videobean?.path)
                .apply(RequestOptions()
                        .frame(1000)
                        .centerCrop().placeholder(R.drawable.image_default).error(R.drawable.image_default)).into(imageView!!)
        if (videobean?.isHuiFu!!) {
            huifuText?.visibility = View.VISIBLE
        } else {
            huifuText?.visibility = View.GONE
        }

            // In selection mode the box shows the bean's isCheck; otherwise it is GONE and
            // unchecked, while the bean's isCheck is left as is.
            if (videobean?.isShowCheck!!) {
                checkView?.visibility=View.VISIBLE
                if (checkView != null) checkView!!.isChecked=(videobean?.isCheck!!)
            } else {
                checkView?.visibility=View.GONE
                checkView?.isChecked=(false)
            }

            checkView?.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?,isChecked :Boolean){
                    if (buttonView!!.isPressed) {
                        videobean?.isCheck=(isChecked)
                        if (isChecked) {
                            var isAllCheck = true
                            var isWaiceng = true
                            // lv1.pos picks this video's group; the group flag is set true only
                            // when all of its files are checked, e.g. 3 of 3 checked sets it, 2 of
                            // 3 leaves it.
                            for (file in handler.activity.dataList2.get(lv1.pos)!!.list!!) {
                                if (!file.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }
                            // Same whole-list scan as the header path: only when every file in
                            // every group is checked does the bottom text switch to deselect-all.
                            loop@ for (datum in handler.activity.dataList2) {
                                for (file in datum!!.list!!) {
                                    if (!file.isCheck) {
                                        isWaiceng = false
                                        break@loop
                                    }
                                }
                            }
                            if (isAllCheck) handler.activity.dataList2.get(lv1.pos)?.isAllSelect=(true)
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全不选"
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全选"
                            handler.activity.dataList2.get(lv1.pos)?.isAllSelect=(false)
                        }
                        handler.activity.upDataText()
                        this@FindVideo2MultiAdapter.notifyDataSetChanged()
                    }

                }
            })

        // A row tap doubles as a checkbox toggle while the box is visible, repeating the checkbox
        // listener's bookkeeping; otherwise it opens the video.
        helper?.itemView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View){
                if (checkView != null && checkView!!.visibility == View.VISIBLE) {
                    videobean?.isCheck=(!videobean?.isCheck!!)
                    if (videobean?.isCheck!!) {
                        var isAllCheck = true
                        var isWaiceng = true
                        for (file in handler.activity.dataList2.get(lv1.pos)!!.list!!) {
                            if (!file.isCheck) {
                                isAllCheck = false
                                break
                            }
                        }
                        loop@ for (datum in handler.activity.dataList2) {
                            for (file in datum!!.list!!) {
                                if (!file.isCheck) {
                                    isWaiceng = false
                                    break@loop
                                }
                            }
                        }
                        if (isAllCheck) handler.activity.dataList2.get(lv1.pos)?.isAllSelect=(true)
                        if (isWaiceng) {
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全不选"
                        }
                    } else {
                        handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全选"
                        handler.activity.dataList2.get(lv1.pos)?.isAllSelect=(false)
                    }
                    handler.activity.upDataText()
                    this@FindVideo2MultiAdapter.notifyDataSetChanged()
                } else {
                    MyLogUtils.testLog("filepath==" + videobean?.path)
                    // The path is checked on disk first, since the file may have been removed
                    // after scanning; a missing file only shows a toast.
                    val file = File(videobean?.path!!)
                    if (file.exists()) {
                        // The whole bean travels as JSON under the "data" extra, and the result
                        // comes back to the activity under request code 10022.
                        var data: String = Gson().toJson(videobean)
                        var intent: Intent = Intent(handler.activity, VideoDetailsActivity::class.java)
                        intent.putExtra("data", data)
                        handler.activity.startActivityForResult(intent, 10022)
                    } else {
                        MyToastUtils.showToast("文件不存在!")
                    }
                }

            }
        })
        }
        else -> {
        }
    }
}


companion object {
    /**
     * Header rows use view type 0 and video rows type 1; the span lookups also test for 1.
     */
    val ITEM_TYPE_CATE_1 = 0//标题类型
    val ITEM_TYPE_CATE_2 = 1//视频类型
}

}
