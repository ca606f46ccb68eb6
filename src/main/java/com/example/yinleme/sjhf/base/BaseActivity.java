/*
 * A shared base activity that every screen extends to get a presenter, an EventBus registration, a
 * transparent status bar and a common phone or WeChat login flow. onCreate registers the activity
 * with EventBus and ActivityCollector, builds the presenter through createPresenter() and styles
 * the window; onDestroy undoes each of these. Login runs as a chain: getDeviceInFor gets a device
 * token and opens the login dialog, the dialog's buttons call startLogin or, through a
 * WXLoginEvent, startWxLogin, and both of these end in getInFor. getInFor copies the profile into
 * App's static fields and posts login events. The SMS countdown is shared between the login and
 * bind dialogs through the time and subscribe fields, and CountDownManager carries the remaining
 * seconds from one dialog to the next.
 */
package com.example.yinleme.sjhf.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.activity.kt.LookTextActivity;
import com.example.yinleme.sjhf.bean.BaseSocketBean;
import com.example.yinleme.sjhf.bean.DeviceInForBean;
import com.example.yinleme.sjhf.bean.LoginBean;
import com.example.yinleme.sjhf.bean.MyBean;
import com.example.yinleme.sjhf.event.BaseEvent;
import com.example.yinleme.sjhf.event.MyEvent;
import com.example.yinleme.sjhf.event.OpenVipEvent;
import com.example.yinleme.sjhf.event.WXLoginEvent;
import com.example.yinleme.sjhf.manager.ActivityCollector;
import com.example.yinleme.sjhf.manager.BindDialogManager;
import com.example.yinleme.sjhf.manager.CountDownManager;
import com.example.yinleme.sjhf.manager.MyAlertDialogManager;
import com.example.yinleme.sjhf.retrofitService.ApiManage;
import com.example.yinleme.sjhf.utils.MyToastUtils;
import com.example.yinleme.sjhf.utils.MyUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses give the presenter type P and build it in createPresenter(); the presenter is
 * released in onDestroy through unSubscribe().
 */
public abstract class BaseActivity<P extends BasePresent> extends AppCompatActivity {
    /**
     * Set once in onCreate from createPresenter(); it may be null, which is why onDestroy checks
     * it before calling unSubscribe().
     */
    public P mvpPresenter;

    private static AlertDialog dialog;
    /**
     * Holds the partial wake lock while it is acquired; acquireWakeLock creates it only when this
     * is null, and releaseWakeLock resets it to null so a later acquire can make a new one.
     */
    private PowerManager.WakeLock wakeLock = null;
    public App mApp;
    protected String mDeviceId;
    /**
     * The loading dialog, made on the first showDialog() call and then reused for this activity's
     * lifetime, so showDialog and dismissDialog always act on the same instance.
     */
    private AlertDialog dlg;
    /**
     * One default SharedPreferences wrapper used to save the login token and user id under the
     * keys "token" and "userid".
     */
    public SPUtils spUtils = SPUtils.getInstance();
    /**
     * Seconds left on the SMS-code countdown. Every ticker in both dialogs reads and lowers this
     * one field, so a new ticker first stops the one before it.
     */
    private int time = 0;
    /**
     * The ticker currently driving the countdown label. It disposes itself when time reaches zero,
     * and bindPhone disposes it and sets it to null after a successful bind.
     */
    Disposable subscribe = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that the @Subscribe methods (baseEvent, wxLogin and any in
        // subclasses) receive events for as long as the activity lives; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mApp = App.getApp();
        // Adds the activity to the global list that closeApp() later walks to finish every screen.
        ActivityCollector.addActivity(this);
        // Built before initWindows so that subclass code run later in onCreate can already use
        // mvpPresenter.
        mvpPresenter = createPresenter();
        // Runs inside onCreate, so if a subclass calls setContentView only after super.onCreate,
        // the content view has no child yet and initWindows skips the fitsSystemWindows step.
        initWindows();
    }

    /**
     * Called exactly once, from onCreate; returning null is allowed because onDestroy checks for
     * it.
     */
    protected abstract P createPresenter();


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, and it stops a destroyed
        // activity from reacting to a WXLoginEvent or other posts.
        EventBus.getDefault().unregister(this);
        if (mvpPresenter != null) {
            // Lets the presenter drop any requests still in flight so their callbacks don't touch
            // a destroyed activity.
            mvpPresenter.unSubscribe();
        }
        ActivityCollector.removeActivity(this);
        // A running SMS-code ticker would go on touching this activity's dialog views.
        if (subscribe != null) {
            subscribe.dispose();
        }
        // Removes any dialogs MyAlertDialogManager is holding for this activity, so it keeps no
        // reference to it after destruction.
        MyAlertDialogManager.getInstance().remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(BaseEvent baseEvent) {

    }


    /**
     * Shows a modal loading spinner. Callers must pair it with dismissDialog(), which the network
     * callbacks below do on every path that ends the request.
     */
    public void showDialog() {
        // Lazy creation means calling showDialog several times reuses the same dialog instead of
        // stacking new ones.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this).create();
        }
        // Showing a dialog for an activity that is finishing would fail because its window is
        // going away, so the whole setup is skipped then.
        if (!isFinishing()) {
            dlg.show();
            // Neither a tap outside nor the back key can close the spinner; only dismissDialog()
            // removes it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            Window window = dlg.getWindow();
            // The content is set after show() because an AlertDialog builds its own window content
            // during show(); setting it later replaces that default content with the loading
            // layout.
            window.setContentView(R.layout.dialog_loading_app);
            window.setBackgroundDrawableResource(R.color.transparency);
            // Clears the two flags so the dialog window can take focus and keyboard input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView imageView = window.findViewById(R.id.loading);

            // skipMemoryCache keeps the spinner image out of Glide's memory cache; the same
            // drawable also serves as placeholder until the load finishes.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true).placeholder(R.drawable.load22);

            Glide.with(this).load(R.drawable.load22).apply(options).into(imageView);

            // Each show sets a new listener that replaces the earlier one. On dismiss it clears
            // every image source on the view, so the loaded drawable is no longer held between
            // shows.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    imageView.setImageBitmap(null);
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(0);
                }
            });
        }
    }

    public void cancelData() {

    }

    /**
     * Makes the status bar transparent so the layout draws under it. There are two paths by API
     * level, and devices that MyUtils.isPhoneScreenException() reports get only the older path, or
     * nothing at all.
     */
    private void initWindows() {
        Window window = getWindow();
        //设置状态栏透明
        int color = getResources().getColor(R.color.transparency);
        // On API 21 and above the window draws its own status-bar background, and the layout is
        // allowed to extend beneath the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !MyUtils.isPhoneScreenException()) {//21表示5.0
            //两个 flag 要结合使用，表示让应用主题内容占用系统状态栏的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LIGHT_STATUS_BAR
            // asks for dark status icons, which the platform honours from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //动态修改 flag 并不会生效，因此需要再代码中调用该方法
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏的颜色
            window.setStatusBarColor(color);

            // 使 ChildView 预留系统栏空间
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the activity's layout; setFitsSystemWindows
            // pads it by the status bar height so it is not hidden under the transparent bar.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            // On API 19 and 20 there is no setStatusBarColor, so the bar is made translucent
            // instead and a colored view is added to stand in for its background.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            // A view as tall as MyUtils.getStatusBarHeight(), filled with the same transparent
            // color, acts as the status bar background on these older versions.
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.getStatusBarHeight());
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(color);
            // addView appends the view after any existing children of the content frame.
            mContentView.addView(statusBarView);
        }
    }

    /**
     * Creates the wake lock only on the first call and acquires it right away, so a second call
     * while it is held does nothing; ON_AFTER_RELEASE keeps the screen on briefly after release.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases the lock and clears the field, so repeat calls are harmless and a later
     * acquireWakeLock starts fresh.
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    protected boolean isAcquireWakeLock() {
        return true;
    }

    /**
     * Dismisses the loading dialog if it is showing. Exceptions are swallowed, such as the
     * IllegalArgumentException thrown when a dialog's window has already been detached, so
     * callbacks can call this on every path.
     */
    public void dismissDialog() {
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // ignore

        } catch (Exception exception) {
            // ignore

        }
    }

    /**
     * Finishes every activity in ActivityCollector and then ends the process, so nothing after
     * this call runs.
     */
    public static void closeApp() {
        ActivityCollector.finishAll();
        // killProcess ends the process right away; System.exit only runs if the kill has not yet
        // taken effect.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 隐藏虚拟按键
     */
    public void hideBottomUIMenu() {
        // API 12 to 18 only have the basic visibility call. From API 19 the navigation and status
        // bars are hidden in sticky immersive mode, so a swipe shows them briefly and they hide
        // again on their own.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY keeps HIDE_NAVIGATION and FULLSCREEN in force after the user swipes
            // the bars in, instead of clearing them on the first touch.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * 制作圆角的一种方法
     *
     * @param radius
     * @param backgroundColor
     * @return
     */
    public GradientDrawable getGradientDrawable(float[] radius, String backgroundColor) {
        // A rounded rectangle. radius takes eight values, an x and y pair for each corner starting
        // top-left and going clockwise, so {10,10,10,10,0,0,0,0} rounds only the top corners.
        // backgroundColor must be a form that Color.parseColor accepts, such as "#RRGGBB",
        // otherwise it throws IllegalArgumentException.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setColor(Color.parseColor(backgroundColor));
        return gradientDrawable;
    }

    /**
     * Scales by the display density, so 10 dp becomes 30 px on a density-3 screen; pxTosp and
     * spTopx use the font scale in the same way.
     */
    public int dpTopx(int dp) {
        return ConvertUtils.dp2px(dp);
    }

    public int pxTosp(int px) {
        return ConvertUtils.px2sp(px);
    }

    public int spTopx(int sp) {
        return ConvertUtils.sp2px(sp);
    }


    /**
     * Hides the soft keyboard. peekDecorView does not create a decor view, so the call does
     * nothing before the window has one, and it also does nothing when the window has no token.
     */
    public void hidden() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            if (view.getWindowToken() != null) {
                try {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The decor view's token is used, so the keyboard is hidden even when no view
                    // has focus.
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        }
    }


    //微信登录
    public void showLoginDialog(String type) {
        // Builds the login dialog, which has two panels: layout1 offers WeChat or phone login,
        // layout2 takes a phone number and SMS code. Both panels share the time and subscribe
        // countdown fields with the bind dialog.
        AlertDialog loginDlg = BindDialogManager.getLoginDialog(this);
        loginDlg.show();
        loginDlg.setCanceledOnTouchOutside(false);
        loginDlg.setCancelable(false);
        Window window = loginDlg.getWindow();
        window.setContentView(R.layout.dialog_login);
        // Bottom gravity, a custom animation, zero decor padding and MATCH_PARENT in both
        // directions make the dialog cover the whole screen and slide in from the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.horizontalMargin = 0f;
        window.setAttributes(windowParams);
        window.setBackgroundDrawableResource(R.color.transparency);

        // Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the phone and code EditTexts get focus
        // and bring up the soft keyboard. Without this, a dialog whose content is set after show()
        // may not accept IME input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(getResources().getColor(R.color.transparency));

        ImageView dialog_login_layout1_close = window.findViewById(R.id.dialog_login_layout1_close);
        LinearLayout dialog_login_layout1_wx = window.findViewById(R.id.dialog_login_layout1_wx);
        LinearLayout dialog_login_layout1_phone = window.findViewById(R.id.dialog_login_layout1_phone);
        LinearLayout dialog_login_layout1 = window.findViewById(R.id.dialog_login_layout1);
        LinearLayout dialog_login_layout2 = window.findViewById(R.id.dialog_login_layout2);
        ImageView dialog_login_layout2_back = window.findViewById(R.id.dialog_login_layout2_back);
        EditText dialog_login_layout2_phone = window.findViewById(R.id.dialog_login_layout2_phone);
        EditText dialog_login_layout2_code = window.findViewById(R.id.dialog_login_layout2_code);
        TextView dialog_login_layout2_getcode = window.findViewById(R.id.dialog_login_layout2_getcode);
        TextView dialog_login_layout2_login = window.findViewById(R.id.dialog_login_layout2_login);
        TextView dialog_login_layout2_xieyi = window.findViewById(R.id.dialog_login_layout2_xieyi);
        TextView dialog_login_layout2_zhengze = window.findViewById(R.id.dialog_login_layout2_zhengze);
        View dialog_layout_status_height = window.findViewById(R.id.dialog_login_status_height);
        // A spacer view is given the status bar height so the panels start below the transparent
        // status bar that the flags above let the content draw under.
        ViewGroup.LayoutParams lp = dialog_layout_status_height.getLayoutParams();
        lp.height = MyUtils.getStatusBarHeight(this);
        // With type "1" the close button is hidden, and because the dialog cannot be cancelled
        // either, the user cannot leave it without logging in. INVISIBLE keeps the button's space
        // in the layout.
        if ("1".equals(type)) {
            dialog_login_layout1_close.setVisibility(View.INVISIBLE);
        }
        // Closing only dismisses this dialog; the countdown subscription, if any, keeps running.
        dialog_login_layout1_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDlg.dismiss();
            }
        });
        dialog_login_layout1_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks that WeChat is installed before sending an auth request through the app's
                // shared API object; the request asks for the snsapi_userinfo scope with a fixed
                // state value.
                if (!mApp.getMsgApi().isWXAppInstalled()) {
                    MyToastUtils.showToast("您还未安装微信客户端!");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "ufile_wx_login";
                    mApp.getMsgApi().sendReq(req);
                }
            }
        });
        // Switches to the phone panel and, if CountDownManager still has seconds left from an
        // earlier request, resumes the countdown from there. For example, with 25 left the label
        // reads 24 after one second and returns to the idle text once it reaches zero.
        dialog_login_layout1_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_login_layout1.setVisibility(View.GONE);
                dialog_login_layout2.setVisibility(View.VISIBLE);
                time = CountDownManager.getInstance().getTime();
                // Zero means no countdown is pending, so the label is left with its idle text and
                // the code button works right away.
                if (time != 0) {
                    if (subscribe != null) subscribe.dispose();
                    subscribe = Observable.interval(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Runs on the main thread once per second. It lowers the
                                    // shared counter and, at zero, restores the idle label and
                                    // disposes its own subscription through the field.
                                    time--;
                                    if (time > 0) {
                                        dialog_login_layout2_getcode.setText(time + "秒后获取");
                                    } else {
                                        dialog_login_layout2_getcode.setText("获取验证码");
                                        if (subscribe != null && !subscribe.isDisposed()) {
                                            subscribe.dispose();
                                        }
                                    }
                                }
                            });
                }

            }
        });
        // Going back clears both fields but leaves any countdown running, so returning to the
        // phone panel shows it still in progress.
        dialog_login_layout2_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_login_layout1.setVisibility(View.VISIBLE);
                dialog_login_layout2.setVisibility(View.GONE);
                dialog_login_layout2_phone.setText("");
                dialog_login_layout2_code.setText("");

            }
        });
        // The phone must be exactly 11 digits starting with 1, so "12345678901" passes and
        // "1234567890" (ten digits) or "22345678901" fail. The code field only has to be
        // non-empty; the server checks it.
        dialog_login_layout2_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录...
                if (TextUtils.isEmpty(dialog_login_layout2_phone.getText().toString()) ||
                        !dialog_login_layout2_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    MyToastUtils.showToast("请输入正确手机号");
                } else {
                    if (TextUtils.isEmpty(dialog_login_layout2_code.getText().toString())) {
                        MyToastUtils.showToast("请输入验证码");
                    } else {
                        // The spinner shown here is dismissed by startLogin on failure, or by
                        // getInFor after the profile request ends.
                        showDialog();
                        startLogin(dialog_login_layout2_phone.getText().toString(), dialog_login_layout2_code.getText().toString());
                    }
                }
            }
        });
        // Requests an SMS code of type "register" and starts a 60-second lock on the button.
        dialog_login_layout2_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码...
                if (TextUtils.isEmpty(dialog_login_layout2_phone.getText().toString()) ||
                        !dialog_login_layout2_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    MyToastUtils.showToast("请输入正确手机号");
                } else {
                    // The label text doubles as the state: a click during a countdown finds
                    // "N秒后获取" instead of the idle text and is ignored, so only one code request
                    // and one ticker start per 60 seconds.
                    if ("获取验证码".equals(dialog_login_layout2_getcode.getText().toString())) {
                        getCode(dialog_login_layout2_phone.getText().toString(), "register");
                        // Starts at 60 and shows it at once. The ticker then lowers it every
                        // second, showing 59 down to 1, and after the 60th tick the idle label
                        // comes back.
                        time = 60;
                        dialog_login_layout2_getcode.setText(time + "秒后获取");
                        // Starts the global countdown as well, so a dialog reopened later can
                        // resume the remaining seconds through CountDownManager.getTime().
                        CountDownManager.getInstance().startCountDown();
                        if (subscribe != null) subscribe.dispose();
                        subscribe = Observable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        time--;
                                        if (time > 0) {
                                            dialog_login_layout2_getcode.setText(time + "秒后获取");
                                        } else {
                                            dialog_login_layout2_getcode.setText("获取验证码");
                                            if (subscribe != null && !subscribe.isDisposed()) {
                                                subscribe.dispose();
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // Both links open LookTextActivity and pass only a "title" extra, which picks whether the
        // user agreement or the privacy policy is shown.
        dialog_login_layout2_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        dialog_login_layout2_zhengze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });

    }

    /**
     * 获取token 判断是否登录
     */
    public void getDeviceInFor(String type) {
        // Fetches this device's guest account by IMEI, stores its token in App with
        // setDeviceToken, and then opens the login dialog. The spinner is dismissed first on every
        // path.
        showDialog();
        // Network and parse errors, and exceptions thrown inside the doOnNext consumer, reach
        // doOnError; onErrorReturn comes after it, so subscribe() gets a newly built bean instead
        // of an error. The other requests below use the same chain.
        ApiManage.getApi().getDeviceInFor(mApp.getImei())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<DeviceInForBean>() {
                    @Override
                    public void accept(DeviceInForBean deviceInForBean) throws Exception {
                        dismissDialog();
                        if (deviceInForBean != null) {
                            // Only code 1 with non-null data and userInfo counts as success; a
                            // success code with a missing payload shows the fetch-failed toast.
                            if (deviceInForBean.getCode() == 1) {
                                if (deviceInForBean.getData() != null && deviceInForBean.getData().getUserInfo() != null) {
                                    mApp.setDeviceToken(deviceInForBean.getData().getUserInfo().getToken());
                                    showLoginDialog(type);
                                } else {
                                    MyToastUtils.showToast("获取信息失败!");
                                }

                            } else {
                                // This exact server message, for a device that is no longer a
                                // guest, still opens the login dialog; any other failure message
                                // is shown as a toast.
                                if ("该用户非游客，无法登录".equals(deviceInForBean.getMsg())) {
                                    showLoginDialog(type);
                                } else {
                                    MyToastUtils.showToast(deviceInForBean.getMsg());
                                }
                            }
                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        MyToastUtils.showToast("服务异常!");
                    }
                })
                .onErrorReturn(throwable -> new DeviceInForBean())
                .subscribe();

    }

    /**
     * Builds the full-screen bind dialog, which switches between a phone-plus-code form and a
     * WeChat button. The type parameter is not read; after a successful bind the login dialog is
     * always opened with type "1".
     */
    public void showBindDialog(String type) {
        // The dialog comes from BindDialogManager, so bindPhone and getInFor can close it later
        // through dismissBindDialog() without holding a reference.
        AlertDialog bindDlg = BindDialogManager.getBindDialog(this);
        bindDlg.show();
        bindDlg.setCanceledOnTouchOutside(false);
        bindDlg.setCancelable(false);
        Window window = bindDlg.getWindow();
        window.setContentView(R.layout.dialog_bind_phone);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.horizontalMargin = 0f;
        window.setAttributes(windowParams);
        window.setBackgroundDrawableResource(R.color.transparency);
        // The same focus and status bar setup as the login dialog, so the EditTexts can show the
        // keyboard and the content draws under a transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(getResources().getColor(R.color.transparency));

        ImageView dialog_bind_back = window.findViewById(R.id.dialog_bind_back);
        EditText dialog_bind_layout2_phone = window.findViewById(R.id.dialog_bind_layout2_phone);
        EditText dialog_bind_layout2_code = window.findViewById(R.id.dialog_bind_layout2_code);
        TextView dialog_bind_layout2_getcode = window.findViewById(R.id.dialog_bind_layout2_getcode);
        TextView dialog_bind_ok = window.findViewById(R.id.dialog_bind_ok);
        TextView dialog_bind_title = window.findViewById(R.id.dialog_bind_title);
        TextView dialog_bind_wx = window.findViewById(R.id.dialog_bind_wx);
        LinearLayout dialog_bind_wx_btn = window.findViewById(R.id.dialog_bind_wx_btn);
        LinearLayout dialog_bind_phone_layout = window.findViewById(R.id.dialog_bind_phone_layout);
        View dialog_layout_status_height = window.findViewById(R.id.dialog_bind_status_height);
        // Sizes the top spacer to the status bar height so the title is not drawn under the
        // transparent bar.
        ViewGroup.LayoutParams lp = dialog_layout_status_height.getLayoutParams();
        lp.height = MyUtils.getStatusBarHeight(this);


        // Sends the same WeChat auth request as the login dialog; any WXLoginEvent that follows is
        // handled by wxLogin.
        dialog_bind_wx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mApp.getMsgApi().isWXAppInstalled()) {
                    MyToastUtils.showToast("您还未安装微信客户端!");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "ufile_wx_login";
                    mApp.getMsgApi().sendReq(req);
                }
            }
        });
        // The link's own text holds the current mode. If it offers to bind WeChat, the dialog
        // switches to the WeChat button and the link then offers the phone; otherwise it switches
        // back to the phone form.
        dialog_bind_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_bind_wx.getText().toString().equals("绑定微信账号")) {
                    dialog_bind_wx.setText("绑定手机号");
                    dialog_bind_title.setText("请您先绑定微信账号方便下次使用哦～");
                    dialog_bind_phone_layout.setVisibility(View.GONE);
                    dialog_bind_wx_btn.setVisibility(View.VISIBLE);
                } else {
                    dialog_bind_wx.setText("绑定微信账号");
                    dialog_bind_title.setText("请您先绑定手机号方便下次使用哦～");
                    dialog_bind_phone_layout.setVisibility(View.VISIBLE);
                    dialog_bind_wx_btn.setVisibility(View.GONE);
                    dialog_bind_layout2_phone.setText("");
                    dialog_bind_layout2_code.setText("");
                    // Returning to the phone form clears both fields and resumes any countdown
                    // CountDownManager still has, in the same way as the login dialog's phone
                    // panel.
                    time = CountDownManager.getInstance().getTime();
                    if (time != 0) {
                        if (subscribe != null) subscribe.dispose();
                        subscribe = Observable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        time--;
                                        if (time > 0) {
                                            dialog_bind_layout2_getcode.setText(time + "秒后获取");
                                        } else {
                                            dialog_bind_layout2_getcode.setText("获取验证码");
                                            if (subscribe != null && !subscribe.isDisposed()) {
                                                subscribe.dispose();
                                            }
                                        }
                                    }
                                });
                    }

                }
            }
        });
        // Same checks as phone login: 11 digits starting with 1 and a non-empty code. Then the
        // spinner is shown and bindPhone is called.
        dialog_bind_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录...
                if (TextUtils.isEmpty(dialog_bind_layout2_phone.getText().toString()) ||
                        !dialog_bind_layout2_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    MyToastUtils.showToast("请输入正确手机号");
                } else {
                    if (TextUtils.isEmpty(dialog_bind_layout2_code.getText().toString())) {
                        MyToastUtils.showToast("请输入验证码");
                    } else {
                        showDialog();
                        // The "1" passed here becomes the login dialog type after a successful
                        // bind, so that dialog opens without a close button.
                        bindPhone(dialog_bind_layout2_phone.getText().toString(), dialog_bind_layout2_code.getText().toString(), "1");
                    }
                }
            }
        });
        // Same 60-second lock as the login dialog, but the code is requested with type "bind".
        // Because time and subscribe are shared, a countdown started here also drives the state
        // read by the login dialog.
        dialog_bind_layout2_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码...
                if (TextUtils.isEmpty(dialog_bind_layout2_phone.getText().toString()) ||
                        !dialog_bind_layout2_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    MyToastUtils.showToast("请输入正确手机号");
                } else {
                    if ("获取验证码".equals(dialog_bind_layout2_getcode.getText().toString())) {
                        // The idle-label check makes clicks during a running countdown do nothing.
                        getCode(dialog_bind_layout2_phone.getText().toString(), "bind");
                        time = 60;
                        dialog_bind_layout2_getcode.setText(time + "秒后获取");
                        CountDownManager.getInstance().startCountDown();
                        if (subscribe != null) subscribe.dispose();
                        subscribe = Observable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        time--;
                                        if (time > 0) {
                                            dialog_bind_layout2_getcode.setText(time + "秒后获取");
                                        } else {
                                            dialog_bind_layout2_getcode.setText("获取验证码");
                                            if (subscribe != null && !subscribe.isDisposed()) {
                                                subscribe.dispose();
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });

    }

    /**
     * Binds the phone to the current account. On success it closes the bind dialog, stops both
     * countdowns and opens the login dialog with the given type; any other code shows the server
     * message.
     */
    private void bindPhone(String phone, String code, String type) {
        ApiManage.getApi().bindPhone(phone, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseSocketBean>() {
                    @Override
                    public void accept(BaseSocketBean baseSocketBean) throws Exception {
                        dismissDialog();
                        if (baseSocketBean != null) {
                            if (baseSocketBean.getCode() == 1) {
                                // Closing the bind dialog, stopping CountDownManager and disposing
                                // the ticker all happen before the login dialog opens, so the new
                                // dialog starts with an idle code button.
                                BindDialogManager.dismissBindDialog();
                                CountDownManager.getInstance().stopCountDown();
                                if (subscribe != null && !subscribe.isDisposed()) {
                                    subscribe.dispose();
                                    subscribe = null;
                                }
                                // Here type is always "1", as passed by showBindDialog.
                                showLoginDialog(type);
                            } else {
                                MyToastUtils.showToast(baseSocketBean.getMsg());
                            }
                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissDialog();
                MyToastUtils.showToast("服务异常!");
            }
        }).onErrorReturn(throwable -> new BaseSocketBean()).subscribe();
    }

    /**
     * Requests an SMS code. type tells the server the purpose, "register" or "bind". No spinner is
     * shown, and the server's message is shown as a toast whether it reports success or failure.
     */
    private void getCode(String phone, String type) {
        ApiManage.getApi().getCode(phone, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseSocketBean>() {
                    @Override
                    public void accept(BaseSocketBean baseSocketBean) throws Exception {
                        if (baseSocketBean != null) {
                            // Any message the server returns, success or not, goes to the toast.
                            MyToastUtils.showToast(baseSocketBean.getMsg());
                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MyToastUtils.showToast("服务异常!");
            }
        }).onErrorReturn(throwable -> new BaseSocketBean()).subscribe();
    }

    /**
     * 登录
     *
     * @param phone
     * @param code
     */
    private void startLogin(String phone, String code) {
        // Logs in with phone and code. On success it stores the token and user id in App and in
        // SharedPreferences, then hands off to getInFor, which dismisses the spinner. Every other
        // path dismisses the spinner here.
        ApiManage.getApi().getLoginInfor(phone, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {

                        if (loginBean != null) {
                            if (loginBean.getCode() == 1) {
                                if (loginBean.getData() != null && loginBean.getData().getUserInfo() != null) {
                                    App.getApp().setToken(loginBean.getData().getUserInfo().getToken());
                                    App.getApp().setUserId(loginBean.getData().getUserInfo().getUser_id());
                                    // Saving to SharedPreferences keeps the login across restarts,
                                    // while the App setters hold it for the current process.
                                    spUtils.put("token", loginBean.getData().getUserInfo().getToken());
                                    spUtils.put("userid", loginBean.getData().getUserInfo().getUser_id());
                                    // The spinner is left showing on this path so the user sees
                                    // one continuous load until getInFor finishes.
                                    getInFor(loginBean.getData().getUserInfo().getToken());
                                } else {
                                    // BaseActivity.this names the outer activity inside the
                                    // anonymous Consumer.
                                    BaseActivity.this.dismissDialog();
                                    MyToastUtils.showToast("登录异常!");
                                }
                            } else {
                                BaseActivity.this.dismissDialog();
                                MyToastUtils.showToast(loginBean.getMsg());
                            }
                        } else {
                            BaseActivity.this.dismissDialog();
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BaseActivity.this.dismissDialog();
                MyToastUtils.showToast("服务异常!");
            }
        }).onErrorReturn(throwable -> new LoginBean()).subscribe();
    }

    /**
     * 登录
     *
     * @param code
     */
    private void startWxLogin(String code) {
        // Exchanges a WeChat auth code for a login with the "wechat" type. The success and failure
        // handling is the same as startLogin, including the handoff to getInFor with the spinner
        // still showing.
        ApiManage.getApi().getWxLoginInfor(code, "wechat")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {

                        if (loginBean != null) {
                            if (loginBean.getCode() == 1) {
                                if (loginBean.getData() != null && loginBean.getData().getUserInfo() != null) {
                                    App.getApp().setToken(loginBean.getData().getUserInfo().getToken());
                                    App.getApp().setUserId(loginBean.getData().getUserInfo().getUser_id());
                                    spUtils.put("token", loginBean.getData().getUserInfo().getToken());
                                    spUtils.put("userid", loginBean.getData().getUserInfo().getUser_id());
                                    getInFor(loginBean.getData().getUserInfo().getToken());
                                } else {
                                    BaseActivity.this.dismissDialog();
                                    MyToastUtils.showToast("登录异常!");
                                }
                            } else {
                                BaseActivity.this.dismissDialog();
                                MyToastUtils.showToast(loginBean.getMsg());
                            }
                        } else {
                            BaseActivity.this.dismissDialog();
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BaseActivity.this.dismissDialog();
                MyToastUtils.showToast("服务异常!");
            }
        }).onErrorReturn(throwable -> new LoginBean()).subscribe();
    }

    /**
     * Loads the profile for token, copies VIP status, counts, name, avatar, mobile and WeChat
     * binding into App's static fields, works out whether this device is authorised, then closes
     * both login dialogs and posts login events.
     */
    private void getInFor(String token) {
        ApiManage.getApi().getMy(token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MyBean>() {
                    @Override
                    public void accept(MyBean myBean) throws Exception {
                        // Dismissed first, since this is the last request in the login chain and
                        // no later step closes the spinner.
                        dismissDialog();
                        if (myBean != null) {
                            if (myBean.getCode() == 1) {
                                // These fields are static on App, so every screen reads the new
                                // values as soon as they are set here.
                                App.isVip = myBean.getData().getIsvip();
                                App.vip_type = myBean.getData().getVip_type();
                                App.vip_times = myBean.getData().getVip_times();
                                App.free_times = myBean.getData().getFree_times();
                                App.name = myBean.getData().getNickname();
                                App.head = myBean.getData().getAvatar();
                                App.mobile = myBean.getData().getMobile();
                                App.wechat = myBean.getData().getThird_binding().getWechat();
                                //授权用户
                                if (myBean.getData().getMac_auth_list() != null && myBean.getData().getMac_auth_list().size() > 0) {
                                    // Only the first mac_num entries count as authorised devices.
                                    // With five entries and mac_num 3, only indexes 0 to 2 are
                                    // checked; with two entries and mac_num 3, both are checked.
                                    if (myBean.getData().getMac_auth_list().size() > myBean.getData().getMac_num()) {
                                        // The IMEI is lowercased and compared exactly with each
                                        // mac_id; the first match sets isShouQuan. Nothing here
                                        // sets it back to false.
                                        for (int i = 0; i < myBean.getData().getMac_num(); i++) {
                                            if (mApp.getImei().toLowerCase().equals(myBean.getData().getMac_auth_list().get(i).getMac_id())) {
                                                App.isShouQuan = true;
                                                break;
                                            }
                                        }
                                    }else {
                                        for (int i = 0; i <myBean.getData().getMac_auth_list().size(); i++) {

                                            if (mApp.getImei().toLowerCase().equals(myBean.getData().getMac_auth_list().get(i).getMac_id())) {
                                                App.isShouQuan = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // For time-based VIP (vip_type "1" with a vip record) the text
                                // shows an expiry date; any other VIP shows the remaining file
                                // count from vip_times.
                                if ("1".equals(App.isVip)) {
                                    if(myBean.getData().getVip()!=null&&"1".equals(App.vip_type)){
                                        String vipTime = myBean.getData().getVip().getExptime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        // getExptime is in seconds, so it is multiplied by 1000 to
                                        // get milliseconds and formatted as yyyy-MM-dd in the
                                        // device's default time zone. A non-numeric value makes
                                        // Long.valueOf throw NumberFormatException, which doOnError
                                        // reports.
                                        String time = TimeUtils.millis2String(Long.valueOf(myBean.getData().getVip().getExptime()) * 1000, format);
                                        String vipTimeText = "会员：<font color=\"#FB4F4B\">" + time + "到期</font>";
                                        App.vipTime =vipTime;
                                        App.vipTimeText =vipTimeText;
                                    }else {
                                        // vipTimeText contains a font tag that colors its value,
                                        // so whatever shows it must render it as HTML.
                                        String vipTimeText = "会员：<font color=\"#FB4F4B\">剩余文件数" + App.vip_times + "个</font>";
                                        App.vipTimeText =vipTimeText;
                                    }
                                }
                                // Both dialogs are closed through BindDialogManager, whichever
                                // one started the login.
                                BindDialogManager.dismissLoginDialog();
                                BindDialogManager.dismissBindDialog();
                                // Other screens subscribed to MyEvent or OpenVipEvent update
                                // themselves when they receive "login".
                                EventBus.getDefault().post(new MyEvent("login"));
                                EventBus.getDefault().post(new OpenVipEvent("login"));
                                MyToastUtils.showToast("登录成功!");
                            } else {
                                MyToastUtils.showToast(myBean.getMsg());
                            }
                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissDialog();
                MyToastUtils.showToast("服务异常!");
            }
        }).onErrorReturn(throwable -> new MyBean()).subscribe();
    }

    /**
     * 微信登录回调
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(WXLoginEvent messageEvent) {
        // Every live BaseActivity is registered, so each one receives this event in turn on the
        // main thread. The first handler stores the code in App.wxCode and the rest see a match
        // and skip it, so each auth code is used for only one login. App.wxCode must be non-null
        // before the first event arrives.
        if (!App.wxCode.equals(messageEvent.getCode())) {
            App.wxCode=messageEvent.getCode();
            showDialog();
            startWxLogin(messageEvent.getCode());
        }
    }
}
