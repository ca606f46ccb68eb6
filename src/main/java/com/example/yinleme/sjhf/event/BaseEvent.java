package com.example.yinleme.sjhf.event;

/**
 * Posted by MyInterceptor when the server says the token is gone ("exit", "exit2").
 */
public class BaseEvent {
    String type;

    public BaseEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
