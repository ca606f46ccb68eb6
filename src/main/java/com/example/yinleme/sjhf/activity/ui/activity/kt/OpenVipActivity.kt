/*
 * Sells membership: lists the packages of index/package, lets the user choose one and pays it
 * with WeChat. order/create returns the WeChat pay request, which goes to the WeChat SDK after
 * App.goodsId/goodsName/goodsNumber/payMoney are set for WXPayEntryActivity. An OpenVipEvent
 * "login" reloads the packages for the new user; "exit" (the payment succeeded) closes the screen
 * with RESULT_OK.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.BuyPackBean
import com.example.yinleme.sjhf.bean.PackageListBean
import com.example.yinleme.sjhf.event.OpenVipEvent
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpenVipActivity : BaseActivity<BasePresent>() {

    /**
     * Backing list handed to the adapter when it is built; getPackageList clears and refills this
     * same instance, because assigning a new list would leave the adapter showing the old one.
     */
    var list: MutableList<PackageListBean.Data> = ArrayList()
    /**
     * Index into list of the highlighted package; it is reset to 0 on each reload and read by the
     * pay button to choose what to buy.
     */
    var select = 0
    var adapter: BaseQuickAdapter<PackageListBean.Data, BaseViewHolder>? = null

    override fun createPresenter(): BasePresent = BasePresent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_open_vip_back).setOnClickListener { finish() }
        val rv = findViewById<RecyclerView>(R.id.activity_open_vip_rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<PackageListBean.Data, BaseViewHolder>(R.layout.item_open_vip_list, list) {
            override fun convert(helper: BaseViewHolder?, item: PackageListBean.Data?) {
                helper?.setText(R.id.item_open_vip_list_name, item?.name)
                helper?.setText(R.id.item_open_vip_list_price, "¥" + item?.price)
                helper?.setText(R.id.item_open_vip_list_content, item?.content)
                // Each bind compares the row's position with select to pick the blue frame and
                // text or the grey ones.
                val position = helper!!.adapterPosition
                helper.itemView.background = ActivityCompat.getDrawable(this@OpenVipActivity,
                    if (position == select) R.drawable.btn_117ee5_bk_16 else R.drawable.btn_60202020_bk_16)
                helper.getView<TextView>(R.id.item_open_vip_list_name)
                    .setTextColor(Color.parseColor(if (position == select) "#117EE5" else "#202020"))
                // A tap moves select to this row and rebinds every row, so the old highlight
                // clears and the new one appears.
                helper.itemView.setOnClickListener {
                    select = position
                    notifyDataSetChanged()
                }
            }
        }
        rv.adapter = adapter
        // The checks run in order: an empty list and a missing WeChat app each stop with a toast
        // before any order is created.
        findViewById<TextView>(R.id.activity_open_vip_pay).setOnClickListener {
            if (list.size == 0) {
                MyToastUtils.showToast("没有获取到套餐!")
            } else if (!mApp.msgApi.isWXAppInstalled) {
                MyToastUtils.showToast("您还未安装微信客户端!")
            } else {
                showDialog()
                // select is reset to 0 whenever list is refilled, and taps set it only to bound
                // positions, so it indexes into the current list.
                buyPack(list[select])
            }
        }
        // The loading dialog shown here is dismissed by getPackageList on a reply or on an error.
        showDialog()
        getPackageList()
    }

    fun getPackageList() {
        // Fetches the packages with the stored token on an IO thread and handles the reply on the
        // main thread.
        ApiManage.getApi().getPackageList(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                dismissDialog()
                // Only code 1 with data replaces the list; any other reply keeps the previous
                // packages and shows the server's msg.
                if (it.code == 1 && it.data != null) {
                    list.clear()
                    list.addAll(it.data)
                    select = 0
                    adapter?.notifyDataSetChanged()
                } else {
                    MyToastUtils.showToast(it.msg)
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { PackageListBean() }
            .subscribe()
    }

    fun buyPack(pack: PackageListBean.Data) {
        // Creates an order for the chosen package's id with the fixed arguments "1" and "wechat";
        // the reply is handled on the main thread.
        ApiManage.getApi().buyPack(pack.id, "1", "wechat")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                dismissDialog()
                if (it.code == 1 && it.data != null) {
                    // WXPayEntryActivity reports these with the "updata" MainEvent after a success.
                    App.goodsId = pack.id
                    App.goodsName = pack.name
                    App.goodsNumber = 1
                    App.payMoney = BigDecimal(pack.price)
                    // Each field of the server's reply is copied unchanged into the pay request,
                    // so that it still matches the server's sign.
                    val req = PayReq()
                    req.appId = it.data.appid
                    req.partnerId = it.data.partnerid
                    req.prepayId = it.data.prepayid
                    req.packageValue = it.data.packageValue
                    req.nonceStr = it.data.noncestr
                    req.timeStamp = it.data.timestamp
                    req.sign = it.data.sign
                    // The pay result comes back through WXPayEntryActivity, not through this
                    // callback.
                    mApp.msgApi.sendReq(req)
                } else {
                    MyToastUtils.showToast(it.msg)
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { BuyPackBean() }
            .subscribe()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openVipEvent(event: OpenVipEvent) {
        when (event.type) {
            "login" -> getPackageList()
            "exit" -> {
                // RESULT_OK tells the screen that started this one that the purchase went through.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
