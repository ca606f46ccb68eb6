/*
 * Binds each OriginBean time option to a row with a title and a check image, and shows the checked
 * option in blue. It shares selectTime, both date views and the custom-range layout with
 * FindAudioTimeClickListener. The adapter attaches that listener to every row, and the listener
 * changes this shared state when a row is tapped.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.OriginBean
import kotlin.jvm.internal.Ref

class FindAudioTimeAdapter (val activity: FindAudioActivity, val zidingyiLayout: LinearLayout, val selectTime: Ref.ObjectRef<String>, val startTimeView: TextView, val endTimeView: TextView,layoutResId: Int, data: MutableList<OriginBean>): BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data){
    override fun convert(holder: BaseViewHolder?, item: OriginBean?) {
        val image = holder?.getView<ImageView>(R.id.item_paixu_list_image)
        val title = holder?.getView<TextView>(R.id.item_paixu_list_title)
        title?.text = item?.title
        // A null item, or a null check flag, throws instead of being drawn.
        if (item?.isIscheck?:throw NullPointerException()){
            // A checked 自定义 option also shows the custom start and end date layout. Hiding that
            // layout is left to the click listener.
            if (item?.title == "自定义") {
                zidingyiLayout.visibility = View.VISIBLE
            }
            image?.visibility = View.VISIBLE
            title?.setTextColor(Color.parseColor("#117EE5"))
        }else {
            image?.visibility = View.GONE
            title?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener is created on each bind and captures the current item and holder. At
        // click time it reads the holder's layoutPosition to decide which timeList entry becomes
        // checked.
        holder?.itemView?.setOnClickListener (FindAudioTimeClickListener(this, item,holder))
    }
}
