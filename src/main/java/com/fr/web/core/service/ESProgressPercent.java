/*
 * Keeps a two-number progress count for a submit that runs several submitters one after another,
 * and turns that count into a whole percent. Both counts are volatile, so a thread that polls
 * getPercent sees the latest values set by the thread running the submit.
 */
package com.fr.web.core.service;

/**
 * The progress of a write submit run by several submitters one after the other: submitter
 * currentSubmitter (0-based) of totalSubmitter is running. It is passed to the submit among the
 * parameters under ES_PROCESS_TAG.
 */
public class ESProgressPercent {

    public static final String ES_PROCESS_TAG = "__es_process_percent__";

    private volatile int totalSubmitter = 0;
    private volatile int currentSubmitter = 0;

    public ESProgressPercent() {
    }

    public int getTotalSubmitter() {
        return totalSubmitter;
    }

    public void setTotalSubmitter(int totalSubmitter) {
        this.totalSubmitter = totalSubmitter;
    }

    public int getCurrentSubmitter() {
        return currentSubmitter;
    }

    public void setCurrentSubmitter(int currentSubmitter) {
        this.currentSubmitter = currentSubmitter;
    }

    /**
     * @return the share of submitters already done in percent, from 0 to 100; 0 before the total is known
     */
    public int getPercent() {
        // The total is read once into a local, so a concurrent reset to 0 cannot land between the
        // check and the division.
        int total = totalSubmitter;
        if (total <= 0) {
            return 0;
        }
        // The long product keeps large counts from overflowing. With total 4 and current 1 this
        // gives 100*1/4 = 25, and a current above the total is clamped to 100.
        int percent = (int) (100L * currentSubmitter / total);
        return Math.max(0, Math.min(100, percent));
    }
}
