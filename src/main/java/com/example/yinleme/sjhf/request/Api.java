/*
 * Holds the base URL constant for the service's API paths.
 */
package com.example.yinleme.sjhf.request;

public interface Api {
    String Base_Uri = "https://api.service-host.example/api/";
}
