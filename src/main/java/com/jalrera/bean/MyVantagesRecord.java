/*
 * Holds one row that MyMoneyActivity builds from the fund-list response for MyVantagesAdapter. All
 * three values stay strings, the amount included, so no number parsing happens here.
 */
package com.jalrera.bean;

/**
 * One change of the account's money or score: amount, time and remark.
 */
public class MyVantagesRecord {
    private String modifyMoney;
    private String modifyTime;
    private String modifyremark;

    public String getModifyMoney() {
        return modifyMoney;
    }

    public void setModifyMoney(String modifyMoney) {
        this.modifyMoney = modifyMoney;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyremark() {
        return modifyremark;
    }

    public void setModifyremark(String modifyremark) {
        this.modifyremark = modifyremark;
    }
}
