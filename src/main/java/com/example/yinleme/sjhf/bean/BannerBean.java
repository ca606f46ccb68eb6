package com.example.yinleme.sjhf.bean;

/**
 * Reply of index/startup: the start screen's picture and its link.
 */
public class BannerBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        String image;
        String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
