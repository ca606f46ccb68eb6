/*
 * Handles a click on a title from FileZiMuAdapter, but only for titles marked as existing. It
 * makes the tapped position the only checked entry in the activity's mZiMuList. It then finds the
 * FileTitleItem with the same title in testList2 and scrolls activity_find_file_rv3 to that header
 * before redrawing zimuAdapter.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileTitleItem
import com.example.yinleme.sjhf.bean.ZiMuBean

class FileZiMuClickListener(private val adapter: FileZiMuAdapter,
                                              private val bean: ZiMuBean?,
                                              private val holder: BaseViewHolder?) : View.OnClickListener{
    override fun onClick(view: View?) {
        if (bean!!.isExist){
            //选中
            for (k in 0 until adapter.activity.mZiMuList.size){
                // Checked state follows holder.layoutPosition, so the adapter's rows must line up
                // with mZiMuList indexes. A null holder unchecks every entry.
                adapter.activity.mZiMuList[k].isCheck = holder != null && k == holder.layoutPosition
            }
            //滑动
            var mIndex = -1
            // The loop never breaks, so if several headers share the title, the last one found
            // wins.
            for (k in 0 until adapter.activity.testList2.size){
                val entity = adapter.activity.testList2[k]
                if (entity is FileTitleItem){
                    if (bean.title == entity.title){
                        mIndex = k
                    }
                }
            }
            // Offset 0 places the header at the top edge of the list.
            if (mIndex != -1){
                //说明传过来的头在Adapter中可以找到  则滑过去
                (adapter.activity.findViewById<RecyclerView>(R.id.activity_find_file_rv3).layoutManager as GridLayoutManager)
                    .scrollToPositionWithOffset(mIndex,0)
            }
            adapter.activity.zimuAdapter?.notifyDataSetChanged()
        }
    }
}
