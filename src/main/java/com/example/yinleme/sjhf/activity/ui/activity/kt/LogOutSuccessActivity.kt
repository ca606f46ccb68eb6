/*
 * Collects a reason for deleting the account and sends the deletion request. onCreate turns list
 * into dataList and shows it as a flexbox grid of toggleable chips, and the submit button joins
 * the checked titles into one string for logOut. logOut calls the logOff API on an IO thread and,
 * on code 1, swaps the pending layout for the success layout and calls delData. delData wipes the
 * stored token, the user id and App's static membership fields, then posts events so other screens
 * can react. showDialog runs before logOut because every result path of logOut dismisses that
 * dialog.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.BaseSocketBean
import com.example.yinleme.sjhf.bean.TitleSelectBean
import com.example.yinleme.sjhf.event.MyEvent
import com.example.yinleme.sjhf.event.PersonalInForEvent
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class LogOutSuccessActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()
    /**
     * Fixed reason labels. The last one, "其他原因", is matched by its text in two places below: once
     * to show the free-text box, and once to take the typed text instead of the title. Changing it
     * here breaks both matches.
     */
    var list = mutableListOf("文件恢复失败", "找不到要恢复文件", "不经常使用", "恢复后打不开文件", "其他原因")
    /**
     * Holds one TitleSelectBean per label and is filled once in onCreate. The adapter and the
     * submit handler share it, so each chip's isCheck flag is the only record of what the user
     * picked.
     */
    var dataList = mutableListOf<TitleSelectBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_out_success)
        val param = findViewById<View>(R.id.layout_status_height).layoutParams
        // Sizes the spacer view to the status bar height so the content starts below the bar.
        param.height = MyUtils.getStatusBarHeight(this@LogOutSuccessActivity)
        findViewById<ImageView>(R.id.activity_logout_success_back).setOnClickListener { finish() }
        val mlayoutManager = FlexboxLayoutManager(this@LogOutSuccessActivity)
        // Row direction with FLEX_START wraps the chips left to right onto as many lines as they
        // need.
        mlayoutManager.flexDirection = FlexDirection.ROW
        mlayoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.activity_logout_success_rv).layoutManager = mlayoutManager
        for (item in list) {
            val bean = TitleSelectBean()
            bean.title = item
            dataList.add(bean)
        }
        findViewById<RecyclerView>(R.id.activity_logout_success_rv).adapter = object : BaseQuickAdapter<TitleSelectBean, BaseViewHolder>(
            R.layout.item_logout_select, dataList
        ) {
            override fun convert(holder: BaseViewHolder?, item: TitleSelectBean?) {
                val textView = holder?.getView<TextView>( R.id.item_logout_select_text)
                textView?.setText(item?.title)
                // Colour and background follow isCheck. Each tap rebinds every row through
                // notifyDataSetChanged, so this branch is what redraws a chip after it is toggled.
                if (item?.isCheck!!) {
                    textView?.setTextColor(Color.parseColor("#117EE5"))
                    textView?.background = ActivityCompat.getDrawable(this@LogOutSuccessActivity, R.drawable.btn_117ee5_bk_16)
                } else {
                    textView?.setTextColor(Color.parseColor("#202020"))
                    textView?.background = ActivityCompat.getDrawable(this@LogOutSuccessActivity, R.drawable.btn_60202020_bk_16)
                }
                holder?.itemView?.setOnClickListener {
                    // The state is read before it is flipped below. An unchecked entry is about to
                    // become checked, so the box appears. A checked entry is about to clear, so
                    // its text is emptied, the box is hidden and hidden() is called.
                    if (item?.title == "其他原因") {
                        if (item?.isCheck != true) {
                            findViewById<EditText>(R.id.activity_logout_success_edittext).visibility = View.VISIBLE
                        }else{
                            findViewById<EditText>(R.id.activity_logout_success_edittext).setText("")
                            findViewById<EditText>(R.id.activity_logout_success_edittext).visibility = View.GONE
                            hidden()
                        }
                    }
                    item?.isCheck  = !(item?.isCheck?:false)
                    var adapter = this
                    // RecyclerView rejects notifyDataSetChanged while it is computing layout, so
                    // in that case the refresh is posted to run after the current pass.
                    if (findViewById<RecyclerView>(R.id.activity_logout_success_rv)?.isComputingLayout!!) {
                        findViewById<RecyclerView>(R.id.activity_logout_success_rv)?.post {
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.activity_logout_success_tijiao).setOnClickListener {
            val reasons = StringBuilder()
            // Walks dataList in order, so the typed text, which comes from the last entry, lands
            // at the end without a comma. For example, checking the first and third chips gives
            // "文件恢复失败,不经常使用," before trimming.
            for (item in dataList) {
                if (item.isCheck) {
                    if (item.title == "其他原因") {
                        reasons.append(findViewById<EditText>(R.id.activity_logout_success_edittext).text.toString())
                    } else {
                        reasons.append(item.title)
                        reasons.append(",")
                    }
                }
            }
            var remark = reasons.toString()
            // Drops the trailing comma left when only fixed reasons are checked. If nothing is
            // checked, remark is empty and is still sent.
            if (remark.endsWith(",")) {
                remark = remark.substring(0, reasons.length - 1)
            }
            showDialog()
            logOut(remark)
        }
        findViewById<TextView>(R.id.activity_logout_success_close).setOnClickListener { finish() }
    }

    @SuppressLint("CheckResult")
    fun logOut(text: String) {
        ApiManage.getApi().logOff(mApp.token, text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                dismissDialog()
                if (it != null) {
                    if (it.code == 1) {
                        // Success replaces the pending view with the finished view in place; the
                        // screen stays open until the user closes it.
                        findViewById<LinearLayout>(R.id.activity_logout_success_logout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.activity_logout_success_no_logout).visibility = View.GONE
                        delData()
                    } else {
                        MyToastUtils.showToast(it.msg)
                    }
                } else {
                    MyToastUtils.showToast("服务异常!")
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn {
                // After doOnError has shown the failure, it becomes an empty BaseSocketBean, so
                // subscribe() gets no error.
                return@onErrorReturn BaseSocketBean()
            }
            .subscribe()
    }

    fun delData() {
        // Clears the login both in memory and in the persisted preferences, so it is not restored
        // on the next start.
        mApp.setToken("")
        mApp.setUserId("0")
        spUtils.put("token", "")
        spUtils.put("userid", "")
        App.isVip = "0"
        App.vip_type = "0"
        App.vip_times = "0"
        App.free_times = "0"
        App.wechat = 0
        App.name = ""
        App.head = ""
        App.vipTime = ""
        App.isShouQuan = false
        App.vipTimeText = "您尚不是会员"
        App.mobile = ""
        // PersonalInForEvent and the "exit" MyEvent are broadcast so that other subscribed screens
        // can refresh or close after the account is gone.
        EventBus.getDefault().post(PersonalInForEvent())
        EventBus.getDefault().post(MyEvent("exit"))
        EventBus.getDefault().post(MyEvent("exit"))
    }

    /**
     * This empty override stops the system back key from closing the screen. The user can leave
     * only through the back icon or the close button.
     */
    override fun onBackPressed() {

    }

}
