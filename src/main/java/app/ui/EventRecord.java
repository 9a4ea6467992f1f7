/*
 * Holds one event record as five final strings set once by the constructor. DataTask.saveRecords
 * writes them, in field order, as one comma-separated line per record.
 */
package app.ui;

/**
 * One event record: the time, the raw address (the device's log text, or " " when the reply has
 * none), the event text, the zone or user number, and the partition. A saved record file holds
 * the five fields in this order on one comma-separated line (EventRecordFile.load).
 */
public final class EventRecord {
    public final String time;
    public final String address;
    public final String event;
    public final String zoneUser;
    public final String part;

    /**
     * Stores each argument as given, with no check, so any of the five may be null.
     */
    public EventRecord(String time, String address, String event, String zoneUser, String part) {
        this.time = time;
        this.address = address;
        this.event = event;
        this.zoneUser = zoneUser;
        this.part = part;
    }
}
