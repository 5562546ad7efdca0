package com.jalrera.bean;

/**
 * One picture-and-text advert of the home list: picture address, title, and either a web address
 * or an id of a page on the app's site.
 */
public class AdvsListItem {
    private String picUrl;
    private String msg;
    private String webUrl;
    private String webId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
