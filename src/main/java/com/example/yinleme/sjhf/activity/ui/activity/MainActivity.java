/*
 * Hosts the app's two bottom-tab fragments and runs the start-up work around them. On create it
 * restores a saved token and loads the profile, then requests permissions; once the permission
 * result arrives, it initialises the QbSdk web core if storage reading is granted and the network
 * is up. Each resume with no user token, no device token and no prior logout fetches device info
 * by IMEI, which can yield a device token and a profile check. getInFor copies profile fields into
 * static App state and posts MyEvent("updata"), while a MainEvent triggers either a delayed reload
 * or a full logout. checkVersion, showUpDataDialog and installApk form the update path: version
 * check, download with progress, then MD5 and signature checks before install.
 */
package com.example.yinleme.sjhf.activity.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.fragment.kt.HomeFragment;
import com.example.yinleme.sjhf.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.sjhf.base.BaseActivity;
import com.example.yinleme.sjhf.base.BasePresent;
import com.example.yinleme.sjhf.bean.DeviceInForBean;
import com.example.yinleme.sjhf.bean.MyBean;
import com.example.yinleme.sjhf.bean.UpDataBean;
import com.example.yinleme.sjhf.event.MainEvent;
import com.example.yinleme.sjhf.event.MyEvent;
import com.example.yinleme.sjhf.manager.BindDialogManager;
import com.example.yinleme.sjhf.retrofitService.ApiManage;
import com.example.yinleme.sjhf.utils.Files;
import com.example.yinleme.sjhf.utils.MyLogUtils;
import com.example.yinleme.sjhf.utils.MyToastUtils;
import com.example.yinleme.sjhf.utils.MyUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<BasePresent>{

    RadioGroup main_radiogroup;
    RadioButton main_files;
    /**
     * Key (0 or 1) of the fragment currently shown; the tab listener compares against it so a
     * transaction runs only when the key actually changes.
     */
    int oldCheckNumber = 0;

    /**
     * Holds exactly keys 0 (HomeFragment) and 1 (MyFragment), filled once by initFrag and read by
     * checkNumber.
     */
    private HashMap<Integer, Fragment> fragments;
    /**
     * Starts as a placeholder Fragment that is never added, so the first switchFragment call hides
     * it before adding HomeFragment; afterwards it always holds the last fragment shown.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0 makes any first
     * press count as more than 2 s later.
     */
    long touchTime = 0;

    View main_read_view;
    View layout_status_height;
    boolean isSelectEye = false;
    AlertDialog dlg;
    AlertDialog selectDialog;
    /**
     * Created once and reused; showUpDataDialog resets its content and listeners on every call.
     */
    AlertDialog upDataDlg;
    /**
     * Confirmation dialog built lazily by showExitHint and reused across calls.
     */
    AlertDialog hintDialog;

    Bitmap bitmap = null;
    BitmapDrawable bitmapDrawable = null;

    public String[] permissions;

    /**
     * Id of the last checked bottom button, written by the tab listener; starts at the home button
     * to match the fragment initFrag shows.
     */
    int oldId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_radiogroup = (RadioGroup)findViewById(R.id.main_radiogroup);
        layout_status_height = findViewById(R.id.layout_status_height);
        main_files = (RadioButton) findViewById(R.id.main_files);

        // Sizes the spacer view to the status bar height so the content below starts under the
        // bar; the params object is changed in place before the first layout.
        ViewGroup.LayoutParams params = layout_status_height.getLayoutParams();
        params.height = MyUtils.getStatusBarHeight(this);
        fragments = new HashMap<>();
        oldId = R.id.main_shouye;
        // initFrag must run before the tab listener is set, because the listener reads the
        // fragments map.
        initFrag();

        // A stored token comes from an earlier login; it is put into App first because getInFor
        // sends mApp.getToken(), and mode "1" takes the full profile-copy path.
        if(!TextUtils.isEmpty(spUtils.getString("token"))){
            mApp.setToken(spUtils.getString("token"));
            getInFor("1");
        }

        main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //监听底部导航按钮
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps button ids to fragment keys 0 and 1; any other id is ignored.
                switch (checkedId){
                    case R.id.main_shouye:
                        oldId = R.id.main_shouye;
                        if(oldCheckNumber != 0){
                            checkNumber(0);
                        }
                        break;
                    case R.id.main_my:
                        oldId = R.id.main_my;
                        if(oldCheckNumber != 1){
                            checkNumber(1);
                        }
                        break;
                }
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }else{
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        // The answer comes back in onRequestPermissionsResult under the same request code, which
        // gates QbSdk initialisation and sets isQuanXian.
        ActivityCompat.requestPermissions(this, permissions, App.MY_PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Precondition: the key must be 0 or 1, since any other key gives null and switchFragment
     * dereferences it; oldCheckNumber is updated only after the switch.
     */
    private void checkNumber(int checkedId){
        Fragment fragment = fragments.get(checkedId);
        switchFragment(fragment);
        oldCheckNumber = checkedId;
    }

    //切换Fragment
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On first visit the fragment is added into fragment_content; later visits show the
        // existing instance, so its view state survives tab changes. commitAllowingStateLoss lets
        // the commit run even after state has been saved.
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fragment_content, targetFragment).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        }
        // Must follow the commit so the next call hides this fragment rather than an older one.
        currentFragment = targetFragment;
    }

    private void initFrag() {
        fragments.put(0, new HomeFragment());
        fragments.put(1, new MyFragment());
        switchFragment(fragments.get(0));
    }

    @Override
    protected BasePresent createPresenter() {
        // Supplies a plain BasePresent; this screen makes its network calls directly through
        // ApiManage.
        return new BasePresent();
    }


    @Override
    public void onBackPressed() {
        // Example: first press at 10,000 ms gives 10,000 - 0 >= 2000, so the toast shows and
        // touchTime becomes 10,000; a press at 11,500 (1,500 ms later) finishes, while one at
        // 12,500 shows the toast again and restarts the window.
        long currentTime = System.currentTimeMillis();
        if((currentTime - touchTime) >= 2*1000){
            MyToastUtils.showToast("再按一次退出软件!");
            touchTime = currentTime;
        }else{
            finish();
        }
   }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but once getDeviceInFor stores a device token, later resumes skip
        // the request; App.isExit, set on logout, also blocks it.
        if(TextUtils.isEmpty(mApp.getToken()) && TextUtils.isEmpty(mApp.getDeviceToken()) && !App.isExit){
            getDeviceInFor();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the saved QbSdk init result is false or was never written, the SDK is reset and
        // resetqb is recorded as true in preferences.
        if(!spUtils.getBoolean("isX5InItSuccess",false) && !spUtils.getBoolean("isX5InItSuccess",false)){
               QbSdk.reset(this);
               spUtils.put("resetqb",true);
               MyLogUtils.testLog("重置QBSDK");
        }
        BindDialogManager.cleanData();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only READ_EXTERNAL_STORAGE is checked, through PackageManager rather than grantResults;
        // the result is kept in isQuanXian for checkVersion.
        if(requestCode == App.MY_PERMISSION_REQUEST_CODE){
            PackageManager pm = getPackageManager();
            boolean permission = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
            isQuanXian = permission;
            // Without the permission or a network, QbSdk is not initialised and isX5InItSuccess
            // keeps its earlier value, which onDestroy then reads.
            if(permission && MyUtils.isNetworkAvailable()){
                // Lets QbSdk fetch its core over mobile data as well as Wi-Fi.
                QbSdk.setDownloadWithoutWifi(true);
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean success) {
                        MyLogUtils.testLog("isX5InItSuccess onViewInitFinished===" + success);
                        // This saved result is the flag onDestroy checks when deciding whether to
                        // reset QbSdk.
                        spUtils.put("isX5InItSuccess",success);
                    }
                    @Override
                    public void onCoreInitFinished() {
                        MyLogUtils.testLog("isX5InItSuccess onCoreInitFinished");
                    }
                };

                // Registered before initX5Environment so callbacks from that run are captured.
                QbSdk.setTbsListener(new TbsListener() {
                    @Override
                    public void onDownloadFinish(int result) {
                        MyLogUtils.testLog("isX5InItSuccess onDownloadFinish===" + result);
                        // Only a result of 100 sets isX5DownSuccess; any other value is just
                        // logged.
                        if(result == 100){
                            spUtils.put("isX5DownSuccess",true);
                        }
                    }

                    @Override
                    public void onInstallFinish(int result) {
                        // Set to true whatever result value arrives.
                        spUtils.put("isX5InstallSuccess",true);
                        MyLogUtils.testLog("isX5InItSuccess onInstallFinish==true");
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        MyLogUtils.testLog("isX5InItSuccess onDownloadProgress==" + progress);
                    }
                });

                //x5內核初始化接口
                QbSdk.initX5Environment(getApplicationContext(), cb);
            }
        }
    }




    /**
     * Stays false until the permission result arrives, so checkVersion called earlier asks the
     * user to enable storage instead of offering a download.
     */
    boolean isQuanXian;

    /**
     * Sends the app channel to the server and compares the returned version_code with the
     * installed one. For code 25, the target path is APK_DOWN_PATH + "zzds25.apk". A file already
     * there with a matching MD5 gets the install dialog; otherwise the file is deleted and the
     * download dialog opens, provided there is a URL and storage permission.
     */
    public void checkVersion(){
        String qudao = mApp.getAppChannel();
        showDialog();
        // Work runs on the io scheduler and results arrive on the main thread, so the toasts and
        // dialogs below run on the UI thread.
        ApiManage.getApi().checkVersion(qudao)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<UpDataBean>() {
                    @Override
                    public void accept(UpDataBean upDataBean) throws Exception {
                        // The loading dialog from showDialog is dismissed in both the success and
                        // the error handlers.
                        dismissDialog();
                        if(upDataBean != null){
                            if(upDataBean.getCode() == 1){
                                if(upDataBean.getData() != null){
                                    if(upDataBean.getData().getVersion_code() > AppUtils.getAppVersionCode()){
                                        String filePath = App.APK_DOWN_PATH + "zzds" + upDataBean.getData().getVersion_code() + ".apk";
                                        File file = new File(filePath);

                                        // An existing file is reused only when its MD5 matches; a
                                        // partial or stale file is removed so the download starts
                                        // from nothing.
                                        if(file.exists() && Files.VerifyFile(file,upDataBean.getData().getMd5(), Files.VerifierType.md5)){
                                            showUpDataDialog("install",upDataBean,filePath);
                                        }else{
                                            if(file.exists()){
                                                file.delete();
                                            }

                                            // With an empty download URL and permission granted,
                                            // neither dialog nor toast is shown.
                                            if(!TextUtils.isEmpty(upDataBean.getData().getDownloadurl()) && isQuanXian){
                                                showUpDataDialog("down",upDataBean,filePath);
                                            }else if(!isQuanXian){
                                                MyToastUtils.showToast("请开启存储权限!");
                                            }
                                        }

                                    }else{
                                        MyToastUtils.showToast("当前已经是最新版本!");
                                    }

                                }else{
                                    MyToastUtils.showToast("未获取到版本信息!");
                                }

                            }else{
                                // Any server code other than 1 shows the server's own message.
                                MyToastUtils.showToast(upDataBean.getMsg());
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        MyToastUtils.showToast("服务异常!");
                    }
                }).onErrorReturn(throwable -> new UpDataBean()).subscribe();
    }


    /**
     * type is "install" or "down", and bean.getData() must be non-null, which checkVersion
     * ensures. The dialog cannot be dismissed by back or outside touch; only the cancel image,
     * after confirmation, closes it.
     */
    public void showUpDataDialog(String type, UpDataBean bean, String path){
        if(upDataDlg == null){
            upDataDlg = new AlertDialog.Builder(this)
                    .create();
        }

        upDataDlg.show();
        upDataDlg.setCanceledOnTouchOutside(false);
        upDataDlg.setCancelable(false);
        Window window = upDataDlg.getWindow();
        // Content is set after show(), replacing the layout AlertDialog installs when shown; each
        // call re-inflates it, so the views and listeners below are fresh every time.
        window.setContentView(R.layout.dialog_updata);

        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets views in the custom layout take focus and bring up the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView dialog_updata_ok = (TextView)window.findViewById(R.id.dialog_updata_ok);
        ImageView dialog_updata_cancel = (ImageView)window.findViewById(R.id.dialog_updata_cancel);

        LinearLayout dialog_updata_progressbar_layout = (LinearLayout)window.findViewById(R.id.dialog_updata_progressbar_layout);
        ProgressBar dialog_updata_progressbar = (ProgressBar)window.findViewById(R.id.dialog_updata_progressbar);
        TextView dialog_updata_progressbar_txt = (TextView)window.findViewById(R.id.dialog_updata_progressbar_txt);

        TextView dialog_updata_version = (TextView)window.findViewById(R.id.dialog_updata_version);
        TextView dialog_updata_content = (TextView)window.findViewById(R.id.dialog_updata_content);

        // Only "install" changes the label; for "down" the layout's default label stays, so the
        // first click takes the download branch.
        if("install".equals(type)){
            dialog_updata_ok.setText("开始安装");
        }

        dialog_updata_version.setText("V" +bean.getData().getVersion_name());
        // The change log arrives as HTML and is rendered as styled text.
        dialog_updata_content.setText(Html.fromHtml(bean.getData().getContent()));

        dialog_updata_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitHint("是否确定取消更新?",upDataDlg);
            }
        });


        dialog_updata_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the state: "开始安装" means the file is ready, so the install
                // label set above or on completion switches the click from download to
                // install.
                if("开始安装".equals(dialog_updata_ok.getText().toString())){
                    installApk(new File(path),bean.getData().getMd5(),upDataDlg);
                }else{
                    // Hiding and disabling the button while the progress bar shows keeps a second
                    // tap from starting another download.
                    dialog_updata_progressbar_layout.setVisibility(View.VISIBLE);
                    dialog_updata_ok.setVisibility(View.GONE);
                    dialog_updata_ok.setEnabled(false);

                    // setForceReDownload(true) makes FileDownloader fetch the file again even if
                    // it has a finished task for this URL and path.
                    FileDownloader.getImpl().create(""+bean.getData().getDownloadurl())
                            .setPath(path).setForceReDownload(true)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                     // The bar's max is set to the total byte count, so progress
                                     // can be passed as raw bytes.
                                     dialog_updata_progressbar.setMax(totalBytes);
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    dialog_updata_progressbar.setProgress(soFarBytes);
                                    upDataJinDu(dialog_updata_progressbar_txt,soFarBytes,totalBytes);
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {


                                }

                                @Override
                                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // Resets the scale to 100/100, since the max was a byte count.
                                    // The button comes back labelled for install, so if installApk
                                    // stops at the permission screen, a later tap retries the
                                    // install without downloading again.
                                    dialog_updata_progressbar.setMax(100);
                                    dialog_updata_progressbar.setProgress(100);

                                    dialog_updata_ok.setText("开始安装");
                                    dialog_updata_ok.setEnabled(true);
                                    dialog_updata_progressbar_layout.setVisibility(View.GONE);
                                    dialog_updata_ok.setVisibility(View.VISIBLE);
                                    installApk(new File(path),bean.getData().getMd5(),upDataDlg);
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // On failure the dialog closes; a leftover file is checked by
                                    // MD5 on the next checkVersion and deleted if it does not
                                    // match.
                                    MyToastUtils.showToast("下载出错!");
                                    MyLogUtils.d("下载APK错误",""+e);
                                    upDataDlg.dismiss();
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                }
                            }).start();
                }
            }
        });
    }


    /**
     * Does nothing if the file is missing. The MD5 check runs first, then the signature check;
     * either failure shows a toast, closes the dialog and deletes the file. On Android O and
     * later, a missing install permission opens its settings screen and returns with the dialog
     * still open.
     */
    private void installApk(File file, String md5,AlertDialog dlg){
        if(file.exists()){
            if(Files.VerifyFile(file,md5, Files.VerifierType.md5)){
                if(!isSignedAsThisApp(file)){
                    MyToastUtils.showToast("APK文件签名校验失败!");
                    dlg.dismiss();
                    file.delete();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = MyUtils.isHasInstallPermissionWithO();
                    if (!hasInstallPermission) {
                        MyToastUtils.showToast("请打开允许安装未知来源应用权限!");
                        MyUtils.startInstallPermissionSettingActivity();
                        return;
                    }
                }
                AppUtils.installApp(file);
            }else{
                MyToastUtils.showToast("APK文件MD5校验失败!");
                dlg.dismiss();
                file.delete();
            }
        }
    }

    /**
     * Returns true only when the archive parses, has signatures, carries this app's package name,
     * and its signature set equals the installed app's. Comparing as sets ignores order: an
     * archive signed with the single certificate A matches an install signed with A. A failed
     * lookup of the installed package returns false.
     */
    private boolean isSignedAsThisApp(File file){
        try{
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null){
                return false;
            }
            if(!getPackageName().equals(archive.packageName)){
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * Dividing as float before scaling keeps fractions: 512 of 2048 gives 0.25 * 100 = 25, shown
     * as "25%", where int division would give 0. When both values are 0, the text is left
     * unchanged.
     */
    private void upDataJinDu(TextView txt, int soFarBytes, int totalBytes){
        if (soFarBytes == 0 && totalBytes == 0){

        }else{
            int    percent=(int)((float)soFarBytes /totalBytes*100);
            txt.setText(percent+"%");
        }
    }


    /**
     * Asks before leaving the update. Confirming pauses the running download, so it neither goes
     * on nor installs, clears all FileDownloader task data and closes the given dialog; cancelling
     * keeps it open.
     */
    private void showExitHint(String textHint, AlertDialog dlg){
        if(hintDialog == null){
            hintDialog = new AlertDialog.Builder(this)
                    .create();
        }

        hintDialog.show();
        // Unlike the update dialog, this one can be closed by back or an outside touch, which acts
        // like the cancel button.
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.setCancelable(true);
        Window window = hintDialog.getWindow();
        window.setContentView(R.layout.dialog_caozuo_hint);

        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView dialog_caozuo_hint_text = (TextView)window.findViewById(R.id.dialog_caozuo_hint_text);
        TextView dialog_caozuo_hint_ok = (TextView)window.findViewById(R.id.dialog_caozuo_hint_ok);
        TextView dialog_caozuo_hint_cancel = (TextView)window.findViewById(R.id.dialog_caozuo_hint_cancel);

        dialog_caozuo_hint_text.setText(textHint);

        dialog_caozuo_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });


        dialog_caozuo_hint_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                // Pauses and clears every FileDownloader task, not just the update download.
                FileDownloader.getImpl().pauseAll();
                FileDownloader.getImpl().clearAllTaskData();
                dlg.dismiss();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. "updata" reloads the profile in mode "2" after 1000 ms and may
     * offer binding when App has no mobile, wechat is 0 and App.isMain is set. "chehui" resets the
     * token, user id, preferences and static App fields to logged-out values, then finishes the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(MainEvent event){
        if("updata".equals(event.getType())){
             // The Handler is created on the main thread here, so the delayed reload also runs
             // there.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     getInFor("2");
                 }
             },1000);

            if(TextUtils.isEmpty(App.mobile) && App.wechat == 0 && App.isMain){
                showBindDialog("1");
            }

        }else if("chehui".equals(event.getType())){
            mApp.setToken("");
            mApp.setUserId("0");
            spUtils.put("token","");
            spUtils.put("userid","");
            spUtils.put("isVip","");
            spUtils.put("isXieYi",false);
            App.isVip = "0";
            App.vip_type = "0";
            App.vip_times = "0";
            App.free_times = "0";
            App.name = "";
            App.head = "";
            App.vipTime = "";
            App.vipTimeText = "您尚不是会员";
            App.mobile = "";
            App.wechat = 0;
            // With isExit set, onResume no longer fetches device info.
            App.isExit = true;
            App.isShouQuan = false;
            finish();
        }
    }


    /**
     * onErrorReturn sits before doOnNext here, so a failed request reaches the handler as an empty
     * DeviceInForBean rather than as an error. On code 1 with user info, the device token is
     * stored, and if there is still no user token a mode "3" profile check follows.
     */
    private void getDeviceInFor(){
        ApiManage.getApi().getDeviceInFor(mApp.getImei())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> new DeviceInForBean())
                .doOnNext(new Consumer<DeviceInForBean>() {
                    @Override
                    public void accept(DeviceInForBean deviceInForBean) throws Exception {
                        if(deviceInForBean != null){
                            if(deviceInForBean.getCode() == 1){
                                if(deviceInForBean.getData() != null){
                                    if(deviceInForBean.getData().getUserInfo() != null){
                                        mApp.setDeviceToken(deviceInForBean.getData().getUserInfo().getToken());
                                        if(TextUtils.isEmpty(mApp.getToken())){
                                            getInFor("3");
                                        }
                                    }
                                }
                            }else{

                                // Among non-1 codes, only this exact server message opens the
                                // login dialog.
                                if("该用户非游客，无法登录".equals(deviceInForBean.getMsg())){
                                    showLoginDialog("1");
                                }

                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }).subscribe();
    }



    /**
     * Mode "3" only inspects the profile: a VIP with no mobile and no WeChat binding gets the bind
     * dialog, any other VIP the login dialog, a non-VIP nothing, and nothing is stored. Modes "1"
     * and "2" copy the profile into App fields and post MyEvent("updata"); both paths need code 1.
     */
    private void getInFor(String mtype) {

        ApiManage.getApi().getMy(mApp.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MyBean>() {
                    @Override
                    public void accept(MyBean myBean) throws Exception {
                        dismissDialog();
                        if(myBean != null){
                            if(myBean.getCode() == 1){

                                if("3".equals(mtype)){
                                    if("1".equals(myBean.getData().getIsvip()) && TextUtils.isEmpty(myBean.getData().getMobile()) && myBean.getData().getThird_binding().getWechat() == 0){
                                        showBindDialog("1");
                                        return;
                                    }else if("1".equals(myBean.getData().getIsvip())){
                                        showLoginDialog("1");
                                    }
                                    return;
                                }

                                App.isVip = myBean.getData().getIsvip();
                                App.vip_type = myBean.getData().getVip_type();
                                App.vip_times = myBean.getData().getVip_times();
                                App.free_times = myBean.getData().getFree_times();

                                App.getApp().setUserId(myBean.getData().getUser_id());
                                App.name = myBean.getData().getNickname();
                                App.head = myBean.getData().getAvatar();
                                App.mobile = myBean.getData().getMobile();
                                App.wechat = myBean.getData().getThird_binding().getWechat();

                                // Matches the lowercased IMEI against mac_id entries, looking at
                                // no more than mac_num of them. With 5 entries and mac_num 3, only
                                // indexes 0 to 2 are checked; with 2 entries, both are. isShouQuan
                                // is only ever set true here; logout clears it.
                                if(myBean.getData().getMac_auth_list() != null && myBean.getData().getMac_auth_list().size() > 0){
                                    if(myBean.getData().getMac_auth_list().size() > myBean.getData().getMac_num()){
                                        for (int i = 0; i < myBean.getData().getMac_num(); i++) {
                                            if(mApp.getImei().toLowerCase().equals(myBean.getData().getMac_auth_list().get(i).getMac_id())){
                                                App.isShouQuan = true;
                                                break;
                                            }
                                        }
                                    }else{
                                        for (int i = 0; i < myBean.getData().getMac_auth_list().size(); i++) {
                                            if(mApp.getImei().toLowerCase().equals(myBean.getData().getMac_auth_list().get(i).getMac_id())){
                                                App.isShouQuan = true;
                                                break;
                                            }
                                        }
                                    }
                                }


                                // Non-VIP profiles leave vipTime and vipTimeText as they were.
                                if("1".equals(App.isVip)){
                                    if(null != myBean.getData().getVip() && "1".equals(App.vip_type)){
                                        String vipTime = myBean.getData().getVip().getExptime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        // exptime is in seconds, so it is multiplied by 1000
                                        // before formatting as yyyy-MM-dd. A non-numeric value
                                        // throws here, which sends the stream to doOnError, and no
                                        // MyEvent is posted.
                                        String d1 = TimeUtils.millis2String(Long.valueOf(myBean.getData().getVip().getExptime()) * 1000, format);
                                        String txt = "会员：<font color=\"#FB4F4B\">"+d1+"到期</font>";
                                        App.vipTime = vipTime;
                                        App.vipTimeText = txt;
                                    }else{

                                        // Other VIP types show the remaining file count from
                                        // vip_times instead of a date.
                                        String txt = "会员：<font color=\"#FB4F4B\">剩余文件数"+App.vip_times+"个</font>";
                                        App.vipTimeText = txt;
                                    }
                                }


                                // Tells subscribers to MyEvent that the static App profile fields
                                // have been refreshed.
                                EventBus.getDefault().post(new MyEvent("updata"));
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                }).onErrorReturn(throwable -> new MyBean()).subscribe();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


}
