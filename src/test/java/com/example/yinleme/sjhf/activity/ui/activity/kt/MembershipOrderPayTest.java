/*
 * Robolectric tests drive the membership, order, WeChat pay result and WXID-add screens against
 * the StubServer state. They check both what the screens show and what the server recorded in its
 * orders and users. Each test starts from setUp's reset, logs a user in through the shared support
 * helpers, opens screens, taps views and waits with until. WeChat is simulated by installWeChat,
 * which puts a recording dynamic proxy in place of the App's message API. Pay results are fed by
 * calling WXPayEntryActivity.onResp directly, and paidOrder seeds orders straight into
 * server.orders so the order screens load them.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static com.example.yinleme.sjhf.activity.ui.activity.kt.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.activity.MainActivity;
import com.example.yinleme.sjhf.event.OpenVipEvent;
import com.example.yinleme.sjhf.server.StubServer;
import com.example.yinleme.sjhf.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Issue 11: membership, orders, the WeChat pay result and the WXID-add flow, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MembershipOrderPayTest {
    /**
     * Read in setUp after resetApp, so each test works on the state that reset leaves in place.
     */
    private App app;
    private StubServer.State server;

    @Before
    public void setUp() {
        // Must run before the two reads below, so the fields refer to the reset app and server
        // state.
        resetApp();
        app = App.getApp();
        server = StubServer.state();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so screens and waits left by one test
        // don't carry into the next.
        closeAll();
    }

    /** Test-only: a WeChat app that is installed and records what the app sends it. */
    private List<BaseReq> installWeChat() {
        // Shared with the proxy's handler and returned, so a test can wait on its size and inspect
        // the PayReq that was sent.
        List<BaseReq> sent = new ArrayList<>();
        // Every IWXAPI call lands in this one handler; the proxy replaces whatever API object the
        // App held, and only the calls handled below give the app a usable answer.
        app.setMsgApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            // boolean methods answer true only for isWXAppInstalled and sendReq, so the app sees
            // WeChat as installed and each send as accepted, while every other boolean check gets
            // false.
            if (m.getReturnType() == boolean.class) return m.getName().equals("isWXAppInstalled") || m.getName().equals("sendReq");
            // int methods get 0 and every other method, void ones included, gets null.
            return m.getReturnType() == int.class ? 0 : null;
        }));
        return sent;
    }

    private List<StubServer.Order> ordersOf(StubServer.User u) {
        List<StubServer.Order> list = new ArrayList<>();
        // Iterates over a copy of server.orders, so the loop isn't disturbed if the list changes
        // meanwhile; only orders whose user_id equals the user's are kept.
        for (StubServer.Order o : new ArrayList<>(server.orders)) if (o.user_id.equals(u.user_id)) list.add(o);
        return list;
    }

    /** Test-only: a paid order of the user, as the billing would record one. */
    private StubServer.Order paidOrder(StubServer.User u, String name, int status, String... macs) {
        StubServer.Order o = new StubServer.Order();
        // A random id, so several orders seeded in one test never share an id.
        o.id = "t-" + UUID.randomUUID();
        o.user_id = u.user_id;
        o.name = name;
        o.paytype = "wechat";
        o.money = "99.00";
        o.status = status;
        // The device counts follow the given ids out of a total of two: one id gives 1 used and 1
        // left, and two ids give 2 used and 0 left, shown as "0台" on the details screen.
        o.mac_use_num = macs.length;
        o.mac_left_num = 2 - macs.length;
        // Fixed timestamps, with paytime equal to starttime; the order screens show status from
        // the status field, not from these times.
        o.paytime = o.starttime = 1700000000L;
        o.exptime = 1731536000L;
        for (String m : macs) {
            java.util.Map<String, Object> mac = new java.util.LinkedHashMap<>();
            mac.put("mac_id", m);
            mac.put("auth_time", "2024-01-01 10:00");
            o.macList.add(mac);
        }
        // Added to the server's list, so the next order-list or details request returns it.
        server.orders.add(o);
        return o;
    }

    private OpenVipActivity openVip() {
        OpenVipActivity v = open(OpenVipActivity.class, null);
        // Waits until the list has one row per server package, so a caller can tap pay on a loaded
        // list.
        until("packages", () -> rows(v, R.id.activity_open_vip_rv) == server.packages.size());
        return v;
    }

    @Test
    public void openVipListsThePackagesAndPaysTheChosenOneWithWeChatWhenItIsThere() {
        StubServer.User u = login("小明");
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.main_my);
        // Clears launches recorded so far, so the started check below picks up the one from the
        // membership tap.
        drainStarted();
        click(main, R.id.fragment_my_vip_open);
        OpenVipActivity v = open(OpenVipActivity.class, started(OpenVipActivity.class));
        // The server holds three packages; row 1 is the second one, with id "2".
        until("packages", () -> rows(v, R.id.activity_open_vip_rv) == 3);
        View second = row(v, R.id.activity_open_vip_rv, 1);
        assertEquals("年度会员", text(second, R.id.item_open_vip_list_name));
        assertEquals("¥99.00", text(second, R.id.item_open_vip_list_price));
        // Selecting a row rebinds the list, so the row is fetched again before its name colour is
        // checked.
        second.performClick();
        assertEquals(0xFF117EE5, ((TextView) row(v, R.id.activity_open_vip_rv, 1).findViewById(R.id.item_open_vip_list_name)).getCurrentTextColor());

        // With no WeChat proxy installed the tap stops at the install check: a toast appears and
        // no order reaches the server.
        click(v, R.id.activity_open_vip_pay);
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        assertTrue(ordersOf(u).isEmpty());

        List<BaseReq> sent = installWeChat();
        // With WeChat present the tap creates an order for the chosen package and sends a PayReq
        // built from the server's pay fields.
        click(v, R.id.activity_open_vip_pay);
        until("pay request", () -> sent.size() == 1);
        StubServer.Order o = ordersOf(u).get(0);
        assertEquals("2", o.package_id);
        assertEquals("wechat", o.paytype);
        PayReq req = (PayReq) sent.get(0);
        assertEquals(server.pay.get("appid"), req.appId);
        assertEquals(server.pay.get("partnerid"), req.partnerId);
        assertEquals(32, req.sign.length());
        // The chosen package is also kept in App's static goods fields and payMoney, for use when
        // the pay result comes back.
        assertEquals("2", App.goodsId);
        assertEquals("年度会员", App.goodsName);
        assertEquals(1, App.goodsNumber);
        assertEquals(new BigDecimal("99.00"), App.payMoney);
        // unpaid: the server grants nothing and lists no order
        assertEquals(0, o.status);
        assertEquals("0", u.isvip);

        List<StubServer.Pack> all = server.packages;
        try {
            // Shrinks the server's package list to one and posts the login event, which makes the
            // screen reload; finally restores the full list even if the wait fails.
            server.packages = all.subList(0, 1);
            EventBus.getDefault().post(new OpenVipEvent("login"));
            until("reloaded", () -> rows(v, R.id.activity_open_vip_rv) == 1);
        } finally {
            server.packages = all;
        }
        // The exit event finishes the screen with RESULT_OK.
        EventBus.getDefault().post(new OpenVipEvent("exit"));
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
    }

    @Test
    public void ordersNeedALoginAndListOnlyTheUsersPaidOrdersWithTheMembershipHeader() {
        // With the server offline and nobody logged in, the order tap on the profile page gives
        // the login prompt instead of opening the list.
        server.offline = true;
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.main_my);
        click(main, R.id.fragment_my_order);
        assertEquals("请登录后查看!", ShadowToast.getTextOfLatestToast());
        server.offline = false;

        // A logged-in user without orders sees the empty layout and the non-member header, with
        // the VIP image and the renew button hidden.
        StubServer.User none = login("没订单");
        OrderActivity empty = open(OrderActivity.class, null);
        untilToast("没有获取到订单记录!");
        assertEquals(View.VISIBLE, visibility(empty, R.id.activity_order_no_list_layout));
        assertEquals("您尚不是会员", text(empty, R.id.activity_order_time));
        assertEquals(View.GONE, visibility(empty, R.id.activity_order_vip_image));
        assertEquals(View.GONE, visibility(empty, R.id.activity_order_xufei));
        click(empty, R.id.activity_order_no_list_open);
        started(OpenVipActivity.class);

        StubServer.User u = login("小明");
        // Two orders for this user and one for another; the header counts only the two, and row 0
        // holds the order seeded last.
        paidOrder(u, "月度会员", 2);
        paidOrder(u, "年度会员", 1, app.getImei());
        paidOrder(none, "别人的", 1);
        // Membership state is set directly on App; the header shows vipTimeText with its font tag
        // stripped.
        App.isVip = "1";
        App.vipTimeText = "会员：<font color=\"#FB4F4B\">2024-11-14到期</font>";
        OrderActivity list = open(OrderActivity.class, null);
        until("orders", () -> "共2条记录".equals(text(list, R.id.activity_order_number)));
        assertEquals("小明", text(list, R.id.activity_order_name));
        assertEquals("会员：2024-11-14到期", text(list, R.id.activity_order_time));
        assertEquals(View.VISIBLE, visibility(list, R.id.activity_order_vip_image));
        View newest = row(list, R.id.activity_order_rv, 0);
        assertEquals("年度会员", text(newest, R.id.item_order_list_title));
        assertEquals("¥99.00", text(newest, R.id.item_order_list_money));
        // Status 1 shows as in use and status 2 as expired; with one device used, one remains,
        // shown as "1台".
        assertEquals("使用中", text(newest, R.id.item_order_list_status));
        assertEquals("1台", text(newest, R.id.item_order_list_buy_keshouquan));
        assertEquals("已到期", text(row(list, R.id.activity_order_rv, 1), R.id.item_order_list_status));
        click(list, R.id.activity_order_xufei);
        started(OpenVipActivity.class);
        click(list, R.id.activity_order_back);
        assertTrue(list.isFinishing());
    }

    @Test
    public void anOrderRowOpensItsDetailsWithTheAuthorisedDevicesAndThisOneMarked() {
        StubServer.User u = login("小明");
        // Two authorised devices, the second being this device's IMEI in upper case, which leaves
        // 0 free.
        StubServer.Order o = paidOrder(u, "年度会员", 1, "other-device", app.getImei().toUpperCase());
        OrderActivity list = open(OrderActivity.class, null);
        until("orders", () -> rows(list, R.id.activity_order_rv) == 1);
        row(list, R.id.activity_order_rv, 0).performClick();
        // The row tap passes the order id and status to the details screen as extras.
        Intent i = started(OrderDetailsActivity.class);
        assertEquals(o.id, i.getStringExtra("id"));
        assertEquals(1, i.getIntExtra("status", 0));

        OrderDetailsActivity d = open(OrderDetailsActivity.class, i);
        assertEquals("年度会员", text(d, R.id.activity_order_details_title));
        assertEquals("¥99.00", text(d, R.id.activity_order_details_money));
        assertEquals("使用中", text(d, R.id.activity_order_details_status));
        assertEquals("0台", text(d, R.id.activity_order_details_buy_keshouquan));
        // The device rows load separately; only the row whose id matches this device shows the
        // "this device" marker.
        until("devices", () -> rows(d, R.id.activity_order_details_buy_rv) == 2);
        assertEquals(View.GONE, row(d, R.id.activity_order_details_buy_rv, 0).findViewById(R.id.item_order_details_list_benji).getVisibility());
        View mine = row(d, R.id.activity_order_details_buy_rv, 1);
        assertEquals(app.getImei().toUpperCase(), text(mine, R.id.item_order_details_list_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_order_details_list_benji).getVisibility());

        // another user's order is refused by the server
        login("别人");
        open(OrderDetailsActivity.class, i);
        untilToast("订单不存在");
        // With the server unreachable, the same intent shows the service error toast instead.
        server.offline = true;
        open(OrderDetailsActivity.class, i);
        untilToast("服务异常!");
    }

    @Test
    public void payResultSuccessClosesTheSellingScreensAndShowsSuccessCancelAndFailureSayWhy() {
        StubServer.User u = login("小明");
        List<BaseReq> sent = installWeChat();
        // The pay tap below first needs the package list loaded, then sends one PayReq.
        OpenVipActivity v = openVip();
        click(v, R.id.activity_open_vip_pay);
        until("pay request", () -> sent.size() == 1);
        OrderActivity orders = open(OrderActivity.class, null);
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.main_my);

        PayResp cancel = new PayResp();
        // errCode -2 is handled as a cancel and -1 as a failure; each shows its toast and finishes
        // the entry screen.
        cancel.errCode = -2;
        WXPayEntryActivity w = open(WXPayEntryActivity.class, null);
        w.onResp(cancel);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        PayResp failed = new PayResp();
        failed.errCode = -1;
        open(WXPayEntryActivity.class, null).onResp(failed);
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        // After cancel and failure the selling screen stays open and App.isVip is still "0".
        assertFalse(v.isFinishing());
        assertEquals("0", App.isVip);
        // Clears earlier launches, so the started check below finds the success screen launch.
        drainStarted();

        // test-only: WeChat answers that the payment went through
        PayResp ok = new PayResp();
        ok.errCode = 0;
        open(WXPayEntryActivity.class, null).onResp(ok);
        // Runs the main looper, so the work posted by the success result reaches the other open
        // screens before the checks.
        idle();
        // Success finishes the membership screen with RESULT_OK, closes the order list, shows the
        // VIP image on the profile page and starts the success screen.
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(orders.isFinishing());
        assertEquals(View.VISIBLE, visibility(main, R.id.fragment_my_vip_image));
        PaySuccessActivity success = open(PaySuccessActivity.class, started(PaySuccessActivity.class));
        // The server user stays a non-member, since this result changes only the app's side.
        assertEquals("0", u.isvip);
        // The order button opens the order list and closes the success screen.
        click(success, R.id.activity_pay_success_order);
        started(OrderActivity.class);
        assertTrue(success.isFinishing());
    }

    @Test
    public void wxidAddRefusesAnEmptyIdShowsHelpMakesTheCodeAndAsksBeforeLeaving() {
        login("小明");
        WxAddActivity add = open(WxAddActivity.class, null);
        // With the field empty, the code button only shows a toast.
        click(add, R.id.activity_wx_add_look_code);
        assertEquals("请先输入WXID", ShadowToast.getTextOfLatestToast());
        click(add, R.id.activity_wx_add_guanyu);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog's second button swaps its two hint panels, hiding the first and showing
        // the second.
        help.findViewById(R.id.dialog_wx_add_hint_btn2).performClick();
        assertEquals(View.GONE, help.findViewById(R.id.dialog_wx_add_hint_hint1).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.dialog_wx_add_hint_hint2).getVisibility());
        type(add, R.id.activity_wx_add_edit, "wxid_abc");
        click(add, R.id.activity_wx_add_look_code);
        // The typed WXID is handed to the hint screen as the "id" extra.
        Intent hintIntent = started(WxAddHintActivity.class);
        assertEquals("wxid_abc", hintIntent.getStringExtra("id"));

        // An id of only spaces is refused on the hint screen too, and the screen stays open.
        WxAddHintActivity refused = open(WxAddHintActivity.class, new Intent(app, WxAddHintActivity.class).putExtra("id", "  "));
        untilToast("请先输入WXID");
        assertFalse(refused.isFinishing());
        server.offline = true;
        open(WxAddHintActivity.class, hintIntent);
        untilToast("服务异常!");
        server.offline = false;
        // Online, the hint screen fetches the QR code, starts the pay screen with the code's
        // address as "data" and finishes itself.
        WxAddHintActivity hint = open(WxAddHintActivity.class, hintIntent);
        until("QR code", hint::isFinishing);
        Intent payIntent = started(WxAddPayActivity.class);
        assertTrue(payIntent.getStringExtra("data").endsWith("/qrcode/wxid_abc.png"));

        WxAddPayActivity pay = open(WxAddPayActivity.class, payIntent);
        // In this setup the pay tap starts no screen.
        click(pay, R.id.activity_wx_add_pay_pay);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(pay, R.id.activity_wx_add_pay_xieyi);
        assertEquals("用户协议", started(LookTextActivity.class).getStringExtra("title"));
        click(pay, R.id.activity_wx_add_pay_back);
        // Back asks first; the dialog's OK button only closes it and keeps the screen, while its
        // cancel button finishes the screen.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_wxid_exit_text), ((TextView) exit.findViewById(R.id.dialog_exit_hint_text)).getText().toString());
        exit.findViewById(R.id.dialog_exit_hint_ok).performClick();
        assertFalse(exit.isShowing());
        assertFalse(pay.isFinishing());
        click(pay, R.id.activity_wx_add_pay_back);
        exit.findViewById(R.id.dialog_exit_hint_cancel).performClick();
        assertTrue(pay.isFinishing());
    }
}
