package com.example.yinleme.sjhf.bean;

/**
 * Common server reply: code 1 means success, msg is the server's message.
 */
public class BaseSocketBean
{
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
