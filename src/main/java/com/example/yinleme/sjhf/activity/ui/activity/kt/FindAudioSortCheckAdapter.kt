/*
 * Binds the same audio row layout as FindAudioSortAdapter, but hands row taps to
 * FindAudioItemClickListener instead of an inline listener. convert fills the texts and the huifu
 * view, then sets CheckBox visibility and state from isShowCheck and isCheck. It also attaches a
 * checked-change listener that writes user toggles back to the bean and refreshes the activity's
 * select-all label and counts.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.utils.MyUtils
import kotlin.jvm.internal.Ref

class FindAudioSortCheckAdapter(dismissListener: AudioPaiXuDismissListener,layoutResId: Int, data: MutableList<AudioFileBean>) : BaseQuickAdapter<AudioFileBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Public so that FindAudioItemClickListener can reach the activity through
     * adapter.dismissListener.
     */
    val dismissListener=dismissListener
    /**
     * Shortcut to dismissListener.activity, evaluated again on each read.
     */
    val activity get() = dismissListener.activity
    override fun convert(helper: BaseViewHolder?, item: AudioFileBean?) {
        val name = helper?.getView<TextView>(R.id.item_find_audio_list_name)
        val time = helper?.getView<TextView>(R.id.item_find_audio_list_time)
        val size = helper?.getView<TextView>(R.id.item_find_audio_list_size)
        // Wrapping the CheckBox in a Ref.ObjectRef lets FindAudioItemClickListener share this
        // bind's reference to it.
        val check = Ref.ObjectRef<CheckBox?>()
        check.element = helper?.getView<CheckBox>(R.id.item_find_audio_list_check)
        val huifu = helper?.getView<TextView>(R.id.item_find_audio_list_huifu)

        time?.text=MyUtils.stringForTime(item?.duration!!)
        size?.text=MyUtils.FormetFileSize(item?.size!!)
        name?.text=item?.fileName
        if(item?.isHuiFu!!){
            huifu?.visibility=View.VISIBLE
        }else{
            huifu?.visibility=View.GONE
        }
        if(item?.isShowCheck!!){
            //显示选择按钮
            check.element?.visibility=View.VISIBLE
            check.element?.isChecked=item?.isCheck!!
        }else{
            //隐藏选择按钮
            check.element?.visibility=View.GONE
            check.element?.isChecked=false
        }
        //给每个check添加了一个事件监听
        check.element?.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            @SuppressLint("SetTextI18n")
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The isPressed test skips the programmatic isChecked set above, which fires the
                // listener left from this view's previous bind.
                if(buttonView!!.isPressed){
                    item?.isCheck=isChecked
                    if(isChecked){
                        // 如果设置成true 那么判断是否列表全都是选中，如果是，则将全选文本设置成全不选
                        var allChecked=true
                        out@ for(i in dismissListener.activity.dataList2){
                            for(j in i.list){
                                if(!j.isCheck){
                                    allChecked=false
                                    break@out
                                }
                            }
                        }
                        if(allChecked){
                            dismissListener.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                        }
                    }else{
                        dismissListener.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                    }
                    dismissListener.activity.upDataText()
                }
            }
        })
        //点击条目：选择模式下切换选中状态，否则打开文件详情
        helper?.itemView?.setOnClickListener(FindAudioItemClickListener(this, check, item, helper))
    }

    override fun getItemId(position: Int): Long {
        // Looks the id up by position in dataList2, the activity's group list, not in this
        // adapter's data.
        return dismissListener.activity.dataList2[position].id
    }

}
