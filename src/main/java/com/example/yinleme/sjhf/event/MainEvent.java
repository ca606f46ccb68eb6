package com.example.yinleme.sjhf.event;

/**
 * Tells MainActivity to reload the profile after a payment ("updata", with what was bought) or to
 * sign out and close after consent was withdrawn ("chehui").
 */
public class MainEvent {
    String type;
    String money;
    String payType;
    String goodsId;
    String goodsName;
    int goodsNumber;

    public MainEvent(String type) {
        this.type = type;
    }

    public MainEvent(String type, String money, String payType, String goodsId, String goodsName, int goodsNumber) {
        this.type = type;
        this.money = money;
        this.payType = payType;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
    }

    public String getType() {
        return type;
    }
}
