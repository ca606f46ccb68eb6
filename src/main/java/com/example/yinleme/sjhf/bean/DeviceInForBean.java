/*
 * Gson reads the token from data.userinfo.token; parsing uses the field name userinfo, not the
 * getter getUserInfo.
 */
package com.example.yinleme.sjhf.bean;

/**
 * Guest login reply: data.userinfo.token is the device token.
 */
public class DeviceInForBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        UserInfo userinfo;

        public UserInfo getUserInfo() {
            return userinfo;
        }
    }

    public static class UserInfo
    {
        String token;

        public String getToken() {
            return token;
        }
    }
}
