/*
 * A plain mutable record for one logged event. It holds an id, a timestamp, a name, a free-text
 * detail, a duration, a count and a source string, filled through the constructors or setters and
 * read back through the getters. It has no logic and no validation, so any string field may be
 * null and any number may be zero or negative.
 */
package com.u2020.sdk.logging.entity;

/**
 * 日志记录实体类
 *
 */

public class CottonEntry {

    private int id;

    private long timestamp;

    private String name;

    private String detail;

    private long duration;

    private int count;

    private String source;

    public CottonEntry() {
    }


    /**
     * Leaves id at its default of 0. The seven-argument constructor below is the only constructor
     * that sets it; otherwise use setId.
     */
    public CottonEntry(long timestamp, String name, String detail, long duration, int count, String source) {
        this.timestamp = timestamp;
        this.name = name;
        this.detail = detail;
        this.duration = duration;
        this.count = count;
        this.source = source;
    }

    /**
     * Sets every field, id included.
     */
    public CottonEntry(int id, long timestamp, String name, String detail, long duration, int count, String source) {
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
        this.detail = detail;
        this.duration = duration;
        this.count = count;
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
