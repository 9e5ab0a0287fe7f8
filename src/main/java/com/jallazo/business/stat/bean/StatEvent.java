/*
 * Collects the fields of one report as string pairs in insertion order. Int setters store the
 * decimal text, so setType(3) keeps "3". toMap hands out a copy for posting, and get reads a
 * single field back.
 */
package com.jallazo.business.stat.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics / error report. Each setter stores its value under the setter's name (setCode ->
 * "code"); AnalyticsReporter posts the stored fields as they are.
 */
public class StatEvent {

    /**
     * LinkedHashMap keeps the order of first setting. Setting a key again replaces the value but
     * keeps its place: setCode, then setType, then setCode again still yields code before type.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setType(int value) {
        fields.put("type", String.valueOf(value));
    }

    public void setMessage(String value) {
        fields.put("message", value);
    }

    public void setCode(String value) {
        fields.put("code", value);
    }

    public void setEventName(String value) {
        fields.put("eventName", value);
    }

    public void setContent(String value) {
        fields.put("content", value);
    }

    public void setDetail(String value) {
        fields.put("detail", value);
    }

    public void setName(String value) {
        fields.put("name", value);
    }

    public void setCategory(int value) {
        fields.put("category", String.valueOf(value));
    }

    public void setEventType(int value) {
        fields.put("eventType", String.valueOf(value));
    }

    public void setErrorMessage(String value) {
        fields.put("errorMessage", value);
    }

    public void setResponse(String value) {
        fields.put("response", value);
    }

    public void setEventId(int value) {
        fields.put("eventId", String.valueOf(value));
    }

    public void setEventId(String value) {
        // Shares the "eventId" key with the int overload, so whichever is called last wins.
        fields.put("eventId", value);
    }

    public void setOriginId(String value) {
        fields.put("originId", value);
    }

    public void setEvent(String value) {
        fields.put("event", value);
    }

    public void setLabel(String value) {
        fields.put("label", value);
    }

    public void setParams(String value) {
        fields.put("params", value);
    }

    public void setPriority(int value) {
        fields.put("priority", String.valueOf(value));
    }

    public void setDescription(String value) {
        fields.put("description", value);
    }

    public void setAction(String value) {
        fields.put("action", value);
    }

    public void setErrorCode(String value) {
        fields.put("errorCode", value);
    }

    public void setLogType(int value) {
        fields.put("logType", String.valueOf(value));
    }

    public void setExtra(String value) {
        fields.put("extra", value);
    }

    public void setData(String value) {
        fields.put("data", value);
    }

    public void setStack(String value) {
        fields.put("stack", value);
    }

    public String get(String key) {
        // Null when the field was never set, or when it was set to null.
        return fields.get(key);
    }

    /** A copy of the fields set so far, in the order they were set. */
    public Map<String, String> toMap() {
        // Copied so that later setters don't change a map already handed out, and edits to the
        // copy don't reach this event.
        return new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        // Prints the map in order, e.g. StatEvent{type=3, code=E1}.
        return "StatEvent" + fields;
    }
}
