/*
 * Runs the audio recovery screen. The permission answer or the SDK check starts startCheCkFile,
 * which starts a progress ticker and the background runnables that fill the raw lists. allFilter
 * rebuilds the filtered list and the day and letter groups from allFileList through upDataSize,
 * then turns the groups into header and child rows for the three adapters. The option dialogs and
 * the sort popup share a Ref with their adapters, and their dismiss listeners read it to decide
 * whether to refilter. Restoring first asks the server for membership in getInfor, and then huiFu
 * copies the checked files into App.APP_SAVE_PATH.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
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
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.bean.AudioFileBean2
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.bean.AudioTitleItem
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.bean.OriginBean
import com.example.yinleme.sjhf.bean.ZiMuBean
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.manager.ThreadManager
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyPopupWindow
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_find_audio.*

/**
 * All audio on the device: the media store's list first (LoadAudioRunnable, message 4), then a walk
 * of the whole storage (SearchAudioRunnable, message 3), both handed to AudioScanHandler. The files
 * show grouped by day (rv), by size (rv2) or by first letter (rv3 with the letter index), can be
 * filtered, selected and restored.
 */
class FindAudioActivity : BaseActivity<BasePresent>() {

    // A plain BasePresent; the one network call on this screen, in getInfor, goes straight through
    // ApiManage.
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_audio)
        // The spacer view is given the real status bar height, so the custom top bar sits below
        // the status bar.
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        // Loaded once and swapped on the filter labels: drawableRight2 while a dialog is open,
        // drawableRight1 once it closes.
        drawableRight1 = ContextCompat.getDrawable(this, R.drawable.arrows_down_hei1)
        drawableRight2 = ContextCompat.getDrawable(this, R.drawable.arrows_up_lan1)
        drawableRight3 = ContextCompat.getDrawable(this, R.drawable.arrows_up_hei1)

        activity_find_audio_back.setOnClickListener {
            showExitDialog()
        }
        // From Android M on, storage access needs a runtime request, and scanning starts only in
        // onRequestPermissionsResult after the user answers. On older versions the permissions are
        // granted at install, so the scan starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(this@FindAudioActivity, permissions)
        } else {
            startCheCkFile()
        }
        activity_find_audio_bottom_huifu.setOnClickListener {
            getInfor()
        }
        // The popup is built here, before the sort button listener below can show paixuPop.
        iniPaiXuPop()

        // rv and rv3 are one-column grids, which lay out like vertical lists; rv keeps its manager
        // in manager2.
        manager2 = GridLayoutManager(this, 1)
        activity_find_audio_rv.layoutManager = manager2
        activity_find_audio_rv2.layoutManager = LinearLayoutManager(this)
        activity_find_audio_rv3.layoutManager = GridLayoutManager(this, 1)
        activity_find_audio_rv3.addOnScrollListener(FindAudioScrollListener())
        // The letter index gets 27 entries, A to Z and then "#", in that order; upDataSize sets
        // their exist flags later.
        for (title in zimuTitleList) {
            val bean = ZiMuBean()
            bean.title = title
            mZiMuList.add(bean)
        }
        activity_find_audio_zimu_rv.layoutManager = LinearLayoutManager(this)
        // mZiMuList is handed over as the same list object, so flag changes show after
        // notifyDataSetChanged without a new setData.
        zimuAdapter = ZiMuListAdapter(this, R.layout.item_zimu_list, mZiMuList)
        activity_find_audio_zimu_rv.adapter = zimuAdapter

        // Every option list starts with its first entry ("全部") checked, as the values start.
        for ((list, titles) in listOf(timeList to timeTitleList, originList to originTitleList, sizeList to sizeTitleList)) {
            for ((index, value) in titles.withIndex()) {
                val bean = OriginBean()
                bean.title = value
                bean.isIscheck = index == 0
                list.add(bean)
            }
        }

        // Acts only when the filtered list has files. The label holds the state: "全选" checks every
        // group and every file in sizeFileList and flips the label, and otherwise all are cleared.
        // Files hidden by the filters keep their previous check.
        activity_find_audio_all_select.setOnClickListener {
            if (sizeFileList.size > 0) {
                val check = activity_find_audio_all_select.text == "全选"
                activity_find_audio_all_select.text = if (check) "全不选" else "全选"
                // The + builds a combined list of both groupings, used only for this loop.
                for (b in dataList2 + zimuList2) {
                    b.isAllSelect = check
                }
                for (a in sizeFileList) {
                    a.isCheck = check
                }
                upDataText()
                notifyLists()
            }
        }
        // Leaving select mode puts back the top bar, filter row and restore button, hides the
        // bottom bar, resets the counter and the select-all label, and then clears every check
        // through showCheck(false).
        activity_find_audio_select_cancel.setOnClickListener {
            activity_find_audio_top_layout2.visibility = View.GONE
            activity_find_audio_top_layout1.visibility = View.VISIBLE
            activity_find_audio_saixuan_layout.visibility = View.VISIBLE
            activity_find_audio_huifu_btn_layout.visibility = View.VISIBLE
            activity_find_audio_line.visibility = View.VISIBLE
            activity_find_audio_bottom_huifu.visibility = View.GONE
            activity_find_audio_bottom_layout.visibility = View.GONE
            activity_find_audio_select_number.text = "已选中0个文件"
            activity_find_audio_all_select.text = "全选"
            showCheck(false)
        }
        // Entering select mode shows the check boxes and the bottom restore bar, and hides the
        // filter row and the normal top bar.
        activity_find_audio_select_layout.setOnClickListener {
            showCheck(true)
            activity_find_audio_bottom_huifu.visibility = View.VISIBLE
            activity_find_audio_bottom_layout.visibility = View.VISIBLE
            activity_find_audio_saixuan_layout.visibility = View.GONE
            activity_find_audio_huifu_btn_layout.visibility = View.GONE
            activity_find_audio_line.visibility = View.GONE
            activity_find_audio_top_layout1.visibility = View.GONE
            activity_find_audio_top_layout2.visibility = View.VISIBLE
        }
        // The sort icon turns blue while the popup is open; AudioPaiXuDismissListener sets it
        // back on dismiss.
        activity_find_audio_paixu.setOnClickListener {
            activity_find_audio_paixu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.paixu_lan))
            paixuPop?.showAsDropDown(activity_find_audio_top_layout1)
        }
        activity_find_audio_origin.setOnClickListener {
            showOriginDialog(originType)
            activity_find_audio_origin_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_audio_origin_text, null, drawableRight2)
        }
        activity_find_audio_size.setOnClickListener {
            showOriginDialog(sizeType)
            activity_find_audio_size_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_audio_size_text, null, drawableRight2)
        }
        activity_find_audio_time.setOnClickListener {
            showTimeDialog()
            activity_find_audio_time_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_audio_time_text, null, drawableRight2)
        }
        // The two boxes exclude each other; with both off every file shows again.
        activity_find_audio_yihuifu.setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                activity_find_audio_qita.isChecked = false
                huifuValue = if (b) "已恢复" else "全部"
                allFilter()
            }
        }
        activity_find_audio_qita.setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                activity_find_audio_yihuifu.isChecked = false
                huifuValue = if (b) "未恢复" else "全部"
                allFilter()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored, and if read access is refused nothing is scanned.
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            // Only the read permission is checked; the result for write access is not looked at
            // here.
            if (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName)) {
                // The runnables list the save folder to mark restored files.
                val file = File(App.APP_SAVE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                startCheCkFile()
            }
        }
    }

    /**
     * The quick load and then the full scan. They fill the same lists, so the scan is started on
     * the main thread once message 4 of the quick load has been handled.
     */
    fun startCheCkFile() {
        // The progress ticker starts before any loading, so the bar moves while both runnables
        // work.
        startSaomiao()
        ThreadManager.getInstance().run(LoadAudioRunnable(this))
        // The key lists are emptied just before the full scan starts, so no key left by the quick
        // load stays in them.
        ThreadManager.getInstance().run {
            handler.post {
                existTimeList.clear()
                existZiMuList.clear()
                ThreadManager.getInstance().run(SearchAudioRunnable(this))
            }
        }
    }

    // Sets isShowCheck on every group and file; leaving select mode also clears the checks.
    private fun showCheck(show: Boolean) {
        for (b in dataList2 + zimuList2) {
            b.isShowCheck = show
            if (!show) b.isAllSelect = false
        }
        // This walks allFileList, not only sizeFileList, so files hidden by the filters lose their
        // checks too when select mode ends.
        for (a in allFileList) {
            a.isShowCheck = show
            if (!show) a.isCheck = false
        }
        notifyLists()
    }

    // Redraws the three file lists; the letter index adapter is left alone.
    private fun notifyLists() {
        dataAdapter2?.notifyDataSetChanged()
        sizeAdapter?.notifyDataSetChanged()
        rv3Adapter?.notifyDataSetChanged()
    }

    // Counts the checked files of the list shown and writes "已选中N个文件".
    fun upDataText() {
        // The count follows the visible list. Each file sits in exactly one day group and one
        // letter group, so flatMap counts it once; for example, 3 checked files give "已选中3个文件".
        val files = when {
            activity_find_audio_rv.visibility == View.VISIBLE -> dataList2.flatMap { it.list }
            activity_find_audio_rv3.visibility == View.VISIBLE -> zimuList2.flatMap { it.list }
            else -> sizeFileList
        }
        activity_find_audio_select_number.text = "已选中" + files.count { it.isCheck } + "个文件"
    }

    fun setTimeValue(value: String) {
        timeValue = value
    }

    // A null choice falls back to "全部", which upDataSize treats as no origin filter.
    fun setOriginValue(value: String?) {
        originValue = value ?: "全部"
    }

    // As with origin, null means "全部", and then the size test passes every file.
    fun setSizeValue(value: String?) {
        sizeValue = value ?: "全部"
    }

    fun setSaixuanValue(value: String?) {
        saixuanValue = value ?: ""
    }

    // Built once from onCreate and reused for every open. The first title, "从新到旧", starts checked,
    // which matches the start value of paixuValue.
    private fun iniPaiXuPop() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_origin, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.view_origin_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        for ((index, value) in paixuTitleList.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            bean.isIscheck = index == 0
            paixuList.add(bean)
        }
        // The adapter and the dismiss listener get the same Ref object, so whatever one stores in
        // element the other reads.
        val selectPaixu = Ref.ObjectRef<String>()
        selectPaixu.element = ""
        paixuAdapter = PaiXuAdapter(this, selectPaixu, R.layout.item_paixu_list, paixuList)
        recyclerView.adapter = paixuAdapter
        // The popup is MATCH_PARENT in both directions, focusable and outside-touchable. A tap on
        // view_origin_layout dismisses it as well.
        paixuPop = MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        paixuPop?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_transparency_bg))
        paixuPop?.isFocusable = true
        paixuPop?.isOutsideTouchable = true
        paixuPop?.setOnDismissListener(AudioPaiXuDismissListener(this, selectPaixu))
        view.findViewById<LinearLayout>(R.id.view_origin_layout).setOnClickListener {
            paixuPop?.dismiss()
        }
    }

    // Opens the bottom option dialog for the origin or the size filter.
    fun showOriginDialog(type: Int) {
        // The dialog object is created once and reused, but its content, list and listeners are
        // rebuilt on every show.
        if (originDlg == null) {
            originDlg = AlertDialog.Builder(this).create()
        }
        originDlg?.show()
        originDlg?.setCanceledOnTouchOutside(true)
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace content set earlier.
        val window = setDialogWindow(originDlg!!, R.layout.dialog_origin)
        val rv = window.findViewById<RecyclerView>(R.id.dialog_origin_rv)
        rv.layoutManager = LinearLayoutManager(this)
        val mlist = Ref.ObjectRef<MutableList<OriginBean>>()
        // The origin and size filters share this dialog. type picks the option list, and later the
        // label and value that the dismiss listener restyles.
        mlist.element = if (type == sizeType) sizeList else originList
        val selectOrigin = Ref.ObjectRef<String>()
        // An empty string means nothing was chosen; the dismiss listener refilters only when the
        // adapter has put a value into this Ref.
        selectOrigin.element = ""
        rv.adapter = OriginAdapter(this, type, selectOrigin, mlist, R.layout.item_paixu_list, mlist.element)
        // The listener is replaced on each show, so it always sees the current type and the
        // current Ref.
        originDlg?.setOnDismissListener {
            if (selectOrigin.element.isNotEmpty()) {
                allFilter()
            }
            val text = if (type == sizeType) activity_find_audio_size_text else activity_find_audio_origin_text
            val value = if (type == sizeType) sizeValue else originValue
            // A label stays highlighted while its filter is anything but "全部".
            text.setTextColor(Color.parseColor(if (value != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(text, null, drawableRight1)
        }
    }

    // Opens the time dialog: presets apply at once, "自定义" waits for two dates and the OK button.
    fun showTimeDialog() {
        if (timeDlg == null) {
            timeDlg = AlertDialog.Builder(this).create()
        }
        timeDlg?.show()
        timeDlg?.setCanceledOnTouchOutside(true)
        val window = setDialogWindow(timeDlg!!, R.layout.dialog_time)
        val rv = window.findViewById<RecyclerView>(R.id.dialog_time_rv)
        val ok = window.findViewById<TextView>(R.id.dialog_time_ok)
        val zidingyiLayout = window.findViewById<LinearLayout>(R.id.dialog_time_zidingyi_layout)
        val startTv = window.findViewById<TextView>(R.id.dialog_time_starttime)
        val endTv = window.findViewById<TextView>(R.id.dialog_time_endtime)
        // A confirmed custom range is put back into the fields. The text keeps the yyyy年MM月dd日
        // form, and the tag holds the digits-only yyyyMMdd form parsed from that text.
        if (timeValue == "自定义" && startTime.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyyMMdd")
            val sdf2 = SimpleDateFormat("yyyy年MM月dd日")
            startTv.text = startTime
            startTv.tag = sdf.format(sdf2.parse(startTime))
            endTv.text = endTime
            endTv.tag = sdf.format(sdf2.parse(endTime))
        }
        rv.layoutManager = LinearLayoutManager(this)
        val selectTime = Ref.ObjectRef<String>()
        selectTime.element = ""
        rv.adapter = FindAudioTimeAdapter(this, zidingyiLayout, selectTime, startTv, endTv, R.layout.item_paixu_list, timeList)
        startTv.setOnClickListener(FindAudioStartDateClickListener(this, startTv))
        // Each date field gets its own picker listener, which receives the TextView it fills.
        endTv.setOnClickListener(FindAudioEndDateClickListener(this, endTv))
        ok.setOnClickListener {
            if (startTv.text.isEmpty()) {
                MyToastUtils.showToast("请选择开始时间!")
            } else if (endTv.text.isEmpty()) {
                MyToastUtils.showToast("请选择结束时间!")
            } else if (startTv.tag.toString().toLong() > endTv.tag.toString().toLong()) {
                MyToastUtils.showToast("开始时间不能大于结束时间!")
            } else {
                // Only OK commits a custom range. Closing the dialog any other way keeps the
                // earlier startTime and endTime.
                startTime = startTv.text.toString()
                endTime = endTv.text.toString()
                timeValue = "自定义"
                selectTime.element = "自定义"
                timeDlg?.dismiss()
            }
        }
        // As with the origin dialog, the refilter runs only when something was chosen, either a
        // preset through the adapter or "自定义" through OK.
        timeDlg?.setOnDismissListener {
            if (selectTime.element.isNotEmpty()) {
                allFilter()
            }
            activity_find_audio_time_text.setTextColor(Color.parseColor(if (timeValue != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(activity_find_audio_time_text, null, drawableRight1)
        }
    }

    // Turns the dialog into a full-width sheet anchored at the bottom, with a transparent
    // background and the dialogWindowAnim style. Clearing the two focus flags lets views inside
    // take focus and the soft keyboard.
    private fun setDialogWindow(dialog: AlertDialog, layout: Int): android.view.Window {
        // The window is non-null here because both callers show the dialog before calling this.
        val window = dialog.window!!
        window.setContentView(layout)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return window
    }

    // Only the OK button finishes the activity; cancel just closes the dialog.
    fun showExitDialog() {
        if (exitDlg == null) {
            exitDlg = AlertDialog.Builder(this).create()
        }
        exitDlg?.show()
        val window = exitDlg?.window!!
        window.setContentView(R.layout.dialog_exit_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.findViewById<TextView>(R.id.dialog_exit_hint_cancel).setOnClickListener {
            exitDlg?.dismiss()
        }
        window.findViewById<TextView>(R.id.dialog_exit_hint_ok).setOnClickListener {
            exitDlg?.dismiss()
            finish()
        }
    }

    // Re-applies the filters and then the current order to the list shown.
    fun allFilter() {
        // upDataSize must run first, because it replaces sizeFileList and the two group lists that
        // the sorts below read.
        upDataSize()
        // Only the size orders change the flat list. Any other order leaves it in the order of
        // allFileList.
        when (paixuValue) {
            "从大到小" -> sizeFileList = sizeSort(sizeFileList, 0)
            "从小到大" -> sizeFileList = sizeSort(sizeFileList, 1)
        }
        sizeAdapter?.setNewData(sizeFileList)
        // Day groups come newest first unless the order is "从旧到新", and letter groups come
        // ascending unless it is "按名称降序". A size order leaves both groupings at these defaults.
        testList = dataSort(dataList2, if (paixuValue == "从旧到新") 1 else 0)
        dataAdapter2?.setNewData(testList)
        dataAdapter2?.expandAll()
        testList2 = dataSort2(zimuList2, if (paixuValue == "按名称降序") 0 else 1)
        // When rv3 has no adapter yet, testList2 is only stored here.
        if (rv3Adapter != null) {
            initRv3()
        }
        zimuAdapter?.notifyDataSetChanged()
        // When a restored filter is active, an empty result leaves the panels as they are. The
        // no-file hint is shown only when that filter is "全部".
        if (sizeFileList.size > 0) {
            activity_find_audio_no_file.visibility = View.GONE
            activity_find_audio_file.visibility = View.VISIBLE
        } else if (huifuValue == "全部") {
            activity_find_audio_file.visibility = View.GONE
            activity_find_audio_no_file.visibility = View.VISIBLE
            activity_find_audio_hint.text = "没找到音频哦～"
        }
    }

    // Filters allFileList by origin, time, size and restored state into sizeFileList, and groups
    // the result by day (dataList2) and by first letter (zimuList2).
    fun upDataSize() {
        // now is read once, so every file is aged against the same moment.
        val now = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        // A file must pass all four tests. "全部", or any value that matches no case label, passes
        // every file. Size example: 51200 bytes falls in "10KB~100KB", exactly 10240 and exactly
        // 102400 bytes also fall there, and 102401 bytes falls in "100KB~1M".
        val list = allFileList.filter {
            // Time example: a file modified 10 days ago has an age of 864000000 ms. It fails "7天内"
            // (under 604800000) and passes "7-30天" (up to 2592000000). A custom range runs from
            // local midnight of the start day to midnight of the end day plus 86400000 ms, so the
            // whole end day counts.
            val age = now - it.modfiedTime
            (originValue == "全部" || FilesImageManager.getInstance().cheFileOrigin(it.path) == originValue)
                    && when (timeValue) {
                "7天内" -> age < 604800000
                "7-30天" -> age >= 604800000 && age <= 2592000000
                "30天前" -> age > 2592000000
                "自定义" -> startTime.isEmpty() || it.modfiedTime >= TimeUtils.date2Millis(sdf.parse(startTime))
                        && it.modfiedTime < TimeUtils.date2Millis(sdf.parse(endTime)) + 86400000
                else -> true
            } && when (sizeValue) {
                "10KB以下" -> it.size < 10 * 1024
                "10KB~100KB" -> it.size >= 10 * 1024 && it.size <= 100 * 1024
                "100KB~1M" -> it.size > 100 * 1024 && it.size <= 1024 * 1024
                "1M以上" -> it.size > 1024 * 1024
                else -> true
            } && when (huifuValue) {
                "已恢复" -> it.isHuiFu
                "未恢复" -> !it.isHuiFu
                else -> true
            }
        }
        // sizeFileList becomes a new list object, so sizeAdapter sees it only after setNewData,
        // which allFilter does.
        sizeFileList = list.toMutableList()
        allImageNumber = sizeFileList.size
        activity_find_audio_number.text = "(" + allImageNumber + ")"
        // Both groupings are rebuilt from scratch from the filtered files alone.
        dataList2.clear()
        zimuList2.clear()
        // list keeps the order of allFileList, so groups are created in first-seen order and each
        // group lists its files in that order.
        for (bean in list) {
            val day = TimeUtils.millis2String(bean.modfiedTime, sdf)
            // Removing the dashes from yyyy-MM-dd gives a Long that orders numerically by day; it
            // is the sort key for both kinds of group.
            val time = TimeUtils.millis2String(bean.modfiedTime, sdf2).replace("-", "").toLong()
            addToGroup(dataList2, day, time, bean)
            addToGroup(zimuList2, bean.zimu, time, bean)
        }
        // A letter counts as existing only if some letter group built here has that title as its
        // key; the isCheck flags are not touched.
        for (ziMuBean in mZiMuList) {
            ziMuBean.exist = zimuList2.any { it.data == ziMuBean.title }
        }
    }

    // Finds the group by key with a linear scan and creates it at the end of the list on first
    // use. time is used only on creation, so a group keeps the day of its first file.
    private fun addToGroup(groups: MutableList<AudioFileBean2>, data: String, time: Long, bean: AudioFileBean) {
        var group = groups.firstOrNull { it.data == data }
        if (group == null) {
            group = AudioFileBean2()
            group.data = data
            group.time = time
            group.list = ArrayList()
            groups.add(group)
        }
        group.list.add(bean)
    }

    // A sorted copy: type 0 largest first, otherwise smallest first.
    fun sizeSort(list: MutableList<AudioFileBean>, type: Int): MutableList<AudioFileBean> {
        // ArrayList(list) copies the list but not the beans, so the input keeps its order while
        // the beans stay shared.
        val sorted = ArrayList(list)
        sorted.sortWith(if (type == 0) FindAudioSizeDescComparator else FindAudioSizeAscComparator)
        return sorted
    }

    // Day groups as rows: type 0 newest first, otherwise oldest first. Each row keeps the index of
    // its group in dataList2, which the adapters read back.
    fun dataSort(list: MutableList<AudioFileBean2>, type: Int): MutableList<MultiItemEntity> {
        val sorted = ArrayList(list)
        sorted.sortWith(if (type == 0) TimeDescComparator else TimeAscComparator)
        return toItems(sorted, list)
    }

    // Letter groups as rows: type 1 ascending, type 0 descending; each row keeps the index of its
    // group in zimuList2.
    fun dataSort2(list: MutableList<AudioFileBean2>, type: Int): MutableList<MultiItemEntity> {
        val sorted = ArrayList(list)
        sorted.sortWith(if (type == 1) DataAscComparator else DataDescComparator)
        return toItems(sorted, list)
    }

    private fun toItems(sorted: List<AudioFileBean2>, source: List<AudioFileBean2>): MutableList<MultiItemEntity> {
        val items = mutableListOf<MultiItemEntity>()
        for (group in sorted) {
            // pos is the group's index in the unsorted source list, not its row position. Headers
            // and children both carry it, so the adapters can reach the group in dataList2 or
            // zimuList2.
            val pos = source.indexOf(group)
            val title = AudioTitleItem(group, group.data, pos)
            for ((index, bean) in group.list.withIndex()) {
                // Each child records its index inside the group and the group's pos; the rows show
                // below a header only once expanded.
                title.addSubItem(AudioInforItem(bean, index, pos))
            }
            items.add(title)
        }
        return items
    }

    // The first call creates the adapter, and later calls only swap its data. Either way every
    // header is expanded, so all files show.
    fun initRv3() {
        if (rv3Adapter == null) {
            rv3Adapter = FindAudioMultiAdapter(this, testList2)
            activity_find_audio_rv3.adapter = rv3Adapter
        } else {
            rv3Adapter?.setNewData(testList2)
        }
        rv3Adapter?.expandAll()
    }

    // Restores the checked files behind the membership check, as the image screen does.
    fun getInfor() {
        // The request runs on the IO scheduler and the result is handled on the main thread, so
        // toasts and huiFu run on the UI thread. All handling sits in doOnNext with an empty
        // subscribe. onErrorReturn comes after doOnError, so a failure shows its toast and the
        // stream then ends without an error.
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
                    // The membership fields are copied into App globals before any check, so they
                    // are updated even when the restore is refused.
                    val data = myBean.data
                    App.isVip = data.isvip
                    App.vip_type = data.vip_type
                    App.vip_times = data.vip_times
                    App.free_times = data.free_times
                    App.getApp().setUserId(data.user_id)
                    App.name = data.nickname
                    App.head = data.avatar
                    App.mobile = data.mobile
                    App.wechat = data.third_binding.wechat
                    // This code only ever sets App.isShouQuan to true. A true value from an
                    // earlier call stays even if this device is no longer listed.
                    if (data.mac_auth_list != null) {
                        // Only the first mac_num devices count.
                        for (mac in data.mac_auth_list.take(data.mac_num)) {
                            // The device id is lower-cased before it is compared with each mac_id.
                            if (mApp.getImei().toLowerCase() == mac.mac_id) {
                                App.isShouQuan = true
                                break
                            }
                        }
                    }
                    // Only checked files still in the filtered list are restored; a checked file
                    // hidden by a filter is skipped.
                    val checked = sizeFileList.filter { it.isCheck }
                    // Three paths: no membership gives a toast; vip_type "1" with vip details has
                    // no file limit; anything else is limited by count. In every restoring path
                    // the device must be authorized.
                    if (data.isvip != "1") {
                        MyToastUtils.showToast("请先开通会员!")
                    } else if (data.vip != null && App.vip_type == "1") {
                        App.vipTime = data.vip.exptime
                        // exptime is in seconds, so it is multiplied by 1000 before it is
                        // formatted as a date.
                        App.vipTimeText = "会员：<font color=\"#FB4F4B\">" +
                                TimeUtils.millis2String(data.vip.exptime.toLong() * 1000, SimpleDateFormat("yyyy-MM-dd")) + "到期</font>"
                        if (!App.isShouQuan) {
                            MyToastUtils.showToast("该设备未授权!")
                        } else {
                            huiFu(checked)
                        }
                    } else {
                        App.vipTimeText = "会员：<font color=\"#FB4F4B\">" + "剩余文件数" + App.vip_times + "个</font>"
                        if (!App.isShouQuan) {
                            MyToastUtils.showToast("该设备未授权!")
                        } else if (checked.size <= App.vip_times.toInt()) {
                            huiFu(checked)
                        } else {
                            MyToastUtils.showToast("剩余可恢复文件数不足，请充值!")
                        }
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

    // Copies each file to App.APP_SAVE_PATH (".mp3" added to a name without a dot), tells the media
    // scanner, marks it restored and leaves select mode; a file whose copy fails stays unmarked.
    private fun huiFu(files: List<AudioFileBean>) {
        var failed = false
        for (bean in files) {
            // For example, "rec01" is saved as "rec01.mp3", while "a.m4a" keeps its name.
            val newFileName = if (bean.fileName.contains(".")) bean.fileName else bean.fileName + ".mp3"
            // The name is appended directly, so APP_SAVE_PATH must end with a separator.
            val newFilePath = App.APP_SAVE_PATH + newFileName
            if (!FileUtils.copyFile(bean.path, newFilePath)) {
                failed = true
                continue
            }
            // The scan broadcast asks the media store to index the new copy.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(newFilePath))))
            bean.isHuiFu = true
        }
        // performClick reuses the cancel handler to leave select mode. Its showCheck call redraws
        // the lists, so the new restored marks show.
        activity_find_audio_select_cancel.performClick()
        // A single failed copy makes the toast report failure, even if the other files were
        // copied.
        MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
    }

    // AudioDetailsActivity answers 10022 with the "path" of the file it restored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code. Every file with the returned path
        // is marked, and the lists are redrawn.
        if (resultCode == 10022) {
            for (bean in allFileList) {
                if (bean.path == data?.getStringExtra("path")) {
                    bean.isHuiFu = true
                }
            }
            notifyLists()
        }
    }

    // Fake progress while scanning: +10 every 200 ms up to 90, then 99.
    fun startSaomiao() {
        activity_find_audio_progress.visibility = View.VISIBLE
        // interval ticks off the main thread, so observeOn moves them to it before the bar is
        // touched. Ten ticks, about 2 s, take it 10 to 90 and then 99, and the tenth tick also
        // disposes the ticker, so the bar never reaches 100 by itself.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // The disposable is kept so that onNext and endSaomiao can stop the ticker.
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mProgress < 90) {
                        mProgress += 10
                        activity_find_audio_progress.progress = mProgress
                    } else {
                        activity_find_audio_progress.progress = 99
                        mDisposable?.dispose()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    // Hides the bar, and disposes the ticker only if it is still running.
    fun endSaomiao() {
        activity_find_audio_progress.visibility = View.GONE
        if (mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every queued message and post also drops the deferred scan start from
        // startCheCkFile if it has not run yet.
        endSaomiao()
        handler.removeCallbacksAndMessages(null)
    }

    // The runnables report to this handler, and startCheCkFile also posts to it.
    val handler: Handler = AudioScanHandler(this)
    // Read by the handler and the runnables (true: a saved list is shown). This screen keeps no
    // saved list, so it stays false: message 4 appends, message 3 replaces.
    var isExitData = false
    var mDisposable: Disposable? = null
    // Runs 0 to 90 in steps of 10 and then jumps to 99; nothing in this class resets it.
    var mProgress = 0
    // Passed to MyUtils.requestPermissions on Android M and later; the answer comes back in
    // onRequestPermissionsResult.
    var permissions: Array<String>? = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    // The root of the storage walk, read once when the activity object is created.
    var path: String = SDCardUtils.getSDCardPathByEnvironment()
    var allImageNumber = 0

    // Files shown (filtered: sizeFileList, dataList2, zimuList2) and what the runnables fill
    // (allfileList2, sizeFileList2, dataList, zimuList2).
    var allFileList = mutableListOf<AudioFileBean>()
    var allfileList2 = mutableListOf<AudioFileBean>()
    var sizeFileList = mutableListOf<AudioFileBean>()
    var sizeFileList2 = mutableListOf<AudioFileBean>()
    var dataList = mutableListOf<AudioFileBean2>()
    var dataList2 = mutableListOf<AudioFileBean2>()
    var zimuList2 = mutableListOf<AudioFileBean2>()
    // Keys used by the runnables when they group files; startCheCkFile clears both before the full
    // scan.
    var existTimeList = mutableListOf<String>()
    var existZiMuList = mutableListOf<String>()
    var mZiMuList = mutableListOf<ZiMuBean>()
    // Rows for rv built by dataSort; testList2 holds the rows for rv3 built by dataSort2.
    var testList = mutableListOf<MultiItemEntity>()
    var testList2 = mutableListOf<MultiItemEntity>()

    var dataAdapter2: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    var sizeAdapter: BaseQuickAdapter<AudioFileBean, BaseViewHolder>? = null
    var rv3Adapter: FindAudioMultiAdapter? = null
    var zimuAdapter: ZiMuListAdapter? = null
    var paixuAdapter: PaiXuAdapter? = null
    var manager2: GridLayoutManager? = null
    var paixuPop: MyPopupWindow? = null
    var originDlg: AlertDialog? = null
    var timeDlg: AlertDialog? = null
    var exitDlg: AlertDialog? = null

    // Collapsed / blue open / expanded arrows.
    var drawableRight1: Drawable? = null
    var drawableRight2: Drawable? = null
    var drawableRight3: Drawable? = null

    // 0 and 1 pick the origin or the size option list in showOriginDialog.
    var originType = 0
    var sizeType = 1
    var shaiXuanType = 2
    var paixuList = mutableListOf<OriginBean>()
    var timeList = mutableListOf<OriginBean>()
    var originList = mutableListOf<OriginBean>()
    var sizeList = mutableListOf<OriginBean>()
    // Title order matters: index 0 starts checked and matches the start value of paixuValue, and
    // allFilter compares paixuValue with these exact strings.
    var paixuTitleList = mutableListOf("从新到旧", "从旧到新", "从大到小", "从小到大", "按名称升序", "按名称降序")
    // These strings are also the case labels in upDataSize. A title with no matching label falls
    // to else and passes every file.
    var timeTitleList = mutableListOf("全部", "7天内", "7-30天", "30天前", "自定义")
    var originTitleList = mutableListOf("全部", "微信", "QQ", "其他")
    var sizeTitleList = mutableListOf("全部", "10KB以下", "10KB~100KB", "100KB~1M", "1M以上")
    // 27 titles: A to Z, then "#".
    var zimuTitleList = ('A'..'Z').map { it.toString() } + "#"

    var paixuValue = "从新到旧"
    // Set by the two check boxes to "全部", "已恢复" or "未恢复".
    var huifuValue = "全部"
    private var timeValue = "全部"
    private var originValue = "全部"
    private var sizeValue = "全部"
    private var saixuanValue = ""
    // Both hold yyyy年MM月dd日 text and stay empty until OK confirms a custom range.
    var startTime = ""
    var endTime = ""
}
