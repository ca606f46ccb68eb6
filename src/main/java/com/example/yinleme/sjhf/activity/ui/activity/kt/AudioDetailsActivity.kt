/*
 * Shows one recovered audio file, passed in as JSON, plays it with a MediaPlayer and lets the user
 * copy it into the app's save folder. onCreate parses the bean, fills the name, time and size
 * labels, wires the restore button, then prepares the player asynchronously. Once it is prepared,
 * a 100 ms RxJava interval copies the player position into the progress bar and time label.
 * mDisposable holds the current ticker, so pause, completion, error and onDestroy can stop it
 * through closeDisposable, and the play button starts a new ticker only when the old one is
 * disposed. A successful restore returns result code 10022 with the source path, and getInfor does
 * the same copy after checking with the server that this device id is in the authorized list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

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
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_audio_details.*

class AudioDetailsActivity : BaseActivity<BasePresent>() {

    // Created in onCreate and released and nulled in onDestroy; the callbacks dereference it with
    // !!, so they need the player to exist while they run.
    var mediaPlayer : MediaPlayer?=null
    // Subscription of the active progress ticker, replaced in each new onSubscribe; a disposed
    // value tells the play button it must start a new ticker.
    var mDisposable : Disposable?=null

    // Parsed from the "data" extra; fileName, path, size and modfiedTime are later read with !!,
    // so a missing extra or field throws.
    var data : AudioFileBean?=null
    var playTime = 0
    // Set by the completion listener; when true, resuming clears the display and seeks to 0 before
    // starting.
    var isCompletion = false

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_details)
        activity_audio_details_back.setOnClickListener {
            finish()
        }

        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        data = Gson().fromJson(intent.getStringExtra("data"),AudioFileBean::class.java)

        // modfiedTime is treated as epoch milliseconds by TimeUtils.millis2String with this
        // pattern.
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        val timeText = TimeUtils.millis2String(data?.modfiedTime!!,sdf)

        // Long names with a dot are shortened: the base name keeps its first 16 - endName length -
        // 3 characters, then "...", its last two characters, "." and endName. For
        // "recording_voice_memo.mp3" with endName "mp3", the base keeps 10 characters, which gives
        // "recording_...mo.mp3".
        if (data?.fileName!!.length>16&&data?.fileName!!.contains(".")){
            val i = data?.fileName?.lastIndexOf(".")
            val name = data?.fileName!!.substring(0,i?:0)
            val endName = MyUtils.getFileType(data?.fileName)

            activity_audio_details_name.text = name?.substring(0,16-endName.length-1-2) + "..." + name?.substring(name.length-2,name.length) + "." + endName
        }else{
            activity_audio_details_name.text = data?.fileName
        }
        val size = MyUtils.FormetFileSize(data?.size!!)

        activity_audio_details_time.setText(timeText+"   "+size)
        // The click handler branches on this label text, so the text and the behaviour must change
        // together.
        activity_audio_details_huifu.text = "立即恢复"
        activity_audio_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
        activity_audio_details_huifu.background = ActivityCompat.getDrawable(this,R.drawable.btn_117ee5_bg_4)
        activity_audio_details_hint.visibility = View.INVISIBLE
        activity_audio_details_huifu.setOnClickListener {
            // Pressing the restore label copies the file. Any label other than the restore label
            // and "分享" opens OpenVipActivity with request code 10025, and "分享" does nothing here.
            if (activity_audio_details_huifu.text.toString() == "立即恢复"){
                // Names without a dot get ".mp3" appended. The target is APP_SAVE_PATH plus that
                // name, joined as plain strings, so APP_SAVE_PATH must end with a separator.
                val newFileName = if (data?.fileName!!.contains(".")) data?.fileName else data?.fileName+".mp3"
                val filePath = App.APP_SAVE_PATH+newFileName
                if (!FileUtils.copyFile(data?.path, filePath)) {
                    MyToastUtils.showToast("恢复失败!")
                    return@setOnClickListener
                }

                val newFile = File(filePath)
                // Asks the media scanner to index the new copy so other apps can see it.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(newFile.path))))

                val intent = Intent()
                intent.putExtra("path",data?.path)
                // Result 10022 carries the source path back to the caller; a later successful
                // restore sets it again.
                setResult(10022, intent)
                MyToastUtils.showToast("恢复完成!")

            }else if (activity_audio_details_huifu.text.toString() != "分享"){
                val intent = Intent(this,OpenVipActivity::class.java)
                startActivityForResult(intent,10025)

            }

        }
        // Preparation is asynchronous; duration and the ticker are only used inside onPrepared,
        // once the duration is valid.
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(data?.path)
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener {
            mediaPlayer?.start()
            modiflyBtn(true)
            // Progress is in milliseconds: max is the duration, and each tick writes
            // currentPosition.
            activity_audio_details_progressbar.max = mediaPlayer?.duration!!
            activity_audio_details_alltime.text = MyUtils.stringForTime(mediaPlayer?.duration!!)

            // Polls on the main thread every 100 ms. When the position reaches the duration it
            // shows the end state and disposes itself, as the completion listener also does.
            Observable.interval(100,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    if (mediaPlayer?.currentPosition!!< mediaPlayer?.duration!!){
                        activity_audio_details_progressbar.progress = mediaPlayer?.currentPosition!!
                        activity_audio_details_nowtime.text = MyUtils.stringForTime(mediaPlayer?.currentPosition!!)
                    }else{
                        modiflyBtn(false)
                        activity_audio_details_nowtime.text = MyUtils.stringForTime(mediaPlayer?.duration!!)
                        closeDisposable()
                    }
                }

                override fun onError(e: Throwable) {
                }

            })
        }
        // Marks completion so the next play press rewinds, fills the progress bar and stops the
        // ticker.
        mediaPlayer?.setOnCompletionListener {
            isCompletion = true
            modiflyBtn(false)
            activity_audio_details_progressbar.progress = mediaPlayer?.duration!!
            activity_audio_details_nowtime.text = MyUtils.stringForTime(mediaPlayer?.duration!!)
            closeDisposable()
        }
        //监听如果播放错误执行哪里
        mediaPlayer?.setOnErrorListener { _, _, _ ->
            modiflyBtn(false)
            closeDisposable()
            // Returning false makes MediaPlayer call the completion listener afterwards as well,
            // which sets isCompletion.
            false
        }
        activity_audio_details_btn.setOnClickListener {
            // The ticker is stopped before pausing, so the display freezes at the paused position.
            if (mediaPlayer?.isPlaying!!){
                modiflyBtn(false)
                closeDisposable()
                mediaPlayer?.pause()
            }else{
                modiflyBtn(true)

                // progress ticker was stopped: restart it before resuming playback
                if (mDisposable!=null&&mDisposable!!.isDisposed){
                    // After completion the display resets to 00:00, and the seekTo(0) below
                    // restarts the track from the beginning.
                    if (isCompletion){
                        activity_audio_details_progressbar.progress = 0
                        activity_audio_details_nowtime.text = "00:00"
                    }

                    // Unlike the first ticker, this one only disposes itself at the end and leaves
                    // the icon and the final time to the completion listener.
                    Observable.interval(100,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long>{
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                        }

                        override fun onNext(t: Long) {
                            if (mediaPlayer?.currentPosition!!< mediaPlayer?.duration!!){
                                activity_audio_details_progressbar.progress = mediaPlayer?.currentPosition!!
                                activity_audio_details_nowtime.text = MyUtils.stringForTime(mediaPlayer?.currentPosition!!)
                            }else{
                                closeDisposable()
                            }
                        }
                        override fun onError(e: Throwable) {
                        }

                    })
                    if (isCompletion){
                        mediaPlayer?.seekTo(0)
                    }
                    mediaPlayer?.start()
                }else{
                    // A ticker that is still subscribed keeps running, so only start is needed.
                    mediaPlayer?.start()
                }
            }
        }
    }

    // The ticker is disposed before the player is stopped, reset and released, so no later tick
    // reads a released player.
    override fun onDestroy() {
        super.onDestroy()
        closeDisposable()
        if (mediaPlayer!=null){
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }

    }

    // Shows the pause icon while playing and the play icon otherwise.
    fun modiflyBtn(playNow:Boolean){
        if (playNow){
            activity_audio_details_btn.setImageDrawable(ActivityCompat.getDrawable(this,R.drawable.pause_lan))
        }else{
            activity_audio_details_btn.setImageDrawable(ActivityCompat.getDrawable(this,R.drawable.play_lan))
        }
    }

    // Does nothing when no ticker exists or it is already disposed, so every stop path can call
    // it.
    fun closeDisposable(){
        if (mDisposable!=null&&!mDisposable!!.isDisposed){
            mDisposable?.dispose()
        }
    }

    // When OpenVipActivity returns RESULT_OK for request 10025, the button goes back to the
    // restore state.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==10025&&resultCode== RESULT_OK){
            activity_audio_details_huifu.text = "立即恢复"
            activity_audio_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
            activity_audio_details_huifu.background = ActivityCompat.getDrawable(this,R.drawable.btn_117ee5_bg_4)
            activity_audio_details_hint.visibility = View.INVISIBLE
            if (App.mobile.length == 0 &&App.wechat==0){//没有绑定手机号
                showBindDialog("1")
            }
        }
    }

    // Fetches the account with mApp.token on the io scheduler and handles it on the main thread.
    // dismissDialog runs first on both the success and the error path.
    fun getInfor(){
        ApiManage.getApi().getMy(mApp.token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            dismissDialog()
            if (it!=null){
                if (it.code ==1) {
                    if (it.data !=null) {
                        // Looks for an entry whose mac_id equals the lowercased mApp.imei, but
                        // checks only the first mac_num entries when the list is longer. For
                        // example, with 5 entries and mac_num 3 only indexes 0 to 2 are checked,
                        // while with 2 entries and mac_num 3 both are checked.
                        if (it.data.mac_auth_list != null && it.data.mac_auth_list.size > 0) {
                            if (it.data.mac_auth_list.size > it.data.mac_num) {
                                var count = it.data.mac_num
                                for (i in 0 until count) {
                                    if (mApp.imei.toLowerCase() == it.data.mac_auth_list[i].mac_id) {
                                        App.isShouQuan = true
                                        break
                                    }
                                }

                            } else {
                                var count: Int = it.data.mac_auth_list.size
                                for (i in 0 until count) {
                                    if (mApp.imei.toLowerCase() == it.data.mac_auth_list[i].mac_id) {
                                        App.isShouQuan = true
                                        break
                                    }
                                }

                            }

                        }
                        // A match sets App.isShouQuan to true, and nothing here sets it to false,
                        // so an earlier true also passes.
                        if (App.isShouQuan) {
                            val newFileName = if (data?.fileName!!.contains(".")) data?.fileName else data?.fileName+".mp3"
                            val filePath = App.APP_SAVE_PATH+newFileName
                            if (!FileUtils.copyFile(data?.path,filePath)) {
                                MyToastUtils.showToast("恢复失败!")
                                // Leaves only this callback, so the success toast and setResult
                                // are skipped.
                                return@doOnNext
                            }

                            val newFile = File(filePath)
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(newFile.path))))

                            val intent = Intent()
                            intent.putExtra("path",data?.path)
                            setResult(10022, intent)

                            MyToastUtils.showToast("恢复完成!")
                        } else {
                            MyToastUtils.showToast("该设备未授权!")
                        }
                    } else {
                        MyToastUtils.showToast("该设备未授权!")
                    }
                }else{
                    MyToastUtils.showToast("该设备未授权!")
                }
            }else{
                MyToastUtils.showToast("服务异常!")
            }
        }.doOnError {
            dismissDialog()
            // onErrorReturn then replaces the error with an empty MyBean, so the bare subscribe()
            // never receives onError.
            MyToastUtils.showToast("服务异常!")
        }.onErrorReturn { MyBean() }.subscribe()
    }
}
