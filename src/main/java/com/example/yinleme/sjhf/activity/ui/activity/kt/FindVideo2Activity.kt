/*
 * Video recovery screen, opened from the home tab with the extra "type" (all, duan, wx, phone, QQ,
 * qita). After the storage permission is granted, FileCheckRunnable (the quick MediaStore list,
 * types "phone" and "all") and then ScanRunnable (the full scan of this type's files) fill the
 * staging lists and hand them to FindVideoHandler (messages 4 and 3), which fills allFileList,
 * sizeFileList and the day groups of dataList2 and builds the grid. Filters and sorts rebuild the
 * shown lists from allFileList (allFilter); the sort popup's dismiss is VideoPaiXuDismissListener.
 * Restoring the selected videos is behind the membership check (getInfor), as on the image screen.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.bean.OriginBean
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.bean.VideoFileBean2
import com.example.yinleme.sjhf.bean.VideoInforItem
import com.example.yinleme.sjhf.bean.VideoTitleItem
import com.example.yinleme.sjhf.manager.SearchFileManger
import com.example.yinleme.sjhf.manager.ThreadManager
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyPopupWindow
import com.example.yinleme.sjhf.widget.RecycleGridDivider
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_find_video.*

class FindVideo2Activity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    // The handler receives the scan results as messages 4 and 3 and runs the posted scan start.
    // onDestroy clears its queue with removeCallbacksAndMessages(null), so nothing still queued
    // reaches this screen's views after it is gone.
    @SuppressLint("HandlerLeak")
    val handler = FindVideoHandler(this)

    // The order matters here. type has to be read before the option lists are filled and before
    // getSaveData, because it picks the origin titles and it is part of the saved-list key.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_video)

        val layoutParams = layout_status_height.layoutParams
        // This sizes the spacer view to the status bar height, so the custom title bar sits below
        // the status bar.
        layoutParams.height = MyUtils.getStatusBarHeight(this)
        // A missing extra becomes "", which falls to the else branch ("全部视频" with the full origin
        // list). But startCheCkFile only runs the quick MediaStore pass for "phone" and "all", so
        // such a screen gets only the full scan.
        type = intent.getStringExtra("type") ?: ""
        // The search itself keeps only this type's files (SearchFileManger.searchVideoFiles), so
        // every type scans from the storage root; "phone" reads the MediaStore instead.
        path = SDCardUtils.getSDCardPathByEnvironment()
        val titles: List<String>
        // Only the else branch, which covers "all", offers the WeChat and QQ origins. "phone" gets
        // the camera, screenshot and other choices. Every other type has the single "全部" entry, so
        // its origin filter cannot narrow anything.
        when (type) {
            "duan" -> {
                activity_find_video_title.text = "短视频"
                titles = onlyAllTitleList
            }
            "wx" -> {
                activity_find_video_title.text = "微信视频"
                titles = onlyAllTitleList
            }
            "phone" -> {
                activity_find_video_title.text = "手机视频"
                titles = phoneTitleList
            }
            "QQ" -> {
                activity_find_video_title.text = "QQ视频"
                titles = onlyAllTitleList
            }
            "qita" -> {
                activity_find_video_title.text = "其他视频"
                titles = onlyAllTitleList
            }
            else -> {
                activity_find_video_title.text = "全部视频"
                titles = originTitleList
            }
        }
        // Each title list starts with "全部", and that first entry is the one marked checked. This
        // matches the "全部" starting values of originValue, timeValue, sizeValue and saixuanValue.
        // fillOptions appends, so each list must be filled once.
        fillOptions(originList, titles, true)
        fillOptions(timeList, timeTitleList, true)
        fillOptions(sizeList, sizeTitleList, true)
        fillOptions(saixuanList, saixuanTitleList, true)

        // drawableRight1 (a dark down arrow) marks a closed filter. drawableRight2 (a blue up
        // arrow) is set while that filter's dialog is open. The dismiss listeners put
        // drawableRight1 back.
        drawableRight1 = ContextCompat.getDrawable(this, R.drawable.arrows_down_hei1)
        drawableRight2 = ContextCompat.getDrawable(this, R.drawable.arrows_up_lan1)
        drawableRight3 = ContextCompat.getDrawable(this, R.drawable.arrows_up_hei1)

        activity_find_video_back.setOnClickListener {
            showExitDialog()
        }

        // From Android M on, the scan starts in onRequestPermissionsResult once
        // READ_EXTERNAL_STORAGE is granted. On older versions the manifest grants storage at
        // install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(this@FindVideo2Activity, permissions)
        } else {
            startCheCkFile()
        }

        // showDialog puts up the wait dialog. getInfor dismisses it both when the membership reply
        // arrives and when the request fails.
        activity_find_video_bottom_huifu.setOnClickListener {
            showDialog()
            getInfor()
        }
        // The sort popup and its options are built once, here, before any tap on the sort icon.
        iniPaiXuPop()

        // Both grids have three columns. activity_find_video_rv holds the day groups and gets a
        // span-size lookup when its adapter is set. activity_find_video_rv2 is the flat list
        // ordered by size.
        manager2 = GridLayoutManager(this, 3)
        activity_find_video_rv.layoutManager = manager2
        activity_find_video_rv.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(1f)))
        activity_find_video_rv2.layoutManager = GridLayoutManager(this, 3)
        activity_find_video_rv2.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(1f)))
        // The list this type's last scan found shows at once; the scans then replace it.
        allFileList = getSaveData()
        // A saved list is shown before any scan runs. isExitData is set so that the next scan
        // message replaces this list instead of adding to it. allFilter then builds dataList2 and
        // testList and hands them to the adapter.
        if (allFileList.size > 0) {
            isExitData = true
            dataAdapter2 = FindVideo2MultiAdapter(handler, testList)
            activity_find_video_rv.adapter = dataAdapter2
            manager2?.spanSizeLookup = VideoScanSpanSizeLookup(handler)
            allFilter()
        }

        // A label of "全选" means select everything, and "全不选" means clear everything. For example,
        // with three videos shown and none checked, a tap checks all three, flips the label to
        // "全不选" and the count text reads 3. On an empty list it returns before the label changes.
        activity_find_video_all_select.setOnClickListener {
            val select = activity_find_video_all_select.text == "全选"
            if (activity_find_video_rv.visibility == View.VISIBLE) {
                // In the grid, the whole-group flag isAllSelect is set along with each file's
                // isCheck. This keeps the group headers in step with their files.
                if (testList.size > 0 && dataAdapter2 != null) {
                    for (b in dataList2) {
                        b.isAllSelect = select
                        for (c in b.list) {
                            c.isCheck = select
                        }
                    }
                    dataAdapter2?.notifyDataSetChanged()
                } else {
                    return@setOnClickListener
                }
            } else {
                if (sizeFileList.size > 0 && sizeAdapter != null) {
                    for (a in sizeFileList) {
                        a.isCheck = select
                    }
                    sizeAdapter?.notifyDataSetChanged()
                } else {
                    return@setOnClickListener
                }
            }
            activity_find_video_all_select.text = if (select) "全不选" else "全选"
            upDataText()
        }
        // Leaving selection mode restores the top bar and filter bar and hides the bottom restore
        // bar. The button layout that only "all" has is shown again. showCheck(false) also clears
        // every check, so the next selection starts at zero.
        activity_find_video_select_cancel.setOnClickListener {
            activity_find_video_top_layout2.visibility = View.GONE
            activity_find_video_top_layout1.visibility = View.VISIBLE
            activity_find_video_saixuan_layout.visibility = View.VISIBLE
            activity_find_video_select_number.text = "已选中0个文件"
            activity_find_video_bottom_layout.visibility = View.GONE
            if (type == "all") {
                activity_find_video_huifu_btn_layout.visibility = View.VISIBLE
            }
            activity_find_video_line.visibility = View.VISIBLE
            activity_find_video_all_select.text = "全选"
            showCheck(false)
        }
        // Entering selection mode is the mirror of the cancel handler above. Check boxes appear
        // and the filter bar and top bar give way to the selection bar.
        activity_find_video_select_layout.setOnClickListener {
            showCheck(true)
            activity_find_video_bottom_layout.visibility = View.VISIBLE
            activity_find_video_saixuan_layout.visibility = View.GONE
            activity_find_video_top_layout1.visibility = View.GONE
            activity_find_video_top_layout2.visibility = View.VISIBLE
            if (type == "all") {
                activity_find_video_huifu_btn_layout.visibility = View.GONE
            }
            activity_find_video_line.visibility = View.GONE
        }
        // The icon turns blue while the popup is open. VideoPaiXuDismissListener handles what
        // happens when the popup closes.
        activity_find_video_paixu.setOnClickListener {
            activity_find_video_paixu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.paixu_lan))
            paixuPop?.showAsDropDown(activity_find_video_top_layout1)
        }
        // The origin, size and extra filters share one dialog, picked by the type constant. The
        // label turns blue with an up arrow while the dialog is open. showOriginDialog's dismiss
        // listener sets the colour and arrow again when it closes.
        activity_find_video_origin.setOnClickListener {
            showOriginDialog(originType)
            activity_find_video_origin_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_video_origin_text, null, drawableRight2)
        }
        activity_find_video_size.setOnClickListener {
            showOriginDialog(sizeType)
            activity_find_video_size_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_video_size_text, null, drawableRight2)
        }
        activity_find_video_saixuan.setOnClickListener {
            showOriginDialog(shaiXuanType)
            activity_find_video_saixuan_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_video_saixuan_text, null, drawableRight2)
        }
        // The time filter has its own dialog because of the custom date range. The label styling
        // follows the same open and close pattern as the other filters.
        activity_find_video_time.setOnClickListener {
            showTimeDialog()
            activity_find_video_time_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_video_time_text, null, drawableRight2)
        }
        // The two recovery check boxes act as a pair where at most one is checked. Setting the
        // other box's isChecked to false fires its listener too, but isPressed is false there, so
        // only the tapped box refilters. Checked means show only "已恢复" videos. Unchecked goes back
        // to "全部".
        activity_find_video_yihuifu.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                activity_find_video_qita.isChecked = false
                huifuValue = if (b) "已恢复" else "全部"
                allFilter()
            }
        }
        // This is the same as the handler above, for the "未恢复" (not yet restored) box.
        activity_find_video_qita.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                activity_find_video_yihuifu.isChecked = false
                huifuValue = if (b) "未恢复" else "全部"
                allFilter()
            }
        }
    }

    // This makes one OriginBean per title, with only index 0 checked when firstChecked is true.
    // For example, ["全部", "7天内"] gives 全部 checked and 7天内 unchecked. It appends to the list, so a
    // second call would repeat the options.
    private fun fillOptions(list: MutableList<OriginBean>, titles: List<String>, firstChecked: Boolean) {
        for ((index, value) in titles.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            bean.isIscheck = firstChecked && index == 0
            list.add(bean)
        }
    }

    /** Shows or hides the check boxes of the shown list (entering and leaving selection mode). */
    private fun showCheck(show: Boolean) {
        // Which list is visible decides whether the day groups or the flat size list change. Every
        // check is also cleared, so entering or leaving selection mode always starts from none
        // selected.
        if (activity_find_video_rv.visibility == View.VISIBLE) {
            for (b in dataList2) {
                b.isShowCheck = show
                b.isAllSelect = false
                for (c in b.list) {
                    c.isShowCheck = show
                    c.isCheck = false
                }
            }
            dataAdapter2?.notifyDataSetChanged()
        } else {
            for (a in sizeFileList) {
                a.isShowCheck = show
                a.isCheck = false
            }
            sizeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only READ_EXTERNAL_STORAGE is rechecked. If it was denied, nothing starts and any saved
        // list stays on screen.
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            val permission = PackageManager.PERMISSION_GRANTED ==
                    packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName)
            if (permission) {
                // The runnables list the save folder to mark videos restored earlier.
                val file = File(App.APP_SAVE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                startCheCkFile()
            }
        }
    }

    /**
     * Types "phone" and "all" first show the MediaStore's videos (message 4); the full scan
     * (message 3) then replaces them (isExitData). The scan starts only after message 4 has been
     * handled, because both runnables fill the same staging lists.
     */
    fun startCheCkFile() {
        // The progress bar starts before the work is queued, so it shows for the whole search.
        startSaomiao()
        if (type == "phone" || type == "all") {
            // The handler runs its queue in order. So the posted block runs on the main thread
            // after anything FileCheckRunnable sent to the handler before it returned.
            ThreadManager.getInstance().run {
                FileCheckRunnable(this).run()
                handler.post {
                    isExitData = true
                    // The staging lists FileCheckRunnable filled are emptied here. This keeps the
                    // full scan's results from merging with the quick list. isExitData makes
                    // message 3 replace what message 4 showed.
                    sizeFileList2.clear()
                    existTimeList.clear()
                    ThreadManager.getInstance().run(ScanRunnable(this))
                }
            }
        } else {
            // The other types have no MediaStore pass and go straight to the full scan.
            ThreadManager.getInstance().run(ScanRunnable(this))
        }
    }

    // The sort options live in a full-screen popup. Tapping view_origin_layout, the area outside
    // the list, closes it. Being focusable and touchable outside also lets the back key and
    // outside taps close it.
    private fun iniPaiXuPop() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_origin, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.view_origin_rv)!!
        val layout = view.findViewById<LinearLayout>(R.id.view_origin_layout)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        // paixuList is filled here rather than in onCreate. Its first entry, "从新到旧", matches the
        // starting paixuValue.
        fillOptions(paixuList, paixuTitleList, true)
        // This holder is shared by the adapter and the dismiss listener. The adapter writes the
        // chosen option into it, and the listener reads it when the popup closes.
        val selectPaixu = Ref.ObjectRef<String>()
        selectPaixu.element = ""
        paixuAdapter = FindVideoPaixuAdapter(this, selectPaixu, R.layout.item_paixu_list, paixuList)
        recyclerView.adapter = paixuAdapter
        paixuPop = MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        paixuPop?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_transparency_bg))
        paixuPop?.isFocusable = true
        paixuPop?.isOutsideTouchable = true
        paixuPop?.setOnDismissListener(VideoPaiXuDismissListener(this, selectPaixu))
        layout.setOnClickListener {
            paixuPop?.dismiss()
        }
    }

    // A null becomes "". allFilter then compares "" with neither "从旧到新" nor "从小到大", so both lists
    // fall back to sort type 0, which is newest first or largest first.
    fun setPaixuValue(value: String?) {
        paixuValue = value ?: ""
    }

    /** Counts the checked videos of the shown list into "已选中N个文件". */
    fun upDataText() {
        // Only the visible list is counted. Checks left in the hidden list do not count.
        var number = 0
        if (activity_find_video_rv.visibility == View.VISIBLE) {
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
        activity_find_video_select_number.text = "已选中" + number + "个文件"
    }

    /** Bottom dialog for the origin, size and extra filters; a new choice refilters on dismiss. */
    fun showOriginDialog(type: Int) {
        // One dialog is reused for all three filters. Its content is set after show(), so the
        // custom layout replaces the one AlertDialog installs when it is shown.
        if (originDlg == null) {
            originDlg = AlertDialog.Builder(this).create()
        }
        originDlg?.show()
        originDlg?.setCanceledOnTouchOutside(true)
        val window = initDialogWindow(originDlg!!, R.layout.dialog_origin)
        val dialogOriginRv = window.findViewById<RecyclerView>(R.id.dialog_origin_rv)!!
        val list = Ref.ObjectRef<MutableList<OriginBean>>()
        // A type that is neither originType nor sizeType falls to the extra-filter list, so
        // shaiXuanType and any other value both get saixuanList.
        list.element = when (type) {
            originType -> originList
            sizeType -> sizeList
            else -> saixuanList
        }
        // An empty string means no new choice was made in this opening. The adapter fills it in
        // when an option is picked. A new dismiss listener is set on each opening, so it always
        // reads this opening's holder.
        val selectOrigin = Ref.ObjectRef<String>()
        selectOrigin.element = ""
        dialogOriginRv.layoutManager = LinearLayoutManager(this)
        dialogOriginRv.adapter = VideoOriginDialogAdapter(this, type, selectOrigin, list, R.layout.item_paixu_list, list.element)
        originDlg?.setOnDismissListener {
            if (selectOrigin.element.length > 0) {
                allFilter()
            }
            // The label stays blue while a filter other than "全部" is active. For example,
            // originValue "微信" keeps the origin label blue after closing, and "全部" turns it back
            // to #202020.
            val (textView, value) = when (type) {
                originType -> Pair(activity_find_video_origin_text, originValue)
                sizeType -> Pair(activity_find_video_size_text, sizeValue)
                else -> Pair(activity_find_video_saixuan_text, saixuanValue)
            }
            textView.setTextColor(Color.parseColor(if (value.length > 0 && value != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(textView, null, drawableRight1)
        }
    }

    // This styles the dialog window as a full-width bottom sheet with a transparent background and
    // a slide animation. Clearing the two flags lets the dialog's views take focus and receive the
    // soft keyboard.
    private fun initDialogWindow(dialog: AlertDialog, layout: Int): android.view.Window {
        val window = dialog.window!!
        window.setContentView(layout)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return window
    }

    /**
     * Time filter dialog: a preset applies at once; "自定义" shows the two date fields (pickers
     * ShowTimeStart/EndClickListener) and applies on OK when the start is not after the end.
     */
    fun showTimeDialog() {
        // The custom date row starts hidden on each opening. TimeDialogAdapter gets
        // zidingyiLayout, so it can show the row when "自定义" is picked.
        if (timeDlg == null) {
            timeDlg = AlertDialog.Builder(this).create()
        }
        timeDlg?.show()
        timeDlg?.setCanceledOnTouchOutside(true)
        val window = initDialogWindow(timeDlg!!, R.layout.dialog_time)
        val dialogTimeRv = window.findViewById<RecyclerView>(R.id.dialog_time_rv)!!
        val dialogTimeOk = window.findViewById<TextView>(R.id.dialog_time_ok)!!
        val zidingyiLayout = window.findViewById<LinearLayout>(R.id.dialog_time_zidingyi_layout)!!
        val startText = window.findViewById<TextView>(R.id.dialog_time_starttime)!!
        val endText = window.findViewById<TextView>(R.id.dialog_time_endtime)!!
        zidingyiLayout.visibility = View.GONE
        // A custom range chosen before is shown again. It only counts if it was the active time
        // filter.
        if (timeValue == "自定义" && startTime.length > 0) {
            // The tags hold the days as yyyyMMdd, as the date pickers write them.
            startText.text = startTime
            startText.tag = startTime.replace("年", "").replace("月", "").replace("日", "")
            endText.text = endTime
            endText.tag = endTime.replace("年", "").replace("月", "").replace("日", "")
        }
        val selectTime = Ref.ObjectRef<String>()
        selectTime.element = ""
        dialogTimeRv.layoutManager = LinearLayoutManager(this)
        dialogTimeRv.adapter = TimeDialogAdapter(this, zidingyiLayout, selectTime, startText, endText, R.layout.item_paixu_list, timeList)
        startText.setOnClickListener(ShowTimeStartClickListener(this, startText))
        endText.setOnClickListener(ShowTimeEndClickListener(this, endText))
        // The dates are compared by their yyyyMMdd tags as numbers. Such numbers order the same
        // way as the days, so a start day after the end day gives the larger number and is
        // refused. An equal start and end passes and selects that single day.
        dialogTimeOk.setOnClickListener {
            if (startText.text.length == 0) {
                MyToastUtils.showToast("请选择开始时间!")
            } else if (endText.text.length == 0) {
                MyToastUtils.showToast("请选择结束时间!")
            } else if (startText.tag.toString().toLong() > endText.tag.toString().toLong()) {
                MyToastUtils.showToast("开始时间不能大于结束时间!")
            } else {
                startTime = startText.text.toString()
                endTime = endText.text.toString()
                timeValue = "自定义"
                selectTime.element = "自定义"
                timeDlg?.dismiss()
            }
        }
        // selectTime is set either by a preset in the adapter or by the OK button above. Closing
        // the dialog without either leaves the shown lists as they were.
        timeDlg?.setOnDismissListener {
            if (selectTime.element.length > 0) {
                allFilter()
            }
            activity_find_video_time_text.setTextColor(
                Color.parseColor(if (timeValue.length > 0 && timeValue != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(activity_find_video_time_text, null, drawableRight1)
        }
    }

    var exitDlg: AlertDialog? = null

    // The back arrow asks first. Only the OK button finishes the activity, and cancel just closes
    // the prompt.
    fun showExitDialog() {
        if (exitDlg == null) {
            exitDlg = AlertDialog.Builder(this).create()
        }
        exitDlg?.show()
        val window = exitDlg?.window!!
        window.setContentView(R.layout.dialog_exit_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.findViewById<TextView>(R.id.dialog_exit_hint_cancel)!!.setOnClickListener {
            exitDlg?.dismiss()
        }
        window.findViewById<TextView>(R.id.dialog_exit_hint_ok)!!.setOnClickListener {
            exitDlg?.dismiss()
            finish()
        }
    }

    /** A sorted copy: type 0 largest first, otherwise smallest first. */
    fun sizeSort(tList: MutableList<VideoFileBean>, type: Int): MutableList<VideoFileBean> {
        // This sorts a copy, so the list passed in keeps its order. allFilter assigns the returned
        // copy to sizeFileList, which makes sizeFileList a new list object after each filter.
        val list = ArrayList(tList)
        list.sortWith(if (type == 0) SizeDescComparator else SizeAscComparator)
        return list
    }

    /**
     * The grid rows of the day groups, type 0 newest day first, otherwise oldest first. Each row
     * keeps as pos its group's index in tList (dataList2), which the adapters update.
     */
    fun dataSort(tList: MutableList<VideoFileBean2>, type: Int): MutableList<MultiItemEntity> {
        // Rows come out in the comparator's day order, but pos is looked up in the unsorted tList.
        // For example, if dataList2 is [A, B] and type 1 puts B first, the rows are B's title with
        // pos 1, then A's title with pos 0. Each file row also carries its index inside the group.
        val list = ArrayList(tList)
        list.sortWith(if (type == 0) VideoTimeDescComparator else VideoTimeAscComparator)
        val rows = mutableListOf<MultiItemEntity>()
        for (group in list) {
            val pos = tList.indexOf(group)
            val title = VideoTitleItem(group, group.data, pos)
            for ((index, file) in group.list.withIndex()) {
                title.addSubItem(VideoInforItem(file, index, pos))
            }
            rows.add(title)
        }
        return rows
    }

    /** Applies the filters to allFileList and shows the result in the current sort order. */
    fun allFilter() {
        // The filters run first, and only the visible list is then sorted and given to its
        // adapter. In the grid branch, expandAll opens every day group so their files show under
        // the titles.
        upDataSize()
        if (activity_find_video_rv.visibility == View.VISIBLE) {
            testList = dataSort(dataList2, if (paixuValue == "从旧到新") 1 else 0)
            dataAdapter2?.setNewData(testList)
            dataAdapter2?.expandAll()
        } else {
            sizeFileList = sizeSort(sizeFileList, if (paixuValue == "从小到大") 1 else 0)
            sizeAdapter?.setNewData(sizeFileList)
        }
        upDataText()
        // The empty view only appears when no recovery filter is active. When a recovery filter
        // leaves nothing, the visibility is left as it was.
        if (sizeFileList.size > 0) {
            activity_find_video_no_file.visibility = View.GONE
            activity_find_video_file.visibility = View.VISIBLE
        } else if (huifuValue == "全部") {
            activity_find_video_file.visibility = View.GONE
            activity_find_video_no_file.visibility = View.VISIBLE
        }
    }

    // The match runs on the lower-cased path. For example, ".../DCIM/Camera/v.mp4" contains
    // "camera" and counts as 手机相册. For "all", 其他 also leaves out WeChat and QQ paths. For the
    // other types only camera and screenshot paths are left out.
    private fun isOrigin(bean: VideoFileBean): Boolean {
        val p = bean.path.toLowerCase()
        return when (originValue) {
            "微信" -> SearchFileManger.isWxpath(p)
            "QQ" -> SearchFileManger.isQQpath(p)
            "手机相册" -> p.contains("camera")
            "手机截图" -> p.contains("screen")
            "其他" -> !p.contains("camera") && !p.contains("screen") &&
                    (type != "all" || (!SearchFileManger.isWxpath(p) && !SearchFileManger.isQQpath(p)))
            else -> true
        }
    }

    private fun isTime(bean: VideoFileBean): Boolean {
        val age = System.currentTimeMillis() - bean.modfiedTime
        // The bounds are days in milliseconds: 604800000 = 7 × 86400000 and 2592000000 = 30 ×
        // 86400000. For example, a file 10 days old has an age of 864000000, which falls in 7-30天.
        // Exactly 7 days is in 7-30天, and exactly 30 days is still 7-30天.
        return when (timeValue) {
            "7天内" -> age < 604800000L
            "7-30天" -> age >= 604800000L && age <= 2592000000L
            "30天前" -> age > 2592000000L
            "自定义" -> {
                // A custom filter without both dates lets every file through.
                if (startTime.length == 0 || endTime.length == 0) return true
                val sdf = SimpleDateFormat("yyyy年MM月dd日")
                // From the start day's midnight to the end of the end day.
                bean.modfiedTime >= TimeUtils.date2Millis(sdf.parse(startTime)) &&
                        bean.modfiedTime < TimeUtils.date2Millis(sdf.parse(endTime)) + 86400000L
            }
            else -> true
        }
    }

    private fun isSize(bean: VideoFileBean): Boolean {
        // m is 1048576 bytes. The bounds place exactly 1M and exactly 10M in 1M~10M, and exactly
        // 100M in 10M~100M. For example, a 5242880-byte file (5M) is in 1M~10M.
        val m = 1024L * 1024
        return when (sizeValue) {
            "1M以下" -> bean.size < m
            "1M~10M" -> bean.size >= m && bean.size <= 10 * m
            "10M~100M" -> bean.size > 10 * m && bean.size <= 100 * m
            "100M以上" -> bean.size > 100 * m
            else -> true
        }
    }

    /** Filters allFileList into sizeFileList and regroups it by day into dataList2. */
    fun upDataSize() {
        existTimeList.clear()
        // The cache check removes the scan root prefix first. This way only the part of the path
        // below the storage root is searched for "cache". The recovery check keeps isHuiFu == true
        // for "已恢复" and isHuiFu == false for "未恢复".
        val filtered = allFileList.filter {
            isOrigin(it) && isTime(it) && isSize(it) &&
                    (saixuanValue != "过滤缓存视频" || !it.path.removePrefix(path).toLowerCase().contains("cache")) &&
                    (huifuValue == "全部" || it.isHuiFu == (huifuValue == "已恢复"))
        }
        // The filtered videos are copied into the existing list object. The count in the title
        // comes from this list.
        sizeFileList.clear()
        sizeFileList.addAll(filtered)
        allImageNumber = sizeFileList.size
        activity_find_video_number.text = "(" + allImageNumber + ")"
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val sdf4 = SimpleDateFormat("yyyy-MM-dd")
        dataList2.clear()
        // The groups are built in the order ModifiedTimeDescComparator gives. The first file of a
        // day opens that day's group. time holds the day as a yyyyMMdd number for ordering groups,
        // and existTimeList gets one "day/" entry per group.
        for (c in filtered.sortedWith(ModifiedTimeDescComparator)) {
            val day = TimeUtils.millis2String(c.modfiedTime, sdf)
            var group = dataList2.firstOrNull { it.data == day }
            if (group == null) {
                group = VideoFileBean2()
                group.data = day
                group.time = TimeUtils.millis2String(c.modfiedTime, sdf4).replace("-", "").toLong()
                group.list = mutableListOf<VideoFileBean>()
                existTimeList.add("$day/")
                dataList2.add(group)
            }
            group.list.add(c)
        }
    }

    /**
     * Restores the checked videos of the shown list after the membership check: a member
     * (isvip "1") on an authorised device, and for a count-based membership no more files than
     * vip_times. Copies go to App.APP_SAVE_PATH; only the videos copied are marked 已恢复.
     */
    fun getInfor() {
        // The reply is handled on the main thread in doOnNext. On a request error, doOnError
        // closes the wait dialog and shows the toast. onErrorReturn then ends the stream with an
        // empty MyBean, which does not pass through doOnNext. Because the error is swallowed
        // there, subscribe() without an error handler does not throw.
        ApiManage.getApi().getMy(mApp.token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { myBean: MyBean? ->
                dismissDialog()
                if (myBean == null) {
                    MyToastUtils.showToast("服务异常!")
                } else if (myBean.code != 1) {
                    MyToastUtils.showToast(myBean.msg)
                } else if (myBean.data == null) {
                    MyToastUtils.showToast("获取会员信息失败!")
                } else {
                    // The member fields are copied into App's shared fields before the checks
                    // below read them.
                    App.isVip = myBean.data.isvip
                    App.vip_type = myBean.data.vip_type
                    App.vip_times = myBean.data.vip_times
                    App.free_times = myBean.data.free_times
                    App.getApp().userId = myBean.data.user_id
                    App.name = myBean.data.nickname
                    App.head = myBean.data.avatar
                    App.mobile = myBean.data.mobile
                    App.wechat = myBean.data.third_binding.wechat
                    // The device counts as authorised when its lower-cased IMEI matches one of the
                    // checked mac_id entries. For example, with three entries and mac_num 2, only
                    // the first two are compared. This only ever sets isShouQuan to true, so a
                    // true value from before stays true.
                    val macList = myBean.data.mac_auth_list
                    if (macList != null && macList.size > 0) {
                        // Only the first mac_num authorised devices count.
                        val n = Math.min(macList.size, myBean.data.mac_num)
                        for (ii in 0 until n) {
                            if (mApp.getImei().toLowerCase() == macList[ii].mac_id) {
                                App.isShouQuan = true
                                break
                            }
                        }
                    }
                    // The selection is captured before the checks. The cancel click below clears
                    // every isCheck.
                    val checked = checkedFiles()
                    if (myBean.data.isvip != "1") {
                        MyToastUtils.showToast("请先开通会员!")
                    } else if (!App.isShouQuan) {
                        MyToastUtils.showToast("该设备未授权!")
                    } else if (!(myBean.data.vip != null && App.vip_type == "1") &&
                        checked.size > App.vip_times.toInt()) {
                        MyToastUtils.showToast("剩余可恢复文件数不足，请充值!")
                    } else {
                        var allCopied = true
                        for (bean in checked) {
                            // A file name without a dot is saved with an ".mp4" ending.
                            val newFileName = if (bean.fileName.contains(".")) bean.fileName else bean.fileName + ".mp4"
                            val newFilePath = App.APP_SAVE_PATH + newFileName
                            // A failed copy is skipped and the rest still go through. Only the
                            // videos actually copied are marked as restored.
                            if (!FileUtils.copyFile(bean.path, newFilePath)) {
                                allCopied = false
                                continue
                            }
                            // The media scanner is told about each copy, so other apps that list
                            // media can see it.
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(newFilePath))))
                            bean.isHuiFu = true
                        }
                        // The click leaves selection mode and clears the checks. It comes after
                        // the copy loop, which had already captured its list from checkedFiles.
                        activity_find_video_select_cancel.performClick()
                        // The success toast needs every copy to have worked. A single failure
                        // shows the failure toast, even if other videos were copied.
                        MyToastUtils.showToast(if (allCopied) "恢复完成!" else "恢复失败!")
                    }
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { MyBean() }
            .subscribe()
    }

    private fun checkedFiles(): List<VideoFileBean> {
        // The checked videos are taken from the visible list only.
        return if (activity_find_video_rv.visibility == View.VISIBLE) {
            dataList2.flatMap { it.list }.filter { it.isCheck }
        } else {
            sizeFileList.filter { it.isCheck }
        }
    }

    /** Keeps the found videos under this type's key, for the next visit. */
    fun saveData() {
        // The key is built from the type, for example "allVideoList". Each screen type keeps its
        // own list.
        spUtils.put(type + "VideoList", Gson().toJson(allFileList))
    }

    fun getSaveData(): MutableList<VideoFileBean> {
        // A non-empty stored string is parsed back into VideoFileBean objects through Gson with
        // the list type token. Otherwise a new empty list is returned.
        val saved = spUtils.getString(type + "VideoList")
        if (saved.length > 0) {
            return Gson().fromJson<MutableList<VideoFileBean>>(saved, VideoFileBeanListType().type)
        }
        return mutableListOf()
    }

    /** VideoDetailsActivity answers 10022 with the restored video's "path". */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is matched, not the request code. Every entry in allFileList with the
        // returned path is marked restored. Both adapters are refreshed, but the filters are not
        // rerun, so a "未恢复" view keeps showing the video until the next allFilter.
        if (resultCode == 10022) {
            for (bean in allFileList) {
                if (bean.path == data?.getStringExtra("path")) {
                    bean.isHuiFu = true
                }
            }
            dataAdapter2?.notifyDataSetChanged()
            sizeAdapter?.notifyDataSetChanged()
        }
    }

    /** Scan progress: steps to 90, then holds at 99 until endSaomiao hides it. */
    fun startSaomiao() {
        activity_find_video_progress.visibility = View.VISIBLE
        // One tick every 200 ms adds 10. Starting from 0, nine ticks reach 90 after 1.8 s. The
        // tenth tick, at 2.0 s, sets 99 and stops the timer. The ticks are moved to the main
        // thread before touching the view.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mProgress < 90) {
                        mProgress += 10
                        activity_find_video_progress.progress = mProgress
                    } else {
                        activity_find_video_progress.progress = 99
                        mDisposable?.dispose()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun endSaomiao() {
        // The timer is disposed only if it is still running. Once it has reached 99 it has already
        // disposed itself.
        activity_find_video_progress.visibility = View.GONE
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    // This stops the timer and drops every queued handler message and post, so none of them run
    // against the closed screen.
    override fun onDestroy() {
        super.onDestroy()
        endSaomiao()
        handler.removeCallbacksAndMessages(null)
    }

    var mDisposable: Disposable? = null
    var mProgress = 0
    // Set when a list is shown (a saved one, or the quick one): the next scan message replaces it.
    var isExitData = false
    var originDlg: AlertDialog? = null
    var timeDlg: AlertDialog? = null
    var permissions: Array<String>? = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    // These pick the list, label and value in showOriginDialog. Any value other than the first two
    // means the extra filter.
    val originType = 0
    val sizeType = 1
    val shaiXuanType = 2

    var dataAdapter2: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    var sizeAdapter: BaseQuickAdapter<VideoFileBean, BaseViewHolder>? = null
    var paixuAdapter: FindVideoPaixuAdapter? = null
    var manager2: GridLayoutManager? = null
    var paixuPop: MyPopupWindow? = null

    var drawableRight1: Drawable? = null
    var drawableRight2: Drawable? = null
    var drawableRight3: Drawable? = null

    var allImageNumber = 0
    // Shown videos: allFileList holds all found, sizeFileList the filtered ones.
    var allFileList = mutableListOf<VideoFileBean>()
    var sizeFileList = mutableListOf<VideoFileBean>()
    // dataList2 holds the filtered videos grouped by day. testList holds the grid rows built from
    // those groups, each title followed by its files.
    var dataList2 = mutableListOf<VideoFileBean2>()
    var testList = mutableListOf<MultiItemEntity>()
    // Staging lists filled by FileCheckRunnable and ScanRunnable.
    var allfileList2 = mutableListOf<VideoFileBean>()
    var sizeFileList2 = mutableListOf<VideoFileBean>()
    var dataList = mutableListOf<VideoFileBean2>()
    // This gets one "day/" entry per day group. It is cleared before each regrouping and before
    // the full scan.
    var existTimeList = mutableListOf<String>()

    var paixuList = mutableListOf<OriginBean>()
    var originList = mutableListOf<OriginBean>()
    var timeList = mutableListOf<OriginBean>()
    var sizeList = mutableListOf<OriginBean>()
    var saixuanList = mutableListOf<OriginBean>()

    // These strings are matched exactly in allFilter. "从旧到新" gives time type 1, "从小到大" gives size
    // type 1, and anything else gives type 0.
    var paixuTitleList = mutableListOf("从新到旧", "从旧到新", "从大到小", "从小到大")
    var originTitleList = mutableListOf("全部", "微信", "QQ", "手机相册", "手机截图", "其他")
    var phoneTitleList = mutableListOf("全部", "手机相册", "手机截图", "其他")
    var onlyAllTitleList = mutableListOf("全部")
    var timeTitleList = mutableListOf("全部", "7天内", "7-30天", "30天前", "自定义")
    var sizeTitleList = mutableListOf("全部", "1M以下", "1M~10M", "10M~100M", "100M以上")
    var saixuanTitleList = mutableListOf("全部", "过滤缓存视频")

    // type comes from the "type" extra. path is the storage root that the cache filter strips from
    // paths.
    var type = ""
    var path = ""
    // Each filter value holds the title of the chosen option, and "全部" means no filter.
    var originValue = "全部"
    var timeValue = "全部"
    var sizeValue = "全部"
    var saixuanValue = "全部"
    private var paixuValue = "从新到旧"
    var huifuValue = "全部"
    // The custom range is stored as yyyy年MM月dd日 text, the format isTime parses. Both stay "" until
    // a range is confirmed.
    var startTime = ""
    var endTime = ""
}
