/*
 * Binds a two-level, expandable list of video groups. Header rows (IMAGE) show a group's title, an
 * expand/collapse toggle and a group-wide checkbox; child rows (VIDEO) show one video's thumbnail,
 * duration, size and its own checkbox. Selection state lives on the beans rather than the views,
 * so handler.activity.dataList2 is the shared source that every row is rebound from. After any
 * user change the adapter rescans dataList2 to update the group flag and the screen's select-all
 * label, then calls upDataText and notifyDataSetChanged. When checkboxes are hidden, tapping a
 * video opens VideoDetailsActivity with that video as JSON.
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
import com.example.yinleme.sjhf.bean.VideoInforItem
import com.example.yinleme.sjhf.bean.VideoTitleItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson

import java.io.File

/**
 * handler supplies the host activity, whose dataList2, arrow drawables, upDataText and select-all
 * TextView this adapter reads and writes.
 */
class FindVideoAdapter(
    private val handler: FindVideoHandler,
    data: MutableList<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {

        // Each entity's itemType picks the layout, so only IMAGE (0) and VIDEO (1) items can be
        // bound.
        addItemType(IMAGE, R.layout.item_find_image_list)
        addItemType(VIDEO, R.layout.item_find_video_list)
    }

    override fun convert(
        helper: BaseViewHolder?,
        item: MultiItemEntity?
    ) {

        // Without a holder there are no views to bind.
        if (helper == null) return
        when (helper.getItemViewType()) {
            IMAGE -> {
                // An IMAGE row's item must be a VideoTitleItem; any other item here throws
                // ClassCastException.
                val titleItem = item as VideoTitleItem
                val videobean2 = titleItem.videoFileBean2
                val dataText: TextView = helper.getView(R.id.item_find_image_list_time)
                val selectView = helper.getView<CheckBox>(R.id.item_find_image_list_all_select)
                val shouText: TextView = helper.getView(R.id.item_find_image_list_shou)
                dataText.setText(titleItem.title)
                // A recycled header shows its own group's state, with the texts the click below sets.
                shouText.text = if (titleItem.isExpanded) "收起" else "展开"
                MyUtils.setTextDrawable(
                    shouText,
                    null,
                    if (titleItem.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1
                )
                shouText.setOnClickListener {
                    // The position is read at click time, not bind time, so the header's current
                    // row is used even after groups above it were opened or closed.
                    val pos = helper.adapterPosition
                    if (titleItem.isExpanded) {

                        // Removes this group's child rows below the header; expand in the other
                        // branch inserts them again.
                        collapse(pos, false)
                        shouText.text = ("展开")
                        MyUtils.setTextDrawable(
                            shouText,
                            null,
                            handler.activity.drawableRight1
                        )
                    } else {

                        expand(pos, false)
                        shouText.text = ("收起")
                        MyUtils.setTextDrawable(
                            shouText,
                            null,
                            handler.activity.drawableRight3
                        )
                    }
                }

                // Out of selection mode the header box keeps its space but is hidden, and
                // isAllSelect is cleared so it is not shown again when selection mode returns.
                if (videobean2.isShowCheck) {
                    selectView.visibility = View.VISIBLE
                    selectView.isChecked = videobean2.isAllSelect
                } else {
                    selectView.visibility = View.INVISIBLE
                    selectView.isChecked = false
                    videobean2.isAllSelect = false
                }

                // The isPressed check ignores changes from setting isChecked during binding, which
                // on a recycled view would otherwise reach the previous row's listener; only a
                // real tap gets through.
                selectView.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed) {
                        if (isChecked) {
                            videobean2.isAllSelect = true
                            for (one in videobean2.list) {
                                one.isCheck = true
                            }
                            // true only if every video in every group is checked
                            var isWaiceng = true
                            // The labelled break leaves both loops at the first unchecked video,
                            // e.g. groups of 2 and 3 videos with one unchecked video in the first
                            // group stop after at most two checks.
                            A@ for (waiceng in handler.activity.dataList2) {
                                for (neiceng in waiceng.list) {
                                    if (!neiceng.isCheck) {
                                        isWaiceng = false
                                        break@A
                                    }
                                }
                            }
                            // The label only switches to select-none when nothing is left
                            // unchecked; otherwise it is left as it was.
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text =
                                    "全不选"
                            }
                        } else {
                            // Unchecking a whole group means not everything is selected, so the
                            // label goes back to select-all.
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).setText(
                                "全选"
                            )
                            videobean2.isAllSelect = false
                            for (one in videobean2.list) {
                                one.isCheck = false
                            }
                        }
                        handler.activity.upDataText()
                        // Rebinding every row lets the group's child checkboxes show the isCheck
                        // values just written.
                        notifyDataSetChanged()
                    }
                }
                helper.itemView.setOnClickListener(FindVideo2NoOpClickListener)

            }

            VIDEO -> {
                // A VIDEO row's item must be a VideoInforItem.
                val lv1 = item as VideoInforItem
                val videobean: VideoFileBean = lv1.videoFileBean
                val image: ImageView = helper.getView(R.id.item_find_video_list_im)
                val time: TextView = helper.getView(R.id.item_find_video_list_time)
                val size: TextView = helper.getView(R.id.item_find_video_list_size)
                val checkView = helper.getView<CheckBox>(R.id.item_find_video_list_check)
                val huifuView: TextView = helper.getView(R.id.item_find_video_list_huifu)
                time.text = MyUtils.stringForTime(videobean.duration)
                size.text = MyUtils.FormetFileSize(videobean.size)
                // Glide decodes a still from the video at 1000 microseconds, cropped to fill the
                // view, with the default image shown while loading or on failure.
                Glide.with(handler.activity)
                    .load(videobean.path)
                    .apply(
                        RequestOptions()
                            .frame(1000)
                            .centerCrop()
                            .placeholder(R.drawable.image_default)
                            .error(R.drawable.image_default)
                    )
                    .into(image)
                if (videobean.isHuiFu) {
                    huifuView.visibility = View.VISIBLE
                } else {
                    huifuView.visibility = View.GONE
                }
                // Unlike the header box, the video box is removed from the layout when selection
                // mode is off.
                if (videobean.isShowCheck) {
                    checkView.visibility = View.VISIBLE
                    checkView.isChecked = videobean.isCheck
                } else {
                    checkView.visibility = View.GONE
                    checkView.isChecked = false
                }

                // Same isPressed guard as the header box, so binding never changes selection
                // state.
                checkView.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed) {
                        videobean.isCheck = isChecked
                        if (isChecked) {
                            var isAllCheck = true
                            var isWaiceng = true
                            // lv1.pos is used as this video's group index in dataList2, so it must
                            // match the group order there.
                            val pos = lv1.pos
                            val bean = handler.activity.dataList2[pos]
                            for (one in bean.list) {
                                if (!one.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }
                            A@ for (waiceng in handler.activity.dataList2) {
                                for (neiceng in waiceng.list) {
                                    if (!neiceng.isCheck) {
                                        isWaiceng = false
                                        break@A
                                    }
                                }
                            }
                            // The group flag is set only when every video in the group is checked,
                            // e.g. checking the last of 3 videos with 2 already checked sets it
                            // and the header box shows checked after the rebind.
                            if (isAllCheck) {
                                handler.activity.dataList2[pos].isAllSelect = true
                            }
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text =
                                    "全不选"
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text =
                                "全选"
                            // One unchecked video is enough to clear the group flag.
                            handler.activity.dataList2[lv1.pos].isAllSelect = false
                        }

                        handler.activity.upDataText()
                        notifyDataSetChanged()
                    }
                }

                // A row tap in selection mode toggles the check and repeats the checkbox update
                // steps; outside selection mode it opens the video.
                helper.itemView.setOnClickListener {
                    // A visible checkbox is the test for selection mode.
                    if (checkView != null && checkView.visibility == View.VISIBLE) {
                        videobean?.apply {
                            videobean.isCheck = !videobean.isCheck
                        }
                        if (videobean.isCheck) {
                            var isAllCheck = true
                            var isWaiceng = true
                            val pos = lv1.pos
                            val bean = handler.activity.dataList2[pos]
                            for (one in bean.list) {
                                if (!one.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }
                            A@ for (waiceng in handler.activity.dataList2) {
                                for (neiceng in waiceng.list) {
                                    if (!neiceng.isCheck) {
                                        isWaiceng = false
                                        break@A
                                    }
                                }
                            }
                            if (isAllCheck) {
                                handler.activity.dataList2[pos].isAllSelect = true
                            }
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text =
                                    "全不选"
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text =
                                "全选"
                            handler.activity.dataList2[lv1.pos].isAllSelect = false
                        }

                        handler.activity.upDataText()
                        notifyDataSetChanged()
                    } else {
                        MyLogUtils.testLog("filepath==" + videobean?.path)
                        // The file is checked before opening, since the path may no longer exist
                        // on disk.
                        val file = File(videobean.path)
                        if (file.exists()) {
                            // The whole bean goes to the details screen as a Gson JSON string in
                            // the "data" extra; its result comes back to the activity under
                            // request code 10022.
                            val data = Gson().toJson(videobean)
                            val intent =
                                Intent(handler.activity, VideoDetailsActivity::class.java)
                            intent.putExtra("data", data)
                            handler.activity.startActivityForResult(intent, 10022)
                        } else {
                            // Shows a "file does not exist" toast instead of opening the details
                            // screen.
                            MyToastUtils.showToast("文件不存在!")
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Item type values that must match each entity's itemType to choose the header or video
         * layout.
         */
        const val IMAGE = 0
        const val VIDEO = 1
    }
}
