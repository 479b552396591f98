/*
 * Groups calendar events under one entry with public strings wcal, dcal and xcal. Items sort by
 * dcal alone, in plain string order. The event list starts as null, so setEvents must be called
 * before addEvent or getEvent.
 */
package com.melrelia.core.model;

import java.util.List;

public class ItemCalendar implements Comparable<ItemCalendar> {

    //переменные
    public String wcal, dcal, xcal;
    private List<ItemCalendarEvent> events;

    //конструктор
    public ItemCalendar() {
    }

    public List<ItemCalendarEvent> getEvents() {
        return events;
    }

    public ItemCalendarEvent getEvent(int i) {
        return events.get(i);
    }

    public void addEvent(ItemCalendarEvent event) {
        events.add(event);
    }

    public void setEvents(List<ItemCalendarEvent> events) {
        this.events = events;
    }

    public int compareTo(ItemCalendar o) {
        if(!this.dcal.equals(o.dcal)) {
            return this.dcal.compareTo(o.dcal);
        }
        else {
            return 0;
        }
    }
}
