/*
 * Base for serializable download report events; each subclass supplies its UDP event ID and action
 * ID.
 */
package com.lordara.base.ndownload.report.event;

import java.io.Serializable;

abstract public class BaseEvent implements Serializable{
    /**
     * UDP事件ID
     */
    abstract public short eventId();

    /**
     *响应动作ID
     */
    abstract public int actionId();

}
