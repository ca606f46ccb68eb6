package com.example.yinleme.sjhf.event;

/**
 * Tells the My tab to refresh ("login", "updata", "pay") or to show the logged-out look ("exit").
 */
public class MyEvent {
    String type;

    public MyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
