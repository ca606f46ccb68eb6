/*
 * Parses literal JSON shaped like each server reply with a plain Gson and checks that the bean
 * getters return the values. The replies covered are login, guest error, profile, update, order
 * list, order details, packages, buy and WXID. Each test also checks the nested types: a missing
 * object reads as null, and numbers land as ints or longs where the getters need them.
 */
package com.example.yinleme.sjhf.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** Gson reads each of the server's reply shapes into the bean its callers read. */
public class ServerReplyBeansTest {

    /**
     * A default Gson with no naming policy, so each JSON key reaches a bean only through a
     * matching field name or that field's own mapping.
     */
    private final Gson gson = new Gson();

    @Test
    public void loginAndProfileReplies() {
        LoginBean login = gson.fromJson("{\"code\":1,\"msg\":\"登录成功\",\"data\":{\"userinfo\":"
                + "{\"token\":\"t1\",\"user_id\":\"10002\",\"nickname\":\"n\"}}}", LoginBean.class);
        assertEquals(1, login.getCode());
        assertEquals("t1", login.getData().getUserInfo().getToken());
        assertEquals("10002", login.getData().getUserInfo().getUser_id());
        // An error reply carrying only code and msg leaves data null, which callers must allow
        // for.
        DeviceInForBean guest = gson.fromJson("{\"code\":0,\"msg\":\"该用户非游客，无法登录\"}", DeviceInForBean.class);
        assertEquals("该用户非游客，无法登录", guest.getMsg());
        assertNull(guest.getData());

        MyBean my = gson.fromJson("{\"code\":1,\"msg\":\"ok\",\"data\":{\"user_id\":\"7\",\"nickname\":\"n\","
                + "\"avatar\":\"a\",\"mobile\":\"13900000000\",\"third_binding\":{\"wechat\":1},"
                + "\"mac_auth_list\":[{\"mac_id\":\"d1\"},{\"mac_id\":\"d2\"}],\"mac_num\":1,\"isvip\":\"1\","
                + "\"vip_type\":\"1\",\"vip_times\":\"3\",\"free_times\":\"2\",\"vip\":{\"exptime\":\"1700000000\"}}}", MyBean.class);
        MyBean.Data d = my.getData();
        // Seven string fields are joined with "|" so one assertion checks them all in order.
        assertEquals("7|n|a|13900000000|1|3|2", d.getUser_id() + "|" + d.getNickname() + "|" + d.getAvatar() + "|"
                + d.getMobile() + "|" + d.getIsvip() + "|" + d.getVip_times() + "|" + d.getFree_times());
        assertEquals(1, d.getThird_binding().getWechat());
        assertEquals("d2", d.getMac_auth_list().get(1).getMac_id());
        assertEquals(1, d.getMac_num());
        assertEquals("1", d.getVip_type());
        assertEquals("1700000000", d.getVip().getExptime());
        // A non-member profile without a "vip" object yields null from getVip.
        assertNull(gson.fromJson("{\"code\":1,\"data\":{\"isvip\":\"0\"}}", MyBean.class).getData().getVip());
    }

    @Test
    public void versionOrderPackageAndWxidReplies() {
        UpDataBean up = gson.fromJson("{\"code\":1,\"data\":{\"version_code\":3,\"version_name\":\"1.2\","
                + "\"content\":\"<p>x</p>\",\"downloadurl\":\"http://h/f.apk\",\"md5\":\"abc\"}}", UpDataBean.class);
        assertEquals(3, up.getData().getVersion_code());
        assertEquals("1.2|<p>x</p>|http://h/f.apk|abc", up.getData().getVersion_name() + "|" + up.getData().getContent()
                + "|" + up.getData().getDownloadurl() + "|" + up.getData().getMd5());

        // The order list sits two levels down, under data.data.
        OrderBean orders = gson.fromJson("{\"code\":1,\"data\":{\"data\":[{\"id\":\"5\",\"name\":\"年度会员\","
                + "\"paytype\":\"wx\",\"money\":\"99.00\",\"mac_use_num\":1,\"mac_left_num\":2,\"paytime\":1700000000,"
                + "\"starttime\":1700000000,\"exptime\":1731536000,\"status\":1}]}}", OrderBean.class);
        OrderBean.Data.Order o = orders.getData().getData().get(0);
        assertEquals("5|年度会员|wx|99.00", o.getId() + "|" + o.getName() + "|" + o.getPaytype() + "|" + o.getMoney());
        // exptime is read as a long.
        assertEquals(1731536000L, o.getExptime());
        assertEquals(2, o.getMac_left_num());
        assertEquals(1, o.getStatus());
        OrderDetailsBean detail = gson.fromJson("{\"code\":1,\"data\":{\"id\":\"5\",\"mac_list\":[{\"mac_id\":\"d1\","
                + "\"auth_time\":\"2024-01-01\"}]}}", OrderDetailsBean.class);
        assertEquals("d1", detail.getData().getMac_list().get(0).getMac_id());

        PackageListBean packs = gson.fromJson("{\"code\":1,\"data\":[{\"id\":\"2\",\"name\":\"年度会员\",\"price\":\"99.00\"}]}",
                PackageListBean.class);
        assertEquals("2|99.00", packs.getData().get(0).getId() + "|" + packs.getData().get(0).getPrice());
        BuyPackBean buy = gson.fromJson("{\"code\":1,\"data\":{\"order_id\":\"5\",\"appid\":\"wx1\",\"partnerid\":\"p\","
                + "\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"S\"}}", BuyPackBean.class);
        // The reply's "package" key can't be a Java field name, so it is read back through
        // getPackageValue.
        assertEquals("Sign=WXPay", buy.getData().getPackageValue());
        assertEquals("pp", buy.getData().getPrepayid());
        // The WXID reply holds only the QR code address under data.
        assertEquals("http://h/q.png", gson.fromJson("{\"code\":1,\"data\":{\"qrcode\":\"http://h/q.png\"}}",
                WXIDBean.class).getData().getQrcode());
    }
}
