/*
 * Reply nesting one Data object. version_code is an int that compares numerically, while
 * version_name is only free text.
 */
package com.example.yinleme.sjhf.bean;

/**
 * Newest-version reply of index/version; content is HTML, md5 the download's checksum.
 */
public class UpDataBean extends BaseSocketBean
{
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data
    {
        int version_code;
        String version_name;
        String content;
        String downloadurl;
        String md5;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        /**
         * Files.VerifyFile with VerifierType.md5 checks a download against such a hex string. It
         * ignores case and outer spaces, and it fails on an empty one.
         */
        public String getMd5() {
            return md5;
        }
    }
}
