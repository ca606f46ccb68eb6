/*
 * Shows the signed-in user's profile and membership state and sends taps on its rows to other
 * screens. onViewCreated registers with EventBus, caches the host MainActivity, wires every click
 * listener and fetches the profile when a token exists. onHiddenChanged refetches the profile and
 * checks the version each time the fragment is shown again. getInfor writes each reply both into
 * this fragment's fields, which are later passed as intent extras, and into App's static fields,
 * which updataView reads when a "login" or "updata" event arrives. The EventBus registration and
 * the pending requests are both released in onDestroyView.
 */
package com.example.yinleme.sjhf.activity.ui.fragment.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.activity.ui.activity.MainActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FeebBackActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.OrderActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.PersonalInforActivity
import com.example.yinleme.sjhf.base.BaseFragment
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.bean.UpDataBean
import com.example.yinleme.sjhf.event.MyEvent
import com.example.yinleme.sjhf.manager.AdUtils
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.activity.ui.activity.kt.CheHuiActivity
import com.hjq.shape.view.ShapeTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment: BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my,container,false)
    }

    /**
     * The profile fields start at logged-out defaults; the final branch of mainEvent puts name,
     * isVip, vipTime, vipTimeText and head back to these same values.
     */
    var name=""
    /**
     * Membership is kept as a string, and every check in this class compares it with "1".
     */
    var isVip="0"
    var vipTime=""
    var vipTimeText="您尚不是会员"
    var head=""
    /**
     * Assigned in onViewCreated by a hard cast, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    var mainActivity: MainActivity? =null
    var phone =""
    // The profile and version requests, cleared with the view so a late reply can't reach it.
    var mCompositeDisposable = CompositeDisposable()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        mainActivity=activity as MainActivity
        // The row chooses by the name TextView's current text: if it equals the placeholder that
        // mainEvent writes on logout, MainActivity shows its login dialog with "2"; otherwise the
        // cached name, head and phone go to PersonalInforActivity. Changing that literal in only
        // one place breaks this check.
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_infor_layout).setOnClickListener {
          if(this.view!!.findViewById<TextView>(R.id.fragment_my_name).text.toString().equals("登录/注册")){
              mainActivity?.showLoginDialog("2")
          }else{
              var intent: Intent = Intent(activity, PersonalInforActivity::class.java)
              intent.putExtra("name",name)
              intent.putExtra("head",head)
              intent.putExtra("phone",phone)
              startActivity(intent)
          }
        }
        // The profile is requested only with a non-empty token; the showDialog here is closed by
        // dismissDialog in getInfor's doOnNext or doOnError.
        if(mApp.getToken().length>0){
            showDialog()
            getInfor()
        }
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_feedback).setOnClickListener {
            var intent: Intent = Intent(activity, FeebBackActivity::class.java)
            startActivity(intent)
        }
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_guanyu).setOnClickListener {
            var intent: Intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        }
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_kefu).setOnClickListener {
            var intent: Intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_updata).setOnClickListener {
            // This row calls MainActivity's checkVersion, not this fragment's own checkVersion,
            // which only updates the hint views.
            mainActivity?.checkVersion()
        }
        this.view!!.findViewById<LinearLayout>(R.id.fragment_my_order).setOnClickListener {
            // Orders are blocked only when both deviceToken and the login token are empty; either
            // one alone is enough.
            if(mApp.deviceToken.length==0&&mApp.getToken().length==0){
                MyToastUtils.showToast("请登录后查看!")
            }else{
                var intent: Intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("name",name)
                intent.putExtra("isVip",isVip)
                intent.putExtra("vipTime",vipTime)
                intent.putExtra("vipTimeText",vipTimeText)
                intent.putExtra("head",head)
                startActivity(intent)
                // App.isMain is set to true after starting OrderActivity here and after starting
                // OpenVipActivity from either VIP button.
                App.isMain=true
            }
        }
        this.view!!.findViewById<ImageView>(R.id.fragment_my_vip_open).setOnClickListener {
            var intent: Intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
            App.isMain=true
        }
        // The renew button and the open button start the same OpenVipActivity with no extras.
        this.view!!.findViewById<ImageView>(R.id.fragment_my_xufei).setOnClickListener {
            var intent: Intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
            App.isMain=true
        }

        // The divider and row are made visible and given a listener only when this channel check
        // passes; otherwise they keep the visibility the layout gives them.
        if (AdUtils.isXiaoMiChannel()){
            this.view!!.findViewById<View>(R.id.fragment_my_chehui_line).visibility= View.VISIBLE
            this.view!!.findViewById<LinearLayout>(R.id.fragment_my_chehui).visibility=View.VISIBLE
            this.view!!.findViewById<LinearLayout>(R.id.fragment_my_chehui).setOnClickListener {
                var intent: Intent = Intent(activity, CheHuiActivity::class.java)
                startActivity(intent)

            }
        }
    }
    /**
     * Both lifecycle overrides only call super; refreshing on return to this tab happens in
     * onHiddenChanged instead.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * Fragment show/hide transactions call this; when hidden becomes false, the profile is
     * refetched (token permitting) and the update hints are refreshed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            if(mApp.getToken().length>0){
                showDialog()
                getInfor()
            }
            checkVersion()
        }
    }

    /**
     * Clearing the disposables drops replies still in flight, whose callbacks dereference view!!
     * and would fail once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mCompositeDisposable.clear()
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, which every branch needs because each one
     * touches views. "login" and "updata" rebuild from App's fields, "pay" marks membership at
     * once and then refetches, and any other type resets the screen to its logged-out state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(event: MyEvent) {
        if(event.getType().equals("login")||event.getType().equals("updata")){
            updataView()
        }else if(event.getType().equals("pay")){
            // Membership is shown at once and the time text cleared; the real expiry or
            // remaining-count text arrives with the getInfor call 500 ms later.
            isVip="1";
            view!!.findViewById<ImageView>(R.id.fragment_my_vip_image).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.fragment_my_time).text=""
            showDialog()
            // Handler() with no argument binds to the current thread's looper, which here is the
            // main thread, so getInfor starts its request from the UI thread.
            Handler().postDelayed(Runnable { getInfor() },500)

        } else{
            // Any type not matched above resets the views and fields; phone keeps its last value.
            view!!.findViewById<ImageView>(R.id.fragment_my_vip_image).visibility=View.GONE
            view!!.findViewById<ImageView>(R.id.fragment_my_xufei).visibility=View.GONE
            view!!.findViewById<RelativeLayout>(R.id.fragment_my_vip_hint_layout).visibility=View.GONE
            view!!.findViewById<TextView>(R.id.fragment_my_time).text="您尚不是会员"
            view!!.findViewById<TextView>(R.id.fragment_my_name).text="登录/注册"
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_default, view!!.findViewById<ImageView>(R.id.fragment_my_head),R.drawable.head_default)
            name = ""
            isVip="0"
            vipTime=""
            vipTimeText="您尚不是会员"
            head=""
        }
    }
    /**
     * Reads only App's static fields, so it shows whatever the last getInfor (or other code
     * setting App's fields) stored. The VIP text is parsed as HTML because getInfor stores it
     * wrapped in a font color tag.
     */
    fun updataView() {
        name= App.name
        isVip= App.isVip
        view!!.findViewById<TextView>(R.id.fragment_my_name).text=name
        head= App.head
        phone= App.mobile
        ImageLoadUtils.loadCircleCropImage(head, view!!.findViewById<ImageView>(R.id.fragment_my_head),R.drawable.head_default)
            view!!.findViewById<TextView>(R.id.fragment_my_time).visibility=View.VISIBLE
            if(App.isVip=="1"){
                view!!.findViewById<RelativeLayout>(R.id.fragment_my_vip_hint_layout).visibility=View.GONE
                vipTime= App.vipTime
                vipTimeText= App.vipTimeText
                view!!.findViewById<TextView>(R.id.fragment_my_time).text=Html.fromHtml(App.vipTimeText)
                view!!.findViewById<ImageView>(R.id.fragment_my_vip_image).visibility=View.VISIBLE
            }else{
                view!!.findViewById<TextView>(R.id.fragment_my_time).text="您尚不是会员"
            }
    }
    fun getInfor() {
        // A network failure, or an exception in doOnNext, reaches the doOnError toast; onErrorReturn
        // comes after it, so subscribe() gets an empty MyBean instead of an error. The dialog is
        // dismissed on both paths.
        mCompositeDisposable.add(ApiManage.getApi().getMy(mApp.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { myBean: MyBean? ->
                dismissDialog()
                // The three failure cases differ: a null bean or null data shows the generic
                // failure toast, while a code other than 1 shows the server's own msg.
                if(myBean!=null){
                    if (myBean.code == 1) {
                        if (myBean.data!=null) {
                            App.getApp().setUserId(myBean.data.user_id)
                            name=myBean.data.nickname
                            isVip=myBean.data.isvip
                            view!!.findViewById<TextView>(R.id.fragment_my_name).setText(name)
                            head=myBean.data.avatar
                            phone =myBean.data.mobile
                            ImageLoadUtils.loadCircleCropImage(myBean.data.avatar, view!!.findViewById<ImageView>(R.id.fragment_my_head),R.drawable.head_default)
                                view!!.findViewById<TextView>(R.id.fragment_my_time).visibility=View.VISIBLE
                                // These App statics mirror the reply, so updataView and other
                                // screens can rebuild the profile without a new request.
                                App.isVip = myBean.data.isvip
                                App.vip_type = myBean.data.vip_type
                                App.vip_times = myBean.data.vip_times
                                App.free_times = myBean.data.free_times
                                App.wechat = myBean.data.third_binding.wechat
                                App.name = name
                                  App.head = head
                                   App.mobile = phone

                                // a device counts as authorised when its lower-cased IMEI is among the first mac_num entries
                                if(myBean.data.mac_auth_list!=null&&myBean.data.mac_auth_list.size>0){
                                    // Only the first mac_num entries count. For example, with
                                    // mac_num 2 and five entries, indices 0 and 1 are checked;
                                    // with mac_num 3 and two entries, the else branch checks both.
                                    // isShouQuan is only ever set true here, never cleared.
                                    if(myBean.data.mac_auth_list.size>myBean.data.mac_num){
                                        for(i in 0 until myBean.data.mac_num){
                                            // Only the IMEI is lower-cased, so a match needs
                                            // mac_id to arrive already in lower case.
                                            if(mApp.getImei().toLowerCase().equals(myBean.data.mac_auth_list.get(i).mac_id)){
                                                App.isShouQuan = true
                                                break
                                            }
                                        }
                                    }else{
                                        for(i in myBean.data.mac_auth_list.indices){
                                            if(mApp.getImei().toLowerCase().equals(myBean.data.mac_auth_list.get(i).mac_id)){
                                                App.isShouQuan = true
                                                break
                                            }
                                        }
                                    }
                                }

                            // A member with no vip object or a vip_type other than "1" sees the
                            // remaining file count from vip_times; otherwise the expiry date from
                            // vip.exptime is shown.
                            if(myBean.data.isvip=="1"){
                                view!!.findViewById<RelativeLayout>(R.id.fragment_my_vip_hint_layout).visibility=View.GONE
                                // App.vip_type was assigned from this same reply a few lines
                                // earlier, so the check uses the fresh value.
                                if(myBean.data.vip==null||App.vip_type!="1") {
                                    vipTimeText = "会员：<font color=\"#FB4F4B\">剩余文件数"  + App.vip_times + "个</font>"
                                    App.vipTimeText = vipTimeText
                                    view!!
                                        .findViewById<TextView>(R.id.fragment_my_time)
                                        .setText(Html.fromHtml(App.vipTimeText))
                                }else{
                                    view!!.findViewById<ImageView>(R.id.fragment_my_vip_image).visibility=View.VISIBLE
                                    // exptime is a string of seconds; toLong() times 1000 gives
                                    // milliseconds for TimeUtils, formatted as year-month-day in
                                    // the device's time zone. A non-numeric exptime throws inside
                                    // doOnNext and ends in the doOnError toast.
                                    @SuppressLint("SimpleDateFormat")
                                    val time = TimeUtils.millis2String(myBean.data.vip.exptime.toLong()*1000, SimpleDateFormat("yyyy-MM-dd"))
                                    vipTime=myBean.data.vip.exptime
                                    vipTimeText="会员：<font color=\"#FB4F4B\">${time}到期</font>"
                                    App.vipTime = vipTime
                                    App.vipTimeText = vipTimeText
                                    view!!.findViewById<TextView>(R.id.fragment_my_time).text=Html.fromHtml(vipTimeText)
                                }
                            }else{
                                // A non-member only gets the placeholder text; the hint layout and
                                // VIP image are left as they were.
                                view!!.findViewById<TextView>(R.id.fragment_my_time).text="您尚不是会员"
                            }

                        } else {
                            MyToastUtils.showToast("获取我的信息失败!")
                        }
                    } else {
                        MyToastUtils.showToast(myBean.msg)
                    }
                }else{
                    MyToastUtils.showToast("获取我的信息失败!")
                }

            }.doOnError { throwable: Throwable? ->
                dismissDialog()
                MyToastUtils.showToast("获取我的信息失败!")
            }.onErrorReturn { throwable: Throwable -> MyBean() }.subscribe())
    }
    /**
     * The app channel is sent to the server. Because onErrorReturn comes before doOnNext here, a
     * failed request becomes an empty UpDataBean that passes through the same null, code and data
     * checks as a real reply, so the empty doOnError is not reached for network failures.
     */
    fun checkVersion() {
        var channel = mApp.getAppChannel()
        mCompositeDisposable.add(ApiManage.getApi().checkVersion(channel).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .onErrorReturn { throwable: Throwable ->
                UpDataBean()
            }.doOnNext { upDataBean: UpDataBean? ->
                if(upDataBean!=null){
                    if (upDataBean.code == 1) {
                        if(upDataBean.data!=null){
                            // A server version_code above the installed one swaps the plain hint
                            // for the ShapeTextView badge. For example, server 12 against
                            // installed 11 shows the badge, while 11 against 11 shows the plain
                            // hint.
                            if(upDataBean.data.version_code> AppUtils.getAppVersionCode()) {
                                view!!.findViewById<TextView>(R.id.fragment_my_updata_hint).visibility=View.GONE
                                view!!.findViewById<ShapeTextView>(R.id.fragment_my_updata_hint2).visibility=View.VISIBLE
                            }else{
                                view!!.findViewById<TextView>(R.id.fragment_my_updata_hint).visibility=View.VISIBLE
                                view!!.findViewById<ShapeTextView>(R.id.fragment_my_updata_hint2).visibility=View.GONE
                            }
                        }
                    }
                }

            }.doOnError { throwable: Throwable? ->
            }.subscribe())
    }
}
