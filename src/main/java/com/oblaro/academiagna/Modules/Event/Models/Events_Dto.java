/*
 * Holds one event for the event lists: the raw start and end times used for ordering, their
 * display strings, a status code and the event's text fields. Only title, start, end and venue
 * have getters, and those are what EventAdapter shows; the two comparators read startTime and
 * endTime directly.
 */
package com.oblaro.academiagna.Modules.Event.Models;

import java.io.Serializable;
import java.util.Comparator;

public class Events_Dto implements Serializable {
    private int id;
    private int eventId;
    /**
     * 0 ongoing, 1 past, 2 upcoming (ProjectUtils.getEventStatus).
     */
    private int eventStatus;
    /**
     * Raw start value that the comparators order by; start holds the text shown for it.
     */
    private long startTime;
    private long endTime;
    private String start;
    private String end;
    private String title;
    private String notes;
    private String eventBanner;
    private String eventVenue;
    private String conductedBy;
    private String eventName;
    private boolean isCompleteDay;
    private boolean isRecurring;

    public Events_Dto(int id, int eventId, int eventStatus, long startTime, long endTime, String start, String end, String title, String notes, String eventBanner, String eventVenue, String conductedBy, String eventName, boolean isCompleteDay, boolean isRecurring) {
        this.id = id;
        this.eventId = eventId;
        this.eventStatus = eventStatus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.start = start;
        this.end = end;
        this.title = title;
        this.notes = notes;
        this.eventBanner = eventBanner;
        this.eventVenue = eventVenue;
        this.conductedBy = conductedBy;
        this.eventName = eventName;
        this.isCompleteDay = isCompleteDay;
        this.isRecurring = isRecurring;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    /**
     * Soonest start first (upcoming events).
     */
    public static final Comparator<Events_Dto> sortMostRecently = new Comparator<Events_Dto>() {
        @Override
        public int compare(Events_Dto a, Events_Dto b) {
            // Ascending: starts 900 and 600 put 600 first; equal starts compare as 0 and keep
            // their order under a stable sort such as Collections.sort.
            return Long.compare(a.startTime, b.startTime);
        }
    };

    /**
     * Latest end first (past events: the one that ended last leads).
     */
    public static final Comparator<Events_Dto> sortMostPassed = new Comparator<Events_Dto>() {
        @Override
        public int compare(Events_Dto a, Events_Dto b) {
            // The arguments are swapped to sort descending: ends 500 and 800 put 800 first.
            return Long.compare(b.endTime, a.endTime);
        }
    };
}
