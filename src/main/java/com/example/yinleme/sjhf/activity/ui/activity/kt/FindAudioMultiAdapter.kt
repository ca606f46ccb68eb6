/*
 * Binds a two-level audio list. Type-0 rows are group headers backed by AudioTitleItem, and type-1
 * rows are audio files backed by AudioInforItem; init maps each type to its own layout. Header
 * state comes from the group's audioFileBean2 (the expanded flag, whether check boxes show, and
 * select-all). Row state comes from each file's audioFileBean (the restored badge, check box
 * visibility and checked flag). Clicks and check changes go to separate listener objects that
 * receive this adapter plus the bound bean or item, so the beans are the state shared between
 * binding and those listeners.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.utils.MyUtils
import kotlin.jvm.internal.Ref

class FindAudioMultiAdapter(val activity: FindAudioActivity, data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        //绑定item
        addItemType(0, R.layout.item_find_zimu_title)
        addItemType(1, R.layout.item_find_audio_list)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            0 -> {
                // The view type and the item class must agree, otherwise this cast throws
                // ClassCastException.
                var lv0 = item as AudioTitleItem
                var audiobean2 = lv0.audioFileBean2
                var layout: LinearLayout? = helper?.getView(R.id.item_find_zimu_list_layout)
                var dataText: TextView? = helper?.getView(R.id.item_find_zimu_list_time)
                var selectView: CheckBox? = helper?.getView(R.id.item_find_zimu_list_all_select)
                var shou: TextView? = helper?.getView(R.id.item_find_zimu_list_shou)
                dataText!!.text = lv0.title
                shou?.text = if (lv0.isExpanded) "收起" else "展开"
                MyUtils.setTextDrawable(shou, null, if (lv0.isExpanded) activity.drawableRight3 else activity.drawableRight1)
                // Expanded headers get a white background, and collapsed ones get a colour parsed
                // as #AARRGGBB, which is a low-alpha dark tint over the list.
                layout?.setBackgroundColor(Color.parseColor(if (lv0.isExpanded) "#ffffff" else "#08202020"))
                // The label and the layout are passed boxed in Ref.ObjectRef holders, together
                // with the view holder and the title item, for the listener to use.
                shou?.setOnClickListener(AudioGroupHeaderClickListener(this, helper!!, lv0, Ref.ObjectRef<TextView>().apply { element = shou }, Ref.ObjectRef<LinearLayout>().apply { element = layout }))
                if(audiobean2?.isShowCheck!!){
                    selectView?.visibility = View.VISIBLE
                    selectView?.isChecked = audiobean2.isAllSelect!!
                }else{
                    selectView?.visibility = View.INVISIBLE
                    selectView?.isChecked = false
                    // Hiding the select-all box also clears isAllSelect on the bean itself, so the
                    // group starts unselected when check boxes are shown again. INVISIBLE keeps
                    // the box's space, so the header text does not shift.
                    audiobean2?.isAllSelect = false
                }
                selectView?.setOnCheckedChangeListener(AudioGroupCheckListener(this, audiobean2))
                helper!!.itemView?.setOnClickListener(AudioTitleNoOpClickListener)
            }
            1 -> {
                var lv1 = item as AudioInforItem
                var audiobean = lv1.audioFileBean
                var name: TextView? = helper?.getView(R.id.item_find_audio_list_name)
                var time: TextView? = helper?.getView(R.id.item_find_audio_list_time)
                var size: TextView? = helper?.getView(R.id.item_find_audio_list_size)
                var check: CheckBox? = helper?.getView(R.id.item_find_audio_list_check)
                var huifuView: TextView? = helper?.getView(R.id.item_find_audio_list_huifu)
                // duration and size must be non-null, because the !! operators throw
                // NullPointerException otherwise.
                time?.text = MyUtils.stringForTime(audiobean?.duration!!)
                size?.text = MyUtils.FormetFileSize(audiobean?.size!!)
                name?.text = audiobean.fileName
                if(audiobean?.isHuiFu!!){
                    huifuView?.visibility = View.VISIBLE
                }else{
                    huifuView?.visibility = View.GONE
                }
                if(audiobean?.isShowCheck!!){
                    check?.visibility = View.VISIBLE
                    check?.isChecked = audiobean?.isCheck!!
                }else{
                    // Unlike the header, file rows use GONE, which removes the check box from the
                    // layout instead of reserving its space.
                    check?.visibility = View.GONE
                    check?.isChecked = false
                }
                check?.setOnCheckedChangeListener(AudioFileCheckListener(this, audiobean, lv1))
                // A tap anywhere on the row goes to a listener that receives the row's check box
                // in a Ref.ObjectRef, together with the bean and the item.
                helper?.itemView?.setOnClickListener(AudioFileRowClickListener(this, Ref.ObjectRef<CheckBox>().apply { element = check }, audiobean, lv1))
            }
        }
    }
}
