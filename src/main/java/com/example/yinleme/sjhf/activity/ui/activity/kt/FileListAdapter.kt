/*
 * Binds a grouped file list with two row types: type-0 rows are group headers (FileTitleItem) that
 * expand or collapse their children and hold a group select-all checkbox, and type-1 rows are
 * files (FileInforItem) showing icon, size, modified time, origin and an isHuiFu marker. Selection
 * state lives on the beans in handler.activity.dataList2, not in the views. Every check change
 * updates a file's isCheck, its group's isAllSelect and the activity's all-select label, then
 * calls upDataText and notifyDataSetChanged so each visible row rebinds from those beans. Outside
 * check mode, a tap on a file row opens FileDetailsActivity with the bean sent as JSON.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileInforItem
import com.example.yinleme.sjhf.bean.FileTitleItem
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat

/**
 * The handler is the adapter's only route to the hosting activity, from which it reads dataList2,
 * the arrow drawables, the all-select label view and upDataText.
 */
class FileListAdapter(val handler: FindFile2ActivityHandler, data: MutableList<MultiItemEntity>?) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * The itemType each MultiItemEntity reports picks the layout and the branch of convert, so the
     * casts there rely on headers reporting 0 and files reporting 1.
     */
    init {
        addItemType(0, R.layout.item_find_image_list)
        addItemType(1, R.layout.item_find_audio_list)
    }
    /**
     * helper is dereferenced with !! in both branches, so a null holder throws, and a view type
     * other than 0 or 1 binds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            0 ->{
                item as FileTitleItem
                val fileBean = item.fileBean2
                val dataText = helper?.getView<TextView>(R.id.item_find_image_list_time)
                val selectView = helper?.getView<CheckBox>(R.id.item_find_image_list_all_select)
                val shouText = helper?.getView<TextView>(R.id.item_find_image_list_shou)
                dataText!!.text = item.title
                // A recycled header may have shown another group, so label and arrow follow this
                // group's state, as the click below sets them.
                shouText?.setText(if (item.isExpanded) "收起" else "展开")
                MyUtils.setTextDrawable(shouText, null, if (item.isExpanded) handler.activity.drawableRight3 else handler.activity.drawableRight1)
                shouText?.setOnClickListener {
                    // The position is read when the click happens, not at bind time, because
                    // expanding or collapsing an earlier group shifts where this header sits.
                    val pos = helper!!.adapterPosition
                    // Expanded state lives on the item, so it is read before expand or collapse
                    // flips it, and the label and arrow are set right away instead of waiting for
                    // a rebind.
                    if (item.isExpanded){
                        collapse(pos,false)
                        shouText?.setText("展开")
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight1)
                    }else{
                        expand(pos,false)
                        shouText?.setText("收起")
                        MyUtils.setTextDrawable(shouText, null, handler.activity.drawableRight3)
                    }
                }
                // A hidden group checkbox also clears isAllSelect on the bean, so leaving check
                // mode drops the group's selection flag. The recycled view's old listener is
                // removed first, so setting isChecked cannot reach the group it was bound to.
                selectView?.setOnCheckedChangeListener(null)
                // The group checkbox shows only in check mode, and a null fileBean2 throws here.
                if (fileBean?.isShowCheck!!){
                    selectView?.visibility = View.VISIBLE
                    selectView?.isChecked = fileBean?.isAllSelect!!
                }else{
                    // INVISIBLE keeps the checkbox's space in the header layout, while file rows
                    // use GONE.
                    selectView?.visibility = View.INVISIBLE
                    selectView?.isChecked = false
                    fileBean?.isAllSelect = false
                }


                selectView?.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView!!.isPressed) {
                        if (isChecked){  // 全选
                            fileBean?.isAllSelect = true
                            for (f in fileBean?.list!!) {
                                f.isCheck = true
                            }
                            // isWaiceng stays true only when every file in every group is checked.
                            // The break leaves only the inner loop, so each group is still
                            // visited: with groups [checked, checked] and [checked, unchecked] it
                            // ends false.
                            var isWaiceng = true
                            for (bean in handler.activity.dataList2) {
                                for (f in bean.list) {
                                    if (!f.isCheck) {
                                        isWaiceng = false
                                        break
                                    }
                                }
                            }
                            if (isWaiceng){
                                handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全不选")
                            }
                        }else{
                            // Unchecking a whole group means not every file is checked, so the
                            // label goes back to 全选 without scanning.
                            handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全选")
                            fileBean?.isAllSelect = false
                            for (f in fileBean?.list!!) {
                                f.isCheck = false
                            }
                        }
                        handler.activity.upDataText()
                        // Rebinding all rows makes the child checkboxes show the new isCheck
                        // values set above.
                        notifyDataSetChanged()
                    }
                }
                helper!!.itemView?.setOnClickListener(EmptyClickListener)
            }
            1 -> {
                item as FileInforItem
                val fileBean = item.fileBean
                val nameView = helper?.getView<TextView>(R.id.item_find_audio_list_name)
                val timeView = helper?.getView<TextView>(R.id.item_find_audio_list_time)
                val sizeView = helper?.getView<TextView>(R.id.item_find_audio_list_size)
                val checkView = helper?.getView<CheckBox>(R.id.item_find_audio_list_check)
                val huifuView = helper?.getView<TextView>(R.id.item_find_audio_list_huifu)
                val originText = helper?.getView<TextView>(R.id.item_find_audio_list_origin)
                val image = helper?.getView<ImageView>(R.id.item_find_audio_list_image)
                image?.setImageDrawable(FilesImageManager.getInstance().getFileImage
                (handler.activity, MyUtils.getFileType(fileBean?.path), 1))
                originText!!.visibility = View.VISIBLE
                val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                // size and modfiedTime are unboxed with !!, so a null bean or a null field throws
                // during binding.
                sizeView?.text = MyUtils.FormetFileSize(fileBean?.size!!)
                timeView?.text = TimeUtils.millis2String(fileBean?.modfiedTime!!,format)
                originText?.text = fileBean?.origin
                nameView?.text = fileBean?.fileName
                if (fileBean?.isHuiFu!!) {
                    huifuView?.visibility = View.VISIBLE
                } else {
                    huifuView?.visibility = View.GONE
                }
                // The old listener goes first, so setting isChecked cannot reach the file the
                // recycled row showed before.
                checkView?.setOnCheckedChangeListener(null)
                if (fileBean?.isShowCheck!!) {
                    checkView?.visibility = View.VISIBLE
                    checkView?.isChecked = fileBean?.isCheck!!
                } else {
                    // The checkbox is cleared here, but the bean's isCheck is left as it is,
                    // unlike the header branch, which resets isAllSelect.
                    checkView?.visibility = View.GONE
                    checkView?.isChecked = false
                }
                checkView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (buttonView!!.isPressed) {
                            // The bean is updated first, since the scans below and the later
                            // rebind read isCheck from the beans.
                            fileBean?.isCheck = isChecked
                            if (isChecked) {
                                var isAllCheck = true
                                var isWaiceng = true
                                // item.pos is used as this file's group index in dataList2, so it
                                // must match that list's order, and a null pos throws.
                                val fileImageBean1 = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                                // This scan has no break, so it checks the whole group. It gives
                                // the same answer as the row-click version, which stops at the
                                // first unchecked file.
                                for (f in fileImageBean1?.list!!) {
                                    if (!f.isCheck) {
                                        isAllCheck = false
                                    }
                                }
                                for (bean in handler.activity.dataList2) {
                                    for (f in bean.list) {
                                        if (!f.isCheck) {
                                            isWaiceng = false
                                            break
                                        }
                                    }
                                }
                                // A group gets isAllSelect only once all its files are checked. In
                                // a group of three with two checked, the flag is left untouched.
                                if (isAllCheck!!) {
                                    val fileImageBean = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                                    fileImageBean?.isAllSelect = true
                                }
                                if(isWaiceng!!){
                                    handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全不选")
                                }
                            } else {
                                // One unchecked file breaks both the group's and the whole list's
                                // all-checked state, so both are cleared without a scan.
                                handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全选")
                                val fileImageBean = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                                fileImageBean?.isAllSelect = false
                            }
                            handler.activity.upDataText()
                            notifyDataSetChanged()
                        }
                    }
                })

                // In check mode, a row tap does the same work as a checkbox tap, but toggles the
                // bean directly; the checkbox itself catches up through notifyDataSetChanged.
                helper?.itemView?.setOnClickListener {
                    // Check mode is detected from the checkbox's visibility, which binding sets
                    // from isShowCheck.
                    if (checkView != null && checkView.visibility == View.VISIBLE) {
                        fileBean?.isCheck = !fileBean!!.isCheck
                        if (fileBean?.isCheck!!) {
                            var isAllCheck = true
                            var isWaiceng = true
                            val fileImageBean1 = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                            for (f in fileImageBean1?.list!!) {
                                if (!f.isCheck) {
                                    isAllCheck = false
                                    break
                                }
                            }
                            for (bean in handler.activity.dataList2) {
                                for (f in bean.list) {
                                    if (!f.isCheck) {
                                        isWaiceng = false
                                        break
                                    }
                                }
                            }
                            if (isAllCheck) {
                                val fileImageBean = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                                fileImageBean?.isAllSelect = true
                            }
                            if (isWaiceng!!){
                                handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全不选")
                            }
                        } else {
                            handler.activity.findViewById<TextView>(R.id.activity_find_file_all_select).setText("全选")
                            val fileImageBean = handler.activity.dataList2.get((item as FileInforItem).pos!!)
                            fileImageBean?.isAllSelect = false
                        }
                        handler.activity.upDataText()
                        notifyDataSetChanged()
                    } else { // 点击进入详情页
                        MyLogUtils.testLog("filepath==" + fileBean?.path)
                        // The path is checked on disk first, since the bean can still be listed
                        // after its file is gone.
                        val file = File(fileBean!!.path)
                        if (file.exists()) {
                            val gson = Gson()
                            // The bean is sent as a Gson JSON string under the "data" extra, so
                            // the details screen gets a serialized copy rather than this object.
                            val data = gson.toJson(fileBean)
                            val intent = Intent(handler.activity, FileDetailsActivity::class.java)
                            intent.putExtra("data", data)
                            // Starting for a result lets the activity's onActivityResult run when
                            // the details screen closes.
                            handler.activity.startActivityForResult(intent,10022)
                        } else {
                            MyToastUtils.showToast("文件不存在!")
                        }
                    }
                }
            }
        }
    }
}
