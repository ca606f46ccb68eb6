package com.example.yinleme.sjhf.bean;

/**
 * Login reply (phone or WeChat): data.userinfo holds the user's token and id.
 */
public class LoginBean extends BaseSocketBean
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
        String user_id;

        public String getToken() {
            return token;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
