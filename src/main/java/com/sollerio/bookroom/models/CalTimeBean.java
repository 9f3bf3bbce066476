/*
 * Pairs a start and an end time string, storing both as given without checks.
 */
package com.sollerio.bookroom.models;

public class CalTimeBean {
    public String startTime;
    public String endTime;

    public CalTimeBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
