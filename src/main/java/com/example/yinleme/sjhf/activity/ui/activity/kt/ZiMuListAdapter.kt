/*
 * Binds the index strip of group titles used to jump around the grouped audio list. Titles with
 * isExist false are drawn faintest and ignore clicks. Existing titles are white on a blue
 * background when checked and dimmed on a transparent background otherwise. A click marks only the
 * clicked position as checked in the activity's mZiMuList, scrolls the audio grid to the matching
 * group header, and then redraws through the activity's zimuAdapter.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.bean.ZiMuBean

class ZiMuListAdapter(private val activity: FindAudioActivity, layoutResId: Int, data: List<ZiMuBean>) : BaseQuickAdapter<ZiMuBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ZiMuBean?) {
        var titleView: TextView? = helper?.getView(R.id.item_zimu_list_title)
        titleView?.text = item?.title
        if(item?.isExist!!){
            if (item?.isCheck!!) {
                titleView?.setTextColor(Color.parseColor("#ffffff"))
                titleView?.background = ActivityCompat.getDrawable(activity, R.drawable.btn_117ee5_bg_6)
            } else {
                titleView?.setTextColor(Color.parseColor("#60202020"))
                titleView?.background = ActivityCompat.getDrawable(activity, R.color.transparency)
            }
        }else{
            titleView?.setTextColor(Color.parseColor("#20202020"))
            titleView?.background = ActivityCompat.getDrawable(activity, R.color.transparency)
        }
        helper?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(item?.isExist!!){
                    // mZiMuList is indexed by this adapter's layoutPosition, so it must keep the
                    // same order as the strip's rows.
                    for ((index, bean) in activity.mZiMuList.withIndex()){
                        bean.isCheck = index==helper?.layoutPosition
                    }
                    //查找到本组第一个音频
                    var mIndex = -1
                    // The loop does not stop at a match, so with repeated titles the later header
                    // wins. For example, with header "A" at 0, three files, and header "B" at 4,
                    // clicking "B" gives mIndex 4.
                    for ((index, entity) in activity.testList2.withIndex()){
                        if(entity is AudioTitleItem){
                            if(item?.title==entity.title){
                                mIndex = index
                            }
                        }
                    }
                    if(mIndex!=-1){
                        // The grid must use a GridLayoutManager or this cast throws. Offset 0
                        // places the header at the top edge.
                        val layoutManager = activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv3).layoutManager as GridLayoutManager
                        layoutManager.scrollToPositionWithOffset(mIndex, 0)
                    }
                    activity.zimuAdapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
