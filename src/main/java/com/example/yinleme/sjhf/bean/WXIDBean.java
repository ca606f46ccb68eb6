package com.example.yinleme.sjhf.bean;

/**
 * Reply of wechat/wxid: data.qrcode is the QR code image's address.
 */
public class WXIDBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
