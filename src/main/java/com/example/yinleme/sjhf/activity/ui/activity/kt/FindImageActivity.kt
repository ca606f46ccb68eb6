/*
 * Scans storage folders chosen by the "type" extra for image files, shows them grouped by
 * modification day in a four-column grid, and lets the user filter, sort, select and copy the
 * chosen files into App.APP_SAVE_PATH. Scanning starts from the permission callback: background
 * runnables fill allfileList2 and sizeFileList2, then post message 1 to handler, which, once every
 * runnable has reported, saves the list to preferences, makes it allFileList, builds the day
 * groups in dataList2 and attaches dataAdapter2. Every filter
 * or sort change goes through allFilter, which calls upDataSize to rebuild sizeFileList and
 * dataList2 from allFileList through the origin, time, size, cache and restored stages, and then
 * regroups the rows into testList. Selection flags are written on the ImageFileBean2 groups and
 * through the row items in testList, so each select action touches both before notifying the
 * adapter. Restoring in getInfor first fetches membership data from the server and copies files
 * only when its checks pass.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.ImageFileBean2
import com.example.yinleme.sjhf.bean.ImageInforItem
import com.example.yinleme.sjhf.bean.ImageTitleItem
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.bean.OriginBean
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.manager.ThreadManager
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyFastScroller
import com.example.yinleme.sjhf.widget.MyPopupWindow
import com.example.yinleme.sjhf.widget.RecycleGridDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_find_image.*

class FindImageActivity : BaseActivity<BasePresent>() {
    // Number of files currently listed. The handler sets it from sizeFileList2 after the first
    // scan and upDataSize sets it from sizeFileList after each filter. The header count and the
    // "select all" text both read it, so it has to match what the list shows.
    var allImageNumber = 0

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    @SuppressLint("VisibleForTests")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_image)

        // Sizes the spacer view to the status bar height, so the title bar sits below the status
        // bar instead of under it.
        var layoutParams = layout_status_height.layoutParams
        layoutParams.height = MyUtils.getStatusBarHeight(this)
        // The type must be read before getSaveData, because getSaveData picks its preferences key
        // from type; reading it later would load nothing.
        type = intent.getStringExtra("type")
        // allFileList is filled here from the JSON saved by an earlier scan; the handler replaces
        // it with the results of this scan, which upDataSize then filters.
        allFileList = getSaveData()
        // Each branch sets the scan roots path and path2, the title, and the origin option list,
        // with the first option ("全部") pre-checked to match the default originValue. For a type
        // that no branch handles, path and path2 keep their field defaults and originList stays
        // empty.
        when (type) {
            "wx" -> {
                // path is the app's folder under android/data and path2 a second root; for "wx"
                // and "QQ" both are scanned, path2 by runImageFile1, which also marks files
                // already restored.
                path = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.tencent.mm/"
                path2 = SDCardUtils.getSDCardPathByEnvironment() + "/tencent/micromsg/"
                activity_find_image_title.text = "微信图片"
                for ((index, value) in wxTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "QQ" -> {
                path = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.tencent.mobileqq/"
                path2 = SDCardUtils.getSDCardPathByEnvironment() + "/tencent/qqfile_recv/"
                activity_find_image_title.text = "QQ图片"
                for ((index, value) in qqTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "dingding" -> {
                // Only path is set here. path2 keeps its default, but startCheCkFile runs only
                // runImageFile2 for this type, so path2 is not scanned.
                path =
                    SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.alibaba.android.rimet/"
                activity_find_image_title.text = "钉钉图片"
                for ((index, value) in ddTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "weibo" -> {
                path = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.sina.weibo/"
                activity_find_image_title.text = "微博图片"
                for ((index, value) in weiboTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "phone" -> {
                // For "phone" only the DCIM folder is scanned, through runImageFile2.
                path = SDCardUtils.getSDCardPathByEnvironment() + "/DCIM/"
                activity_find_image_title.text = "手机照片"
                for ((index, value) in phoneTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "qita" -> {
                // path becomes the whole SD card root. startCheCkFile then scans it with
                // runImageFile2 and the default path2 with runImageFile3.
                path = SDCardUtils.getSDCardPathByEnvironment()
                activity_find_image_title.text = "其它图片"
                // "qita" fills its origin options from weiboTitleList, which holds only "全部", so
                // the origin dialog offers a single choice here.
                for ((index, value) in weiboTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
            "all" -> {
                // For "all", path and path2 keep their defaults (SD root and the screenshots
                // folder) and the title text is left as the layout sets it.
                for ((index, value) in originTitleList.withIndex()) {
                    val bean = OriginBean()
                    bean.title = value
                    if (index == 0) {
                        bean.isIscheck = true
                    }
                    originList.add(bean)
                }
            }
        }


        // drawableRight1 (down arrow) is restored when a filter dialog closes. drawableRight2
        // (blue up arrow) is shown while a dialog is open.
        drawableRight1 =
            ContextCompat.getDrawable(this, R.drawable.arrows_down_hei1)
        drawableRight2 =
            ContextCompat.getDrawable(this, R.drawable.arrows_up_lan1)
        drawableRight3 =
            ContextCompat.getDrawable(this, R.drawable.arrows_up_hei1)

        // The back arrow asks for confirmation through showExitDialog instead of finishing at
        // once. onBackPressed is left empty, so this dialog is the way out.
        activity_find_image_back.setOnClickListener {
            showExitDialog()

        }

        // The permission request is made only on API 23 and above. Its result arrives in
        // onRequestPermissionsResult, which is where the scan begins; below API 23 the
        // permissions come with the install, so the scan begins here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(
                this@FindImageActivity,
                permissions
            )
        } else {
            startCheCkFile()
        }

        // The restore button goes through getInfor, which refreshes membership data before any
        // file is copied.
        activity_find_image_bottom_huifu.setOnClickListener {
            getInfor()
        }
        // The sort popup is built once here and reused each time the sort icon is tapped.
        iniPaiXuPop()

        var manager1 = LinearLayoutManager(this)
        // manager2 is kept in a field because the scroll listener reads the first visible position
        // from it. Its 4 columns match the span lookup that gives title rows 4 spans and image
        // rows 1.
        manager2 = GridLayoutManager(this, 4)
        activity_find_image_rv.layoutManager = manager2
        activity_find_image_rv.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(1f)))
        var manager3 = GridLayoutManager(this, 4)
        activity_find_image_rv2.layoutManager = manager3
        activity_find_image_rv2.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(1f)))
        // While the grid is visible, the label next to the fast scroller shows the date of the
        // group title at the top of the screen.
        activity_find_image_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity_find_image_rv.visibility == View.VISIBLE) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out. The guard
                    // keeps testList.get from being called with -1.
                    if (manager2?.findFirstVisibleItemPosition() != -1) {
                        var mBean =
                            testList.get(manager2?.findFirstVisibleItemPosition()!!)
                        // Only title rows change the label. While an image row is first visible,
                        // the label keeps the last title it was given.
                        if (mBean is ImageTitleItem) {
                            activity_find_image_tuodong.text = mBean.title
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Thumb and track drawables for both directions plus the three dimension resources
        // configure MyFastScroller on the grid. It is also given the same label view that the
        // scroll listener writes dates into.
        var vcThumb = resources.getDrawable(R.drawable.thumb_drawable) as StateListDrawable
        var vcTrack = resources.getDrawable(R.drawable.line_drawable)

        var hzThumb = resources.getDrawable(R.drawable.thumb_drawable) as StateListDrawable
        var hzTrack = resources.getDrawable(R.drawable.line_drawable)
        MyFastScroller(
            activity_find_image_rv,
            vcThumb,
            vcTrack,
            hzThumb,
            hzTrack,
            resources.getDimensionPixelSize(R.dimen.fastscroll_default_thickness),
            resources.getDimensionPixelSize(R.dimen.fastscroll_minimum_range),
            resources.getDimensionPixelOffset(R.dimen.fastscroll_margin),
            activity_find_image_tuodong
        )
        // Time options start with "全部" checked, matching the default timeValue.
        for ((index, value) in timeTitleList.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            if (index == 0) {
                bean.isIscheck = true
            }
            timeList.add(bean)
        }
        // Size options likewise start with "全部" checked, matching sizeValue.
        for ((index, value) in sizeTitleList.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            if (index == 0) {
                bean.isIscheck = true
            }
            sizeList.add(bean)
        }
        // Extra-filter options start with nothing checked, matching the empty saixuanValue list.
        for (value in saixuanTitleList) {
            val bean = OriginBean()
            bean.title = value
            saixuanList.add(bean)
        }

        // The button text decides the direction: "全选" checks everything and flips the text to
        // "全不选", and the reverse clears everything. The grid branch works on groups and rows. The
        // other branch works on the flat sizeFileList.
        activity_find_image_all_select.setOnClickListener {
            if (activity_find_image_rv.visibility == View.VISIBLE) {
                // Nothing happens until the handler has built testList and dataAdapter2, so taps
                // made before the first scan completes are ignored.
                if (testList.size > 0 && dataAdapter2 != null) {
                    if (activity_find_image_all_select.text == "全选") {
                        activity_find_image_all_select.text = "全不选"
                        // allImageNumber equals the number of listed files, so after checking them
                        // all the count text is correct without recounting.
                        activity_find_image_select_number.text = "已选中" + allImageNumber + "个文件"
                        // Group flags in dataList2 and the beans inside each group are set first;
                        // the loop over testList then sets the same flags through the title and
                        // image rows the adapter binds.
                        for (b in dataList2) {
                            b.isAllSelect = true
                            for (c in b.list) {
                                c.isCheck = true

                            }
                        }
                        for (bb in testList) {
                            if (bb is ImageTitleItem) {
                                bb.imageFileBean2.isAllSelect = true
                            } else if (bb is ImageInforItem) {
                                bb.imageFileBean.isCheck = true
                            }
                        }
                        dataAdapter2?.notifyDataSetChanged()
                    } else {
                        activity_find_image_all_select.text = "全选"
                        activity_find_image_select_number.text = "已选中0个文件"
                        for (b in dataList2) {
                            b.isAllSelect = false
                            for (c in b.list) {
                                c.isCheck = false
                            }
                        }

                        for (bb in testList) {
                            if (bb is ImageTitleItem) {
                                bb.imageFileBean2.isAllSelect = false
                            } else if (bb is ImageInforItem) {
                                bb.imageFileBean.isCheck = false
                            }
                        }

                        dataAdapter2?.notifyDataSetChanged()
                    }
                }
            } else {
                // Outside the grid the flat list is used; each ImageFileBean carries its own
                // isCheck.
                if (sizeFileList.size > 0 && sizeAdapter != null) {
                    if (activity_find_image_all_select.text == "全选") {
                        activity_find_image_all_select.text = "全不选"
                        activity_find_image_select_number.text = "已选中" + allImageNumber + "个文件"

                        for (a in sizeFileList) {
                            a.isCheck = true
                        }
                        sizeAdapter?.notifyDataSetChanged()
                    } else {
                        activity_find_image_all_select.text = "全选"
                        activity_find_image_select_number.text = "已选中0个文件"

                        for (a in sizeFileList) {
                            a.isCheck = false
                        }

                        sizeAdapter?.notifyDataSetChanged()
                    }
                }
            }

        }
        // Cancel leaves selection mode: it restores the normal top bar and filter bar, hides the
        // bottom restore bar, resets the counters and clears both isShowCheck and isCheck.
        // getInfor clicks this button after copying, so any change here also changes the state
        // after a restore.
        activity_find_image_select_cancel.setOnClickListener {
            activity_find_image_top_layout2.visibility = View.GONE
            activity_find_image_top_layout1.visibility = View.VISIBLE
            activity_find_image_saixuan_layout.visibility = View.VISIBLE
            activity_find_image_select_number.text = "已选中0个文件"
            activity_find_image_bottom_huifu.visibility = View.GONE
            activity_find_image_bottom_layout.visibility = View.GONE
            // The restored and unrestored checkboxes are shown only for the "all" type.
            if (type=="all"){
                activity_find_image_huifu_btn_layout.visibility=View.VISIBLE
            }


            // The button text is reset too, so the next "select all" starts by checking
            // everything.
            activity_find_image_line.visibility = View.VISIBLE
            activity_find_image_all_select.text="全选"
            // Both the visibility flags and the checks are cleared, on groups and on rows, so
            // reopening selection mode starts empty.
            if (activity_find_image_rv.visibility == View.VISIBLE) {
                if (testList.size > 0 && dataAdapter2 != null) {

                    for (b in dataList2) {
                        b.isShowCheck = false
                        b.isAllSelect = false
                        for (c in b.list) {
                            c.isShowCheck = false
                            c.isCheck = false
                        }
                    }
                    for (bb in testList) {
                        if (bb is ImageTitleItem) {
                            bb.imageFileBean2.isShowCheck = false
                            bb.imageFileBean2.isAllSelect = false
                        } else if (bb is ImageInforItem) {
                            bb.imageFileBean.isShowCheck = false
                            bb.imageFileBean.isCheck = false
                        }
                    }
                    dataAdapter2?.notifyDataSetChanged()

                }
            } else {
                if (sizeFileList.size > 0 && sizeAdapter != null) {
                    for (a in sizeFileList) {
                        a.isShowCheck = false
                        a.isCheck = false
                    }
                    sizeAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Entering selection mode is the reverse of cancel: checkboxes become visible on every
        // group and row, then the bars swap.
        activity_find_image_select_layout.setOnClickListener {
            if (activity_find_image_rv.visibility == View.VISIBLE) {
                if (testList.size > 0 && dataAdapter2 != null) {
                    for (b in dataList2) {
                        b.isShowCheck = true

                        for (c in b.list) {
                            c.isShowCheck = true

                        }
                    }
                    for (bb in testList) {
                        if (bb is ImageTitleItem) {
                            bb.imageFileBean2.isShowCheck = true
                        } else if (bb is ImageInforItem) {
                            bb.imageFileBean.isShowCheck = true
                        }
                    }
                    dataAdapter2?.notifyDataSetChanged()

                }
            } else {
                if (sizeFileList.size > 0 && sizeAdapter != null) {
                    for (a in sizeFileList) {
                        a.isShowCheck = true

                    }
                    sizeAdapter?.notifyDataSetChanged()
                }
            }


            // The bottom restore bar appears here and stays until cancel hides it, including the
            // automatic cancel after a restore.
            activity_find_image_bottom_huifu.visibility = View.VISIBLE
            activity_find_image_bottom_layout.visibility = View.VISIBLE
            activity_find_image_saixuan_layout.visibility = View.GONE
            activity_find_image_top_layout1.visibility = View.GONE
            activity_find_image_top_layout2.visibility = View.VISIBLE
            if (type=="all"){
                activity_find_image_huifu_btn_layout.visibility=View.GONE
            }
            activity_find_image_line.visibility = View.GONE
        }
        // The sort icon turns blue while the popup is open. The popup's dismiss listener sets the
        // normal icon back.
        activity_find_image_paixu.setOnClickListener {
            activity_find_image_paixu.setImageDrawable(
                ContextCompat.getDrawable(
                    this@FindImageActivity,
                    R.drawable.paixu_lan
                )
            )
            // The popup drops down under the top bar and covers the screen because it is built
            // full size.
            paixuPop?.showAsDropDown(activity_find_image_top_layout1)
        }
        // Each filter button opens the shared option dialog with its own type constant. The label
        // stays blue with an up arrow until the dialog's dismiss listener recolors it.
        activity_find_image_origin.setOnClickListener {
            showOriginDialog(OriginType)
            activity_find_image_origin_text?.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(
                activity_find_image_origin_text,
                null,
                drawableRight2
            )
        }
        activity_find_image_size.setOnClickListener {
            showOriginDialog(SizeType)
            activity_find_image_size_text?.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(
                activity_find_image_size_text,
                null,
                drawableRight2
            )
        }
        activity_find_image_saixuan.setOnClickListener {
            showOriginDialog(ShaiXuanType)
            activity_find_image_saixuan_text?.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(
                activity_find_image_saixuan_text,
                null,
                drawableRight2
            )
        }
        // The time filter has its own dialog because it also offers a custom start and end date.
        activity_find_image_time.setOnClickListener {
            showTimeDialog()
            activity_find_image_time_text?.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(
                activity_find_image_time_text,
                null,
                drawableRight2
            )
        }
        // isPressed is true only for a user tap, so setting isChecked on the other box in code
        // does not re-run the filter. With both boxes off, huifuValue returns to "全部".
        activity_find_image_yihuifu.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                // The two boxes exclude each other: checking one clears the other before
                // huifuValue is chosen.
                activity_find_image_qita.isChecked = false
                if (b) {
                    huifuValue = "已恢复"
                    allFilter()
                } else {
                    huifuValue = "全部"
                    allFilter()
                }
            }
        }
        // Mirror of the box above, selecting files whose isHuiFu is false.
        activity_find_image_qita.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                activity_find_image_yihuifu.isChecked = false
                if (b) {
                    huifuValue = "未恢复"
                    allFilter()
                } else {
                    huifuValue = "全部"
                    allFilter()
                }
            }
        }

    }

    // Restores the checked files after checking membership. It fetches the user record, copies the
    // membership fields into App, sets App.isShouQuan when this device's id matches an authorised
    // entry, and then either copies every checked file (time-based membership) or first compares
    // the checked count with App.vip_times (count-based). Each copied file goes to
    // App.APP_SAVE_PATH, is announced to the media scanner and marked isHuiFu, and selection mode
    // is then left through the cancel button.
    fun getInfor() {
        // The request runs on an io thread and the result is handled on the main thread.
        // A failure reaches doOnError; onErrorReturn, placed after it, keeps the error from
        // subscribe().
        ApiManage.getApi().getMy(mApp.token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { myBean: MyBean? ->
                dismissDialog()
                // Set when a checked file could not be copied, so the toast does not claim success.
                var failed = false
                if (myBean != null) {
                    // Only code 1 continues; any other code shows the server's msg text.
                    if (myBean.code == 1) {//1成功
                        if (myBean.data != null) {
                            // Membership fields are copied into static App fields, where other
                            // screens can read them.
                            App.isVip = myBean.data.isvip
                            App.vip_type = myBean.data.vip_type
                            App.vip_times = myBean.data.vip_times
                            App.free_times = myBean.data.free_times
                            App.getApp().userId = myBean.data.user_id
                            App.name = myBean.data.nickname
                            App.head = myBean.data.avatar
                            App.mobile = myBean.data.mobile
                            App.wechat = myBean.data.third_binding.wechat

                            // Authorisation is checked only when the server returned a non-empty
                            // device list.
                            if (myBean.data.mac_auth_list != null && myBean.data.mac_auth_list.size > 0) { //不为空
                                // When the list is longer than mac_num, only the first mac_num
                                // entries count. For example, with mac_num 2 and three entries,
                                // indices 0 and 1 are checked and the third is ignored.
                                if (myBean.data.mac_auth_list.size > myBean.data.mac_num) { //如果数量大于设备数
                                    for (ii in 0..myBean.data.mac_num - 1) {
                                        // The device id from mApp.getImei is lowercased and must
                                        // equal mac_id exactly; the first match sets
                                        // App.isShouQuan and stops the loop.
                                        var ss = mApp.getImei()
                                        if (ss.toLowerCase() == myBean.data.mac_auth_list.get(ii).mac_id) {
                                            App.isShouQuan = true
                                            break
                                        }
                                    }
                                } else {
                                    for (ii in 0..myBean.data.mac_auth_list.size - 1) { //如果数量小于等于设备数
                                        var ss = mApp.getImei()
                                        if (ss.toLowerCase() == myBean.data.mac_auth_list.get(ii).mac_id) {
                                            App.isShouQuan = true
                                            break
                                        }
                                    }
                                }
                            }
                            // isvip "1" means a member. vip_type "1" with a vip object selects
                            // time-based handling; anything else falls to the count-based branch.
                            if (myBean.data.isvip == "1") {//是vip
                                if (myBean.data.vip != null && App.vip_type == "1") {
                                    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                    // exptime is in seconds, so it is multiplied by 1000 to get
                                    // milliseconds before being formatted as yyyy-MM-dd for the
                                    // expiry text.
                                    var starTimeLong =
                                        TimeUtils.millis2String(
                                            myBean.data.vip.exptime.toLong() * 1000,
                                            simpleDateFormat
                                        )
                                    App.vipTime = myBean.data.vip.exptime
                                    // The text is HTML-like markup kept in App.vipTimeText for
                                    // display elsewhere.
                                    App.vipTimeText =
                                        "会员：<font color=\"#FB4F4B\">$starTimeLong" + "到期</font>"


                                    //按时间会员
                                    if (!App.isShouQuan) {
                                        MyToastUtils.showToast("该设备未授权!")
                                    } else {


                                        // Which list is restored depends on the visible view: rows
                                        // in testList for the grid, or sizeFileList for the flat
                                        // view.
                                        if (activity_find_image_rv.visibility == View.VISIBLE) {
                                            for (bb in testList) {
                                                if (bb is ImageInforItem) {
                                                    if (bb.imageFileBean.isCheck) {

                                                        //保存恢复文件
                                                        var newFileName = ""
                                                        // A name without a dot gets ".jpg" appended: "abc"
                                                        // is saved as "abc.jpg", while "a.png" keeps its
                                                        // name. imageSavePath joins the save directory and the
                                                        // name with no separator added, numbering a taken name.
                                                        if (bb.imageFileBean.fileName.contains(".")) {
                                                            newFileName = bb.imageFileBean.fileName
                                                        } else {
                                                            newFileName =
                                                                bb.imageFileBean.fileName + ".jpg"
                                                        }
                                                        var newFilePath =
                                                            imageSavePath(newFileName)
                                                        // A file that could not be copied is not marked restored.
                                                        if (!FileUtils.copyFile(
                                                                bb.imageFileBean.path,//源文件
                                                                newFilePath
                                                            )
                                                        ) {
                                                            failed = true
                                                            continue
                                                        }
                                                        val file1 = File(newFilePath)
                                                        // The media scanner broadcast makes the copied file
                                                        // visible to gallery apps without waiting for a
                                                        // rescan.
                                                        this@FindImageActivity.sendBroadcast(
                                                            Intent(
                                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, //广播到媒体库
                                                                Uri.fromFile(
                                                                    File(
                                                                        file1.path
                                                                    )
                                                                )
                                                            )
                                                        )
                                                        // isHuiFu makes the row show the restored badge and
                                                        // lets the restored filter find it.
                                                        bb.imageFileBean.isHuiFu = true
                                                    }
                                                }
                                            }
                                            // Clicking cancel in code leaves selection mode and
                                            // clears the checks, so the same files are not copied
                                            // again on the next tap.
                                            activity_find_image_select_cancel.performClick()
                                            dataAdapter2?.notifyDataSetChanged()
                                            MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
                                        } else {
                                            // Same copy steps for the flat list, driven by each
                                            // bean's isCheck.
                                            for (ss in sizeFileList) {
                                                if (ss.isCheck) {
                                                    //保存恢复文件
                                                    var newFileName = ""
                                                    if (ss.fileName.contains(".")) {
                                                        newFileName = ss.fileName
                                                    } else {
                                                        newFileName = ss.fileName + ".jpg"
                                                    }
                                                    var newFilePath =
                                                        imageSavePath(newFileName)
                                                    // A file that could not be copied is not marked restored.
                                                    if (!FileUtils.copyFile(
                                                            ss.path,//源文件
                                                            newFilePath
                                                        )
                                                    ) {
                                                        failed = true
                                                        continue
                                                    }
                                                    val file1 = File(newFilePath)
                                                    this@FindImageActivity.sendBroadcast(
                                                        Intent(
                                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, //广播到媒体库
                                                            Uri.fromFile(
                                                                File(
                                                                    file1.path
                                                                )
                                                            )
                                                        )
                                                    )
                                                    ss.isHuiFu = true
                                                }
                                            }
                                            activity_find_image_select_cancel.performClick()
                                            sizeAdapter?.notifyDataSetChanged()
                                            MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
                                        }


                                    }
                                } else {
                                    //按文件会员
                                    App.vipTimeText =
                                        "会员：<font color=\"#FB4F4B\">" + "剩余文件数" + App.vip_times + "个</font>"


                                    if (!App.isShouQuan) {
                                        MyToastUtils.showToast("该设备未授权!")
                                    } else {
                                        if (activity_find_image_rv.visibility == View.VISIBLE) {
                                            // All checked rows are counted first, so nothing is
                                            // copied when the whole selection cannot be covered.
                                            var xuanZhongNumber = 0
                                            for (bb in testList) {
                                                if (bb is ImageInforItem) {
                                                    if (bb.imageFileBean.isCheck) {

                                                        xuanZhongNumber++
                                                    }
                                                }
                                            }
                                            // vip_times is a string parsed here. With vip_times
                                            // "5", three checked files are copied and six show the
                                            // recharge toast with nothing copied.
                                            if (xuanZhongNumber <= App.vip_times.toInt()) {

                                                for (bb in testList) {
                                                    if (bb is ImageInforItem) {
                                                        if (bb.imageFileBean.isCheck) {
                                                            //保存恢复文件
                                                            var newFileName = ""
                                                            if (bb.imageFileBean.fileName.contains(
                                                                    "."
                                                                )
                                                            ) {
                                                                newFileName =
                                                                    bb.imageFileBean.fileName
                                                            } else {
                                                                newFileName =
                                                                    bb.imageFileBean.fileName + ".jpg"
                                                            }
                                                            var newFilePath =
                                                                imageSavePath(newFileName)
                                                            // A file that could not be copied is not marked restored.
                                                            if (!FileUtils.copyFile(
                                                                    bb.imageFileBean.path,//源文件
                                                                    newFilePath
                                                                )
                                                            ) {
                                                                failed = true
                                                                continue
                                                            }
                                                            val file1 = File(newFilePath)
                                                            this@FindImageActivity.sendBroadcast(
                                                                Intent(
                                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, //广播到媒体库
                                                                    Uri.fromFile(
                                                                        File(
                                                                            file1.path
                                                                        )
                                                                    )
                                                                )
                                                            )
                                                            bb.imageFileBean.isHuiFu = true
                                                        }
                                                    }
                                                }

                                                activity_find_image_select_cancel.performClick()
                                                dataAdapter2?.notifyDataSetChanged()
                                                MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
                                            } else {
                                                MyToastUtils.showToast("剩余可恢复文件数不足，请充值!")
                                            }

                                        } else {
                                            // Same count-then-copy order for the flat list.
                                            var xuanZhongNumber = 0
                                            for (ss in sizeFileList) {
                                                if (ss.isCheck) {
                                                    xuanZhongNumber++
                                                }
                                            }
                                            if (xuanZhongNumber <= App.vip_times.toInt()) {
                                                for (ss in sizeFileList) {
                                                    if (ss.isCheck) {
                                                        //保存恢复文件
                                                        var newFileName = ""
                                                        if (ss.fileName.contains(".")) {
                                                            newFileName = ss.fileName
                                                        } else {
                                                            newFileName = ss.fileName + ".jpg"
                                                        }
                                                        var newFilePath =
                                                            imageSavePath(newFileName)
                                                        // A file that could not be copied is not marked restored.
                                                        if (!FileUtils.copyFile(
                                                                ss.path,//源文件
                                                                newFilePath
                                                            )
                                                        ) {
                                                            failed = true
                                                            continue
                                                        }
                                                        val file1 = File(newFilePath)
                                                        this@FindImageActivity.sendBroadcast(
                                                            Intent(
                                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, //广播到媒体库
                                                                Uri.fromFile(
                                                                    File(
                                                                        file1.path
                                                                    )
                                                                )
                                                            )
                                                        )
                                                        ss.isHuiFu = true
                                                    }
                                                }
                                                activity_find_image_select_cancel.performClick()
                                                sizeAdapter?.notifyDataSetChanged()
                                                MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
                                            } else {
                                                MyToastUtils.showToast("剩余可恢复文件数不足，请充值!")
                                            }

                                        }
                                    }
                                }
                            } else {
                                // A user whose isvip is not "1" gets this toast, and no file is
                                // touched.
                                MyToastUtils.showToast("请先开通会员!")
                            }
                        } else {
                            MyToastUtils.showToast("获取会员信息失败!")
                        }

                    } else { //其它
                        MyToastUtils.showToast(myBean.msg)
                    }
                } else {
                    MyToastUtils.showToast("服务异常!")
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { MyBean() }
            .subscribe()

    }

    // Called with the result of the request made in onCreate. A matching request code and granted
    // read access start X5 setup, the save folder and the scan.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            val pm = packageManager
            // Access is checked again through PackageManager.checkPermission rather than
            // grantResults, and only read access is tested.
            var permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()))
            if (permission) {
                // The X5 callbacks only log and record their results in spUtils under the keys
                // shown, for other code to read.
                val cb1 = object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                        MyLogUtils.testLog("isX5InItSuccess onCoreInitFinished")
                    }

                    override fun onViewInitFinished(b: Boolean) {
                        MyLogUtils.testLog("isX5InItSuccess onViewInitFinished" + b)
                        spUtils.put("isX5InItSuccess", b)
                    }
                }
                QbSdk.setTbsListener(object : TbsListener {
                    override fun onDownloadProgress(i: Int) {
                        MyLogUtils.testLog("isX5InItSuccess onDownloadProgress" + i)
                    }

                    override fun onDownloadFinish(i: Int) {
                        MyLogUtils.testLog("isX5InItSuccess onDownloadFinish" + i)
                        // Only a finish value of 100 records isX5DownSuccess; other values are
                        // just logged.
                        if (i == 100) {
                            spUtils.put("isX5DownSuccess", true)
                        }
                    }

                    override fun onInstallFinish(i: Int) {
                        spUtils.put("isX5InstallSuccess", true)
                        MyLogUtils.testLog("isX5InItSuccess onInstallFinishtrue")
                    }
                })
                QbSdk.initX5Environment(getApplicationContext(), cb1)
                // The save folder is created before scanning because runImageFile1 lists it for
                // every scanned file to mark earlier restores.
                val file = File(App.APP_SAVE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The scan starts only from this callback, after the read permission check passes.
                startCheCkFile()
            }
        }
    }

    /**
     * 加载扫描文件数据
     */
    fun startCheCkFile() {
        // The progress bar animation starts before the threads, so it is already running while the
        // folders are walked.
        startSaomiao()
        mApp.upDevice()

        // Scans path2 and marks each file as restored when a file with the same base name already
        // exists in the save folder. It posts message 1 when done.
        val runImageFile1 =
            Runnable {
                val fileList = File(path2)
                val files1: List<File> =
                    SearchFileManger.searchImageFiles(fileList, FilesImageManager.image, type)
                for (a in files1) {
                    val newFileBean = ImageFileBean()
                    newFileBean.fileName = a.name
                    newFileBean.modfiedTime = a.lastModified()
                    newFileBean.path = a.absolutePath
                    newFileBean.size = FileUtils.getFileLength(a)
                    // The save folder is listed again for every scanned file. Each saved name is
                    // compared up to its last dot, or whole when it has none.
                    val listFiles = File(App.APP_SAVE_PATH).listFiles()
                    for (c in listFiles.orEmpty()) {
                        // With a dot, both base names are compared: scanned "a.jpg" and saved
                        // "a.png" both give "a", so the bean is marked. Without a dot, the whole
                        // scanned name is compared: "abc" matches saved "abc.jpg".
                        if (a.name.contains(".")) {
                            if (c.name.substringBeforeLast(".") == a.name.substring(0, a.name.lastIndexOf("."))
                            ) {
                                newFileBean.isHuiFu = true

                            }
                        } else {
                            if (c.name.substringBeforeLast(".") == a.name
                            ) {
                                newFileBean.isHuiFu = true

                            }
                        }
                    }
                    // Each bean goes into both allfileList2, which saveData persists, and
                    // sizeFileList2, which the handler groups into days.
                    allfileList2.add(newFileBean)
                    sizeFileList2.add(newFileBean)
                }
                // A what of 1 is the only message the handler acts on; sending it hands the
                // results back to the main thread.
                val msg = Message()
                msg.what = 1
                handler.sendMessage(msg)
            }
        // Like runImageFile1 but without the restored check; used for "qita" and "all" on the
        // default path2.
        val runImageFile3 =
            Runnable {
                val fileList = File(path2)
                val files3: List<File> =
                    SearchFileManger.searchImageFiles(fileList, FilesImageManager.image, type)
                for (a in files3) {
                    val newFileBean = ImageFileBean()
                    newFileBean.fileName = a.name
                    newFileBean.modfiedTime = a.lastModified()
                    newFileBean.path = a.absolutePath
                    newFileBean.size = FileUtils.getFileLength(a)
                    allfileList2.add(newFileBean)
                    sizeFileList2.add(newFileBean)
                }
                val msg = Message()
                msg.what = 1
                handler.sendMessage(msg)
            }
        // Scans path and is started for every type, so it alone covers types without a second
        // root.
        val runImageFile2 =
            Runnable {
                val fileList = File(path)
                val files2: List<File> =
                    SearchFileManger.searchImageFiles(fileList, FilesImageManager.image, type)
                for (a in files2) {
                    val newFileBean = ImageFileBean()
                    newFileBean.fileName = a.name
                    newFileBean.modfiedTime = a.lastModified()
                    newFileBean.path = a.absolutePath
                    newFileBean.size = FileUtils.getFileLength(a)
                    allfileList2.add(newFileBean)
                    sizeFileList2.add(newFileBean)
                }
                val msg = Message()
                msg.what = 1
                handler.sendMessage(msg)
            }
        // "wx" and "QQ" also scan path2 with the restored check, while "qita" and "all" scan it
        // without.
        scanCount = if (type == "wx" || type == "QQ" || type == "qita" || type == "all") 2 else 1
        if (type == "wx") {
            ThreadManager.getInstance().run(runImageFile1)
        }
        if (type == "QQ") {
            ThreadManager.getInstance().run(runImageFile1)
        }
        if (type == "qita") {
            ThreadManager.getInstance().run(runImageFile3)
        }
        if (type == "all") {
            ThreadManager.getInstance().run(runImageFile3)
        }
        // For "wx", "QQ", "qita" and "all", two threads run at once and append to the same two
        // synchronized lists.
        ThreadManager.getInstance().run(runImageFile2)


    }

    // 扫描线程完成后在主线程整理结果并建立列表
    val handler: Handler = object : Handler() {
        // Builds the grid on the main thread from what the scan collected.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The grid is built once, when the last of the scanCount scan threads has
                    // reported. A file found from both roots is kept once.
                    if (isExitData || --scanCount > 0) {
                        return
                    }
                    isExitData = true
                    endSaomiao()
                    allfileList2 = ArrayList(allfileList2.distinctBy { it.path })
                    sizeFileList2 = allfileList2
                    allFileList = allfileList2
                    // The count comes from sizeFileList2, which holds every file of this scan.
                    allImageNumber = sizeFileList2.size

                    activity_find_image_number.text = "(" + allImageNumber + ")"

                    // The scanned list is stored under the key for this type, so getSaveData can
                    // load it into allFileList when the screen opens again.
                    saveData()
                    // sdf formats the day label used as a group key. sdf4 formats the same day for
                    // a numeric sort key.
                    var sdf = SimpleDateFormat("yyyy年MM月dd日")
                    var sdf4 = SimpleDateFormat("yyyy-MM-dd")
                    // dataList2 is rebuilt from scratch, and each file either opens a new day
                    // group or joins an existing one.
                    dataList2.clear()
                    for (c in sizeFileList2) {
                        val newBean2 = ImageFileBean2()
                        // existTimeList holds each day label with "/" appended, and its toString
                        // is searched for the file's label. A label not found yet creates a new
                        // group, so each day gets one group.
                        if (!existTimeList.toString().contains(
                                TimeUtils.millis2String(
                                    c.modfiedTime,
                                    sdf
                                )
                            )
                        ) {
                            newBean2.data =
                                TimeUtils.millis2String(
                                    c.modfiedTime,
                                    sdf
                                )
                            // The yyyy-MM-dd text with its dashes removed becomes an eight-digit
                            // yyyyMMdd number. Later days give larger numbers, which is what
                            // dataSort orders by.
                            newBean2.time = TimeUtils.millis2String(
                                c.modfiedTime, sdf4
                            ).replace("-", "").toLong()
                            newBean2.list = mutableListOf<ImageFileBean>()
                            existTimeList.add(
                                TimeUtils.millis2String(
                                    c.modfiedTime,
                                    sdf
                                ) + "/"
                            )
                            dataList2.add(newBean2)
                        }
                        // The file is added to the group whose label equals its day, including a
                        // group created just above for it.
                        for (b in dataList2) {
                            if (b.data == TimeUtils.millis2String(c.modfiedTime, sdf)) {
                                b.list.add(c)
                            }
                        }
                    }
                    // The 已恢复/未恢复 boxes belong to the "all" type only.
                    if (type == "all") {
                        activity_find_image_huifu_btn_layout.visibility = View.VISIBLE
                    }
                    // Type 0 orders groups newest first, matching the default sort value "从新到旧".
                    testList = dataSort(dataList2, 0)
                    if (testList.size > 0) {
                        activity_find_image_no_file.visibility = View.GONE
                        activity_find_image_file.visibility = View.VISIBLE
                    } else {
                        // The empty view replaces the list only when no restored filter is active.
                        if (huifuValue == "全部") {
                            activity_find_image_file.visibility = View.GONE
                            activity_find_image_no_file.visibility = View.VISIBLE
                        }
                    }
                    // One adapter serves both row kinds, and convert decides by the item's class.
                    dataAdapter2 = object : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
                        testList
                    ) {
                        init {
                            addItemType(ImageTitleItem.TYPE_TITLE, R.layout.item_find_image_title)
                            addItemType(ImageInforItem.TYPE_ITEM, R.layout.item_find_image_dynamic)
                        }

                        override fun convert(
                            helper: BaseViewHolder,
                            item: MultiItemEntity
                        ) {
                            when (item) {
                                is ImageTitleItem -> {
                                    helper.setText(
                                        R.id.item_find_image_title,
                                        item.title
                                    )
                                    // The title's check icon reflects whether the whole day group
                                    // is selected.
                                    when (item.imageFileBean2.isAllSelect) {
                                        true -> {
                                            helper.setImageResource(
                                                R.id.item_find_image_title_select,
                                                R.drawable.xuanzhong
                                            )
                                        }
                                        false -> {
                                            helper.setImageResource(
                                                R.id.item_find_image_title_select,
                                                R.drawable.weixuanzhong
                                            )

                                        }
                                    }
                                    // Checkboxes appear only in selection mode, which the select
                                    // and cancel buttons switch through isShowCheck.
                                    if (item.imageFileBean2.isShowCheck) {
                                        //显示
                                        helper.setVisible(R.id.item_find_image_title_select, true)
                                    } else {
                                        //不显示
                                        helper.setVisible(R.id.item_find_image_title_select, false)
                                    }
                                    // Tapping a title's checkbox selects or clears the whole day:
                                    // group flag, each bean in the group, and the matching image
                                    // rows in testList.
                                    helper.setOnClickListener(
                                        R.id.item_find_image_title_select,
                                        View.OnClickListener {
                                            if (item.imageFileBean2.isAllSelect == false) {
                                                item.imageFileBean2.isAllSelect = true
                                                for (b in item.imageFileBean2.list) {
                                                    b.isCheck = true
                                                }
                                                for (tes in testList) {
                                                    if (tes is ImageInforItem) {
                                                        // Rows are matched to the group by the bean they
                                                        // wrap, using list contains on the group's own list.
                                                        if (item.imageFileBean2.list.contains(tes.imageFileBean)) {
                                                            tes.imageFileBean.isCheck = true

                                                        }
                                                    }
                                                }

                                                // If every group in dataList2 is now fully selected,
                                                // the select-all button switches to "全不选" so its
                                                // next tap clears everything.
                                                var allIsCheck = true
                                                for (b in dataList2) {
                                                    if (!b.isAllSelect) {
                                                        allIsCheck = false
                                                        break
                                                    }
                                                }
                                                if (allIsCheck) {
                                                    activity_find_image_all_select.text =
                                                        "全不选"
                                                }
                                                dataAdapter2?.notifyDataSetChanged()
                                                // The counter is recounted from the beans rather
                                                // than adjusted by the group size.
                                                upDataText()
                                            } else {
                                                // Clearing any group means not everything is
                                                // selected, so the select-all button goes back to
                                                // "全选".
                                                activity_find_image_all_select.text = "全选"

                                                item.imageFileBean2.isAllSelect = false
                                                for (b in item.imageFileBean2.list) {
                                                    b.isCheck = false
                                                }
                                                for (tes in testList) {
                                                    if (tes is ImageInforItem) {
                                                        if (item.imageFileBean2.list.contains(tes.imageFileBean)) {
                                                            tes.imageFileBean.isCheck = false
                                                        }
                                                    }
                                                }
                                                dataAdapter2?.notifyDataSetChanged()
                                                upDataText()
                                            }
                                        })
                                }
                                is ImageInforItem -> {
                                    val imageItem = item
                                    // The row's check icon follows its bean's isCheck.
                                    when (imageItem.imageFileBean.isCheck) {
                                        true -> {
                                            helper.setImageResource(
                                                R.id.iv_select,
                                                R.drawable.xuanzhong
                                            )
                                        }
                                        false -> {
                                            helper.setImageResource(
                                                R.id.iv_select,
                                                R.drawable.weixuanzhong
                                            )
                                        }
                                    }

                                    if (imageItem.imageFileBean.isShowCheck) {
                                        //显示
                                        helper.setVisible(R.id.iv_select, true)
                                    } else {
                                        //不显示
                                        helper.setVisible(R.id.iv_select, false)
                                    }
                                    // Restored files show one badge and the rest another. The
                                    // badge is set from isHuiFu at every bind, so a notify after a
                                    // restore updates it.
                                    if (imageItem.imageFileBean.isHuiFu) {
                                        helper.setImageResource(R.id.item_dynamic_yihuifu,R.drawable.yihuifu)
                                    }else{
                                        helper.setImageResource(R.id.item_dynamic_yihuifu,R.drawable.huoquporenwu)
                                    }
                                    // The thumbnail is loaded from the file path, with placeholder
                                    // and error images while loading or on failure.
                                    Glide.with(this@FindImageActivity)
                                        .applyDefaultRequestOptions(
                                            RequestOptions().placeholder(R.drawable.zhanweitu_img)
                                                .error(R.drawable.zhanweitu_img).placeholder(
                                                    ColorDrawable(
                                                        Color.parseColor("#E5E5E5")
                                                    )
                                                )
                                        )
                                        .load(item.imageFileBean.path)
                                        .into(helper.getView<ImageView>(R.id.item_dynamic_image))
                                    // Tapping a row's checkbox flips its bean. On check, the group
                                    // becomes fully selected when all its beans are checked, and
                                    // the select-all text changes when all groups are.
                                    helper.setOnClickListener(
                                        R.id.iv_select,
                                        View.OnClickListener {
                                            imageItem.imageFileBean.isCheck =
                                                !imageItem.imageFileBean.isCheck
                                            if (imageItem.imageFileBean.isCheck) {
                                                for (tes in testList) {
                                                    if (tes is ImageTitleItem) {
                                                        if (tes.imageFileBean2.list.contains(imageItem.imageFileBean)) {
                                                            // A group counts as full only when every bean in its
                                                            // list is checked, so one unchecked bean keeps
                                                            // isAllSelect off.
                                                            var isAllCheck = true
                                                            for (imgbb in tes.imageFileBean2.list) {
                                                                if (!imgbb.isCheck) {
                                                                    isAllCheck = false
                                                                    break
                                                                }
                                                            }
                                                            if (isAllCheck) {
                                                                tes.imageFileBean2.isAllSelect = true
                                                                var allIsCheck = true
                                                                for (b in dataList2) {
                                                                    if (!b.isAllSelect) {
                                                                        allIsCheck = false
                                                                        break
                                                                    }
                                                                }
                                                                if (allIsCheck) {
                                                                    activity_find_image_all_select.text =
                                                                        "全不选"
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            } else {
                                                // Unchecking one file clears its group's isAllSelect
                                                // and resets the select-all text.
                                                activity_find_image_all_select.text = "全选"
                                                for (tes in testList) {
                                                    if (tes is ImageTitleItem) {
                                                        if (tes.imageFileBean2.list.contains(imageItem.imageFileBean)) {
                                                            tes.imageFileBean2.isAllSelect = false
                                                        }
                                                    }
                                                }
                                            }
                                            // The counter is recalculated after either direction.
                                            upDataText()
                                            dataAdapter2?.notifyDataSetChanged()
                                        })

                                    // Tapping the image opens ImageActivity with the path and type
                                    // under request code 999; onActivityResult handles result code
                                    // 10022 by marking the path restored.
                                    helper.setOnClickListener(
                                        R.id.item_dynamic_layout,
                                        View.OnClickListener {
                                            this@FindImageActivity.startActivityForResult(
                                                Intent(
                                                    this@FindImageActivity,
                                                    ImageActivity::class.java
                                                )
                                                    .putExtra("path", item.imageFileBean.path)
                                                    .putExtra("type", type),
                                                999
                                            )
                                        })
                                }
                            }
                        }
                    }
                    // 标题行占满一行，图片各占一格
                    dataAdapter2?.setSpanSizeLookup { _, position ->
                        if (testList[position] is ImageTitleItem) 4 else 1
                    }
                    // Setting the adapter is the last step, after the span lookup is in place.
                    activity_find_image_rv.adapter = dataAdapter2
                    dataAdapter2?.expandAll()
                }
            }
        }
    }

    // Builds the sort popup once. Choosing a different order stores it in paixuValue; on dismiss
    // the list is refiltered and the sort or origin label is tinted by the kind of order chosen.
    private fun iniPaiXuPop() {
        //排序
        val view = LayoutInflater.from(this).inflate(R.layout.view_origin, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.view_origin_rv)
        val view_paixu_layout = view.findViewById<LinearLayout>(R.id.view_origin_layout)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        // The first order ("从新到旧") starts checked, matching the default paixuValue.
        for ((index, value) in paixuTitleList.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            if (index == 0) {
                bean.isIscheck = true
            }
            paixuList.add(bean)
        }
        // xuanze holds the last title picked, shared by the item click and the dismiss listener.
        // It is never reset, so once a choice has been made every later dismiss re-runs allFilter.
        val xuanze = Ref.ObjectRef<String>()
        xuanze.element = ""
        paixuAdapter = object : BaseQuickAdapter<OriginBean, BaseViewHolder>(
            R.layout.item_paixu_list, paixuList
        ) {
            override fun convert(helper: BaseViewHolder, item: OriginBean) {
                helper.setText(R.id.item_paixu_list_text, item.title)
                helper.setVisible(R.id.item_paixu_list_image, item.isIscheck)
                helper.itemView.setOnClickListener {
                    // Picking the current order changes nothing and just closes the popup.
                    if (item.title != paixuValue) {
                        xuanze.element = item.title
                        paixuValue = item.title
                        for (c in paixuList) {
                            // Only the clicked title stays checked, so the list acts as a single
                            // choice.
                            c.isIscheck = c.title == item.title
                        }
                        notifyDataSetChanged()
                    }
                    paixuPop?.dismiss()
                }
            }
        }

        recyclerView.adapter = paixuAdapter
        // The popup fills the screen over a transparent backdrop and closes when the backdrop or
        // the outside is touched.
        paixuPop =
            MyPopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        paixuPop?.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_transparency_bg))
        paixuPop?.setFocusable(true)
        paixuPop?.setOutsideTouchable(true)
        paixuPop?.setOnDismissListener {
            //相同不操作
            if (xuanze.element.length > 0) {
                // Size orders show the flat list on rv2 and date orders the grid; filtering runs
                // after the popup closes, so the new order applies to the rebuilt list.
                ImagePaiXuDismissListener(this, xuanze).onDismiss()
                allFilter()
            }

            activity_find_image_paixu.setImageDrawable(
                ContextCompat.getDrawable(
                    this@FindImageActivity,
                    R.drawable.paixu
                )
            )
            // paixuValue and the checked item are set together, so the checked item's title always
            // equals paixuValue here.
            for (c in paixuList) {
                if (c.isIscheck) {
                    if (c.title == paixuValue) {
                        // Size orders tint the size label; date orders tint the origin label.
                        if (paixuValue == "从大到小" || paixuValue == "从小到大") {
                            activity_find_image_size_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.arrows_up_lan1)
                            MyUtils.setTextDrawable(activity_find_image_size_text, null, drawable1)
                        } else {
                            activity_find_image_origin_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.arrows_up_lan1)
                            MyUtils.setTextDrawable(activity_find_image_origin_text, null, drawable1)
                        }

                    } else { //已更换
                        if (paixuValue == "从大到小") {
                            activity_find_image_size_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.paixudadao)
                            MyUtils.setTextDrawable(activity_find_image_size_text, null, drawable1)
                        } else if (paixuValue == "从小到大") {
                            activity_find_image_size_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.paixuxaodao)
                            MyUtils.setTextDrawable(activity_find_image_size_text, null, drawable1)
                        } else if (paixuValue == "从新到旧") {
                            activity_find_image_origin_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.paixuxaodao)
                            MyUtils.setTextDrawable(activity_find_image_origin_text, null, drawable1)
                        } else if (paixuValue == "从旧到新") {
                            activity_find_image_origin_text?.setTextColor(Color.parseColor("#117EE5"))
                            var drawable1 =
                                ContextCompat.getDrawable(this@FindImageActivity, R.drawable.paixudadao)
                            MyUtils.setTextDrawable(activity_find_image_origin_text, null, drawable1)
                        }
                    }
                }
            }
        }
        // Tapping the popup's outer layout closes it, which runs the dismiss logic above.
        view_paixu_layout.setOnClickListener {
            paixuPop?.dismiss()

        }
    }

    // Recounts checked files from scratch: across all groups in dataList2 for the grid, or across
    // sizeFileList otherwise, then writes the count text.
    fun upDataText() {
        var number = 0
        if (activity_find_image_rv.visibility == View.VISIBLE) {
            for (b in dataList2) {
                for (c in b.list) {
                    if (c.isCheck) {
                        number++
                    }
                }
            }
        } else {
            for (a in sizeFileList) {
                if (a.isCheck) {
                    number++
                }
            }
        }
        activity_find_image_select_number.text = "已选中" + number + "个文件"
    }

    // Opens the bottom option dialog for origin, size or the extra cache filter. The dialog object
    // is reused, but its content, adapter and dismiss listener are rebuilt on every call for the
    // type passed in.
    fun showOriginDialog(type: Int) {
        if (originDlg == null) {
            originDlg = AlertDialog.Builder(this).create()
        }
        originDlg?.show()
        originDlg?.setCanceledOnTouchOutside(true)
        // The window is available because show was called first; content is set after show.
        val window = originDlg?.window!!
        // Content is set again on every open, so views from an earlier open are replaced instead
        // of reused.
        window.setContentView(R.layout.dialog_origin)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var dialog_origin_rv = window.findViewById<RecyclerView>(R.id.dialog_origin_rv)
        // The option list is chosen by type. For an unknown type it stays an empty list and the
        // dialog shows nothing.
        var origin_list = Ref.ObjectRef<MutableList<OriginBean>>()
        origin_list.element = mutableListOf<OriginBean>()
        if (type == OriginType) {
            origin_list.element = originList
        } else if (type == SizeType) {
            origin_list.element = sizeList
        } else if (type == ShaiXuanType) {
            origin_list.element = saixuanList
        }
        var layoutManager = LinearLayoutManager(this@FindImageActivity)
        dialog_origin_rv.layoutManager = layoutManager
        val xuanze = Ref.ObjectRef<String>()
        xuanze.element = ""
        dialog_origin_rv.adapter = object : BaseQuickAdapter<OriginBean, BaseViewHolder>(
            R.layout.item_paixu_list, origin_list.element
        ) {
            override fun convert(helper: BaseViewHolder, item: OriginBean) {
                helper.setText(R.id.item_paixu_list_text, item.title)
                helper.setVisible(R.id.item_paixu_list_image, item.isIscheck)
                helper.itemView.setOnClickListener {
                    // The cache filter is multi-choice: each tap toggles its option and adds its
                    // title to or removes it from saixuanValue. The other types are single-choice.
                    if (type == ShaiXuanType) {
                        item.isIscheck = !item.isIscheck
                        if (item.isIscheck) {
                            saixuanValue.add(item.title)
                        } else {
                            saixuanValue.remove(item.title)
                        }
                    } else {
                        for (c in origin_list.element) {
                            // Only the clicked option stays checked. Its title becomes originValue
                            // or sizeValue, the value upDataSize filters by.
                            c.isIscheck = c == item
                        }
                        if (type == OriginType) {
                            originValue = item.title
                        } else if (type == SizeType) {
                            sizeValue = item.title
                        }
                    }
                    // Any tap marks a choice as made, even one that switches the cache filter off,
                    // so the list is refiltered on dismiss.
                    xuanze.element = item.title
                    notifyDataSetChanged()
                    originDlg?.dismiss()
                }
            }
        }

        // The listener is replaced on each open, so it always refers to the type of the latest
        // call.
        originDlg?.setOnDismissListener {
            //相同不操作
            if (xuanze.element.length > 0) {
                if (type == OriginType) {
                    allFilter()
                } else if (type == SizeType) {
                    allFilter()
                } else if (type == ShaiXuanType) {
                    allFilter()
                }
            }
            // A label turns blue while its filter is not "全部" and dark otherwise, and the arrow
            // goes back to pointing down.
            if (type == OriginType) {
                if (originValue.length > 0 && originValue != "全部") {
                    activity_find_image_origin_text?.setTextColor(Color.parseColor("#117EE5"))
                } else {
                    activity_find_image_origin_text?.setTextColor(Color.parseColor("#202020"))
                }
                MyUtils.setTextDrawable(activity_find_image_origin_text, null, drawableRight1)
            } else if (type == SizeType) {
                if (sizeValue.length > 0 && sizeValue != "全部") {
                    activity_find_image_size_text?.setTextColor(Color.parseColor("#117EE5"))
                } else {
                    activity_find_image_size_text?.setTextColor(Color.parseColor("#202020"))
                }
                MyUtils.setTextDrawable(activity_find_image_size_text, null, drawableRight1)
            } else if (type == ShaiXuanType) {
                if (saixuanValue.size > 0) {
                    activity_find_image_saixuan_text?.setTextColor(Color.parseColor("#117EE5"))
                } else {
                    activity_find_image_saixuan_text?.setTextColor(Color.parseColor("#202020"))
                }
                MyUtils.setTextDrawable(activity_find_image_saixuan_text, null, drawableRight1)
            }

        }
    }

    // Opens the time filter dialog. Preset ranges apply at once; "自定义" shows the date fields and
    // waits for the OK button before closing and refiltering.
    fun showTimeDialog() {
        if (timeDlg == null) {
            timeDlg = AlertDialog.Builder(this).create()
        }
        timeDlg?.show()
        timeDlg?.setCanceledOnTouchOutside(true)
        val window = timeDlg?.window!!
        window.setContentView(R.layout.dialog_time)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var dialog_time_rv = window.findViewById<RecyclerView>(R.id.dialog_time_rv)
        var dialog_time_ok = window.findViewById<TextView>(R.id.dialog_time_ok)
        var dialog_time_zidingyi_layout =
            window.findViewById<LinearLayout>(R.id.dialog_time_zidingyi_layout)
        var dialog_time_starttime = window.findViewById<TextView>(R.id.dialog_time_starttime)
        var dialog_time_endtime = window.findViewById<TextView>(R.id.dialog_time_endtime)
        var layoutManager = LinearLayoutManager(this@FindImageActivity)
        dialog_time_rv.layoutManager = layoutManager
        val xuanze = Ref.ObjectRef<String>()
        xuanze.element = ""
        // When "自定义" is the current choice, the stored start and end texts are shown again in the
        // fields.
        for (c in timeList) {
            if (c.isIscheck) {
                if (c.title == "自定义" && startTime.length > 0) {
                    dialog_time_starttime.text = startTime
                    dialog_time_endtime.text = endTime
                    dialog_time_starttime.setTag(TimeUtils.date2Millis(SimpleDateFormat("yyyy年MM月dd日").parse(startTime)))
                    dialog_time_endtime.setTag(TimeUtils.date2Millis(SimpleDateFormat("yyyy年MM月dd日").parse(endTime)))
                }
            }
        }
        dialog_time_rv.adapter = object : BaseQuickAdapter<OriginBean, BaseViewHolder>(
            R.layout.item_paixu_list, timeList
        ) {
            override fun convert(helper: BaseViewHolder, item: OriginBean) {
                helper.setText(R.id.item_paixu_list_text, item.title)
                helper.setVisible(R.id.item_paixu_list_image, item.isIscheck)
                helper.itemView.setOnClickListener {
                    for (c in timeList) {
                        // Only the tapped option stays checked. timeValue follows a preset at
                        // once, and "自定义" only when its range is confirmed.
                        c.isIscheck = c == item
                    }
                    notifyDataSetChanged()
                    // Choosing "自定义" keeps the dialog open and does not set xuanze, so closing it
                    // without confirming does not refilter.
                    if (item.title == "自定义") {
                        // 自定义时间由确定按钮提交
                        dialog_time_zidingyi_layout.visibility = View.VISIBLE
                    } else {
                        dialog_time_zidingyi_layout.visibility = View.GONE
                        timeValue = item.title
                        xuanze.element = item.title
                        timeDlg?.dismiss()
                    }
                }
            }
        }
        // Both dates must be chosen and the start must not be later than the end. The tags hold
        // the millisecond values the pickers stored, so the comparison is numeric.
        dialog_time_ok.setOnClickListener {
            if (dialog_time_starttime.text.length == 0) {
                MyToastUtils.showToast("请选择开始时间!")
            } else {
                if (dialog_time_endtime.text.length == 0) {
                    MyToastUtils.showToast("请选择结束时间!")
                } else {
                    if (dialog_time_starttime.getTag().toString()
                            .toLong() > dialog_time_endtime.getTag().toString().toLong()
                    ) {
                        MyToastUtils.showToast("开始时间不能大于结束时间!")
                    } else {
                        // The ranges are stored as formatted text; upDataSize parses them back
                        // with the same yyyy年MM月dd日 pattern.
                        startTime = dialog_time_starttime.text.toString()
                        endTime = dialog_time_endtime.text.toString()
                        timeValue = "自定义"
                        xuanze.element = "自定义"
                        timeDlg?.dismiss()
                    }
                }
            }
        }
        timeDlg?.setOnDismissListener {
            // Refiltering happens only after a preset choice or a confirmed custom range.
            if (xuanze.element.length > 0) {
                allFilter()
            }
            // The time label is blue while a range other than "全部" is active.
            if (timeValue.length > 0 && timeValue != "全部") {
                activity_find_image_time_text?.setTextColor(Color.parseColor("#117EE5"))
            } else {
                activity_find_image_time_text?.setTextColor(Color.parseColor("#202020"))
            }
            MyUtils.setTextDrawable(activity_find_image_time_text, null, drawableRight1)
        }
        // The picker shows only year, month and day (the first three flags in setType). On
        // selection it writes the formatted text and stores the date in milliseconds as the view's
        // tag.
        dialog_time_starttime.setOnClickListener {
            val pvTime = TimePickerBuilder(
                this@FindImageActivity,
                OnTimeSelectListener { date, _ ->
                    //选中事件回调
                    dialog_time_starttime.text = SimpleDateFormat("yyyy年MM月dd日").format(date)
                    dialog_time_starttime.setTag(TimeUtils.date2Millis(date))

                })
                .setType(booleanArrayOf(true, true, true,false, false, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleBgColor(Color.parseColor("#F5F5F5"))//标题背景颜色
                .setSubmitColor(Color.parseColor("#202020"))//确定按钮文字颜色
                .setTitleColor(Color.parseColor("#202020"))//标题文字颜色
                .setCancelColor(Color.parseColor("#9B9B9B"))//取消按钮文字颜色
                .setTitleSize(14)//标题文字大小
                .build()
            pvTime.show()
        }
        // Same picker for the end date, which also stores the day in milliseconds as the tag that
        // the OK check compares.
        dialog_time_endtime.setOnClickListener {
            val pvTime = TimePickerBuilder(
                this@FindImageActivity,
                OnTimeSelectListener { date, _ ->//选中事件回调
                    dialog_time_endtime.text = SimpleDateFormat("yyyy年MM月dd日").format(date)
                    dialog_time_endtime.setTag(TimeUtils.date2Millis(date))

                }).setType(booleanArrayOf(true, true, true,false, false, false))
                .setCancelText("取消").setSubmitText("确定")//确认按钮文字
                .setTitleBgColor(Color.parseColor("#F5F5F5"))//标题背景颜色
                .setSubmitColor(Color.parseColor("#202020"))//确定按钮文字颜色
                .setTitleColor(Color.parseColor("#202020"))//标题文字颜色
                .setCancelColor(Color.parseColor("#9B9B9B"))//取消按钮文字颜色
                .setTitleSize(14)//标题文字大小
                .build()
            pvTime.show()
        }
    }

    // Left empty so the system back key does nothing; leaving goes through the confirm dialog on
    // the back arrow.
    override fun onBackPressed() {

    }

    // Kept so the same dialog object is shown again rather than built on every tap.
    var exitDlg: AlertDialog? = null
    // The content is set after show on each call. Cancel only closes the dialog, while OK closes
    // it and finishes the screen.
    fun showExitDialog() {
        if (exitDlg == null) {
            exitDlg = AlertDialog.Builder(this).create()
        }
        exitDlg?.show()
        val window = exitDlg?.window!!
        window.setContentView(R.layout.dialog_exit_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var dialog_exit_hint_cancel = window.findViewById<TextView>(R.id.dialog_exit_hint_cancel)
        var dialog_exit_hint_ok = window.findViewById<TextView>(R.id.dialog_exit_hint_ok)
        var dialog_exit_hint_text = window.findViewById<TextView>(R.id.dialog_exit_hint_text)
        dialog_exit_hint_cancel.setOnClickListener {
            exitDlg?.dismiss()
        }
        dialog_exit_hint_ok.setOnClickListener {
            exitDlg?.dismiss()
            finish()
        }
    }

    // Sorts a copy by file size, so the input list is not reordered. Type 0 is largest first,
    // anything else smallest first: sizes 3, 1, 2 become 3, 2, 1 for type 0 and 1, 2, 3 otherwise.
    fun sizeSort(tList: List<ImageFileBean>, type: Int): MutableList<ImageFileBean> {
        val list = ArrayList(tList)
        //降序
        if (type == 0) {
            list.sortWith(Comparator { o1: ImageFileBean, o2: ImageFileBean -> o2.size.compareTo(o1.size) })
            //升序
        } else {
            list.sortWith(Comparator { o1: ImageFileBean, o2: ImageFileBean -> o1.size.compareTo(o2.size) })
        }
        return list
    }

    // Turns day groups into adapter rows. Groups are sorted on the yyyyMMdd number (type 0 newest
    // first, otherwise oldest first), each group becomes an ImageTitleItem, and its files are
    // attached as ImageInforItem sub-items.
    fun dataSort(tList: MutableList<ImageFileBean2>, type: Int): MutableList<MultiItemEntity> {
        val list = ArrayList(tList)
        val list1 = mutableListOf<MultiItemEntity>()
        //降序从新到久
        if (type == 0) {
            list.sortWith(Comparator { o1: ImageFileBean2, o2: ImageFileBean2 -> o2.time.compareTo(o1.time) })
            //升序
        } else {
            list.sortWith(Comparator { o1: ImageFileBean2, o2: ImageFileBean2 -> o1.time.compareTo(o2.time) })
        }
        // mposition is the group's index after sorting and position the file's index within the
        // group; both are passed to the row items.
        var mposition = 0
        for (txx in list) {
            val item1: ImageTitleItem =
                ImageTitleItem(
                    txx,
                    txx.data,
                    mposition
                )

            var position = 0
            for (curItem in txx.list) {
                val item2 = ImageInforItem(
                    curItem,
                    position++,
                    mposition
                )
                // Files are attached to the title row instead of added to list1, so the returned
                // list holds only title rows.
                item1.addSubItem(item2)
            }
            list1.add(item1)
            mposition++
        }
        return list1
    }

    // Re-applies every filter through upDataSize, then reorders whichever view is visible. Date
    // orders rebuild testList and expand the groups in the grid; size orders re-sort sizeFileList
    // in the flat view.
    fun allFilter() {

        if (activity_find_image_rv.visibility == View.VISIBLE) {
            // upDataSize runs first because the sorts below read the dataList2 and sizeFileList it
            // rebuilds.
            upDataSize()
            // Only the two date orders rebuild testList here. With a size order selected while the
            // grid is visible, testList keeps its earlier rows and the empty check below uses
            // them.
            when (paixuValue) {
                "从新到旧" -> {
                    testList = dataSort(dataList2, 0)
                    dataAdapter2?.setNewData(testList)
                    // expandAll inserts each group's attached image rows under its title, so the
                    // grid shows files and not only date headers.
                    dataAdapter2?.expandAll()
                }
                "从旧到新" -> {
                    testList = dataSort(dataList2, 1)
                    dataAdapter2?.setNewData(testList)
                    dataAdapter2?.expandAll()
                }
            }
            if (testList.size > 0) {
                activity_find_image_no_file.visibility = View.GONE
                activity_find_image_file.visibility = View.VISIBLE
            } else {
                // As in the handler, the empty view is used only when no restored filter is
                // active.
                if (huifuValue == "全部") {
                    activity_find_image_file.visibility = View.GONE
                    activity_find_image_no_file.visibility = View.VISIBLE
                }
            }
        } else {
            upDataSize()
            when (paixuValue) {
                "从大到小" -> {
                    sizeFileList = sizeSort(sizeFileList, 0)
                    sizeAdapter?.setNewData(sizeFileList)
                }
                "从小到大" -> {
                    sizeFileList = sizeSort(sizeFileList, 1)
                    sizeAdapter?.setNewData(sizeFileList)
                }
            }
            if (sizeFileList.size > 0) {
                activity_find_image_no_file.visibility = View.GONE

                activity_find_image_file.visibility = View.VISIBLE
            } else {
                if (huifuValue == "全部") {
                    activity_find_image_file.visibility = View.GONE
                    activity_find_image_no_file.visibility = View.VISIBLE
                }
            }
        }
    }

    // Filters allFileList in five stages, each reading the list the previous stage produced:
    // origin, time, size, the cache filter, then restored state. The result replaces sizeFileList
    // and is regrouped by day into dataList2.
    fun upDataSize() {
        // existTimeList is cleared so the day grouping at the end starts with no known days.
        existTimeList.clear()
        val newSizeFileList1 = mutableListOf<ImageFileBean>()
        val newSizeFileList2 = mutableListOf<ImageFileBean>()
        val newSizeFileList3 = mutableListOf<ImageFileBean>()
        val newSizeFileList4 = mutableListOf<ImageFileBean>()
        val newSizeFileList5 = mutableListOf<ImageFileBean>()
        // Origin choices match on the path. "全部" keeps everything, "微信" and "QQ" use
        // SearchFileManger's path tests on the lowercased path, and the others look for a marker
        // text in the path.
        when (originValue) {
            "全部" -> {

                for (txx in allFileList) {
                    newSizeFileList1.add(txx)
                }
            }
            "微信" -> {
                for (txx in allFileList) {
                    if (SearchFileManger.isWxpath(txx.path.toLowerCase())) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "QQ" -> {
                for (txx in allFileList) {
                    if (SearchFileManger.isQQpath(txx.path.toLowerCase())) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "微信聊天" -> {
                for (txx in allFileList) {

                    // The match uses SearchFileManger.getNoNamePath(path) rather than the full
                    // path, so a file name containing "image2" does not count.
                    if (SearchFileManger.getNoNamePath(txx.path).contains("image2")) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "微信收藏" -> {

                for (txx in allFileList) {
                    // The path up to its last "/" is lowercased and searched for "favorite", so
                    // only the folder part is tested.
                    if (txx.path.substring(0, txx.path.lastIndexOf("/")).toLowerCase()
                            .contains("favorite")
                    ) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "微信朋友圈" -> {

                for (txx in allFileList) {
                    if (SearchFileManger.getNoNamePath(txx.path).contains("sns")) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "微信表情" -> {
                for (txx in allFileList) {
                    if (txx.path.toLowerCase().contains("emoji")) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "QQ聊天" -> {
                for (txx in allFileList) {
                    if (txx.path.toLowerCase().contains("diskcache")) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "QQ头像" -> {
                for (txx in allFileList) {
                    if (txx.path.toLowerCase().contains("head")) {
                        newSizeFileList1.add(txx)
                    }

                }
            }
            "手机相册" -> {
                for (txx in allFileList) {
                    if (txx.path.toLowerCase().contains("camera")) {
                        newSizeFileList1.add(txx)
                    }

                }
            }
            "手机截图" -> {
                for (txx in allFileList) {
                    if (txx.path.toLowerCase().contains("screen")) {
                        newSizeFileList1.add(txx)
                    }
                }
            }
            "其他" -> {
                // "其他" keeps files that match none of the named markers for the current type.
                // Types without a branch here ("dingding", "weibo", "qita") add no files.
                for (txx in allFileList) {
                    if (type == "wx") {
                        if (!SearchFileManger.getNoNamePath(txx.path)
                                .contains("image2") && !txx.path.toLowerCase()
                                .contains("emoji") && !SearchFileManger.getNoNamePath(txx.path)
                                .contains("sns") && !SearchFileManger.getNoNamePath(txx.path).toLowerCase()
                                .contains("favorite")
                        ) {
                            newSizeFileList1.add(txx)
                        }
                    } else if (type == "QQ") {
                        if (!txx.path.toLowerCase()
                                .contains("diskcache") && !txx.path.toLowerCase().contains("head")
                        ) {
                            newSizeFileList1.add(txx)
                        }
                    } else if (type == "phone") {
                        if (!txx.path.toLowerCase().contains("screen") && !txx.path.toLowerCase()
                                .contains("camera")
                        ) {
                            newSizeFileList1.add(txx)
                        }

                    } else if (type == "all") {
                        if (!txx.path.toLowerCase().contains("screen") && !txx.path.toLowerCase()
                                .contains("camera") && !SearchFileManger.isWxpath(txx.path.toLowerCase()) && !SearchFileManger.isQQpath(
                                txx.path.toLowerCase()
                            )
                        ) {
                            newSizeFileList1.add(txx)
                        }
                    }
                }
            }
        }
        // Ages are now minus modfiedTime in milliseconds. 604800000 is 7 × 86,400,000 and
        // 2592000000 is 30 × 86,400,000, so a file modified ten days ago (864,000,000 ms) lands in
        // "7-30天".
        when (timeValue) {
            "全部" -> {
                for (txx in newSizeFileList1) {
                    newSizeFileList2.add(txx)
                }
            }
            "7天内" -> {
                for (txx in newSizeFileList1) {
                    if (System.currentTimeMillis() - txx.modfiedTime < 604800000) {
                        newSizeFileList2.add(txx)
                    }
                }
            }
            "7-30天" -> {
                for (txx in newSizeFileList1) {
                    // Both bounds are inclusive, so a file exactly 604800000 ms old is in "7-30天"
                    // and not in "7天内".
                    if (System.currentTimeMillis() - txx.modfiedTime >= 604800000 && System.currentTimeMillis() - txx.modfiedTime <= 2592000000) {
                        newSizeFileList2.add(txx)
                    }
                }
            }
            "30天前" -> {
                for (txx in newSizeFileList1) {
                    if (System.currentTimeMillis() - txx.modfiedTime > 2592000000) {
                        newSizeFileList2.add(txx)
                    }
                }
            }
            "自定义" -> {
                // Custom bounds are parsed from the day texts, which gives each day's midnight.
                // The range runs from the start day's midnight to the end of the end day.
                var sdf = SimpleDateFormat("yyyy年MM月dd日")
                for (txx in newSizeFileList1) {
                    var startTime1 = TimeUtils.date2Millis(sdf.parse(startTime))
                    var endTime1 = TimeUtils.date2Millis(sdf.parse(endTime))
                    if (txx.modfiedTime >= startTime1 && txx.modfiedTime < endTime1 + 86400000) {
                        newSizeFileList2.add(txx)
                    }
                }
            }
        }
        // Sizes are in bytes with 1024 per KB. The bounds are below 10240, 10240 to 102400
        // inclusive, above 102400 up to 1048576, and above 1048576, so a 102400-byte file falls in
        // "10KB~100KB" and a 1048576-byte file in "100KB~1M".
        when (sizeValue) {
            "全部" -> {
                for (txx in newSizeFileList2) {
                    newSizeFileList3.add(txx)
                }
            }
            "10KB以下" -> {
                for (txx in newSizeFileList2) {
                    if (txx.size < 10 * 1024) {
                        newSizeFileList3.add(txx)
                    }
                }
            }
            "10KB~100KB" -> {
                for (txx in newSizeFileList2) {
                    if (txx.size >= 10 * 1024 && txx.size <= 100 * 1024) {
                        newSizeFileList3.add(txx)
                    }
                }
            }
            "100KB~1M" -> {
                for (txx in newSizeFileList2) {
                    if (txx.size > 100 * 1024 && txx.size <= 1024 * 1024) {
                        newSizeFileList3.add(txx)
                    }
                }
            }
            "1M以上" -> {
                for (txx in newSizeFileList2) {
                    if (txx.size > 1024 * 1024) {
                        newSizeFileList3.add(txx)
                    }
                }
            }
        }
        // Whatever is selected, a non-empty saixuanValue drops every file whose lowercased path
        // contains "cache"; an empty list passes every file through.
        if (saixuanValue.size > 0) {
            if (saixuanValue.size == 1) {
                if (saixuanValue[0] == "过滤缓存图标") {
                    for (txx in newSizeFileList3) {
                        if (!txx.path.toLowerCase().contains("cache")) {
                            newSizeFileList4.add(txx)
                        }
                    }
                } else {
                    for (txx in newSizeFileList3) {
                        if (!txx.path.toLowerCase().contains("cache")) {
                            newSizeFileList4.add(txx)
                        }
                    }
                }
            } else {
                for (txx in newSizeFileList3) {
                    if (!txx.path.toLowerCase().contains("cache") && !txx.path.toLowerCase()
                            .contains("cache")
                    ) {
                        newSizeFileList4.add(txx)
                    }
                }
            }
        } else {
            for (txx in newSizeFileList3) {
                newSizeFileList4.add(txx)
            }
        }

        // "已恢复" keeps files with isHuiFu set, "未恢复" keeps the rest, and "全部" keeps all.
        when (huifuValue) {
            "全部" -> {
                for (txx in newSizeFileList4) {
                    newSizeFileList5.add(txx)
                }
            }
            "已恢复" -> {
                for (txx in newSizeFileList4) {
                    if (txx.isHuiFu) {
                        newSizeFileList5.add(txx)
                    }
                }
            }
            "未恢复" -> {
                for (txx in newSizeFileList4) {
                    if (!txx.isHuiFu) {
                        newSizeFileList5.add(txx)
                    }
                }
            }
        }

        // sizeFileList is cleared and refilled in place, so holders of this list object see the
        // new contents.
        sizeFileList.clear()
        for (c in newSizeFileList5) {
            sizeFileList.add(c)
        }
        // The header count follows the filtered result, which the select-all text relies on.
        allImageNumber = sizeFileList.size
        activity_find_image_number.text = "(" + allImageNumber + ")"
        var sdf = SimpleDateFormat("yyyy年MM月dd日")
        var sdf4 = SimpleDateFormat("yyyy-MM-dd")

        // The same day grouping as in the handler, now over the filtered files, so the grid shows
        // only days that still have matches.
        dataList2.clear()
        for (c in newSizeFileList5) {
            val newBean2 = ImageFileBean2()
            if (!existTimeList.toString().contains(
                    TimeUtils.millis2String(
                        c.modfiedTime,
                        sdf
                    )
                )
            ) {
                newBean2.data =
                    TimeUtils.millis2String(
                        c.modfiedTime,
                        sdf
                    )
                newBean2.time = TimeUtils.millis2String(
                    c.modfiedTime, sdf4
                ).replace("-", "").toLong()
                newBean2.list = mutableListOf<ImageFileBean>()
                existTimeList.add(
                    TimeUtils.millis2String(
                        c.modfiedTime,
                        sdf
                    ) + "/"
                )
                dataList2.add(newBean2)
            }

            for (b in dataList2) {
                if (b.data == TimeUtils.millis2String(c.modfiedTime, sdf)) {
                    b.list.add(c)
                }
            }
        }
    }

    // Writes allfileList2 as JSON under the key for the current type; an unknown type saves
    // nothing.
    fun saveData() {
        val gson = Gson()
        var json = gson.toJson(allfileList2)
        when (type) {
            "wx" -> {
                spUtils.put("wxImageList", json)
            }
            "QQ" -> {
                spUtils.put("QQImageList", json)
            }
            "dingding" -> {
                spUtils.put("ddImageList", json)
            }
            "weibo" -> {
                spUtils.put("weiboImageList", json)
            }
            "phone" -> {
                spUtils.put("phoneImageList", json)
            }
            "qita" -> {
                spUtils.put("qitaImageList", json)
            }
            "all" -> {
                spUtils.put("allImageList", json)
            }

        }
    }

    // Reads the JSON saved by saveData for the current type. Only non-empty stored text is parsed;
    // otherwise an empty list is returned.
    fun getSaveData(): MutableList<ImageFileBean> {
        var dataList = mutableListOf<ImageFileBean>()
        var savedJson = ""
        when (type) {
            "wx" -> {
                savedJson = spUtils.getString("wxImageList")
            }
            "QQ" -> {
                savedJson = spUtils.getString("QQImageList")
            }
            "dingding" -> {
                savedJson = spUtils.getString("ddImageList")
            }
            "weibo" -> {
                savedJson = spUtils.getString("weiboImageList")
            }
            "phone" -> {
                savedJson = spUtils.getString("phoneImageList")
            }
            "qita" -> {
                savedJson = spUtils.getString("qitaImageList")
            }
            "all" -> {
                savedJson = spUtils.getString("allImageList")
            }
        }

        if (savedJson.length > 0) {
            val turnsType1: Type = object :
                TypeToken<MutableList<ImageFileBean>>() {}.type
            // The TypeToken keeps the element type so Gson builds ImageFileBean objects and not
            // generic maps.
            dataList = Gson().fromJson<Any>(savedJson, turnsType1) as MutableList<ImageFileBean>
        }
        return dataList
    }

    // ImageActivity reports a restore with result code 10022 and the file path. The matching bean
    // in the visible list is marked and redrawn.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10022) {
            if (activity_find_image_rv.visibility == View.VISIBLE) {
                for (bb in testList) {
                    if (bb is ImageInforItem) {
                        // Matching is on the exact path string sent back in the result's "path"
                        // extra.
                        if (bb.imageFileBean.path == data?.getStringExtra("path")) {
                            bb.imageFileBean.isHuiFu = true
                        }
                    }
                }
                dataAdapter2?.notifyDataSetChanged()
            } else {
                for (ss in sizeFileList) {
                    if (ss.path == data?.getStringExtra("path")) {
                        ss.isHuiFu = true
                    }
                }
                sizeAdapter?.notifyDataSetChanged()
            }


        }
    }

    // Fake scan progress: every 200 ms it adds 10 until 90, so nine ticks reach 90 and the tenth
    // sets 99 and disposes the timer, about two seconds in total. The bar stays visible until
    // endSaomiao hides it.
    fun startSaomiao() {
        activity_find_image_progress.visibility = View.VISIBLE
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is kept so both onNext and endSaomiao can stop the timer.
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mProgress < 90) {
                        mProgress += 10
                        activity_find_image_progress!!.progress =
                            mProgress
                    } else {
                        // The bar stops at 99 instead of 100.
                        activity_find_image_progress!!.progress = 99
                        if (mDisposable != null) {
                            if (!mDisposable!!.isDisposed) {
                                mDisposable!!.dispose()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * 结束扫描
     */
    fun endSaomiao() {
        activity_find_image_progress.visibility = View.GONE
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
        }
    }

    // Stops the timer and drops pending handler messages, so a scan that finishes after the screen
    // is gone does not update its views.
    override fun onDestroy() {
        super.onDestroy()
        endSaomiao()
        handler.removeCallbacksAndMessages(null)
    }

    // Subscription of the progress timer; set in onSubscribe, disposed on reaching 90 or in
    // endSaomiao.
    var mDisposable: Disposable? = null
    // Current fake progress value; starts at 0 and is never reset, so it climbs only once per
    // screen.
    var mProgress = 0
    // Set once the last scan thread has reported and the grid is built.
    var isExitData = false
    // Scan threads still running; each message 1 counts one down.
    var scanCount = 1
    var originDlg: AlertDialog? = null
    var sizeDlg: AlertDialog? = null
    var saixuanDlg: AlertDialog? = null
    var timeDlg: AlertDialog? = null
    // Requested in onCreate on API 23 and above; only the read permission is checked in the
    // result.
    var permissions: Array<String>? = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // OriginType, SizeType and ShaiXuanType tell showOriginDialog which option list and value to
    // use.
    var OriginType = 0
    var SizeType = 1
    var ShaiXuanType = 2

    var dataAdapter: BaseQuickAdapter<ImageFileBean2, BaseViewHolder>? = null
    // Grid adapter for date titles and image rows; created by the first scan message and fed new
    // rows by allFilter.
    var dataAdapter2: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    var sizeAdapter: BaseQuickAdapter<ImageFileBean, BaseViewHolder>? = null
    var paixuAdapter: BaseQuickAdapter<OriginBean, BaseViewHolder>? = null
    // Grid manager read by the scroll listener to find the top row.
    var manager2: GridLayoutManager? = null

    // Down arrow set on a filter label when its dialog closes.
    var drawableRight1: Drawable? = null
    // Blue up arrow set on a filter label while its dialog is open.
    var drawableRight2: Drawable? = null
    var drawableRight3: Drawable? = null


    var paixuPop: MyPopupWindow? = null

    //全部文件
    var allFileList = mutableListOf<ImageFileBean>()
    // Every bean found by the scan threads, persisted by saveData. It can hold entries from two
    // threads for types that scan two roots, so it is synchronized.
    var allfileList2: MutableList<ImageFileBean> = Collections.synchronizedList(ArrayList())
    var dataList = mutableListOf<ImageFileBean2>()
    // Rows bound by dataAdapter2: title rows from dataSort plus the image rows the adapter shows
    // under them. Selection loops walk it to reach the beans.
    var testList = mutableListOf<MultiItemEntity>()
    // Day groups rebuilt by the handler and by upDataSize; each holds its label, yyyyMMdd number
    // and beans.
    var dataList2 = mutableListOf<ImageFileBean2>()
    // Filtered flat list produced by upDataSize and re-sorted for size orders.
    var sizeFileList = mutableListOf<ImageFileBean>()
    // Scan results grouped by the handler; written by the scan threads.
    var sizeFileList2: MutableList<ImageFileBean> = Collections.synchronizedList(ArrayList())
    // Day labels already grouped, each stored with "/" appended; searched through its toString.
    var existTimeList = mutableListOf<String>()

    // Option beans for the sort popup and the four filter dialogs; isIscheck marks the current
    // choice.
    var paixuList = mutableListOf<OriginBean>()
    var originList = mutableListOf<OriginBean>()
    var timeList = mutableListOf<OriginBean>()
    var sizeList = mutableListOf<OriginBean>()
    var saixuanList = mutableListOf<OriginBean>()

    // Sort options; the first two are date orders and the last two size orders, which allFilter
    // applies to different views.
    var paixuTitleList = mutableListOf("从新到旧", "从旧到新", "从大到小", "从小到大")
    var originTitleList = mutableListOf("全部", "微信", "QQ", "手机相册", "手机截图", "其他")
    var phoneTitleList = mutableListOf("全部", "手机相册", "手机截图", "其他")
    var wxTitleList = mutableListOf("全部", "微信聊天", "微信朋友圈", "微信收藏", "微信表情",  "其他")
    var qqTitleList = mutableListOf("全部", "QQ聊天", "QQ头像",  "其他")
    var ddTitleList = mutableListOf("全部")
    var weiboTitleList = mutableListOf("全部")
    var timeTitleList = mutableListOf("全部", "7天内", "7-30天", "30天前", "自定义")
    var sizeTitleList = mutableListOf("全部", "10KB以下", "10KB~100KB", "100KB~1M", "1M以上")
    var saixuanTitleList = mutableListOf("过滤缓存图标")
    // Set from the intent in onCreate; chooses scan roots, option lists, the saved-data key and
    // the "其他" rules.
    var type = ""

    // Current filter values; "全部" means no filtering in each stage of upDataSize.
    var originValue = "全部"
    var timeValue = "全部"
    var sizeValue = "全部"
    var saixuanValue = mutableListOf<String>()

    // Current sort order; must equal one of paixuTitleList for allFilter to reorder anything.
    var paixuValue = "从新到旧"
    // Restored-state filter set by the two checkboxes: "全部", "已恢复" or "未恢复".
    var huifuValue = "全部"

    // Custom range texts in yyyy年MM月dd日 form; set on confirming the time dialog and parsed in
    // upDataSize.
    var startTime = ""
    var endTime = ""

    // Default scan root is the SD card path; onCreate overrides it for the app-specific types.
    var path = SDCardUtils.getSDCardPathByEnvironment()
    // Default second root is the screenshots folder; "wx" and "QQ" override it, and "qita" and
    // "all" scan it as it is.
    var path2 = SDCardUtils.getSDCardPathByEnvironment() + "/pictures/Screenshots/"

}

// Path in App.APP_SAVE_PATH for a restored image named name (which has a dot). A name already
// taken there gets a number, "a.jpg" becoming "a(1).jpg", so an earlier copy is not overwritten.
internal fun imageSavePath(name: String): String {
    var path = App.APP_SAVE_PATH + name
    var n = 1
    while (File(path).exists()) {
        path = App.APP_SAVE_PATH + name.substringBeforeLast(".") + "(" + n++ + ")." + name.substringAfterLast(".")
    }
    return path
}
