package com.jalrera.bean;

/**
 * Details of one parcel lookup: company name, tracking number, the tracking address to fetch, and
 * the company's type code.
 */
public class SearchKd {
    private String comName;
    private String kdNo;
    private String url;
    private String type;

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getKdNo() {
        return kdNo;
    }

    public void setKdNo(String kdNo) {
        this.kdNo = kdNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
