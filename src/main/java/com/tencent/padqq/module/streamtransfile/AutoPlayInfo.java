/*
 * An immutable value holder for one entry of an auto-play queue: every field is set once in the
 * constructor and only read through getters.
 */
package com.tencent.padqq.module.streamtransfile;

/**
 * One queued voice clip to play in turn: key (path + uin + id), file path, id, uin and type.
 */
class AutoPlayInfo {
    /**
     * Built from path, uin and id together, so this one string identifies the clip.
     */
    private final String key;
    private final String value;
    private final long id;
    private final String uin;
    private final int type;

    AutoPlayInfo(String key, String value, long id, String uin, int type) {
        this.key = key;
        this.value = value;
        this.id = id;
        this.uin = uin;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getId() {
        return id;
    }

    public String getUin() {
        return uin;
    }

    public int getType() {
        return type;
    }
}
