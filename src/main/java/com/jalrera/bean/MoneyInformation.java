package com.jalrera.bean;

/**
 * One withdrawal record. modifyTo is "1" (支付宝) or "2" (微信); modifystate is a state code "0" to "3".
 */
public class MoneyInformation {
    private String modifyMoney;
    private String modifyTime;
    private String modifyTo;
    private String modifystate;

    public String getModifyMoney() {
        return modifyMoney;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getModifyTo() {
        return modifyTo;
    }

    public String getModifystate() {
        return modifystate;
    }
}
