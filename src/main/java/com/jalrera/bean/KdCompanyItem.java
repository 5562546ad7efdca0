/*
 * Pairs a kdId and kdComName with a clicked flag that is false until setClicked(true) is called.
 * The flag is read through getClicked, not an isClicked accessor.
 */
package com.jalrera.bean;

public class KdCompanyItem {
    private String kdId;
    private String kdComName;
    private boolean clicked;

    public String getKdId() {
        return kdId;
    }

    public void setKdId(String kdId) {
        this.kdId = kdId;
    }

    public String getKdComName() {
        return kdComName;
    }

    public void setKdComName(String kdComName) {
        this.kdComName = kdComName;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean getClicked() {
        return this.clicked;
    }
}
