/*
 * Binds a two-level expandable list in which view type 0 rows are group headers (AudioTitleItem
 * wrapping an AudioFileBean2) and view type 1 rows are single audio entries (AudioInforItem).
 * Selection lives in the beans' flags and in handler.activity.dataList2. After a user check or
 * uncheck, the listeners walk dataList2 to decide whether the group and the whole list are fully
 * selected. They then set the activity's all-select label, call upDataText and redraw every row
 * with notifyDataSetChanged. When entry checkboxes are hidden, tapping an entry opens
 * AudioDetailsActivity with the bean passed as JSON.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat

/**
 * handler supplies the activity whose drawables, dataList2, views and upDataText the rows read and
 * change; data is the flat list of header and entry items shown.
 */
class FindAudioAdapter(val  handler:AudioScanHandler, data:MutableList<MultiItemEntity> ):
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data){
    /**
     * convert dispatches on these same two view type numbers; a row of any other type is left
     * unbound.
     */
    init {
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_audio_list)
    }

    /**
     * If helper is null, no branch matches and nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            0->{
                // A type 0 row must hold an AudioTitleItem, or this cast throws
                // ClassCastException.
                var lv0=item as AudioTitleItem
                var audiobean2=lv0.audioFileBean2

                var dataText=helper.getView<TextView>(R.id.item_find_image_list_time)
                var selectView=helper.getView<CheckBox>(R.id.item_find_image_list_all_select)
                var shouText=helper.getView<TextView>(R.id.item_find_image_list_shou)

                dataText.text=lv0.title
                // The label and arrow follow isExpanded: "收起" with drawableRight3 when open, "展开"
                // with drawableRight1 when closed.
                shouText?.text=if (lv0.isExpanded) "收起" else "展开"
                MyUtils.setTextDrawable(shouText, null, if (lv0.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1)

                shouText?.setOnClickListener {
                    // The position is read at click time, not bind time, because expanding or
                    // collapsing groups above shifts this row's index.
                    var pos=helper.adapterPosition
                    if (lv0.isExpanded){
                        this.collapse(pos,false)
                        shouText?.text="展开"
                        MyUtils.setTextDrawable(shouText, null,  handler!!.activity.drawableRight1)

                    }else{
                        this.expand(pos,false)
                        shouText?.text="收起"
                        MyUtils.setTextDrawable(shouText, null, handler!!.activity.drawableRight3)
                    }
                }

                // Hiding the checkboxes also clears isAllSelect, so the group shows unchecked when
                // the boxes are shown again.
                if (audiobean2!!.isShowCheck){
                    selectView?.visibility=View.VISIBLE
                    selectView?.isChecked=audiobean2?.isAllSelect!!
                }else{
                    // INVISIBLE keeps the header's layout space, unlike entries, which use GONE.
                    selectView?.visibility=View.INVISIBLE
                    selectView?.isChecked=false
                    audiobean2?.isAllSelect=false
                }
                selectView?.setOnCheckedChangeListener { button, ischeck ->
                    if (button!!.isPressed){
                        if (ischeck){
                            audiobean2?.isAllSelect=true
                            var list = audiobean2?.list
                            for (audios in list!!) {
                                audios.isCheck=true
                            }

                            // This stays true only if every bean in every group of dataList2 is
                            // checked, or if dataList2 is empty. Example: groups [checked,
                            // checked] and [checked, unchecked] give false, so the label is left
                            // as it is.
                            var isWaiceng=true
                            for (datas in handler!!.activity!!.dataList2!!) {
                                for (audios in datas.list) {
                                    if (!audios.isCheck) {
                                        isWaiceng = false
                                        break
                                    }
                                }
                            }
                            if (isWaiceng){
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                            }
                        }else{
                            // Any group uncheck resets the global label to "全选" and clears every
                            // bean in this group.
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                            audiobean2?.isAllSelect=false
                            var list = audiobean2?.list
                            for (audios in list!!) {
                                audios.isCheck=false
                            }

                        }
                        handler?.activity!!.upDataText()
                        // Rebinding all rows makes the entry checkboxes show the flags changed
                        // above.
                        notifyDataSetChanged()

                    }
                }
                // Header rows get a click handler that ignores taps.
                helper.itemView?.setOnClickListener(EmptyClickListener)

            }
            1->{
            // A type 1 row must hold an AudioInforItem.
            var lv1=item as AudioInforItem
            var audiobean=lv1.audioFileBean
            var name=helper.getView<TextView>(R.id.item_find_audio_list_name)
            var time=helper.getView<TextView>(R.id.item_find_audio_list_time)
            var size=helper.getView<TextView>(R.id.item_find_audio_list_size)
            var checkView=helper.getView<CheckBox>(R.id.item_find_audio_list_check)
            var huifuView=helper.getView<TextView>(R.id.item_find_audio_list_huifu)

            // The time field shows the play length, as in the other audio lists.
            time?.text= MyUtils.stringForTime(audiobean.duration)
            size?.text=MyUtils.FormetFileSize(audiobean.size)
            name?.text= audiobean?.fileName

            // isHuiFu is unwrapped with !!, so a null value throws here.
            if (audiobean.isHuiFu!!){
                huifuView?.visibility=View.VISIBLE
            }else{
                huifuView?.visibility=View.GONE
            }
            //如果显示
            if ( audiobean.isShowCheck!!){
                //显示选框
                checkView?.visibility=View.VISIBLE
                //是否选中
                checkView?.isChecked= audiobean.isCheck!!
            }else{
                // With the box GONE, the row click below opens details instead of toggling
                // selection.
                checkView?.visibility=View.GONE
                // Unlike the header branch, this clears only the view and leaves audiobean.isCheck
                // unchanged.
                checkView?.isChecked=false
            }

            //item中选框选择事件
            checkView?.setOnCheckedChangeListener ( object :CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    // The same touch-only guard as the header checkbox keeps rebinding from
                    // changing the bean.
                    if(button!!.isPressed){
                        audiobean?.isCheck=checked
                        if (checked){//如果选中
                            var isAllCheck=true//默认全选中
                            var isWaiceng=true//默认外层适配器全选
                            // lv1.pos is used as this entry's group index in dataList2; an index
                            // outside that list throws.
                            var datas=handler.activity.dataList2!![lv1.pos]

                            for (audios in datas!!.list) {
                                if(!audios.isCheck){
                                    isAllCheck=false
                                    break
                                }
                            }
                            for (datas in handler!!.activity!!.dataList2!!) {
                                for (audios in datas.list) {
                                    if (!audios.isCheck) {
                                        isWaiceng = false
                                        break
                                    }
                                }
                            }
                            //如果内层适配器，检测到全选了
                            if (isAllCheck){
                                //内层 改变全选状态
                                var datas=handler.activity.dataList2!![lv1.pos]
                                // This is set only when the whole group is checked, so the header
                                // checkbox shows checked after the redraw.
                                datas?.isAllSelect=true
                            }
                            if (isWaiceng){
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                            }

                            //如果取消了选中
                        }else{
                            // Any entry uncheck clears the group's isAllSelect and resets the
                            // global label, whatever the other groups hold.
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                            var datas=handler.activity.dataList2!![lv1.pos]
                            datas?.isAllSelect=false

                        }

                        handler?.activity!!.upDataText()
                        notifyDataSetChanged()
                    }
                }

             } )
            // Tapping the whole row repeats the checkbox logic when selection mode is on, and
            // otherwise opens the entry.
            helper?.itemView?.setOnClickListener(object :View.OnClickListener{

                override fun onClick(view: View?) {
                    // A visible checkbox marks selection mode.
                    if (checkView?.visibility==View.VISIBLE){
                        // This flips the flag directly; the redraw then makes the checkbox match
                        // it.
                        audiobean?.isCheck=!audiobean?.isCheck!!
                        if (audiobean?.isCheck==true){//如果选中
                            var isAllCheck=true//默认全选中
                            var isWaiceng=true//默认外层适配器全选
                            var datas=handler.activity.dataList2!![lv1.pos]

                            for (audios in datas?.list!!) {
                                if(!audios.isCheck){
                                    isAllCheck=false
                                    break
                                }
                            }
                            for (datas in handler!!.activity!!.dataList2!!) {
                                for (audios in datas.list) {
                                    if (!audios.isCheck) {
                                        isWaiceng = false
                                        break
                                    }
                                }
                            }
                            //如果内层适配器，检测到全选了
                            if (isAllCheck){
                                //内层 改变全选状态
                                var datas=handler.activity.dataList2!![lv1.pos]
                                datas?.isAllSelect=true
                            }
                            if (isWaiceng){
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                            }
                            //如果取消了选中
                        }else{
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                            var datas=handler.activity.dataList2!![lv1.pos]
                            datas?.isAllSelect=false
                        }

                        handler?.activity!!.upDataText()
                        notifyDataSetChanged()
                    }else{
                        // Before leaving the list, the path is logged and the file is checked; a
                        // missing file only shows the "文件不存在!" toast.
                        MyLogUtils.testLog("filepath=="+audiobean?.path)
                        if (File(audiobean?.path!!).exists()){
                            // The whole bean is serialized with Gson and put in the "data" extra.
                            val json= Gson().toJson(audiobean!!)
                            val intent= Intent(handler?.activity, AudioDetailsActivity :: class.java)
                            intent.putExtra("data",json)
                            // The result returns to handler.activity under request code 10022.
                            handler?.activity!!.startActivityForResult(intent,10022)
                        }else{
                            MyToastUtils.showToast("文件不存在!")
                        }

                    }

            }
            })


        }
        }
    }
}
