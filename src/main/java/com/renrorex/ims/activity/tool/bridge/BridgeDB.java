/*
 * Realm record of one bridge sizing result, keyed by its creation time in milliseconds. The inputs
 * are plain strings. isPtp decides which result type matchResult holds, and isDirect is used only
 * for the other type. The history screen decodes matchResult and parses it as JSON to show the
 * result again.
 */
package com.renrorex.ims.activity.tool.bridge;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One saved bridge sizing result; the newest 100 are kept. */
public class BridgeDB extends RealmObject {
    @PrimaryKey
    private long testTime;
    private String title;
    /**
     * True means the history screen parses matchResult as a PtpMatchBean; false means a
     * PtpsMatchBean together with isDirect.
     */
    private boolean isPtp;
    private boolean isDirect;
    private String camera;
    private String resolve;
    private String distance;
    /**
     * Encoded text that TextCodec decodes to the result's JSON.
     */
    private String matchResult;

    /** A new record is keyed by the time it is made. */
    public BridgeDB() {
        // The constructor sets the key, so a record made with no further setup is keyed by now.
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

    public boolean isPtp() {
        return isPtp;
    }

    public void setPtp(boolean isPtp) {
        this.isPtp = isPtp;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public void setDirect(boolean isDirect) {
        this.isDirect = isDirect;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(String matchResult) {
        this.matchResult = matchResult;
    }
}
