/*
 * A plain holder in which every value, the amount and state code included, is kept as a String
 * exactly as set. Nothing is parsed or checked, and a field never set reads back as null.
 */
package com.jalrera.bean;

/**
 * One cash-back record: record number, amount, state code and time.
 */
public class MyBackMoneyInformation {
    /**
     * Each field is written only through its setter and read back unchanged by its getter.
     */
    private String backMoneyId;
    private String backMoneyModify;
    private String backMoneyState;
    private String backMoneyTime;

    public String getBackMoneyId() {
        return backMoneyId;
    }

    public void setBackMoneyId(String backMoneyId) {
        this.backMoneyId = backMoneyId;
    }

    public String getBackMoneyModify() {
        return backMoneyModify;
    }

    public void setBackMoneyModify(String backMoneyModify) {
        this.backMoneyModify = backMoneyModify;
    }

    public String getBackMoneyState() {
        return backMoneyState;
    }

    public void setBackMoneyState(String backMoneyState) {
        this.backMoneyState = backMoneyState;
    }

    public String getBackMoneyTime() {
        return backMoneyTime;
    }

    public void setBackMoneyTime(String backMoneyTime) {
        this.backMoneyTime = backMoneyTime;
    }
}
