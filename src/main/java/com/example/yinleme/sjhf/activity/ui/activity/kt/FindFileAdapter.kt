/*
 * Binds a two-level list of found files into a RecyclerView: view type 0 is a group title
 * (FileTitleItem wrapping a group bean with a file list), and view type 1 is one file
 * (FileInforItem wrapping a file bean plus its group index). Check state lives in the beans, in
 * each group's list and in the activity's dataList2, not in the views. Every user toggle writes
 * the beans and recomputes the group's and the whole list's all-selected state. It then updates
 * the activity's select-all label, calls upDataText, and calls notifyDataSetChanged so all rows
 * rebind from the beans. Title rows also expand or collapse their group, and a tap on a file row
 * either toggles its check or opens a detail screen.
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

class FindFileAdapter (mHandler:FindFile2ActivityHandler,datas: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder?>(datas)  {


    /**
     * Gives access to the activity, whose dataList2, arrow drawables, select-all view and
     * upDataText are read or called on every bind and click.
     */
    var handler=mHandler;
    init {
        // convert casts the item by view type, so an item whose type is 0 must be a FileTitleItem
        // and type 1 a FileInforItem, or the cast throws ClassCastException.
        addItemType(0,R.layout.item_find_image_list)
        addItemType(1,R.layout.item_find_audio_list)
    }


    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        when(helper?.getItemViewType()){
            0-> {

                var titleItem = item as FileTitleItem

                var fileBean2=titleItem.fileBean2

                var dataText: TextView? = helper?.getView(R.id.item_find_image_list_time)
                var selectView: CheckBox? = helper?.getView(R.id.item_find_image_list_all_select)
                var shouText: TextView? = helper?.getView(R.id.item_find_image_list_shou)

                // The !! throws if the title layout lacks this view, and dataText must hold a
                // non-null TextView here.
                dataText!!.setText(titleItem!!.title)
                // A recycled title may have shown another group, so label and arrow follow this
                // group's state, as the click below sets them.
                shouText?.setText(if (titleItem.isExpanded()) "收起" else "展开")
                MyUtils.setTextDrawable(shouText, null, if (titleItem.isExpanded()) handler.activity.drawableRight3 else handler.activity.drawableRight1)



                if(shouText!=null) {
                    shouText.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {

                            // The position is read when the click happens, not at bind time,
                            // because expanding or collapsing groups above this one moves the row.
                            val pos = helper!!.getAdapterPosition();
                            if (titleItem.isExpanded()) {
                                // Label and arrow are changed directly on the view, since no
                                // rebind of this row follows the collapse or expand.
                                this@FindFileAdapter.collapse(pos, false);
                                shouText.setText("展开");
                                MyUtils.setTextDrawable(shouText, null, handler!!.activity!!.drawableRight1)
                            } else {
                                expand(pos, false);
                                shouText.setText("收起");
                                MyUtils.setTextDrawable(shouText, null, handler!!.activity!!.drawableRight3);
                            }
                        }

                    })
                }

                    // When check boxes are hidden the group's select-all flag is cleared in the
                    // bean as well, so hiding selection mode also drops that group's "all
                    // selected" state. The recycled view's old listener is removed first, so
                    // setChecked cannot reach the group it was bound to.
                    selectView?.setOnCheckedChangeListener(null)
                    if (fileBean2!!.isShowCheck()) {
                        selectView?.setVisibility(View.VISIBLE);
                        selectView?.setChecked(fileBean2.isAllSelect())
                    } else {
                        selectView?.setVisibility(View.INVISIBLE)
                        selectView?.setChecked(false)
                        fileBean2.setAllSelect(false);
                    }



            // Listeners are set after setChecked on purpose, once the old one is removed, and the
            // isPressed test below also keeps programmatic setChecked calls from running this
            // logic.
            selectView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (buttonView!!.isPressed()) {

                        if (isChecked) {
                            // Checking the group box marks the group and every file in it, so a
                            // group of 3 files ends with 3 checked beans.
                            fileBean2!!.setAllSelect(true);
                            for (bean in fileBean2!!.list) {
                                bean.setCheck(true)
                            }

                            // Scans every file of every group and stops at the first unchecked
                            // one. If any file is unchecked, the select-all label is left as it
                            // was.
                            var isAllCheck = true;
                            label@ for (temp in handler!!.activity!!.dataList2) {
                                for (bean in temp!!.list) {
                                    if (!bean!!.isCheck) {
                                        isAllCheck = false;
                                        break@label;
                                    }
                                }
                            }
                            // 如果所有的分类都选中则将全选按钮变为 全不选
                            if (isAllCheck) {
                                handler?.activity?.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全不选");
                            }

                        } else {
                            // Unchecking a group leaves unchecked files, so the whole list can no
                            // longer be fully selected and the label goes back to 全选.
                            handler?.activity?.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全选");
                            fileBean2!!.setAllSelect(false);

                            for (bean in fileBean2!!.list) {
                                bean.setCheck(false)
                            }
                        }
                        handler?.activity?.upDataText();
                        // Rebinding everything redraws this group's file rows, whose check boxes
                        // read the bean flags just changed.
                        notifyDataSetChanged();
                    }
                }
            })

            // An empty listener makes the title row clickable with no action, so only the label
            // and the check box react on it.
            helper!!.itemView?.setOnClickListener { }

            }


            1-> {
                var fileItem = item as FileInforItem

                var fileBean=fileItem.fileBean


                var mName: TextView? = helper?.getView(R.id.item_find_audio_list_name)
                var mTime: TextView? = helper?.getView(R.id.item_find_audio_list_time)
                var mSize: TextView? = helper?.getView(R.id.item_find_audio_list_size)
                var checkView: CheckBox? = helper?.getView(R.id.item_find_audio_list_check)
                var huifuView: TextView? = helper?.getView(R.id.item_find_audio_list_huifu)
                var mOrigin: TextView? = helper?.getView(R.id.item_find_audio_list_origin)
                var fileType: ImageView? = helper?.getView<ImageView>(R.id.item_find_audio_list_image)

                // The icon is chosen from the file type derived from the path.
                fileType?.setImageDrawable(FilesImageManager.getInstance().getFileImage(handler.activity, MyUtils.getFileType(fileBean?.path), 1))

                mOrigin!!.setVisibility(View.VISIBLE);

                // A new formatter is built on each bind, and modfiedTime is formatted as epoch
                // milliseconds in the device's default time zone.
                var format=  SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                mSize?.setText(MyUtils.FormetFileSize(fileBean!!.size))
                mTime?.setText(TimeUtils.millis2String(fileBean!!.modfiedTime, format))
                mOrigin?.setText(fileBean?.origin)
                mName?.setText(fileBean?.fileName)


                // isHuiFu shows or removes the extra marker view on the row.
                if (fileBean!!.isHuiFu) {
                    huifuView?.setVisibility(View.VISIBLE)
                } else {
                    huifuView?.setVisibility(View.GONE)
                }


                // Row check boxes use GONE while the title box uses INVISIBLE, so a file row
                // collapses its space and a title row keeps its layout. The old listener goes
                // first, so setChecked cannot reach the file the recycled row showed before.
                checkView?.setOnCheckedChangeListener(null)
                if (fileBean!!.isShowCheck) {
                    checkView?.setVisibility(View.VISIBLE)
                    checkView?.setChecked(fileBean.isCheck);
                } else {
                    checkView?.setVisibility(View.GONE)
                    checkView?.setChecked(false)
                }



                checkView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                        if (buttonView!!.isPressed()) {
                            // The file's own flag is written first, so the scans below already see
                            // the new value.
                            fileBean?.setCheck(isChecked);
                            if (isChecked) {
                                var isAllCheck = true;
                                // fileItem.pos is the index of this file's group in dataList2, not the
                                // adapter position; the group must exist there or the !! throws.
                                for (bean in handler!!.activity!!.dataList2[fileItem.pos]?.list!!) {
                                    if (!bean.isCheck) {
                                        isAllCheck = false;
                                        break;
                                    }
                                }
                                if (isAllCheck) {
                                    // The group flag is only ever set to true on this path, and
                                    // only when every file of the group is checked. For example,
                                    // with 2 of 3 checked it stays as it was.
                                    handler!!.activity!!.dataList2[fileItem.pos]?.setAllSelect(true)
                                }
                            /*
                            * 判断所有的分类是否全部选中，如果全选则所有单选按钮变为全不选按钮
                            * */
                               var isWaiceng=true
                               // If every file in every group is checked, the page's select-all
                               // control switches to 全不选.
                               label@ for (temp in handler!!.activity!!.dataList2){
                                   for (bean in temp.list) {
                                       if(!bean.isCheck) {
                                           isWaiceng=false;
                                           break@label;
                                           }
                                       }
                               }
                               if(isWaiceng) handler?.activity!!.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全不选");
                    } else {
                        // 取消全选
                        handler?.activity!!.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全选");
                        // One unchecked file means neither its group nor the whole list is fully
                        // selected, so both are reset.
                        handler!!.activity!!.dataList2[fileItem.pos]?.setAllSelect(false);
                    }
                    handler?.activity?.upDataText();
                    // 刷新适配器
                    notifyDataSetChanged();

                    }


                    }
                })




                // 点击item事件的处理
                helper?.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(it: View) {
                        // A tap on the row goes through this listener, not the CheckBox, so the
                        // check logic is repeated here whenever check boxes are shown. The
                        // visibility test is what separates selection mode from open mode.
                        if (checkView!=null&&checkView!!.visibility==View.VISIBLE) {
                            // The flag is flipped on the bean only, and notifyDataSetChanged below
                            // redraws the box from it.
                            fileBean?.isCheck = !fileBean!!.isCheck


                            if (fileBean!!.isCheck) {
                                var isAllCheck = true
                                // This is the same group test as in the check box listener,
                                // through fileItem.pos; a missing group makes the !! throw.
                                for (bean in handler!!.activity!!.dataList2[fileItem.pos]?.list!!) {
                                    if (!bean.isCheck) {
                                        isAllCheck = false
                                        break
                                    }
                                }
                                if (isAllCheck) {
                                    handler!!.activity!!.dataList2[fileItem.pos]?.setAllSelect(true)
                                }
                                // 判断所有的分类是否全部选中，如果全选则所有单选按钮变为全不选按钮
                                var isWaiceng = true
                                label@ for (temp in handler!!.activity!!.dataList2) {
                                    for (bean in temp.list) {
                                        if (!bean.isCheck) {
                                            isWaiceng = false
                                            break@label
                                        }
                                    }
                                }
                                if (isWaiceng) handler!!.activity!!.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全不选")
                            } else {
                                // 取消全选
                                handler!!.activity!!.findViewById<TextView>(R.id.activity_find_file_all_select)?.setText("全选")
                                // Unchecking a file by row tap clears its group's flag, like
                                // unchecking the box does.
                                handler!!.activity!!.dataList2[fileItem.pos]?.setAllSelect(false)
                            }

                            handler!!.activity!!.upDataText()
                            // 刷新适配器
                            notifyDataSetChanged()
                        } else {
                            MyLogUtils.testLog("filepath==" + fileBean?.path)

                            // Existence is checked at tap time, since the file can be gone after
                            // the list was built.
                            if (File(fileBean!!.path).exists()) {
                                // 打开文件详情界面
                                val intent = Intent(handler!!.activity!!, FileDetailsActivity::class.java)
                                // The whole bean is passed as JSON under "data", and the activity
                                // gets the result back with request code 10022.
                                intent.putExtra("data", Gson().toJson(fileBean))
                                handler!!.activity!!.startActivityForResult(intent, 10022)
                            } else {
                                MyToastUtils.showToast("文件不存在!")
                            }
                        }
                    }


                })
            }
            else->{}
        }
    }
}
