/*
 * Holds one evaluation for KdyEvaluationAdapter, which puts the three strings straight into a
 * row's text views. The time is kept as text and never parsed, so its format is whatever the
 * caller stored.
 */
package com.jalrera.bean;

/**
 * One evaluation of a courier: who wrote it, when, and what.
 */
public class KdyEvaluationItem {
    private String userName;
    private String evaTime;
    private String evaContent;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEvaTime() {
        return evaTime;
    }

    public void setEvaTime(String evaTime) {
        this.evaTime = evaTime;
    }

    public String getEvaContent() {
        return evaContent;
    }

    public void setEvaContent(String evaContent) {
        this.evaContent = evaContent;
    }
}
