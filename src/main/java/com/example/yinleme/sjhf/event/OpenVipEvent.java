package com.example.yinleme.sjhf.event;

/**
 * Tells the membership screen that the user logged in ("login") or paid ("exit").
 */
public class OpenVipEvent {
    String type;

    public OpenVipEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
