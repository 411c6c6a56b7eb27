package com.zalnotix.ui.tv.widget.combination;

/**
 * One episode tile of EpiLayout: whether it is a VIP episode (shows the badge) and the
 * description shown in the hint while it has focus.
 */
public class EpiItemInfo {
    private boolean vip;
    private String description;

    public EpiItemInfo() {
    }

    public EpiItemInfo(boolean vip, String description) {
        this.vip = vip;
        this.description = description;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
