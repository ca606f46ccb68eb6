/*
 * Holds the package list directly at data rather than inside a wrapper object. SinglePackageBean
 * reuses Data for its items.
 */
package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * Membership packages of index/package; price is in yuan, as a decimal string.
 */
public class PackageListBean extends BaseSocketBean
{
    List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data
    {
        String id;
        String name;
        /**
         * A decimal string such as "9.90". BigDecimal keeps the cents exact, which float cannot do
         * for 9.9.
         */
        String price;
        String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }
    }
}
