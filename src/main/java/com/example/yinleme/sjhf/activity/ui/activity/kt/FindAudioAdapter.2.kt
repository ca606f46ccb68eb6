package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean2
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File

/**
 * View type 0 is a group header (AudioTitleItem), view type 1 is an audio entry (AudioInforItem)
 * under it.
 */
class FindAudioAdapter(private val handler: FindAudioActivity.FindAudioHandler, data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_audio_list)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            0 -> {
                val lv = item as AudioTitleItem
                val audiobean2 = lv.audioFileBean2
                val timeText = helper?.getView<TextView>(R.id.item_find_image_list_time)!!
                val allSelect: CheckBox? = helper?.getView<CheckBox>(R.id.item_find_image_list_all_select)
                val shouText: TextView? = helper?.getView<TextView>(R.id.item_find_image_list_shou)


                timeText.text = lv.title

                shouText?.setOnClickListener {
                    // Read the position at click time, because the position at bind time goes
                    // stale once groups expand or collapse.
                    val pos = helper!!.adapterPosition
                    if (lv.isExpanded) {
                        // Collapsing or expanding shifts the positions of later rows, so the label
                        // and arrow are switched here to match.
                        collapse(pos, false)
                        shouText?.text = "展开"
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight1)
                    } else {
                        expand(pos, false)
                        shouText?.text = "收起"
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight3)
                    }

                }

                //=====全选=====
                if (audiobean2?.isShowCheck!!) {
                    allSelect?.visibility = View.VISIBLE
                    allSelect?.isChecked = audiobean2?.isAllSelect!!

                } else {
                    allSelect?.visibility = View.INVISIBLE
                    allSelect?.isChecked = false
                    audiobean2?.isAllSelect = false
                }

                allSelect?.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed) {
                        if (isChecked) {
                            audiobean2?.isAllSelect=true
                            // Checking the group header checks every file in that group.
                            for (k in audiobean2!!.list){
                                k.isCheck = true
                            }
                            var isWaiceng = true
                            //判断是否内外层都全选了
                            loop@ for (j in handler.activity.dataList2) {
                                for (k in j.list) {
                                    if (!k.isCheck) {
                                        isWaiceng = false
                                        break@loop
                                    }
                                }

                            }

                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全不选"
                            }
                        } else {
                            // Unchecking any group means not everything is selected, so the bottom
                            // button goes back to "全选".
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全选"
                            audiobean2?.isAllSelect = false
                            for (k in audiobean2!!.list){
                                k.isCheck = false
                            }
                        }

                        handler.activity.upDataText()

                        // Rebind everything so the child checkboxes and other headers show the
                        // flags just changed.
                        notifyDataSetChanged()

                    }
                }

                //======点击事件======
                helper?.itemView?.setOnClickListener { }
            }

            1 -> {
                val lv = item as AudioInforItem
                val audiobean = lv.audioFileBean
                val name: TextView? = helper?.getView(R.id.item_find_audio_list_name)
                val time: TextView? = helper?.getView(R.id.item_find_audio_list_time)
                val size: TextView? = helper?.getView(R.id.item_find_audio_list_size)
                val check: CheckBox? = helper?.getView(R.id.item_find_audio_list_check)
                val huifuView:TextView? = helper?.getView(R.id.item_find_audio_list_huifu)
                // Throws if audiobean or its duration is null, even though the view lookup is
                // null-checked.
                time?.let {
                    time?.text = MyUtils.stringForTime(audiobean?.duration!!)
                }
                size?.let {
                    size?.text = MyUtils.FormetFileSize(audiobean?.size!!)
                }

                name?.let {
                    name?.text = audiobean?.fileName
                }
                if(audiobean?.isHuiFu!!){
                    huifuView?.visibility = View.VISIBLE
                }else{
                    huifuView?.visibility = View.GONE
                }

                if (audiobean?.isShowCheck!!) {
                    check?.visibility = View.VISIBLE
                    check?.let {
                        check?.isChecked = audiobean?.isCheck!!
                    }

                } else {
                    check?.visibility = View.GONE
                    check?.isChecked = false
                }

                // As with the header, programmatic isChecked changes during binding must not write
                // back, hence the isPressed check.
                check?.setOnCheckedChangeListener { buttonView, isChecked ->

                    if (buttonView.isPressed) {
                        audiobean?.isCheck = isChecked
                        if (isChecked) {
                            var isAllCheck = true
                            var isWaiceng = true
                           // lv.pos is taken as the index of this file's group in dataList2; a
                           // wrong or null pos throws here.
                           val bean1=handler.activity.dataList2[lv?.pos!!] as AudioFileBean2
                            for (k in bean1.list) {
                                if (!k.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }

                            //判断是否内外层都全选了
                            loop@ for (j in handler.activity.dataList2) {
                                for (k in j.list) {
                                    if (!k.isCheck) {
                                        isWaiceng = false
                                        break@loop
                                    }
                                }

                            }
                            // The group flag is only set here, not cleared; unchecking is handled
                            // in the else branch.
                            if (isAllCheck) {
                                (handler.activity.dataList2[lv?.pos!!] as AudioFileBean2).isAllSelect = true
                            }
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全不选"
                            }
                        } else {
                            // Unchecking one file clears both its group's select flag and the
                            // bottom all-select label.
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全选"
                            (handler.activity.dataList2[lv?.pos!!] as AudioFileBean2).isAllSelect = false

                        }
                        
                        handler.activity.upDataText()

                        notifyDataSetChanged()
                    }
                }

                //======点击事件======
                helper?.itemView?.setOnClickListener {
                    // While the checkboxes are visible, tapping the row toggles the selection the
                    // same way a checkbox tap does; otherwise the tap opens the details screen.
                    if (check?.visibility == View.VISIBLE) {

                        // Flip the data flag directly, since the checkbox listener ignores changes
                        // that are not presses and notifyDataSetChanged redraws the box.
                        audiobean?.isCheck = !audiobean?.isCheck!!
                        if (audiobean?.isCheck!!) {
                            var isWaiceng = true
                            var isAllCheck = true

                            val bean2=handler.activity.dataList2[lv?.pos!!] as AudioFileBean2
                            for (k in bean2.list) {
                                if (!k.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }

                            //判断是否内外层都全选了
                            loop@ for (j in handler.activity.dataList2) {
                                for (k in j.list) {
                                    if (!k.isCheck) {
                                        isWaiceng = false
                                        break@loop
                                    }
                                }

                            }
                            if (isAllCheck) {
                                (handler.activity.dataList2[lv?.pos!!] as AudioFileBean2).isAllSelect = true
                            }
                            if (isWaiceng) {
                                handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全不选"
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text = "全选"
                            (handler.activity.dataList2[lv?.pos!!] as AudioFileBean2).isAllSelect = false
                        }
                        
                        handler.activity.upDataText()

                        notifyDataSetChanged()

                    } else {

                        MyLogUtils.testLog("filepath==" + audiobean?.path)
                        // File(null) throws, so a null path fails here before the exists check.
                        val audiofile = File(audiobean?.path)
                        if(audiofile.exists()){
                            // The bean is passed as a JSON string extra under "data"; request code
                            // 10022 identifies the result in the activity.
                            val data = Gson().toJson(audiobean)
                            val intent = Intent(handler.activity, AudioDetailsActivity::class.java)
                            intent.putExtra("data",data)
                            handler.activity.startActivityForResult(intent,10022)


                        }else{
                            MyToastUtils.showToast("文件不存在!")
                        }


                    }
                }
            }
        }

    }
}
