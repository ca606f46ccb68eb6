package com.example.yinleme.sjhf.event;

/**
 * Tells the order list to reload after a payment ("pay").
 */
public class OrderRecordEvent {
    String type;

    public OrderRecordEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
