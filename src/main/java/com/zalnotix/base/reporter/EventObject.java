package com.zalnotix.base.reporter;

/**
 * Body object of a new-format event: action id, common data and extra content. Serialized to
 * JSON as a whole by Event.createEventObject.
 */
class EventObject {
    /**
     * Action id of the program operation; 0 means not set.
     */
    int aid;
    /**
     * Public (common) data object.
     */
    Object common;
    /**
     * Content (extra) object.
     */
    Object ext;

    /**
     * True once any of the three parts has been given.
     */
    boolean isValueSet() {
        return aid != 0 || common != null || ext != null;
    }

    @Override
    public String toString() {
        return "EventObject{" +
                "aid=" + aid +
                ", common=" + common +
                ", ext=" + ext +
                '}';
    }
}
