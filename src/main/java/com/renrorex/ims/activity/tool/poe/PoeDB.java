/*
 * Realm record of one PoE sizing result: a title, the chosen camera count and resolution, and the
 * match result, keyed by the time the record was made.
 */
package com.renrorex.ims.activity.tool.poe;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One saved PoE sizing result; the newest 100 are kept. */
public class PoeDB extends RealmObject {
    @PrimaryKey
    private long testTime;
    private String title;
    private String camera;
    private String resolve;
    private String matchResult;

    /** A new record is keyed by the time it is made. */
    public PoeDB() {
        // Milliseconds since the epoch; setTestTime can replace it before the record is saved.
        testTime = System.currentTimeMillis();
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getResolve() {
        return resolve;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    public String getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(String matchResult) {
        this.matchResult = matchResult;
    }
}
