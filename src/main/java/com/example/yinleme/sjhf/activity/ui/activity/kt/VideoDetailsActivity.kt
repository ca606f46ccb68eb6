/*
 * Shows one recoverable video passed in as JSON and plays it in a VideoView with a custom
 * play/pause button, a progress bar and time labels. When the recover button is tapped, it copies
 * the file into the app's save folder. onCreate wires everything: the prepared listener starts
 * playback and a 50 ms RxJava interval that copies the playback position to the bar and labels.
 * The completion, error, pause and destroy paths all stop that poll through closeDisposable.
 * mDisposable is the one handle shared by every poll, and whether it is disposed decides how the
 * play toggle restarts playback. getInfor performs the same copy, but only after the server
 * confirms this device's imei is in the account's authorised list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_details.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class VideoDetailsActivity: BaseActivity<BasePresent>() {
    /**
     * Parsed once in onCreate from the "data" extra. The extra must be present and must carry
     * modfiedTime, size and fileName, because later code dereferences them with !!.
     */
    var data: VideoFileBean? = null
    /**
     * Handle of the current 50 ms position poll, assigned in onSubscribe and null until the first
     * poll starts. closeDisposable disposes it but never clears it, so a disposed non-null handle
     * tells the toggle handlers that the poll was stopped.
     */
    var mDisposable: Disposable? = null
    var playTime:Int = 0
    var isCompletion =false

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_details)

        activity_video_details_back.setOnClickListener {
            finish()
        }

        // Sets the spacer to exactly the status bar's height by editing its existing layout params
        // object in place.
        var params = layout_status_height.layoutParams
        params.height = MyUtils.getStatusBarHeight(this)

        data = Gson().fromJson(intent.getStringExtra("data"),VideoFileBean::class.java)
        // The pattern puts literal 年, 月 and 日 characters between the year, month and day fields,
        // followed by hours and minutes.
        @SuppressLint("SimpleDateFormat") var time = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        var s = TimeUtils.millis2String(data?.modfiedTime!!,time)

        // The label named name receives the formatted date, and the label named time receives the
        // formatted file size.
        activity_video_details_name.text = s

        var size = MyUtils.FormetFileSize(data?.size!!)
        activity_video_details_time.text = size

        activity_video_details_video.setVideoPath(data?.path)

        // The button starts in the same state onActivityResult restores after a successful VIP
        // result, with the hint hidden. The click handler below branches on this exact text.
        activity_video_details_huifu.text = "立即恢复"
        activity_video_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
        activity_video_details_huifu.background = this.let { ActivityCompat.getDrawable(it,R.drawable.btn_117ee5_bg_4) }
        activity_video_details_hint.visibility = View.INVISIBLE

        activity_video_details_huifu.setOnClickListener {
            // Branches on the button's visible text. "立即恢复" copies the file, and any text other
            // than "分享" opens OpenVipActivity. "分享" falls through and does nothing here.
            if (activity_video_details_huifu.text.toString() == "立即恢复"){
                //已支付
                var realName:String
                // Keeps the name when it already contains a dot and otherwise appends ".mp4". For
                // example, "clip" becomes "clip.mp4", while "a.b" is kept unchanged.
                realName = if (data?.fileName?.contains(".")!!)
                    data?.fileName!!
                else
                    data?.fileName +".mp4"
                // Plain string concatenation, so APP_SAVE_PATH must already end with a path
                // separator.
                var outPath = App.APP_SAVE_PATH+realName
                // The copy runs on the io scheduler; its result is reported on the main thread.
                Observable.fromCallable { FileUtils.copyFile(data?.path,outPath) }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { copied ->
                        if (!copied) {
                            MyToastUtils.showToast("恢复失败!")
                            return@subscribe
                        }
                        var file = File(outPath)
                        // Asks the media scanner to index the new copy so it shows up in media
                        // apps.
                        sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(File(file.path)))
                        )
                        var intent = Intent()
                        intent.putExtra("path",data?.path?:null)
                        // Hands back the source path, not the copy's path, under "path" with
                        // result code 10022. The activity stays open afterwards.
                        setResult(10022,intent)
                        MyToastUtils.showToast("恢复完成!")
                    }
            }else if (activity_video_details_huifu.text.toString() != "分享"){
                //未支付
                var intent = Intent(this,OpenVipActivity::class.java)
                // Request code 10024 is the one matched in onActivityResult.
                startActivityForResult(intent,10024)
            }
        }

        // Runs once the source is loaded. Setting max to the duration in milliseconds puts the bar
        // in the same units as currentPosition, so the bar can take the position directly.
        activity_video_details_video.setOnPreparedListener {
            activity_video_details_video.start()
            modiflyBtn(true)
            activity_video_details_progressbar.max = activity_video_details_video.duration
            activity_video_details_alltime.text = MyUtils.stringForTime(activity_video_details_video.duration)
            // Every 50 ms on the main thread, the position goes to the bar and the label. Once the
            // position reaches the duration, the icon switches back to play and the poll disposes
            // itself.
            Observable.interval(50,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<Long> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    // Stored so closeDisposable and onDestroy can stop this poll.
                    mDisposable = d
                }
                override fun onNext(t: Long) {
                    if (activity_video_details_video.currentPosition < activity_video_details_video.duration){
                        activity_video_details_progressbar.progress = activity_video_details_video.currentPosition
                        activity_video_details_nowtime.text = MyUtils.stringForTime(activity_video_details_video.currentPosition)
                    }else{
                        modiflyBtn(false)
                        activity_video_details_nowtime.text = MyUtils.stringForTime(activity_video_details_video.duration)
                        closeDisposable()
                    }
                }
                override fun onError(e: Throwable) {
                }
            })
        }
        // Pins the bar and label to the full length, because the last 50 ms tick can land short of
        // the end.
        activity_video_details_video.setOnCompletionListener {
            isCompletion = true
            modiflyBtn(false)
            activity_video_details_progressbar.progress = activity_video_details_video.duration
            activity_video_details_nowtime.text = MyUtils.stringForTime(activity_video_details_video.duration)
            closeDisposable()
        }
        // Returning false leaves the error to the VideoView's own handling after the icon is reset
        // and the poll is stopped.
        activity_video_details_video.setOnErrorListener { _: MediaPlayer?, _: Int, _: Int ->
            modiflyBtn(false)
            closeDisposable()
            false
        }
        // Any earlier pause, completion or error has left mDisposable disposed, so pressing play
        // after one of them takes the first branch: it starts a new poll and continues playback
        // (after the end, from the start, with the bar and label back at zero).
        activity_video_details_btn.setOnClickListener {
            if (activity_video_details_video.isPlaying){
                if (activity_video_details_video.canPause()){
                    closeDisposable()
                    modiflyBtn(false)
                    activity_video_details_video.pause()
                }
            }else{
                modiflyBtn(true)
                if (mDisposable != null && mDisposable?.isDisposed!!){
                    if (isCompletion) {
                        isCompletion = false
                        activity_video_details_progressbar.progress = 0
                        activity_video_details_nowtime.text = "00:00"
                    }
                    Observable.interval(50,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                        Observer<Long> {
                        override fun onComplete() {
                        }
                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                        }
                        override fun onNext(t: Long) {
                            if (activity_video_details_video.currentPosition < activity_video_details_video.duration){
                                activity_video_details_progressbar.progress = activity_video_details_video.currentPosition
                                activity_video_details_nowtime.text = MyUtils.stringForTime(activity_video_details_video.currentPosition)
                            }else{
                                closeDisposable()
                            }
                        }
                        override fun onError(e: Throwable) {
                        }
                    })
                    activity_video_details_video.start()
                }else{
                    activity_video_details_video.start()
                }
            }
        }
        // Performs the same toggle as the button. Returning false leaves the touch event
        // unconsumed.
        activity_video_details_video.setOnTouchListener { _, _ ->
            if (activity_video_details_video.isPlaying){
                if (activity_video_details_video.canPause()){
                    closeDisposable()
                    modiflyBtn(false)
                    activity_video_details_video.pause()
                }
            }else{
                modiflyBtn(true)
                if (mDisposable != null && mDisposable?.isDisposed!!){
                    if (isCompletion) {
                        isCompletion = false
                        activity_video_details_progressbar.progress = 0
                        activity_video_details_nowtime.text = "00:00"
                    }
                    Observable.interval(50,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                        Observer<Long> {
                        override fun onComplete() {
                        }
                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                        }
                        override fun onNext(t: Long) {
                            if (activity_video_details_video.currentPosition < activity_video_details_video.duration){
                                activity_video_details_progressbar.progress = activity_video_details_video.currentPosition
                                activity_video_details_nowtime.text = MyUtils.stringForTime(activity_video_details_video.currentPosition)
                            }else{
                                closeDisposable()
                            }
                        }
                        override fun onError(e: Throwable) {
                        }
                    })
                    activity_video_details_video.start()
                }else{
                    activity_video_details_video.start()
                }
            }
            false
        }
    }

    /**
     * Stops the poll so no tick touches the views after destruction, and suspend() releases the
     * VideoView's player.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeDisposable()
        activity_video_details_video.suspend()
    }
    /**
     * true shows the pause icon for the playing state, and false shows the play icon.
     */
    fun modiflyBtn(playNow:Boolean){
        if (playNow){
            activity_video_details_btn.setImageDrawable(this.let { ActivityCompat.getDrawable(it,R.drawable.pause) })
        }else{
            activity_video_details_btn.setImageDrawable(this.let { ActivityCompat.getDrawable(it,R.drawable.play) })
        }
    }
    /**
     * Does nothing when no poll exists or it is already disposed. The disposed handle is left in
     * place because the toggle handlers test isDisposed on it.
     */
    fun closeDisposable(){
        if(mDisposable != null && !mDisposable?.isDisposed!!){
            mDisposable?.dispose()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. The recover button is restored, and an account with an empty
        // mobile and a wechat value of 0 is then shown the bind dialog.
        if (requestCode == 10024 && resultCode == -1){
            activity_video_details_huifu.text = "立即恢复"
            activity_video_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
            activity_video_details_huifu.background = this.let{ ActivityCompat.getDrawable(it,R.drawable.btn_117ee5_bg_4) }
            activity_video_details_hint.visibility = View.INVISIBLE
            if (App.mobile.isEmpty() && App.wechat == 0){
                showBindDialog("1")
            }
        }
    }
    /**
     * Fetches the account with the app token on the io scheduler and handles the result on the
     * main thread. A failed request reaches doOnError; onErrorReturn, placed after it, keeps the
     * error from subscribe().
     */
    fun getInfor(){
        ApiManage.getApi().getMy(mApp.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<MyBean> {
                    override fun accept(myBean: MyBean?) {
                        // Closes the loading dialog first so it is dismissed on every outcome.
                        dismissDialog()
                        if (myBean != null) {
                            if (1 == myBean.code) {
                                if (null != myBean.data) {
                                    if(null != myBean.data.mac_auth_list && myBean.data.mac_auth_list.size > 0){
                                        // When the list holds more entries than mac_num, only the
                                        // first mac_num entries are checked. For example, five
                                        // entries with a mac_num of 3 check indices 0 to 2. The
                                        // lowercased imei must equal mac_id exactly.
                                        if (myBean.data.mac_auth_list.size > myBean.data.mac_num){
                                            for (i in 0 until myBean.data.mac_num) {
                                                if (mApp!!.imei!!.toLowerCase() == myBean.data.mac_auth_list[i].mac_id) {
                                                    // This method only ever sets the flag to true, so a
                                                    // true value from an earlier check stays set.
                                                    App.isShouQuan = true;
                                                    break;
                                                }
                                            }
                                        }else{
                                            for (i in myBean.data.mac_auth_list.indices) {
                                                if (mApp!!.imei!!.toLowerCase() == myBean.data.mac_auth_list[i].mac_id) {
                                                    App.isShouQuan = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!App.isShouQuan){
                                        MyToastUtils.showToast("该设备未授权!");
                                    }else{
                                        var realName:String
                                        // Performs the same copy, scan and result as the recover
                                        // button, reached only once authorisation is confirmed.
                                        realName = if (data?.fileName?.contains(".")!!)
                                            data?.fileName!!
                                        else
                                            data?.fileName +".mp4"
                                        var outPath = App.APP_SAVE_PATH+realName
                                        if (!FileUtils.copyFile(data?.path, outPath)) {
                                            MyToastUtils.showToast("恢复失败!")
                                            return
                                        }
                                        var file = File(outPath)
                                        sendBroadcast(
                                                Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.fromFile(File(file.path)))
                                        )
                                        var intent = Intent()
                                        intent.putExtra("path",data?.path?:null)
                                        setResult(10022,intent)
                                        MyToastUtils.showToast("恢复完成!")
                                    }
                                }else{
                                    // A success code with no data is reported as an unauthorised
                                    // device.
                                    MyToastUtils.showToast("该设备未授权!");
                                }
                            }else{
                                MyToastUtils.showToast("该设备未授权!");
                            }
                        }else{
                            // Reached when doOnNext receives a null bean.
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(it: Throwable?) {
                        dismissDialog()
                        MyToastUtils.showToast("服务异常!");
                    }
                })
                .onErrorReturn { MyBean() }
                .subscribe()
    }
}
