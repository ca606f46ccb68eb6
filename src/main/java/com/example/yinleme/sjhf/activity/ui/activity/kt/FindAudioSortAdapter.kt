/*
 * Binds audio rows and wires the same two row actions as FindAudioItemClickListener, but through
 * inline anonymous listeners. convert fills name, duration and size, shows the huifu view from
 * isHuiFu, and shows or hides the CheckBox from isShowCheck. A user CheckBox change, or a row tap
 * in selection mode, writes isCheck back to the bean and refreshes the activity's label and
 * counts. A tap outside selection mode opens AudioDetailsActivity with the bean as JSON.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File

/**
 * Binds audio file rows for the sort popup; selection state lives on each AudioFileBean, and the
 * "select all" label and counts live on dismissListener.activity.
 */
class FindAudioSortAdapter(dismissListener: AudioPaiXuDismissListener,layoutResId: Int, data: MutableList<AudioFileBean>) : BaseQuickAdapter<AudioFileBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Stored so getItemId and the listeners built in convert can reach dismissListener.activity
     * after construction.
     */
    private val dismissListener=dismissListener
    override fun convert(helper: BaseViewHolder?, item: AudioFileBean?) {
        val name = helper?.getView<TextView>(R.id.item_find_audio_list_name)
        val time = helper?.getView<TextView>(R.id.item_find_audio_list_time)
        val size = helper?.getView<TextView>(R.id.item_find_audio_list_size)
        val check = helper?.getView<CheckBox>(R.id.item_find_audio_list_check)
        val huifu = helper?.getView<TextView>(R.id.item_find_audio_list_huifu)

        // The !! assertions on item here and below throw if a null bean reaches convert.
        time?.text=MyUtils.stringForTime(item?.duration!!)
        size?.text=MyUtils.FormetFileSize(item?.size!!)
        name?.text=item?.fileName
        if(item?.isHuiFu!!){
            huifu?.visibility=View.VISIBLE
        }else{
            huifu?.visibility=View.GONE
        }
        // Checked state is rebuilt from the bean on every bind because row views are reused, and
        // hidden boxes are forced unchecked.
        if(item?.isShowCheck!!){
            //显示选择按钮
            check?.visibility=View.VISIBLE
            check?.isChecked=item?.isCheck!!
        }else{
            //隐藏选择按钮
            check?.visibility=View.GONE
            check?.isChecked=false
        }
        //给每个check添加了一个事件监听
        check?.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            @SuppressLint("SetTextI18n")
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // isChecked is set above while the listener from this view's previous bind is
                // still attached; the isPressed test ignores that programmatic change so it cannot
                // write into another bean.
                if(buttonView!!.isPressed){
                    item?.isCheck=isChecked
                    if(isChecked){
                        // 如果设置成true 那么判断是否列表全都是选中，如果是，则将全选文本设置成全不选
                        var allChecked=true
                        // Walks every group's list in dismissListener.activity.dataList2, not only this
                        // adapter's data. One unchecked bean anywhere stops the loop and leaves
                        // the label unchanged.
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
                        // Any uncheck means not everything is selected, so the label goes back to
                        // select-all without a scan.
                        dismissListener.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                    }
                    dismissListener.activity.upDataText()
                }
            }
        })
        //点击条目：选择模式下切换选中状态，否则打开文件详情
        helper?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // check is the view captured for this bind; its visibility reflects isShowCheck as
                // set above.
                if(check!=null && check.visibility==View.VISIBLE){
                    item?.isCheck=!item!!.isCheck
                    if(item?.isCheck!!){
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
                    // Names the outer adapter, because this inside the anonymous listener refers
                    // to the listener itself.
                    val adapterRef=this@FindAudioSortAdapter  //匿名内部类引用
                    val rv=dismissListener.activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2)
                    // RecyclerView throws if notifyItemChanged is called during a layout pass, so
                    // the redraw is posted until that pass finishes.
                    if(rv?.isComputingLayout!!){
                        rv?.post(object:Runnable{
                            override fun run() {
                                // layoutPosition is read when the runnable runs, so it reflects
                                // any move made by the layout pass that was in progress.
                                adapterRef.notifyItemChanged(helper?.layoutPosition!!)
                            }
                        })
                    }else{
                        adapterRef.notifyItemChanged(helper?.layoutPosition!!)
                    }
                }else{
                    //点击一个item  打开文件详情
                    val file=File(item!!.path)
                    // When no file exists at the bean's path, only a toast is shown and no screen
                    // opens.
                    if(file.exists()){
                        val data= Gson().toJson(item)
                        val intent=Intent(dismissListener.activity, AudioDetailsActivity::class.java)
                        intent.putExtra("data",data)
                        // The details screen's result returns to the activity under request code
                        // 10022.
                        dismissListener.activity.startActivityForResult(intent,10022)
                    }else{
                        MyToastUtils.showToast("文件不存在!")
                    }
                }
            }
        })
    }

    override fun getItemId(position: Int): Long {
        // Looks the id up by position in dataList2, the activity's group list, not in this
        // adapter's own data.
        return dismissListener.activity.dataList2[position].id
    }

}
