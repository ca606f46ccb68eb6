/*
 * Shows one order's details and the devices authorized under it. onCreate copies the order fields
 * from the launching Intent's extras into the properties and fills the header views from them. It
 * then styles the status badge from `status`, prepares the device RecyclerView, shows the loading
 * dialog and calls getDetails. getDetails requests the device list by `id` and, on the main
 * thread, dismisses the dialog and either binds the list or shows a toast.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.OrderDetailsBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyRecyclerViewDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each field below is read once in onCreate, and the views are filled from it directly after.
 */
class OrderDetailsActivity : BaseActivity<BasePresent>() {

    /**
     * Sent as the only request argument in getDetails, so it must be read before getDetails is
     * called.
     */
    var id = ""
    var paytype = ""
    var money = ""
    var paytime = ""
    var alltime = ""
    var name = ""
    /**
     * Defaults to 0 when the extra is absent and is shown with the "台" suffix, e.g. 3 becomes
     * "3台".
     */
    var keshouquan = 0
    /**
     * Only 1, 2 and 3 have a badge style; any other value, including the default 0, leaves the
     * badge as the layout defines it.
     */
    var status = 0
    /**
     * Starts empty and is replaced only when the response carries at least one device.
     */
    var list: List<OrderDetailsBean.Data.Device> = ArrayList<OrderDetailsBean.Data.Device>()

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        //设置状态栏高度
        val layoutStatusHeightLp = findViewById<View>(R.id.layout_status_height).layoutParams
        // Sizes the top spacer view to the status bar height so content starts below the status
        // bar.
        layoutStatusHeightLp.height = MyUtils.getStatusBarHeight(this)
        id = intent.getStringExtra("id")
        name = intent.getStringExtra("name")
        paytype = intent.getStringExtra("paytype")
        money = intent.getStringExtra("money")
        keshouquan = intent.getIntExtra("keshouquan", 0)
        status = intent.getIntExtra("status", 0)
        paytime = intent.getStringExtra("paytime")
        alltime = intent.getStringExtra("alltime")

        findViewById<TextView>(R.id.activity_order_details_title).setText(name)
        findViewById<TextView>(R.id.activity_order_details_money).setText("¥"+money)
        findViewById<TextView>(R.id.activity_order_details_buy_time).setText(paytime)
        findViewById<TextView>(R.id.activity_order_details_all_time).setText(alltime)
        findViewById<TextView>(R.id.activity_order_details_buy_type).setText(paytype)
        findViewById<TextView>(R.id.activity_order_details_buy_keshouquan).setText("${keshouquan}台")
        // 1 shows "使用中" on a filled badge with white text; 2 ("已到期") and 3 ("次数已用完") share the
        // same muted text colour and backgrounds.
        when (status) {
            1 -> {
                findViewById<TextView>(R.id.activity_order_details_status)?.text = "使用中"
                findViewById<TextView>(R.id.activity_order_details_status)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.activity_order_details_status)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_117ee5_bg_4)
                findViewById<View>(R.id.activity_order_details_tag)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_117ee5_right_bg_2)
            }
            2 -> {
                findViewById<TextView>(R.id.activity_order_details_status)?.text = "已到期"
                findViewById<TextView>(R.id.activity_order_details_status)?.setTextColor(Color.parseColor("#40202020"))
                findViewById<TextView>(R.id.activity_order_details_status)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_08202020_bg_4)
                findViewById<View>(R.id.activity_order_details_tag)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_24202020_right_bg_2)
            }
            3 -> {
                findViewById<TextView>(R.id.activity_order_details_status)?.text = "次数已用完"
                findViewById<TextView>(R.id.activity_order_details_status)?.setTextColor(Color.parseColor("#40202020"))
                findViewById<TextView>(R.id.activity_order_details_status)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_08202020_bg_4)
                findViewById<View>(R.id.activity_order_details_tag)?.background =
                    ActivityCompat.getDrawable(this, R.drawable.btn_24202020_right_bg_2)
            }
        }
        findViewById<ImageView>(R.id.activity_order_details_back)
            .setOnClickListener {
                finish()
            }
        // The layout manager and the 1dp divider are set up before the request starts, so the
        // adapter only has to be attached when data arrives.
        findViewById<RecyclerView>(R.id.activity_order_details_buy_rv).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.activity_order_details_buy_rv).addItemDecoration(MyRecyclerViewDivider(this,LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(1f), ContextCompat.getColor(applicationContext, R.color.theme_bg)))
        // The dialog is shown before the request, and every result branch in getDetails dismisses
        // it.
        showDialog()
        getDetails()
    }
    fun getDetails(){
        // The network call runs on the io scheduler, and the results are delivered on the main
        // thread because doOnNext touches views. The presenter holds the subscription, and
        // onDestroy disposes it, so a late reply can't reach a closed screen.
        mvpPresenter.addSubscribe(ApiManage.getApi().getOrderDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext({
                dismissDialog()
                if(null != it){
                    // Only code 1 counts as success; any other code shows the server's own msg.
                    if(it.code == 1){
                        if(null != it.data){
                            // A missing or empty device list shows the same toast as a missing
                            // data object.
                            if(null != it.data.mac_list && it.data.mac_list.size > 0){
                                list = it.data.mac_list
                                // A new adapter is built for each successful response and bound to
                                // the just-assigned list.
                                findViewById<RecyclerView>(R.id.activity_order_details_buy_rv).adapter = object : BaseQuickAdapter<OrderDetailsBean.Data.Device,BaseViewHolder>(R.layout.item_order_details_list,list){
                                    override fun convert(helper: BaseViewHolder?, item: OrderDetailsBean.Data.Device?) {
                                        helper?.setText(R.id.item_order_details_list_name,item?.mac_id)
                                        helper?.setText(R.id.item_order_details_list_time,item?.auth_time)
                                        val tv_benji = helper?.getView<TextView>(R.id.item_order_details_list_benji)
                                        // mark the entry belonging to this device
                                        if (mApp.imei.toUpperCase() == item?.mac_id?.toUpperCase()) {
                                            tv_benji?.visibility = View.VISIBLE
                                        }else{
                                            // Rows are recycled, so the label has to be hidden
                                            // explicitly, or a reused row would keep it.
                                            tv_benji?.visibility = View.GONE
                                        }
                                    }
                                }
                            }else{
                                MyToastUtils.showToast("没有获取到授权设备列表!")
                            }
                        }else{
                            MyToastUtils.showToast("没有获取到授权设备列表!")
                        }
                    }else{
                        MyToastUtils.showToast(it.msg)
                    }
                }else{
                    MyToastUtils.showToast("服务异常!")
                }
            })
            .doOnError ({
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            })
            .onErrorReturn { OrderDetailsBean() })
    }
}
