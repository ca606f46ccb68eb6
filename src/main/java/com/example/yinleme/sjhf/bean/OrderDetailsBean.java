/*
 * Response model built on BaseSocketBean. Its data holds mac_list, a list of Device entries, each
 * with four string fields.
 */
package com.example.yinleme.sjhf.bean;

import java.util.List;

public class OrderDetailsBean extends BaseSocketBean
{

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Null when absent from the parsed input, so check getData() before reading mac_list.
     */
    Data data;
    /**
     * Nested classes are static, so a reflective parser such as Gson can create them without an
     * outer instance.
     */
    public static class Data
    {

        List<Device> mac_list;

        public List<Device> getMac_list() {
            return mac_list;
        }

        public void setMac_list(List<Device> mac_list) {
            this.mac_list = mac_list;
        }

        public static class Device
        {

            /**
             * Under Gson's default naming, these field names are also the JSON keys, so renaming
             * one stops it from being filled.
             */
            String auth_time;
            String system_name;
            String mac_id;
            String system_type;

            public String getAuth_time() {
                return auth_time;
            }

            public void setAuth_time(String auth_time) {
                this.auth_time = auth_time;
            }

            public String getSystem_name() {
                return system_name;
            }

            public void setSystem_name(String system_name) {
                this.system_name = system_name;
            }

            public String getMac_id() {
                return mac_id;
            }

            public void setMac_id(String mac_id) {
                this.mac_id = mac_id;
            }

            public String getSystem_type() {
                return system_type;
            }

            public void setSystem_type(String system_type) {
                this.system_type = system_type;
            }
        }

    }

}
