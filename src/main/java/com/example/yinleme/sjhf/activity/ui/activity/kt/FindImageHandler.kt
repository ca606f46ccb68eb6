/*
 * Applies scan results to the screen on the thread whose looper the handler was created on,
 * copying the activity's staging lists (allfileList2, sizeFileList2, dataList) into the lists it
 * shows (allFileList, sizeFileList, dataList2). Message 4 merges a partial batch, message 3 merges
 * the final result and ends the scan, and message 2 merges, saves and fills either the folder list
 * or the size list. Each merge replaces the shown lists when isExitData is true, which also
 * refreshes the count label and allImageNumber, and otherwise appends to them. For messages 4 and
 * 3 the grouped list testList is rebuilt from dataList2. In every branch an adapter is created
 * only once, and later messages refresh it through allFilter.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageInforItem
import com.example.yinleme.sjhf.bean.ImageTitleItem
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File

@SuppressLint("HandlerLeak")
class FindImageHandler(val activity: FindImageActivity):Handler(){
    /**
     * A null message gives a null what, so no branch runs. Any what other than 2, 3 or 4 is also
     * ignored.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            4 -> {
                if (activity.isExitData) {//库里有数据，先清理数据，再将查找到的数据加进去
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    // The label shows the merged count in brackets, for example "(12)" for twelve
                    // files. It is only refreshed in the replace branch.
                    activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(${activity.allFileList.size})"
                    activity.allImageNumber = activity.allFileList.size
                } else {
                    // This branch appends without clearing, so each message grows the shown lists
                    // by the current contents of the staging lists.
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }
                // dataList2 holds all groups so far, so testList is cleared and rebuilt from it,
                // and a group added by an earlier message is not added again.
                activity.testList.clear()
                // Each group becomes a title row holding its group index, and each image becomes a
                // child holding its index in the group and the group index. For example, groups of
                // 3 and 2 images give two title rows with children (0,0),(1,0),(2,0) and
                // (0,1),(1,1).
                for ((index2, item) in activity.dataList2.withIndex()) {
                    val titleItem = ImageTitleItem(item, item.data, index2)
                    for ((index3, inforitem) in item.list.withIndex()) {
                        val infoItem = ImageInforItem(inforitem, index3, index2)
                        titleItem.addSubItem(infoItem)
                    }
                    activity.testList?.add(titleItem)
                }
                // The grid adapter is only touched while the grid is visible. If it is hidden, the
                // lists are still merged but no adapter is created or refreshed.
                if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility==View.VISIBLE) {
                    // Only the first message that finds no adapter builds one. A null manager2
                    // means no span lookup is set.
                    if (activity.dataAdapter2 == null) {
                        activity.dataAdapter2 = ImageGroupAdapter(this,activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).adapter = activity.dataAdapter2
                        activity.manager2?.spanSizeLookup = ImageGroupSpanLookup(this)
                        // Groups are expanded right after the adapter is attached, so their images
                        // show without a tap.
                        activity.dataAdapter2?.expandAll()
                    } else {
                        // Later messages keep the existing adapter and leave the refresh to
                        // allFilter.
                        activity.allFilter()
                    }
                }

                // A partial batch only switches to the file view when there are groups. It never
                // switches back to the empty view, which is left to the final message.
                if (activity.testList.size > 0) {
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_no_file).visibility=View.GONE
                    activity.findViewById<TextView>(R.id.activity_find_image_hint).text="没找到图片哦～"
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_file).visibility=View.VISIBLE
                }
            }
            3 -> {//查找完毕刷新图片大小分组或时间分组界面
                if (activity.isExitData) {//库里有数据，先清理数据，再将查找到的数据加进去
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(${activity.allFileList.size})"
                    activity.allImageNumber = activity.allFileList.size
                } else {
                    // For the types "qita" and "all", the final message clears the shown lists
                    // even without stored data. The shown lists then end up holding only the
                    // staging lists' contents, not those contents added to earlier batches.
                    if (activity.type == "qita"||activity.type=="all") {
                        activity.allFileList.clear()
                        activity.sizeFileList.clear()
                        activity.dataList2.clear()
                    }
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                }

                activity.testList.clear()
                for ((index2, item) in activity.dataList2.withIndex()) {
                    val titleItem = ImageTitleItem(item, item.data, index2)
                    for ((index3, inforitem) in item.list.withIndex()) {
                        val infoItem = ImageInforItem(inforitem, index3, index2)
                        titleItem.addSubItem(infoItem)
                    }
                    activity.testList?.add(titleItem)
                }
                // Called after testList has been rebuilt and before the adapter is created or
                // refreshed.
                activity.endSaomiao()
                if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility == View.VISIBLE) {
                    if (activity.dataAdapter2 == null) {
                        // The final message uses ImageListAdapter and ImageSpanSizeLookup, while
                        // partial batches use the Group variants. The adapter is swapped only if
                        // none exists yet.
                        activity.dataAdapter2 = ImageListAdapter(this, activity.testList)
                        activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).adapter = activity.dataAdapter2
                        activity.manager2?.spanSizeLookup = ImageSpanSizeLookup(this)
                        activity.dataAdapter2?.expandAll()
                    } else {
                        activity.allFilter()
                    }
                }

                // The restore button bar is shown only for the type "all". The filter, select and
                // sort controls below are shown for every type.
                if (activity.type == "all") {
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_huifu_btn_layout).visibility = View.VISIBLE
                }
                activity.findViewById<LinearLayout>(R.id.activity_find_image_saixuan_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_image_select_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_image_paixu).visibility = View.VISIBLE
                // Unlike message 4, the final message sets both layouts, so an empty result shows
                // the empty view.
                if (activity.testList.size > 0) {
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_no_file).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_file).visibility=View.VISIBLE
                } else {
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_file).visibility=View.GONE
                    activity.findViewById<LinearLayout>(R.id.activity_find_image_no_file).visibility=View.VISIBLE
                }
                activity.findViewById<TextView>(R.id.activity_find_image_hint).text="没找到图片哦～"
            }
            2 -> {
                if (activity.isExitData) {//库里有数据，先清理数据，再将查找到的数据加进去
                    activity.allFileList.clear()
                    activity.sizeFileList.clear()
                    activity.dataList2.clear()
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(${activity.allFileList.size})"
                    activity.allImageNumber = activity.allFileList.size
                    // Saving happens after the merge in both branches, so saveData sees the merged
                    // lists.
                    activity.saveData()
                } else {
                    activity.allFileList.addAll(activity.allfileList2)
                    activity.sizeFileList.addAll(activity.sizeFileList2)
                    activity.dataList2.addAll(activity.dataList)
                    activity.saveData()
                }


                // A visible main grid gets the folder list over dataList2. Otherwise the flat size
                // list is built over sizeFileList and shown in the second RecyclerView.
                if (activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).visibility==View.VISIBLE) {
                    if (activity.dataAdapter == null) {
                        activity.dataAdapter = FolderAdapter(this, R.layout.item_find_image_list, activity.dataList2)
                        // Stable ids are turned on before the adapter is attached, since
                        // RecyclerView throws if this is changed once the adapter has observers.
                        activity.dataAdapter?.setHasStableIds(true)
                        activity.findViewById<RecyclerView>(R.id.activity_find_image_rv).adapter = activity.dataAdapter
                    } else {
                        activity.allFilter()
                    }
                } else {
                    if (activity.sizeAdapter == null) {
                        // One row per image in sizeFileList, built in place as an anonymous
                        // adapter.
                        activity.sizeAdapter = object : BaseQuickAdapter<ImageFileBean, BaseViewHolder>(R.layout.item_find_image_list2, activity.sizeFileList) {
                            override fun convert(helper: BaseViewHolder?, bean: ImageFileBean?) {
                                // The double-bang on bean and on size throws if either is null.
                                if(helper!=null){
                                    helper?.setText(R.id.item_find_image_list2_txt,MyUtils.FormetFileSize(bean!!.size!!))
                                }
                                //可恢复的图片显示恢复按钮
                                val checkBox = helper?.getView<CheckBox>(R.id.item_find_image_list2_check)
                                val huifuBtn = helper?.getView<TextView>(R.id.item_find_image_list2_huifu)
                                // The restore button is shown only for images flagged as
                                // recoverable.
                                if (bean!!.isHuiFu) {
                                    huifuBtn?.visibility = View.VISIBLE
                                } else {
                                    huifuBtn?.visibility = View.GONE
                                }
                                // When the checkbox is hidden, it is also unchecked, so a recycled
                                // row does not carry an old checked state.
                                if (bean!!.isShowCheck) {
                                    checkBox?.visibility = View.VISIBLE
                                    checkBox?.isChecked = bean!!.isCheck
                                } else {
                                    checkBox?.visibility = View.GONE
                                    checkBox?.isChecked = false
                                }
                                // The listener acts only on a user press. Setting isChecked while
                                // binding can fire a listener left over from an earlier bind of
                                // this recycled view, and the isPressed check keeps that from
                                // changing any bean.
                                checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                                    if (buttonView.isPressed) {
                                        bean!!.isCheck = isChecked
                                        if (isChecked) {//选中了
                                            var iswaiceng = true
                                            // Checks every image in every group of dataList2. The
                                            // label switches to "全不选" only when none of them is
                                            // unchecked.
                                            for (item in activity.dataList2) {
                                                for (item2 in item.list) {
                                                    if (!item2.isCheck) {
                                                        iswaiceng = false
                                                    }
                                                }
                                            }
                                            if (iswaiceng) {//是外层都点了选中了
                                                activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                                            }
                                        } else {//不选中了
                                            activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                                        }
                                        activity.upDataText()
                                        // Rebinds every row so all of them match the new
                                        // selection.
                                        notifyDataSetChanged()
                                    }
                                }

                                val im = helper?.getView<ImageView>(R.id.item_find_image_list2_im)
                                ImageLoadUtils.loadImage(bean!!.path,im,R.drawable.image_default)

                                helper?.itemView?.setOnClickListener {
                                    // A visible checkbox means the list is in selection mode. In
                                    // that mode a tap on the row toggles the image, and otherwise
                                    // it opens the image.
                                    if (checkBox?.visibility == View.VISIBLE) {//选择状态
                                        // Does the same work as the checkbox listener, but by
                                        // flipping the flag instead of reading the box.
                                        bean!!.isCheck = !bean!!.isCheck
                                        if (bean!!.isCheck) {//选中了
                                            var iswaiceng = true
                                            for (item in activity.dataList2) {
                                                for (item2 in item.list) {
                                                    if (!item2.isCheck) {
                                                        iswaiceng = false
                                                    }
                                                }
                                            }
                                            if (iswaiceng) {//是外层都点了选中了
                                                activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                                            }
                                        } else {//不选中了
                                            activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                                        }
                                        activity.upDataText()
                                        // The double-bang on isComputingLayout throws if this view
                                        // is not found.
                                        val rv2 = activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
                                        //布局计算中不能直接刷新，延后执行
                                        if (rv2?.isComputingLayout!!) {
                                            rv2?.post { notifyItemChanged(helper!!.layoutPosition) }
                                        } else {
                                            // Redraws only this row, using the position the holder
                                            // had in its last layout.
                                            notifyItemChanged(helper!!.layoutPosition)
                                        }
                                    } else {
                                        MyLogUtils.testLog("filepath==${bean!!.path}")
                                        // The detail screen is opened only for a file that still
                                        // exists on disk, and a toast is shown otherwise.
                                        val file = File(bean!!.path)
                                        if (file.exists()) {
                                            val gson = Gson()
                                            // The whole bean is passed to the detail screen as
                                            // JSON under the "data" extra. The activity gets the
                                            // result back under request code 10022.
                                            val data = gson.toJson(bean)
                                            val intent = Intent(activity, ImageDetailsActivity::class.java)
                                            intent.putExtra("data", data)
                                            activity.startActivityForResult(intent, 10022)
                                        } else {
                                            MyToastUtils.showToast("文件不存在!")
                                        }
                                    }
                                }
                            }

                            override fun getItemId(position: Int): Long {
                                return activity.dataList2[position].id.toLong()
                            }
                        }
                        // The size adapter goes on the second RecyclerView, not the main grid.
                        activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2).adapter = activity.sizeAdapter
                    } else {
                        // Later messages reuse whichever adapter already exists, and allFilter
                        // refreshes it.
                        activity.allFilter()
                    }
                }
                // The filter, select and sort controls are shown after every message 2, whichever
                // list was filled.
                activity.findViewById<LinearLayout>(R.id.activity_find_image_saixuan_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_image_select_layout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.activity_find_image_paixu).visibility = View.VISIBLE
            }
        }
    }

}
