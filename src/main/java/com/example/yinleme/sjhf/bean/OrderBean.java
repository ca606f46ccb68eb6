/*
 * Order list reply whose orders sit two levels deep: the outer Data wraps an inner list, so
 * reading it takes getData().getData(). Each Order keeps id and money as strings, device counts as
 * ints and times as longs.
 */
package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * Order list reply; times are in seconds, status 1 in use, 2 expired, 3 used up.
 */
public class OrderBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        /**
         * Object fields start as null, so either level of data is null unless something fills it;
         * check both before walking the list.
         */
        List<Order> data;

        public List<Order> getData() {
            return data;
        }

        public static class Order
        {
            String id;
            String name;
            String paytype;
            /**
             * Kept as a string; it must be parsed before any arithmetic or comparison of amounts.
             */
            String money;
            int mac_use_num;
            int mac_left_num;
            /**
             * Seconds, not milliseconds: multiply by 1000 before comparing with
             * System.currentTimeMillis(), so 1000 becomes 1,000,000.
             */
            long paytime;
            long starttime;
            long exptime;
            /**
             * A plain int with no range check, so readers must cope with values other than the
             * three listed.
             */
            int status;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPaytype() {
                return paytype;
            }

            public String getMoney() {
                return money;
            }

            public int getMac_use_num() {
                return mac_use_num;
            }

            public int getMac_left_num() {
                return mac_left_num;
            }

            public long getPaytime() {
                return paytime;
            }

            public long getStarttime() {
                return starttime;
            }

            public long getExptime() {
                return exptime;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
