package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileInforItem
import com.example.yinleme.sjhf.bean.FileTitleItem
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.utils.MyUtils

import java.text.SimpleDateFormat

/**
 * Each item's view type picks its layout: 0 is a group header backed by FileTitleItem, 1 is a file
 * row backed by FileInforItem.
 */
class FileNameListAdapter(val activity:FindFile2Activity, data:List<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data) {

    init {
        addItemType(0,R.layout.item_find_zimu_title)
        addItemType(1,R.layout.item_find_audio_list)
    }

    /**
     * Both branches cast item without checking, so an entity whose type does not match its class
     * throws ClassCastException here.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType){
            0->{
                val titleItem = item as FileTitleItem
                val fileBean2 = titleItem.fileBean2
                val layout = helper.getView<LinearLayout>(R.id.item_find_zimu_list_layout)
                val time = helper.getView<TextView>(R.id.item_find_zimu_list_time)
                val checkBox = helper.getView<CheckBox>(R.id.item_find_zimu_list_all_select)
                val shou = helper.getView<TextView>(R.id.item_find_zimu_list_shou)
                time.text = titleItem.title
                // A recycled header may have shown another group, so label, background and arrow
                // follow this group's state, as ExpandClickListener sets them.
                shou.text = if (titleItem.isExpanded) "收起" else "展开"
                layout.setBackgroundColor(Color.parseColor(if (titleItem.isExpanded) "#ffffff" else "#08202020"))
                MyUtils.setTextDrawable(shou, null, if (titleItem.isExpanded) activity.drawableRight3 else activity.drawableRight1)
                shou.setOnClickListener(ExpandClickListener(this,helper,titleItem,shou,layout))
                // When checkboxes are hidden, the header's all-select flag is cleared too, so it
                // cannot stay set while invisible. The recycled view's old listener is removed
                // first, so setting isChecked cannot reach the group it was bound to.
                checkBox.setOnCheckedChangeListener(null)
                if (fileBean2.isShowCheck){
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = fileBean2.isAllSelect
                }else{
                    // INVISIBLE rather than GONE keeps the header width fixed when check mode
                    // toggles.
                    checkBox.visibility = View.INVISIBLE
                    checkBox.isChecked = false
                    fileBean2.isAllSelect = false
                }

                // The listener is set after isChecked is assigned, so the assignments above do not
                // fire it.
                checkBox.setOnCheckedChangeListener(GroupCheckListener(this,fileBean2))

                // Headers get a click listener that is set on every bind, so a recycled view never
                // keeps a file row's click handler.
                helper.itemView.setOnClickListener(EmptyClickListener)
            }
            1->{
                val fileItem = item as FileInforItem
                val fileBean = fileItem.fileBean
                val name = helper.getView<TextView>(R.id.item_find_audio_list_name)
                val time = helper.getView<TextView>(R.id.item_find_audio_list_time)
                val size = helper.getView<TextView>(R.id.item_find_audio_list_size)
                val checkBox = helper.getView<CheckBox>(R.id.item_find_audio_list_check)
                val huifu = helper.getView<TextView>(R.id.item_find_audio_list_huifu)
                val origin = helper.getView<TextView>(R.id.item_find_audio_list_origin)
                val imageView = helper.getView<ImageView>(R.id.item_find_audio_list_image)
                val drawable =
                    FilesImageManager.getInstance().getFileImage(activity, MyUtils.getFileType(fileBean?.path), 1)
                imageView.setImageDrawable(drawable)
                origin.visibility = View.VISIBLE
                // Each file row creates its own formatter on every bind.
                val dateFormat  = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                size.text = MyUtils.FormetFileSize(fileBean.size)
                time.text = TimeUtils.millis2String(fileBean.modfiedTime, dateFormat)
                origin.text = fileBean.origin
                name.text = fileBean.fileName
                if (fileBean.isHuiFu){
                    //可回复
                    huifu.visibility = View.VISIBLE
                }else{
                    huifu.visibility = View.GONE
                }
                checkBox.setOnCheckedChangeListener(null)
                if (fileBean.isShowCheck){
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = fileBean.isCheck
                }else{
                    // File rows use GONE, unlike headers, so a hidden checkbox takes no space.
                    checkBox.visibility = View.GONE
                    checkBox.isChecked = false
                }
                // As with the header, the old listener is removed before the checked state is set
                // and the new one set after it, so binding does not trigger either.
                checkBox.setOnCheckedChangeListener(ItemCheckListener(this,fileBean,fileItem))

                helper.itemView.setOnClickListener(FindFileCheckItemClickListener(this,checkBox,fileBean,fileItem))
            }
        }
    }





}
