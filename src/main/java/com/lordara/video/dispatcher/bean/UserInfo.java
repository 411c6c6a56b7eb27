package com.lordara.video.dispatcher.bean;

/**
 * Plain holder for a user's phone, start and end dates and status. Dates stay strings exactly as
 * set, and status is 0 until set.
 */
public class UserInfo {
    private String phone;
    private String startDate;
    private String endDate;
    private int status;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NanGuaUserInfo{" +
                "phone='" + phone + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", status=" + status +
                '}';
    }
}
