/*
 * Holds a status result: type code, success flag and message. The constructor sets all three, and
 * they stay public and mutable.
 */
package com.zalnotix.qiyi.result;

public class StatusInfo {

    public int type;
    public boolean success;
    public String message;

    public StatusInfo(int type, boolean success, String message) {
        this.type = type;
        this.success = success;
        this.message = message;
    }
}
