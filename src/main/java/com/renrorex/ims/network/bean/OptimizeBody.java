/*
 * Holds request parameters: project and scene type strings, feature_mode, roaming, a list of
 * serial numbers, whole, and optional timing fields. The six-argument constructor leaves time,
 * minute and autoflag at 0 and cycle at null. The ten-argument constructor sets all ten fields.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class OptimizeBody implements Serializable {
    private String project_type;
    private String scene_type;
    private int feature_mode;
    private int roaming;
    /**
     * sn is a list despite its singular name. The constructor stores whatever it receives,
     * including null or an empty list.
     */
    private List<String> sn;
    private int whole;
    private int time;
    private String cycle;
    private int minute;
    private int autoflag;

    public OptimizeBody(String project_type, String scene_type, int feature_mode, int roaming, List<String> sn, int whole) {
        this.project_type = project_type;
        this.scene_type = scene_type;
        this.feature_mode = feature_mode;
        this.roaming = roaming;
        this.sn = sn;
        this.whole = whole;
    }

    /**
     * Takes the same first six arguments in the same order, then time, cycle, minute and autoflag.
     * After the shorter constructor, these three ints read 0, which cannot be told apart from an
     * explicit 0.
     */
    public OptimizeBody(String project_type, String scene_type, int feature_mode, int roaming, List<String> sn, int whole, int time, String cycle, int minute, int autoflag) {
        this.project_type = project_type;
        this.scene_type = scene_type;
        this.feature_mode = feature_mode;
        this.roaming = roaming;
        this.sn = sn;
        this.whole = whole;
        this.time = time;
        this.cycle = cycle;
        this.minute = minute;
        this.autoflag = autoflag;
    }

    public String getProject_type() {
        return project_type;
    }

    public String getScene_type() {
        return scene_type;
    }

    public int getFeature_mode() {
        return feature_mode;
    }

    public int getRoaming() {
        return roaming;
    }

    public List<String> getSn() {
        return sn;
    }

    public int getWhole() {
        return whole;
    }

    public int getTime() {
        return time;
    }

    public String getCycle() {
        return cycle;
    }

    public int getMinute() {
        return minute;
    }

    public int getAutoflag() {
        return autoflag;
    }
}
