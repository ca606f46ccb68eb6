/*
 * Holds the reply of the order call. Besides the base code and msg, data carries an order id and
 * the fields that OpenVipActivity copies one-to-one into a WeChat PayReq. Gson fills the fields by
 * their JSON names, so each field name must match the server's key.
 */
package com.example.yinleme.sjhf.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of order/create: the new order's id and the WeChat pay request's parameters.
 */
public class BuyPackBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        String order_id;
        String appid;
        String partnerid;
        String prepayid;
        /**
         * package is a Java keyword, so the JSON key package is mapped onto packageValue.
         */
        @SerializedName("package")
        String packageValue;
        String noncestr;
        String timestamp;
        String sign;

        public String getOrder_id() {
            return order_id;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
