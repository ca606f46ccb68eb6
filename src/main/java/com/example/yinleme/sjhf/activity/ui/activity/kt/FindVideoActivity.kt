/*
 * Scans external storage for video files on a worker thread, groups them by the calendar day they
 * were last modified, and shows each day as a header row over a two-column grid of thumbnails. The
 * scan starts when onRequestPermissionsResult finds read access granted (below API 23, at once). The
 * worker runnable fills list and then sends message 2 to handler, which builds the nested adapters
 * on the main thread. Selection lives in VideoFileBean.isCheck and VideoFileBean2.isAllSelect, and
 * three toggles keep these flags and their "全选"/"全不选" labels in step: the page-wide button, each day's
 * button and each thumbnail. A popup built once in onCreate lists source titles and tints the
 * source label after a choice.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.OriginBean
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.bean.VideoFileBean2
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.manager.ThreadManager
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyPopupWindow
import com.example.yinleme.sjhf.widget.MyRecyclerViewDivider
import com.example.yinleme.sjhf.widget.RecycleGridDivider
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_find_video.*

import java.io.File
import java.text.SimpleDateFormat

class FindVideoActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()

    /**
     * Outer adapter over list. It stays null until handler receives message 2, which is why the
     * page-wide select button checks it first.
     */
    var mAdapter:BaseQuickAdapter<VideoFileBean2,BaseViewHolder>?=null

    /**
     * Passed to MyUtils.requestPermissions, and the answer arrives in onRequestPermissionsResult.
     */
    var permissions: Array<String>? = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Created once by initOriginPop at the end of onCreate; the origin click only shows it.
     */
    var originPop: MyPopupWindow?=null

    /**
     * Day groups in newest-first order. The worker runnable fills it off the main thread, and both
     * adapters later read it.
     */
    var list: MutableList<VideoFileBean2> = ArrayList()

    /**
     * Day strings that already have a group, each stored with a trailing "/". It is used only for
     * the membership test in startCheCkFile.
     */
    var existTimeList: MutableList<String> = ArrayList()

    /**
     * One OriginBean per entry of originTitleList, in the same order, so adapter positions equal
     * indexes in the row click handler.
     */
    var originList: MutableList<OriginBean> = ArrayList()

    var originTitleList= mutableListOf("全部","微信","QQ","手机相册","手机截图","其他")

    var originAdapter:BaseQuickAdapter<OriginBean,BaseViewHolder>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_video)
        // Sizes the placeholder view to the status bar height so the page content begins below the
        // bar.
        var layoutParams=layout_status_height.layoutParams
        layoutParams.height=MyUtils.getStatusBarHeight(this)
        activity_find_video_back.setOnClickListener {
            finish()
        }

        // Runtime permission requests exist only from API 23 (M) onward; below it the permission is
        // granted at install, so the scan starts here as the granted callback would start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(this, permissions)
        } else {
            showDialog()
            startCheCkFile()
        }


        activity_find_video_rv.layoutManager=LinearLayoutManager(this)
        activity_find_video_rv.addItemDecoration(MyRecyclerViewDivider(this,0,ConvertUtils.dp2px(5f),ContextCompat.getColor(applicationContext,R.color.white)))


        // The button's own label is its state: "全选" means the next click selects everything, and
        // any other label clears everything. Both branches set every group flag and every child
        // flag, then rebind the whole outer list.
        activity_find_video_all_select.setOnClickListener {
            // Does nothing until the scan has delivered groups and the adapter exists.
            if(list.size>0&&mAdapter!=null){
                if (activity_find_video_all_select.text=="全选"){
                    activity_find_video_all_select.text="全不选"
                    for (item in list){
                        item.isAllSelect=true
                        for (child in item.list){
                            child.isCheck=true
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    activity_find_video_all_select.text="全选"
                    for (item in list){
                        item.isAllSelect=false
                        for (child in item.list){
                            child.isCheck=false
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }

            }
        }

        activity_find_video_origin.setOnClickListener {
            // Drops the popup below the filter bar, 2 px lower.
            originPop?.showAsDropDown(activity_find_video_saixuan_layout, 0, 2)
        }
        initOriginPop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            //拥有权限
            val hasPermission = packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName)
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                // The loading dialog shown here is dismissed by the worker runnable after it posts
                // its message.
                showDialog()
                startCheCkFile()
            }
        }
    }


    fun startCheCkFile(){
        var runnable=Runnable{

        }

        var runnable2=Runnable {
            // Collects matching files starting from the external storage root, using
            // FilesImageManager.video as the filter.
            var mlist=SearchFileManger.searchFiles(File(SDCardUtils.getSDCardPathByEnvironment()),FilesImageManager.video)
            var mList=ArrayList<VideoFileBean>()
            for (file in mlist){
                var bean=VideoFileBean()
                bean.fileName=file.name
                bean.modfiedTime=file.lastModified()
                bean.path=file.absolutePath
                // The duration is read for every file, so the runnable's running time grows with
                // the number of videos.
                bean.duration=MyUtils.getLocalVideoDuration(file.absolutePath)
                bean.size= FileUtils.getFileLength(file)
                // Every scanned video gets the same origin value.
                bean.origin="其它"

                mList.add(bean)
            }

            // The pattern has day precision, so all videos modified on the same calendar day
            // produce the same key.
            var format=SimpleDateFormat("yyyy年MM月dd日")
            // Sorts newest-first before grouping. Groups are therefore created in descending day
            // order, and each group's children are newest-first as well.
            mList.sortWith(Comparator { o1, o2 -> o2!!.modfiedTime.compareTo(o1!!.modfiedTime) })
            for (bean in mList){
                var mbean=VideoFileBean2()
                // Tests the key as a substring of the list's printed form. For example, with days
                // D1 and D2 already present, the list prints as "[D1/, D2/]", and an unseen day D3
                // gets a new empty group appended.
                if (!existTimeList.toString().contains(TimeUtils.millis2String(bean.modfiedTime,format))){
                    mbean.data=TimeUtils.millis2String(bean.modfiedTime,format)
                    mbean.list=ArrayList()
                    existTimeList.add(TimeUtils.millis2String(bean.modfiedTime,format)+"/")
                    list.add(mbean)
                }
                // Every group is compared with the bean's day, not just a newly created one, so a
                // bean from an existing day joins that earlier group. The cost is beans times
                // groups.
                for (item in list){
                    if (item.data==TimeUtils.millis2String(bean.modfiedTime,format)){
                        item.list.add(bean)
                    }
                }
            }


            // 2 is the only code the handler acts on, and building the adapter there puts view
            // work on the main thread.
            val msg=Message()
            msg.what=2
            handler.sendMessage(msg)
            dismissDialog()
        }

        ThreadManager.getInstance().run(runnable2)
    }

    @SuppressLint("HandlerLeak")
    val handler=object: Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg?.what==2){
                // Each outer row is one day: a header text, a day select toggle, and a nested grid
                // of that day's videos.
                mAdapter=object:BaseQuickAdapter<VideoFileBean2,BaseViewHolder>(R.layout.item_find_image_list,list){
                    override fun convert(holder: BaseViewHolder?, item: VideoFileBean2?) {
                        holder?.setText(R.id.item_find_image_list_time,item?.data)
                        var rv=holder?.getView<RecyclerView>(R.id.item_find_image_list_rv)
                        var selectView=holder?.getView<TextView>(R.id.item_find_image_list_all_select)

                        // The day label is recomputed from isAllSelect on every bind, so a
                        // page-wide select followed by notifyDataSetChanged updates it.
                        if (item?.isAllSelect!!){
                            selectView?.text="全不选"
                        }else{
                            selectView?.text="全选"
                        }
                        holder?.apply {
                            val view = getView<TextView>(R.id.item_find_image_list_shou)
                            view?.apply {
                                setOnClickListener {
                                    // RecyclerView throws if an adapter is notified while it is
                                    // computing layout, so the rebind of this row is deferred with
                                    // post in that case.
                                    if (rv!!.isComputingLayout) {
                                        rv!!.post {
                                            notifyItemChanged(holder!!.layoutPosition)
                                        }
                                    } else {
                                        notifyItemChanged(holder!!.layoutPosition)
                                    }
                                }
                            }
                        }

                        // The day toggle is driven by its own label, in the same way as the
                        // page-wide button.
                        selectView?.setOnClickListener {
                            if (selectView?.text.toString()=="全选"){
                                selectView?.text="全不选"
                                item?.isAllSelect=true
                                for (childItem in item?.list!!){
                                    childItem.isCheck=true
                                }


                                // After this day is selected, the page button switches to "全不选"
                                // only if no group still has an unchecked child. An empty group
                                // counts as fully selected because any() on an empty list is
                                // false.
                                var isWaicengAllSelect=true
                                for (listItem in list){
                                    var isCheckEndChild=listItem.list.any { p->!p.isCheck }
                                    if (isCheckEndChild){
                                        isWaicengAllSelect=false
                                        break
                                    }
                                }
                                if (isWaicengAllSelect){
                                    activity_find_video_all_select.text="全不选"
                                }
                                rv?.adapter?.notifyDataSetChanged()
                            }else{
                                selectView?.text="全选"
                                // Unselecting any day always resets the page label, because that
                                // day is now not fully selected.
                                activity_find_video_all_select.text="全选"
                                item?.isAllSelect=false
                                for (childItem in item?.list!!){
                                    childItem.isCheck=false
                                }
                                rv?.adapter?.notifyDataSetChanged()
                            }
                        }
                        // A two-column grid with vertical scrolling turned off, so the outer list
                        // does all the scrolling. A new manager is set on every bind.
                        rv!!.layoutManager=object: GridLayoutManager(this@FindVideoActivity,2){
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }

                        // The count guard stops a recycled row from stacking another divider each
                        // time it is bound.
                        if (rv!!.itemDecorationCount==0){
                            rv!!.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))
                        }

                        // The inner adapter wraps the group's own list, so checks made here change
                        // the same beans that the day and page toggles read.
                        rv.adapter=object :BaseQuickAdapter<VideoFileBean,BaseViewHolder>(R.layout.item_find_video_list,item?.list) {
                            override fun convert(holder: BaseViewHolder?, video: VideoFileBean?) {
                                var image=holder?.getView<ImageView>(R.id.item_find_video_list_im)
                                // RequestOptions.frame takes microseconds, so the thumbnail is the
                                // frame at 1000 µs of the video.
                                Glide.with(this@FindVideoActivity).load(video?.path)
                                        .apply(RequestOptions().frame(1000)
                                                .centerCrop().placeholder(R.drawable.image_default).error(R.drawable.image_default)).into(image!!)

                                var checkView=holder?.getView<CheckBox>(R.id.item_find_video_list_check)
                                // The checkbox is shown only when isShowCheck is true. Visibility
                                // also decides what a tap does below: a visible box means the tap
                                // toggles selection, and a hidden one means it opens the player.
                                if (video?.isShowCheck!!){
                                    checkView?.visibility=View.VISIBLE
                                    checkView?.isChecked=video?.isCheck!!
                                }else{
                                    checkView?.visibility=View.GONE
                                }

                                holder?.apply {
                                    itemView?.apply {
                                        setOnClickListener {
                                            //选择模式
                                            if(checkView!=null&&checkView?.visibility==View.VISIBLE){
                                                video?.isCheck=!video!!.isCheck
                                                if (video?.isCheck!!){
                                                    //判断是否已经全部选中

                                                    var isCurrentKuaiAllSelect=item?.list!!.all { p->p.isCheck }

                                                    // The same page-wide scan as the day toggle uses; it
                                                    // stops at the first group that has an unchecked
                                                    // child.
                                                    var isWaicengAllSelect=true
                                                    for (listItem in list){
                                                        var isCheckEndChild=listItem.list.any { p->!p.isCheck }
                                                        if (isCheckEndChild){
                                                            isWaicengAllSelect=false
                                                            break
                                                        }
                                                    }

                                                    if (isCurrentKuaiAllSelect){
                                                        //选中
                                                        selectView?.text="全不选"
                                                        item?.isAllSelect=true
                                                    }
                                                    if (isWaicengAllSelect){
                                                        activity_find_video_all_select.text="全不选"
                                                    }

                                                }else{
                                                    // Unchecking any single video clears both the day
                                                    // label and the page label.
                                                    selectView?.text="全选"
                                                        activity_find_video_all_select.text="全选"
                                                    item?.isAllSelect=false
                                                }
                                                // Here notifyItemChanged belongs to the inner
                                                // adapter, so only this cell is rebound, with the
                                                // same deferral while layout is running.
                                                if (rv!!.isComputingLayout) {
                                                    rv!!.post {
                                                        notifyItemChanged(holder!!.layoutPosition)
                                                    }
                                                } else {
                                                    notifyItemChanged(holder!!.layoutPosition)
                                                }

                                            }else{
                                                //打开播放界面
                                                var gson=Gson()
                                                // The whole VideoFileBean is handed to
                                                // VideoDetailsActivity as a JSON string in the
                                                // "data" extra.
                                                var data=gson.toJson(video)
                                                var intent=Intent(this@FindVideoActivity,VideoDetailsActivity::class.java)
                                                intent.putExtra("data",data)
                                                startActivity(intent)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun getItemId(position: Int): Long {
                                return list[position].id
                            }
                        }
                    }
                }
                mAdapter?.setHasStableIds(true)
                activity_find_video_rv.adapter=mAdapter

            }
        }
    }


    /**
     * Builds the source popup once: its list rows, a selection flag per title, and a dismiss
     * listener that tints the source label.
     */
    private fun initOriginPop() {
        val originView = LayoutInflater.from(this).inflate(R.layout.view_origin, null)
        var recyclerView=originView.findViewById<RecyclerView>(R.id.view_origin_rv)
        var view_paixu_layout=originView.findViewById<LinearLayout>(R.id.view_origin_layout)
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.addItemDecoration(MyRecyclerViewDivider(this,0,ConvertUtils.dp2px(1f),ContextCompat.getColor(this,R.color.theme_bg)))

        // originList is built in the same order as originTitleList, so an index in originList is
        // also an index in originTitleList.
        for (item in originTitleList){
            var bean=OriginBean()
            bean.title=item
            originList.add(bean)
        }

        // A local captured by both the row click and the dismiss listener. It holds the last
        // chosen title and is empty until a row is tapped.
        var selectTile=""

        originAdapter=object :BaseQuickAdapter<OriginBean,BaseViewHolder>(R.layout.item_paixu_list,originList){
            override fun convert(holder: BaseViewHolder?, item: OriginBean?) {
                var image=holder?.getView<ImageView>(R.id.item_paixu_list_image)
                var titleText=holder?.getView<TextView>(R.id.item_paixu_list_title)
                titleText?.text=item?.title
                // A visible check image and green text mark the chosen entry; all other entries
                // use grey text.
                if (item?.isIscheck!!){
                    image?.visibility=View.VISIBLE
                    titleText?.setTextColor(Color.parseColor("#00ff00"))
                }else{
                    image?.visibility=View.GONE
                    titleText?.setTextColor(Color.parseColor("#333333"))
                }

                holder?.apply {
                    itemView?.apply {
                        setOnClickListener {
                            selectTile=item!!.title

                           // Sets the flag only on the entry whose index equals the tapped row's
                           // position and clears all others, so exactly one entry is checked.
                           for ((index,bean) in originList.withIndex()){
                                bean.isIscheck=(holder?.layoutPosition)==index
                            }
                            // Dismissing runs the dismiss listener, which reads selectTile after
                            // it has already been updated above.
                            originPop?.dismiss()
                            originAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        recyclerView.adapter=originAdapter
        // A full-screen popup. The transparent background, together with focusable and
        // outside-touchable, lets a tap outside the content close it.
        originPop = MyPopupWindow(originView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        originPop?.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_transparency_bg))
        originPop?.isFocusable=true
        originPop?.isOutsideTouchable=true
        originPop?.setOnDismissListener {
            // The source label turns green for any chosen title except "全部", which is the first
            // entry, and stays grey when nothing has been chosen yet.
            if (selectTile!!.length>0&&selectTile!!!="全部"){
                activity_find_video_origin_text.setTextColor(Color.parseColor("#00ff00"))
            }else{
                activity_find_video_origin_text.setTextColor(Color.parseColor("#333333"))
            }
        }


        // A tap on the content's outer layout closes the popup and leaves the current choice
        // unchanged.
        view_paixu_layout.setOnClickListener {
            originPop?.dismiss()
        }


    }
}
