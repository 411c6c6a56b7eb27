package com.zalnotix.base.push.bean;

import android.support.v4.util.i;

/**
 * dispatchMessage receives each message together with the event id it targets.
 */
public interface MessageRegistry {

    i<Integer, Class> getMsgClasses();

    void dispatchMessage(int toEventId, Object msg);
}
