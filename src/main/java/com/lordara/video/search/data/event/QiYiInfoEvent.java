/*
 * Event carrying two public flags, changeLogin and changeVip, both set by the constructor.
 */
package com.lordara.video.search.data.event;

public class QiYiInfoEvent {

    public QiYiInfoEvent(boolean changeLogin, boolean changeVip) {
        this.changeLogin = changeLogin;
        this.changeVip = changeVip;
    }

    public boolean changeLogin;
    public boolean changeVip;
}
