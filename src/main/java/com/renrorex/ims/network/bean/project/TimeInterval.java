package com.renrorex.ims.network.bean.project;

/** The time range picked on an overview chart (0: the chart's default range). */
public class TimeInterval {
    private int time;

    public TimeInterval() {
    }

    public TimeInterval(int time) {
        this.time = time;
    }
}
