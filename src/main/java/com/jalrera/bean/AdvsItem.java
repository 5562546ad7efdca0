/*
 * Holds one entry as three strings: a type code, a picture URL and a linked URL. It has plain
 * getters and setters and a toString that prints all three.
 */
package com.jalrera.bean;

public class AdvsItem {
    /**
     * These are values advsType can be compared with. The setter accepts any string, including
     * these or null.
     */
    public final static String ADVS_TYPE_ACT = "0000";
    public final static String ADVS_TYPE_LC_PRODUCT = "0001";
    private String advsType;
    private String advsPicUrl;
    private String advsLinkedUrl;

    public String getAdvsType() {
        return advsType;
    }

    public String getAdvsPicUrl() {
        return advsPicUrl;
    }

    public String getAdvsLinkedUrl() {
        return advsLinkedUrl;
    }

    public void setAdvsType(String advsType) {
        this.advsType = advsType;
    }

    public void setAdvsPicUrl(String advsPicUrl) {
        this.advsPicUrl = advsPicUrl;
    }

    public void setAdvsLinkedUrl(String advsLinkedUrl) {
        this.advsLinkedUrl = advsLinkedUrl;
    }

    @Override
    public String toString() {
        return "AdvsItem [advsType=" + advsType + ", advsPicUrl=" + advsPicUrl + ", advsLinkedUrl=" + advsLinkedUrl + "]";
    }


}
