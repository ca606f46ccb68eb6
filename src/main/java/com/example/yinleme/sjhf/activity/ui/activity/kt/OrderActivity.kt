/*
 * Shows the signed-in user's membership header above a list of their orders. onCreate copies
 * profile values from App into the activity's fields when a token exists and hides the header
 * otherwise. It then shows a loading dialog and calls getOrders, which requests one page of orders
 * on an IO thread and builds the list adapter on the main thread. Tapping a row opens
 * OrderDetailsActivity with that row's values, and an OrderRecordEvent of type "pay" closes the
 * screen.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.OrderBean
import com.example.yinleme.sjhf.event.OrderRecordEvent
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyRecyclerViewDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_order.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent =BasePresent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // The spacer view takes the status bar height, so content starts below the bar. The params
        // object is changed in place before the first layout pass, so the new height is used when
        // the view is first laid out.
        val params = findViewById<View>(R.id.layout_status_height).layoutParams
        params.height = MyUtils.getStatusBarHeight(this)//状态栏高度

        // A non-empty token marks a signed-in user, and only then are App's cached values copied.
        // With an empty token the fields keep their defaults, so isVip stays "0" and the VIP views
        // below stay hidden.
        if (mApp.token.length > 0) {
            name = App.name
            isVip = App.isVip
            vipTimeText = App.vipTimeText
            vipTime = App.vipTime
            head = App.head
            ImageLoadUtils.loadCircleCropImage(head, activity_order_head, R.drawable.head_default)//加载用户头像
            activity_order_name.text = name
            // vipTimeText is parsed as HTML, so any markup in it is shown as styled text rather
            // than as raw tags.
            activity_order_time.text = Html.fromHtml(vipTimeText)
        } else {
            activity_order_infor_layout.visibility = View.GONE
        }

        // isVip is compared as the string "1". Any other value leaves the badge and the renew
        // button at their layout visibility.
        if (isVip == "1") {
            activity_order_vip_image.visibility = View.VISIBLE
            activity_order_xufei.visibility = View.VISIBLE
        }

        //返回
        activity_order_back.setOnClickListener {
            finish()
        }

        // The open button and the renew button both start OpenVipActivity with no extras.
        activity_order_no_list_open.setOnClickListener {
            //点击开通会员
            val intent = Intent(this, OpenVipActivity::class.java)
            startActivity(intent)
        }

        activity_order_xufei.setOnClickListener {
            //点击续费会员
            val intent = Intent(this, OpenVipActivity::class.java)
            startActivity(intent)
        }

        var linearLayoutManager = LinearLayoutManager(this)
        activity_order_rv.layoutManager = linearLayoutManager
        // A divider 5 dp thick, in the theme_bg1 colour, goes between rows. dp2px converts it to
        // pixels for the screen density.
        activity_order_rv.addItemDecoration(MyRecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(5f), ContextCompat.getColor(applicationContext!!, R.color.theme_bg1)))

        // The dialog is shown before the request starts. doOnNext and doOnError both dismiss it.
        showDialog()
        getOrders()
    }

    /**
     * Nothing in this class changes page or size, so each request asks for page 1 with up to 50
     * orders, sent as the strings "1" and "50".
     */
    var page: Int = 1
    var size: Int = 50
    var list: List<OrderBean.Data.Order> = ArrayList()
    var vipTime: String = ""
    var name: String = ""
    var isVip: String = "0"
    /**
     * These defaults remain in use when no token is present.
     */
    var vipTimeText: String = "您尚不是会员"
    var head: String = ""

    /**
     * A failed request, or an exception thrown inside doOnNext, reaches doOnError; onErrorReturn
     * comes after it, so subscribe() gets an empty OrderBean instead of the error.
     */
    fun getOrders() {
        ApiManage.getApi().getOrderList(page.toString(), size.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    dismissDialog()
                    if (it != null) {
                        if (it.code == 1) {
                            if (it.data != null) {
                                // Only a non-empty list replaces the adapter and swaps the
                                // layouts. An empty or null list only shows a toast, and the
                                // empty-state layout stays as it was. For example, 3 orders give
                                // the count text "共3条记录".
                                if (it.data.data != null && it.data.data.size > 0) {
                                    list = it.data.data
                                    activity_order_number.text = "共" + list.size + "条记录"
                                    // Each call builds a new adapter over the current list.
                                    // convert runs for each row as it is bound.
                                    activity_order_rv.adapter = object : BaseQuickAdapter<OrderBean.Data.Order, BaseViewHolder>(R.layout.item_order_list, list) {
                                        override fun convert(helper: BaseViewHolder?, item: OrderBean.Data.Order?) {
                                            helper?.setText(R.id.item_order_list_title, item?.name)//名字
                                            helper?.setText(R.id.item_order_list_buy_type, item?.paytype)//购买方式
                                            helper?.setText(R.id.item_order_list_money, "¥" + item?.money)//总价
                                            helper?.setText(R.id.item_order_list_buy_yishouquan, "" + item?.mac_use_num + "台")//已授权数
                                            helper?.setText(R.id.item_order_list_buy_keshouquan, "" + item?.mac_left_num + "台")//剩余数
                                            // The formatter uses the device's default locale and
                                            // time zone, with minutes as the finest unit.
                                            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                                            // paytime, starttime and exptime are in seconds and
                                            // are multiplied by 1000 to get milliseconds; for
                                            // example, 60 becomes 60000. The !! operator throws if
                                            // the value is null.
                                            helper?.setText(R.id.item_order_list_buy_time, TimeUtils.millis2String(item?.paytime!! * 1000, dateFormat))//购买时间
                                            helper?.setText(R.id.item_order_list_all_time, TimeUtils.millis2String(item?.starttime!! * 1000, dateFormat) + "至 " + TimeUtils.millis2String(item?.exptime!! * 1000, dateFormat))//有效期

                                            val statusView = helper?.getView<TextView>(R.id.item_order_list_status)
                                            val tagView = helper?.getView<View>(R.id.item_order_list_tag)
                                            // Status 1 gets the blue style. Statuses 2 and 3 share
                                            // the grey style and differ only in their text. Any
                                            // other value changes neither the text nor the
                                            // backgrounds.
                                            when (item?.status) {
                                                1 -> {
                                                    statusView?.text = "使用中"
                                                    statusView?.setTextColor(Color.parseColor("#ffffff"))
                                                    statusView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_117ee5_bg_4)
                                                    tagView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_117ee5_right_bg_2)
                                                }
                                                2 -> {
                                                    statusView?.text = "已到期"
                                                    // In this ARGB string the leading 40 is the alpha,
                                                    // so the text is a translucent dark grey.
                                                    statusView?.setTextColor(Color.parseColor("#40202020"))
                                                    statusView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_08202020_bg_4)
                                                    tagView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_24202020_right_bg_2)
                                                }
                                                3 -> {
                                                    statusView?.text = "次数已用完"
                                                    statusView?.setTextColor(Color.parseColor("#40202020"))
                                                    statusView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_08202020_bg_4)
                                                    tagView?.background = ActivityCompat.getDrawable(this@OrderActivity, R.drawable.btn_24202020_right_bg_2)
                                                }
                                            }

                                            //整个布局item的点击监听
                                            helper?.itemView?.setOnClickListener {
                                                val intent = Intent(this@OrderActivity, OrderDetailsActivity::class.java)
                                                intent.putExtra("id", item?.id)
                                                intent.putExtra("paytype", item?.paytype)
                                                intent.putExtra("money", item?.money)
                                                intent.putExtra("keshouquan", item?.mac_left_num)
                                                intent.putExtra("status", item?.status)
                                                // The times are formatted the same way as in the
                                                // row, so the details screen receives display
                                                // strings rather than raw seconds.
                                                intent.putExtra("paytime", TimeUtils.millis2String(item?.paytime!! * 1000, dateFormat))
                                                intent.putExtra("alltime", TimeUtils.millis2String(item?.starttime!! * 1000, dateFormat) + "至 " + TimeUtils.millis2String(item?.exptime!! * 1000, dateFormat))
                                                intent.putExtra("name", item?.name)
                                                startActivity(intent)
                                            }
                                        }

                                    }
                                    // The empty-state layout is hidden and the list layout shown
                                    // only after the adapter is set.
                                    activity_order_no_list_layout.visibility = View.GONE
                                    activity_order_list_layout.visibility = View.VISIBLE
                                } else {
                                    MyToastUtils.showToast("没有获取到订单记录!")
                                }
                            } else {
                                MyToastUtils.showToast("没有获取到订单记录!")
                            }
                        } else {
                            // A code other than 1 shows the server's msg as the toast text.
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
                .onErrorReturn { OrderBean() }
                .subscribe()

    }

    override fun onDestroy() {
        super.onDestroy()
        // App.isMain is a process-wide flag, so leaving this screen resets it for every other
        // screen that reads it.
        App.isMain = false

    }

    /**
     * This handler runs on the main thread, so finish is called there. Only the type "pay" closes
     * the screen, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: OrderRecordEvent) {
        when (mainEvent.type) {
            "pay" -> finish()
        }
    }

}
