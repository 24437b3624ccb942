/*
 * Wraps another InfoSaver and forwards a save only when the optional matcher accepts the record;
 * flush always goes straight to the wrapped saver. The matcher is held as a raw InfoMatcher, so a
 * matcher typed for another record class fails with ClassCastException when it is called, and
 * isMatch turns that failure into a rejection.
 */
package com.fr.performance.dao;

import com.fr.performance.info.PerformanceInfo;

/**
 * Passes to the wrapped saver only the records the matcher accepts. Without a matcher every
 * record passes. A record of a type the matcher does not take is dropped.
 */
public class FilterInfoSaver implements InfoSaver {

    private InfoSaver saver;

    private InfoMatcher matcher;

    public FilterInfoSaver(InfoSaver saver) {
        this.saver = saver;
    }

    public void setMatcher(InfoMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void save(PerformanceInfo info) {
        if (isMatch(info)) {
            saver.save(info);
        }
    }

    private boolean isMatch(PerformanceInfo info) {
        if (matcher == null) {
            return true;
        }
        try {
            return matcher.isMatch(info);
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public void flush() {
        saver.flush();
    }
}
