package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * Profile reply of "my"; Gson fills fields by name, so the snake_case names match the server JSON.
 * isvip "1" is a member, vip_type "1" a time-based membership whose end is vip.exptime (seconds).
 */
public class MyBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        String isvip;
        String vip_type;
        String vip_times;
        String free_times;
        String nickname;
        String avatar;
        String mobile;
        String user_id;
        ThirdBinding third_binding;
        List<MacAuth> mac_auth_list;
        int mac_num;
        Vip vip;

        public String getIsvip() {
            return isvip;
        }

        public String getVip_type() {
            return vip_type;
        }

        public String getVip_times() {
            return vip_times;
        }

        public String getFree_times() {
            return free_times;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUser_id() {
            return user_id;
        }

        public ThirdBinding getThird_binding() {
            return third_binding;
        }

        public List<MacAuth> getMac_auth_list() {
            return mac_auth_list;
        }

        public int getMac_num() {
            return mac_num;
        }

        public Vip getVip() {
            return vip;
        }
    }

    /**
     * wechat is 1 when a WeChat account is bound, 0 when not.
     */
    public static class ThirdBinding
    {
        int wechat;

        public int getWechat() {
            return wechat;
        }
    }

    /**
     * One authorised device.
     */
    public static class MacAuth
    {
        String mac_id;

        public String getMac_id() {
            return mac_id;
        }
    }

    public static class Vip
    {
        String exptime;

        public String getExptime() {
            return exptime;
        }
    }
}
