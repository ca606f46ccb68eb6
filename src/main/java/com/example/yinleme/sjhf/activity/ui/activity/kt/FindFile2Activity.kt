/*
 * Finds document files, shows them in one of three lists (grouped by modification day, as a
 * four-column grid ordered by size, or grouped by first letter beside an index column), narrows
 * them by filters and copies the checked ones into the app's save folder. Once storage access is
 * granted, startCheCkFile runs two scans in turn on ThreadManager while startSaomiao animates a
 * progress bar. Each filter dialog and the sort popup store the chosen value in a field, and their
 * dismiss listeners call allFilter. allFilter rebuilds sizeFileList, dataList2 and zimuList2 from
 * allFileList through upDataSize, then re-sorts only the list that is visible. Selection mode
 * toggles flags on FileBean objects that all three lists share, and restoring first asks the
 * server for the member profile in getInfor before huiFu copies anything.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.Manifest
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
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.bean.FileBean2
import com.example.yinleme.sjhf.bean.FileInforItem
import com.example.yinleme.sjhf.bean.FileTitleItem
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
import kotlinx.android.synthetic.main.activity_find_file.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * 全部文档: finds the documents of App.allRule, lists them by day (rv), by size (rv2) or by first
 * letter (rv3 with the letter index), filters them, and restores the selected ones for members.
 * The scan and the lists are built by FileListRunnable, FileSearchRunnable and
 * FindFile2ActivityHandler; the sort popup by FindFile2ActivityPaiXuAdapter and PaiXuDismissListener.
 */
class FindFile2Activity : BaseActivity<BasePresent>() {

    /**
     * Returns a plain BasePresent; the only server request on this screen is made directly through
     * ApiManage in getInfor.
     */
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    /**
     * Passed to MyUtils.requestPermissions on API 23 and up; the reply arrives in
     * onRequestPermissionsResult, which checks only the read permission.
     */
    var permissions: Array<String>? = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // Message 4 = the quick list of FileListRunnable, 3 = the full scan of FileSearchRunnable.
    val handler: Handler = FindFile2ActivityHandler(this)

    // The folder the full scan walks.
    var path: String = SDCardUtils.getSDCardPathByEnvironment()

    // Results of the scan (…2 is what the runnables fill, the others what the screen shows).
    var allFileList = mutableListOf<FileBean>()
    var allfileList2 = mutableListOf<FileBean>()
    /**
     * More than a size list: upDataSize refills it with every file that passes the filters, so it
     * is also the source for the selected count, for "全选" and for the checked files that getInfor
     * restores.
     */
    var sizeFileList = mutableListOf<FileBean>()
    var sizeFileList2 = mutableListOf<FileBean>()
    var dataList = mutableListOf<FileBean2>()
    /**
     * Day groups rebuilt by upDataSize in the order their days are first met; dataSort keeps that
     * index as each row's position.
     */
    var dataList2 = mutableListOf<FileBean2>()
    /**
     * Letter groups keyed by FileBean.zimu, rebuilt alongside dataList2 and indexed the same way
     * by dataSort2.
     */
    var zimuList2 = mutableListOf<FileBean2>()
    /**
     * Both exist lists are cleared on the worker just before the full scan starts.
     */
    var existTimeList = mutableListOf<String>()
    var existZiMuList = mutableListOf<String>()
    /**
     * The index column: 27 beans, A to Z and then "#", built once in onCreate and shown by
     * zimuAdapter.
     */
    var mZiMuList = mutableListOf<ZiMuBean>()
    /**
     * Rows of the day list as returned by dataSort; testList2 holds the rows of the letter list on
     * rv3.
     */
    var testList = mutableListOf<MultiItemEntity>()
    var testList2 = mutableListOf<MultiItemEntity>()
    /**
     * Number of files that pass the filters, shown in brackets by upDataSize.
     */
    var allImageNumber = 0

    var isExitData = false

    var dataAdapter2: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    var sizeAdapter: BaseQuickAdapter<FileBean, BaseViewHolder>? = null
    var rv3Adapter: FileNameListAdapter? = null
    var zimuAdapter: FileZiMuAdapter? = null
    var paixuAdapter: FindFile2ActivityPaiXuAdapter? = null
    var manager2: GridLayoutManager? = null
    var paixuPop: MyPopupWindow? = null
    var originDlg: AlertDialog? = null
    var timeDlg: AlertDialog? = null
    var exitDlg: AlertDialog? = null
    /**
     * The progress timer's subscription, stored in onSubscribe; both the timer's own 99 branch and
     * endSaomiao dispose it.
     */
    var mDisposable: Disposable? = null
    /**
     * Percent shown by the progress bar, advanced by 10 on each tick of startSaomiao's timer.
     */
    var mProgress = 0

    // Down arrow, blue up arrow, up arrow.
    var drawableRight1: Drawable? = null
    var drawableRight2: Drawable? = null
    var drawableRight3: Drawable? = null

    /**
     * Keys for showOriginDialog. They choose the option list, the stored value and the header text
     * that the dismiss listener reads; any other number falls to the type filter.
     */
    var originType = 0
    var sizeType = 1
    var shaiXuanType = 2

    /**
     * Sort options, filled by iniPaiXuPop rather than in onCreate, with the first (newest first)
     * checked.
     */
    var paixuList = mutableListOf<OriginBean>()
    var originList = mutableListOf<OriginBean>()
    var sizeList = mutableListOf<OriginBean>()
    var saixuanList = mutableListOf<OriginBean>()
    var timeList = mutableListOf<OriginBean>()
    /**
     * allFilter compares paixuValue with these strings. The first two affect the day list, the
     * middle two the size grid and the last two the letter list; an order chosen for another list
     * gives that list its default.
     */
    var paixuTitleList = mutableListOf("从新到旧", "从旧到新", "从大到小", "从小到大", "按名称升序", "按名称降序")
    var originTitleList = mutableListOf("全部", "微信", "QQ", "其他")
    /**
     * isShown matches these labels literally; its limits count 1 KB as 1024 bytes.
     */
    var sizeTitleList = mutableListOf("全部", "10KB以下", "10KB~100KB", "100KB~1M", "1M以上")
    var saixuanTitleList = mutableListOf("全部", "PDF", "Word", "PPT", "Excel", "CAD", "HTML", "压缩包", "其他")
    var timeTitleList = mutableListOf("全部", "7天内", "7-30天", "30天前", "自定义")

    // The chosen filters and order; the option listeners call the setters.
    var paixuValue = "从新到旧"
    /**
     * Set only by the two restored-state boxes, to "已恢复", "未恢复" or "全部".
     */
    var huifuValue = "全部"
    private var originValue = "全部"
    private var sizeValue = "全部"
    private var saixuanValue = "全部"
    private var timeValue = "全部"
    /**
     * Days in the "yyyy年MM月dd日" form shown in the time dialog; isShown parses them with the same
     * pattern. Both stay empty until a custom range is confirmed.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * The setters only store a value; nothing is refiltered until a dialog's dismiss listener
     * calls allFilter.
     */
    fun setOriginValue(value: String) {
        originValue = value
    }

    fun setSizeValue(value: String) {
        sizeValue = value
    }

    fun setSaixuanValue(value: String) {
        saixuanValue = value
    }

    fun setTimeValue(value: String) {
        timeValue = value
    }

    fun setStartTime(value: String) {
        startTime = value
    }

    fun setEndTime(value: String) {
        endTime = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_file)
        // The placeholder under the status bar takes the bar's exact height, so the content starts
        // below it.
        val layoutParams = layout_status_height.layoutParams
        layoutParams.height = MyUtils.getStatusBarHeight(this)

        drawableRight1 = ContextCompat.getDrawable(this, R.drawable.arrows_down_hei1)
        drawableRight2 = ContextCompat.getDrawable(this, R.drawable.arrows_up_lan1)
        drawableRight3 = ContextCompat.getDrawable(this, R.drawable.arrows_up_hei1)
        // Each option list starts with its first entry ("全部") checked, matching the values above.
        addOptions(originList, originTitleList)
        addOptions(sizeList, sizeTitleList)
        addOptions(saixuanList, saixuanTitleList)
        addOptions(timeList, timeTitleList)
        // Builds the index column: 26 letters, then "#".
        for (c in "ABCDEFGHIJKLMNOPQRSTUVWXYZ#") {
            val bean = ZiMuBean()
            bean.title = c.toString()
            mZiMuList.add(bean)
        }

        // The back arrow asks before leaving, as onBackPressed does.
        activity_find_file_back.setOnClickListener {
            showExitDialog()
        }
        // From API 23 storage access needs a runtime grant, so on those versions the scan starts
        // only from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(this, permissions)
        } else {
            // Granted at install: start as onRequestPermissionsResult does.
            File(App.APP_SAVE_PATH).mkdirs()
            startCheCkFile()
        }

        // rv and rv3 are single-column grids of expandable groups; rv2 shows the size view four
        // files to a row.
        manager2 = GridLayoutManager(this, 1)
        activity_find_file_rv.layoutManager = manager2
        activity_find_file_rv2.layoutManager = GridLayoutManager(this, 4)
        activity_find_file_rv3.layoutManager = GridLayoutManager(this, 1)
        activity_find_file_rv3.addOnScrollListener(FileNameListScrollListener())
        activity_find_file_zimu_rv.layoutManager = LinearLayoutManager(this)
        zimuAdapter = FileZiMuAdapter(this, R.layout.item_zimu_list, mZiMuList)
        activity_find_file_zimu_rv.adapter = zimuAdapter
        iniPaiXuPop()

        // Nothing is copied until the membership reply arrives in getInfor.
        activity_find_file_bottom_huifu.setOnClickListener {
            getInfor()
        }
        // "全选" checks every file the filters leave and flips to "全不选", which clears them.
        activity_find_file_all_select.setOnClickListener {
            // The button's own text holds the toggle state, so these literals must match the text
            // set in the cancel listener.
            val select = activity_find_file_all_select.text == "全选"
            activity_find_file_all_select.text = if (select) "全不选" else "全选"
            // Group flags are set for both groupings, but file checks go only through
            // sizeFileList, so files hidden by the filters keep their state.
            for (b in dataList2) {
                b.isAllSelect = select
            }
            for (b in zimuList2) {
                b.isAllSelect = select
            }
            for (a in sizeFileList) {
                a.isCheck = select
            }
            upDataText()
            notifyLists()
        }
        // Returns to browse mode: top bar 1, filter bar and restore entry come back, the bottom
        // bar hides, and showCheck(false) clears every check. huiFu reuses this listener through
        // performClick.
        activity_find_file_select_cancel.setOnClickListener {
            activity_find_file_top_layout2.visibility = View.GONE
            activity_find_file_top_layout1.visibility = View.VISIBLE
            activity_find_file_saixuan_layout.visibility = View.VISIBLE
            activity_find_file_huifu_btn_layout.visibility = View.VISIBLE
            activity_find_file_line.visibility = View.VISIBLE
            activity_find_file_bottom_huifu.visibility = View.GONE
            activity_find_file_bottom_layout.visibility = View.GONE
            activity_find_file_all_select.text = "全选"
            activity_find_file_select_number.text = "已选中0个文件"
            showCheck(false)
        }
        // Enters selection mode, the reverse of cancel. The count shown is 0, because showCheck
        // has just cleared every file's check.
        activity_find_file_select_layout.setOnClickListener {
            showCheck(true)
            activity_find_file_bottom_huifu.visibility = View.VISIBLE
            activity_find_file_bottom_layout.visibility = View.VISIBLE
            activity_find_file_saixuan_layout.visibility = View.GONE
            activity_find_file_huifu_btn_layout.visibility = View.GONE
            activity_find_file_line.visibility = View.GONE
            activity_find_file_top_layout1.visibility = View.GONE
            activity_find_file_top_layout2.visibility = View.VISIBLE
            upDataText()
        }
        // The sort icon turns blue while the popup is open; PaiXuDismissListener sets it back.
        activity_find_file_paixu.setOnClickListener {
            activity_find_file_paixu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.paixu_lan))
            paixuPop?.showAsDropDown(activity_find_file_top_layout1)
        }
        // Each header turns blue with the up arrow while its dialog is open. The dismiss listener
        // restores the down arrow and keeps the blue only when that filter is set to something
        // other than "全部".
        activity_find_file_origin.setOnClickListener {
            showOriginDialog(originType)
            activity_find_file_origin_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_file_origin_text, null, drawableRight2)
        }
        activity_find_file_size.setOnClickListener {
            showOriginDialog(sizeType)
            activity_find_file_size_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_file_size_text, null, drawableRight2)
        }
        activity_find_file_saixuan.setOnClickListener {
            showOriginDialog(shaiXuanType)
            activity_find_file_saixuan_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_file_saixuan_text, null, drawableRight2)
        }
        activity_find_file_time.setOnClickListener {
            showTimeDialog()
            activity_find_file_time_text.setTextColor(Color.parseColor("#117EE5"))
            MyUtils.setTextDrawable(activity_find_file_time_text, null, drawableRight2)
        }
        // The two boxes exclude each other; with both off every file shows again.
        activity_find_file_yihuifu.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                activity_find_file_qita.isChecked = false
                huifuValue = if (b) "已恢复" else "全部"
                allFilter()
            }
        }
        activity_find_file_qita.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                activity_find_file_yihuifu.isChecked = false
                huifuValue = if (b) "未恢复" else "全部"
                allFilter()
            }
        }
    }

    /**
     * Adds one OriginBean per title with only index 0 checked. A second call on the same list
     * would double its entries; each list is filled once, in onCreate or in iniPaiXuPop.
     */
    private fun addOptions(list: MutableList<OriginBean>, titles: List<String>) {
        for ((index, value) in titles.withIndex()) {
            val bean = OriginBean()
            bean.title = value
            bean.isIscheck = index == 0
            list.add(bean)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only read access decides. If it is refused, no scan runs and the lists stay empty.
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            if (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName)) {
                // The scan compares each file with the save folder, so the folder must exist.
                val file = File(App.APP_SAVE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                startCheCkFile()
            }
        }
    }

    /**
     * The quick list from the media store first (message 4); once the handler has shown it, the
     * full walk of path, which also builds the letter groups (message 3). Both fill the same lists,
     * so they run one after the other.
     */
    fun startCheCkFile() {
        // The progress bar starts on the calling thread before any work is queued.
        startSaomiao()
        // FileListRunnable.run() is called directly, not submitted, so it finishes on this worker
        // before handler.post is reached. The second scan is therefore queued behind any message
        // the first one sent to the same handler.
        ThreadManager.getInstance().run(Runnable {
            FileListRunnable(this).run()
            handler.post {
                ThreadManager.getInstance().run(Runnable {
                    existTimeList.clear()
                    existZiMuList.clear()
                    FileSearchRunnable(this).run()
                })
            }
        })
    }

    private fun iniPaiXuPop() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_origin, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.view_origin_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        addOptions(paixuList, paixuTitleList)
        // A mutable box shared by the adapter and PaiXuDismissListener, so a choice recorded by
        // one is seen by the other; it starts empty.
        val selectPaixu = Ref.ObjectRef<String>()
        selectPaixu.element = ""
        paixuAdapter = FindFile2ActivityPaiXuAdapter(this, selectPaixu, R.layout.item_paixu_list, paixuList)
        recyclerView.adapter = paixuAdapter
        // Full-screen popup. Its backdrop layout closes it on a tap, as does a touch outside,
        // since it is focusable and outside-touchable.
        paixuPop = MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        paixuPop?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_transparency_bg))
        paixuPop?.isFocusable = true
        paixuPop?.isOutsideTouchable = true
        paixuPop?.setOnDismissListener(PaiXuDismissListener(this, selectPaixu))
        view.findViewById<LinearLayout>(R.id.view_origin_layout).setOnClickListener {
            paixuPop?.dismiss()
        }
    }

    // Shows or hides the check boxes on every group and file, and clears the checks when hiding.
    private fun showCheck(show: Boolean) {
        for (b in dataList2) {
            b.isShowCheck = show
            b.isAllSelect = false
        }
        for (b in zimuList2) {
            b.isShowCheck = show
            b.isAllSelect = false
        }
        // Files are reached through allFileList rather than sizeFileList, so files hidden by the
        // filters are cleared too.
        for (a in allFileList) {
            a.isShowCheck = show
            a.isCheck = false
        }
        notifyLists()
    }

    /**
     * Redraws whichever of the three adapters exist from the shared beans; one not yet created is
     * skipped.
     */
    private fun notifyLists() {
        dataAdapter2?.notifyDataSetChanged()
        sizeAdapter?.notifyDataSetChanged()
        rv3Adapter?.notifyDataSetChanged()
    }

    // Counts the checked files among those the filters leave (the same beans every list shows).
    fun upDataText() {
        var number = 0
        for (a in sizeFileList) {
            if (a.isCheck) {
                number++
            }
        }
        activity_find_file_select_number.text = "已选中" + number + "个文件"
    }

    // The bottom dialog of the origin, size and type filters.
    fun showOriginDialog(type: Int) {
        // The dialog is built once and reused. Every call sets the content again, so the rows are
        // recreated and the previous dismiss listener is replaced.
        if (originDlg == null) {
            originDlg = AlertDialog.Builder(this).create()
        }
        originDlg?.show()
        originDlg?.setCanceledOnTouchOutside(true)
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would otherwise cover it.
        val window = originDlg?.window!!
        window.setContentView(R.layout.dialog_origin)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these flags lets views in the custom content take focus and use the soft
        // keyboard, which AlertDialog blocks when it finds no text field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val dialogOriginRv = window.findViewById<RecyclerView>(R.id.dialog_origin_rv)
        dialogOriginRv.layoutManager = LinearLayoutManager(this)
        // The adapter receives the chosen option list both boxed and plain; the box is shared by
        // reference.
        val list = Ref.ObjectRef<List<OriginBean>>()
        list.element = when (type) {
            originType -> originList
            sizeType -> sizeList
            else -> saixuanList
        }
        // Stays empty unless the adapter records a choice. The dismiss listener refilters only
        // then, so closing without a choice leaves the lists as they are.
        val selectOrigin = Ref.ObjectRef<String>()
        selectOrigin.element = ""
        dialogOriginRv.adapter = FindFile2ActivityShowOriginAdapter(this, type, selectOrigin, list, R.layout.item_paixu_list, list.element)
        originDlg?.setOnDismissListener {
            if (selectOrigin.element.isNotEmpty()) {
                allFilter()
            }
            // The colour comes from the stored value, not from this visit. For example, after
            // sizeValue was set to "10KB以下" earlier, closing without a choice keeps the size
            // header blue.
            val value = when (type) {
                originType -> originValue
                sizeType -> sizeValue
                else -> saixuanValue
            }
            val text = when (type) {
                originType -> activity_find_file_origin_text
                sizeType -> activity_find_file_size_text
                else -> activity_find_file_saixuan_text
            }
            text.setTextColor(Color.parseColor(if (value != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(text, null, drawableRight1)
        }
    }

    // The time filter: a preset applies at once, "自定义" waits for both dates and the OK button.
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
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val dialogTimeRv = window.findViewById<RecyclerView>(R.id.dialog_time_rv)
        val dialogTimeOk = window.findViewById<TextView>(R.id.dialog_time_ok)
        val zidingyiLayout = window.findViewById<LinearLayout>(R.id.dialog_time_zidingyi_layout)
        val startTv = window.findViewById<TextView>(R.id.dialog_time_starttime)
        val endTv = window.findViewById<TextView>(R.id.dialog_time_endtime)
        dialogTimeRv.layoutManager = LinearLayoutManager(this)
        val selectTime = Ref.ObjectRef<String>()
        selectTime.element = ""
        // After a custom range, reopening refills both fields and their tags, so OK works without
        // picking the days again. Each tag is the shown text with 年, 月 and 日 removed, leaving
        // yyyyMMdd digits.
        if (timeValue == "自定义") {
            startTv.text = startTime
            endTv.text = endTime
            startTv.tag = startTime.replace("年", "").replace("月", "").replace("日", "")
            endTv.tag = endTime.replace("年", "").replace("月", "").replace("日", "")
        }
        dialogTimeRv.adapter = TimeItemAdapter(this, zidingyiLayout, selectTime, startTv, endTv, R.layout.item_paixu_list, timeList)
        startTv.setOnClickListener(StartDateClickListener(this, startTv))
        endTv.setOnClickListener(EndDateClickListener(this, endTv))
        // The pickers keep the day as "yyyyMMdd" in the tag, so the two days compare as numbers.
        dialogTimeOk.setOnClickListener {
            if (startTv.text.isEmpty()) {
                MyToastUtils.showToast("请选择开始时间!")
            } else if (endTv.text.isEmpty()) {
                MyToastUtils.showToast("请选择结束时间!")
            } else if (startTv.tag.toString().toLong() > endTv.tag.toString().toLong()) {
                MyToastUtils.showToast("开始时间不能大于结束时间!")
            } else {
                // The values are stored before dismiss, so the dismiss listener's allFilter and
                // header colour already see the custom range.
                setTimeValue("自定义")
                setStartTime(startTv.text.toString())
                setEndTime(endTv.text.toString())
                selectTime.element = "自定义"
                timeDlg?.dismiss()
            }
        }
        timeDlg?.setOnDismissListener {
            if (selectTime.element.isNotEmpty()) {
                allFilter()
            }
            activity_find_file_time_text.setTextColor(Color.parseColor(if (timeValue != "全部") "#117EE5" else "#202020"))
            MyUtils.setTextDrawable(activity_find_file_time_text, null, drawableRight1)
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * A reused dialog whose buttons are rebound on every call. Only OK finishes the activity;
     * onDestroy then stops the timer and clears the handler.
     */
    fun showExitDialog() {
        if (exitDlg == null) {
            exitDlg = AlertDialog.Builder(this).create()
        }
        exitDlg?.show()
        val window = exitDlg?.window!!
        window.setContentView(R.layout.dialog_exit_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.findViewById<TextView>(R.id.dialog_exit_hint_cancel).setOnClickListener {
            exitDlg?.dismiss()
        }
        window.findViewById<TextView>(R.id.dialog_exit_hint_ok).setOnClickListener {
            exitDlg?.dismiss()
            finish()
        }
    }

    // 0 = largest first, 1 = smallest first; sorts a copy.
    fun sizeSort(list: MutableList<FileBean>, type: Int): MutableList<FileBean> {
        // An ArrayList copy, so the caller's list is unchanged until it assigns the result, as
        // allFilter does with sizeFileList.
        val newList = ArrayList(list)
        newList.sortWith(if (type == 0) SizeDescendingComparator else SizeAscendingComparator)
        return newList
    }

    // Day groups as list rows: 0 = newest day first, 1 = oldest first. Each row keeps its group's
    // index in the unsorted list, which the row listeners read back (dataList2[pos]).
    fun dataSort(list: MutableList<FileBean2>, type: Int): MutableList<MultiItemEntity> {
        // Sorts a copy so that list keeps its build order, which toItems needs to find each
        // group's position.
        val newList = ArrayList(list)
        newList.sortWith(if (type == 0) TimeDescending else TimeAscending)
        return toItems(list, newList)
    }

    // Letter groups as list rows: 1 = A to Z, 0 = Z to A; positions as in dataSort (zimuList2[pos]).
    fun dataSort2(list: MutableList<FileBean2>, type: Int): MutableList<MultiItemEntity> {
        val newList = ArrayList(list)
        newList.sortWith(if (type == 1) DataAscending else DataDescending)
        return toItems(list, newList)
    }

    /**
     * Creates one FileTitleItem per group, holding one FileInforItem per file; each child carries
     * its index within the group and the group's index in list. Example: with list [day A, day B]
     * and B the newer day, newest first gives rows B (pos 1) and then A (pos 0).
     */
    private fun toItems(list: MutableList<FileBean2>, sorted: List<FileBean2>): MutableList<MultiItemEntity> {
        val items = mutableListOf<MultiItemEntity>()
        for (group in sorted) {
            val pos = list.indexOf(group)
            val title = FileTitleItem(group, group.data, pos)
            for ((index, bean) in group.list.withIndex()) {
                title.addSubItem(FileInforItem(bean, index, pos))
            }
            items.add(title)
        }
        return items
    }

    /**
     * Creates a new adapter on every call instead of replacing the data; expandAll opens every
     * letter group so all files appear under their headers.
     */
    fun initRv3() {
        rv3Adapter = FileNameListAdapter(this, testList2)
        activity_find_file_rv3.adapter = rv3Adapter
        rv3Adapter?.expandAll()
    }

    // Applies the filters, then the current order of whichever list is showing.
    fun allFilter() {
        upDataSize()
        val empty: Boolean
        // Only the visible list is rebuilt here. The other two adapters keep their old rows until
        // they are shown and refiltered, although the beans they show are shared.
        if (activity_find_file_rv.visibility == View.VISIBLE) {
            testList = dataSort(dataList2, if (paixuValue == "从旧到新") 1 else 0)
            dataAdapter2?.setNewData(testList)
            // expandAll reopens every day group after the data is replaced.
            dataAdapter2?.expandAll()
            empty = testList.isEmpty()
        } else if (activity_find_file_rv2.visibility == View.VISIBLE) {
            sizeFileList = sizeSort(sizeFileList, if (paixuValue == "从小到大") 1 else 0)
            sizeAdapter?.setNewData(sizeFileList)
            empty = sizeFileList.isEmpty()
        } else {
            testList2 = dataSort2(zimuList2, if (paixuValue == "按名称降序") 0 else 1)
            initRv3()
            empty = testList2.isEmpty()
        }
        activity_find_file_file.visibility = if (empty) View.GONE else View.VISIBLE
        activity_find_file_no_file.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the files of allFileList that pass origin, time, size, type and restored state, in
     * sizeFileList, and groups them again by day (dataList2) and by first letter (zimuList2).
     */
    fun upDataSize() {
        // Always starts again from allFileList, so filters never stack on an earlier filtered
        // result.
        sizeFileList.clear()
        for (bean in allFileList) {
            if (isShown(bean)) {
                sizeFileList.add(bean)
            }
        }
        allImageNumber = sizeFileList.size
        activity_find_file_number.text = "(" + allImageNumber + ")"
        // sdf gives each day group's key and label; sdf2 gives the same day as a number for the
        // day sort. For example, a file's day yields the key "yyyy年MM月dd日" and the time yyyyMMdd
        // as a Long.
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val sdf2 = SimpleDateFormat("yyyyMMdd")
        dataList2.clear()
        zimuList2.clear()
        for (bean in sizeFileList) {
            val day = TimeUtils.millis2String(bean.modfiedTime, sdf)
            // All files of one day share a group, so setting time on every add writes the same
            // value again.
            addToGroup(dataList2, day, bean).time = TimeUtils.millis2String(bean.modfiedTime, sdf2).toLong()
            addToGroup(zimuList2, bean.zimu, bean)
        }
    }

    /**
     * A linear search per file, so n files in g groups take about n×g comparisons. A new group
     * copies isShowCheck from its first file, so it appears in the current mode.
     */
    private fun addToGroup(groups: MutableList<FileBean2>, data: String, bean: FileBean): FileBean2 {
        var group = groups.find { it.data == data }
        if (group == null) {
            group = FileBean2()
            group.data = data
            group.list = mutableListOf()
            group.isShowCheck = bean.isShowCheck
            groups.add(group)
        }
        group.list.add(bean)
        return group
    }

    /**
     * The filters are checked in order, stopping at the first that fails. "全部", or any label not
     * listed, lets a file through that filter.
     */
    private fun isShown(bean: FileBean): Boolean {
        if (originValue != "全部" && bean.origin != originValue) {
            return false
        }
        // age is measured from the current time on every call. 604800000 ms is 7×24×3600×1000 (7
        // days) and 2592000000 ms is 30 days. A file 10 days old (864000000 ms) passes only
        // "7-30天".
        val age = System.currentTimeMillis() - bean.modfiedTime
        when (timeValue) {
            "7天内" -> if (age >= 604800000L) return false
            "7-30天" -> if (age < 604800000L || age > 2592000000L) return false
            "30天前" -> if (age <= 2592000000L) return false
            "自定义" -> if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
                // Both days are included: from the start day's midnight to the end of the end day.
                val sdf = SimpleDateFormat("yyyy年MM月dd日")
                // With >= on end, a file modified exactly at the midnight after the end day is
                // left out.
                val start = TimeUtils.date2Millis(sdf.parse(startTime))
                val end = TimeUtils.date2Millis(sdf.parse(endTime)) + 86400000L
                if (bean.modfiedTime < start || bean.modfiedTime >= end) return false
            }
        }
        // Sizes are in bytes: 10*1024 = 10240, 100*1024 = 102400, 1024*1024 = 1048576. A file of
        // exactly 102400 bytes falls in "10KB~100KB", and one of exactly 1048576 bytes in
        // "100KB~1M".
        when (sizeValue) {
            "10KB以下" -> if (bean.size >= 10 * 1024) return false
            "10KB~100KB" -> if (bean.size < 10 * 1024 || bean.size > 100 * 1024) return false
            "100KB~1M" -> if (bean.size <= 100 * 1024 || bean.size > 1024 * 1024) return false
            "1M以上" -> if (bean.size <= 1024 * 1024) return false
        }
        if (saixuanValue != "全部") {
            // The extension is lower-cased and given a leading dot, because each FilesImageManager
            // list is split on "/" and searched for the dotted form.
            val ext = "." + MyUtils.getFileType(bean.path).toLowerCase()
            val rules = mapOf("PDF" to FilesImageManager.pdf, "Word" to FilesImageManager.word,
                "PPT" to FilesImageManager.ppt, "Excel" to FilesImageManager.excel, "CAD" to FilesImageManager.cad,
                "HTML" to FilesImageManager.html, "压缩包" to FilesImageManager.yasuo)
            val rule = rules[saixuanValue]
            // A named type keeps only files in its own list. "其他" has no rule, so it keeps only
            // files whose extension is in none of the seven lists.
            val inRule = rule != null && rule.split("/").contains(ext)
            val inAny = rules.values.any { it.split("/").contains(ext) }
            if (if (rule == null) inAny else !inRule) {
                return false
            }
        }
        return when (huifuValue) {
            "已恢复" -> bean.isHuiFu
            "未恢复" -> !bean.isHuiFu
            else -> true
        }
    }

    /**
     * Restores the checked files after the membership check, as the image screen does: the profile
     * from "my", then a time member copies everything on an authorised device, a count member as
     * many as vip_times allows, anyone else is refused.
     */
    fun getInfor() {
        // The request runs on the io scheduler and the reply is handled on the main thread, where
        // the toasts and huiFu's view changes must happen.
        ApiManage.getApi().getMy(mApp.token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { myBean: MyBean? ->
                dismissDialog()
                if (myBean != null) {
                    if (myBean.code == 1) {
                        if (myBean.data != null) {
                            // The profile is copied into App's static fields before any check, so
                            // it is stored even when the restore is refused.
                            App.isVip = myBean.data.isvip
                            App.vip_type = myBean.data.vip_type
                            App.vip_times = myBean.data.vip_times
                            App.free_times = myBean.data.free_times
                            App.getApp().userId = myBean.data.user_id
                            App.name = myBean.data.nickname
                            App.head = myBean.data.avatar
                            App.mobile = myBean.data.mobile
                            App.wechat = myBean.data.third_binding.wechat
                            // Only the first mac_num authorised devices count.
                            val macList = myBean.data.mac_auth_list
                            if (macList != null) {
                                for (ii in 0 until Math.min(macList.size, myBean.data.mac_num)) {
                                    // The device id is lower-cased before comparing. For example,
                                    // with mac_num 2 and three list entries, only the first two
                                    // are tried.
                                    if (mApp.getImei().toLowerCase() == macList.get(ii).mac_id) {
                                        App.isShouQuan = true
                                        break
                                    }
                                }
                            }
                            // Only checked files among those the filters leave are restored.
                            val checked = sizeFileList.filter { it.isCheck }
                            // isvip and vip_type are compared with the string "1".
                            if (myBean.data.isvip == "1") {
                                if (myBean.data.vip != null && App.vip_type == "1") {
                                    //按时间会员
                                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                    // exptime is in seconds; it is multiplied by 1000 for
                                    // milliseconds and shown as yyyy-MM-dd.
                                    val starTimeLong = TimeUtils.millis2String(myBean.data.vip.exptime.toLong() * 1000, simpleDateFormat)
                                    App.vipTime = myBean.data.vip.exptime
                                    App.vipTimeText = "会员：<font color=\"#FB4F4B\">$starTimeLong" + "到期</font>"
                                    if (!App.isShouQuan) {
                                        MyToastUtils.showToast("该设备未授权!")
                                    } else {
                                        huiFu(checked)
                                    }
                                } else {
                                    //按文件会员
                                    App.vipTimeText = "会员：<font color=\"#FB4F4B\">" + "剩余文件数" + App.vip_times + "个</font>"
                                    if (!App.isShouQuan) {
                                        MyToastUtils.showToast("该设备未授权!")
                                    } else if (checked.size <= App.vip_times.toInt()) {
                                        huiFu(checked)
                                    } else {
                                        MyToastUtils.showToast("剩余可恢复文件数不足，请充值!")
                                    }
                                }
                            } else {
                                MyToastUtils.showToast("请先开通会员!")
                            }
                        } else {
                            MyToastUtils.showToast("获取会员信息失败!")
                        }
                    } else {
                        MyToastUtils.showToast(myBean.msg)
                    }
                } else {
                    MyToastUtils.showToast("服务异常!")
                }
            }
            .doOnError {
                // On error only a toast is shown. The following onErrorReturn swaps the error for
                // an empty MyBean, which enters below doOnNext and so is never treated as a reply,
                // and the bare subscribe() sees no error.
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { MyBean() }
            .subscribe()
    }

    // Copies the files into the save folder (a name without a dot gets ".zip", as on the details
    // screen), marks those copied restored and leaves selection mode.
    private fun huiFu(list: List<FileBean>) {
        var failed = false
        for (bean in list) {
            // APP_SAVE_PATH is joined to the name directly. For example, "report" is saved as
            // APP_SAVE_PATH + "report.zip", while "a.pdf" keeps its name.
            val newFilePath = App.APP_SAVE_PATH + if (bean.fileName.contains(".")) bean.fileName else bean.fileName + ".zip"
            val copied = FileUtils.copyFile(bean.path, newFilePath)
            // The media scanner is told about the target path whether or not the copy worked.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(newFilePath))))
            // One failed copy makes the toast report failure, but the files that were copied are
            // still marked restored.
            if (copied) bean.isHuiFu = true else failed = true
        }
        // performClick runs the cancel listener, which leaves selection mode and clears every
        // check.
        activity_find_file_select_cancel.performClick()
        MyToastUtils.showToast(if (failed) "恢复失败!" else "恢复完成!")
    }

    // FileDetailsActivity answers 10022 with the restored file's path.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked. Every file with the returned path is marked restored and all
        // three lists are redrawn.
        if (resultCode == 10022) {
            for (bean in allFileList) {
                if (bean.path == data?.getStringExtra("path")) {
                    bean.isHuiFu = true
                }
            }
            notifyLists()
        }
    }

    // Scan progress: +10 every 200 ms up to 90, then 99 until endSaomiao hides it.
    fun startSaomiao() {
        activity_find_file_progress.visibility = View.VISIBLE
        // Ticks every 200 ms. Nine ticks take the bar from 0 to 90 in about 1.8 s; the tenth, at
        // about 2 s, shows 99 and the timer disposes itself.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mProgress < 90) {
                        mProgress += 10
                        activity_find_file_progress.progress = mProgress
                    } else {
                        activity_find_file_progress.progress = 99
                        mDisposable?.dispose()
                    }
                }

                // Errors and completion are ignored; an interval does not complete on its own.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Hides the bar and stops the timer; onDestroy calls it too.
     */
    fun endSaomiao() {
        activity_find_file_progress.visibility = View.GONE
        mDisposable?.dispose()
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message and posted task on handler,
     * including startCheCkFile's post if it has not run yet. A scan already running on a worker is
     * not stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        endSaomiao()
        handler.removeCallbacksAndMessages(null)
    }
}
