// Stand-in for Alibaba's app monitor SDK (not served by any registry): the kinds of monitor event,
// each with the int id it travels under.
package com.alibaba.mtl.appmonitor.event;

public enum EventType {
    ALARM(65501), COUNTER(65502), OFFLINE_COUNTER(65133), STAT(65503);

    private final int eventId;

    EventType(int eventId) {
        this.eventId = eventId;
    }

    /** The type with that id, or null. */
    public static EventType getEventType(int eventId) {
        for (EventType t : values()) if (t.eventId == eventId) return t;
        return null;
    }
}
