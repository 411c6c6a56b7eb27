/*
 * Declares an integer-to-class table plus a hook that delivers a message object to an event id.
 */
package com.zalnotix.base.push.bean;

import android.support.v4.util.SimpleArrayMap;

public interface MessageRegistry {

    SimpleArrayMap<Integer, Class> getMsgClasses();

    void dispatchMessage(int toEventId, Object msg);
}
