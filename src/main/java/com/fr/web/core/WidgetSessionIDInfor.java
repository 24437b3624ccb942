/*
 * Extends the report session with a per-session cache of page sets keyed by block name, built with
 * no template and no actor. putECPageset replaces an entry and releases the page set it displaces,
 * and release first releases the inherited session state, then releases and clears every cached
 * page set. Every access to the map holds this object's monitor.
 */
package com.fr.web.core;

import com.fr.page.PageSetProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The session of a form: the pages of its report blocks are kept by block name, so that a block
 * runs once per session. It has no template book of its own; its result book (what export and
 * print read) is given by the subclass.
 */
public class WidgetSessionIDInfor extends ReportSessionIDInfor {

    /**
     * A plain HashMap; every read and write of it is made under this object's lock.
     */
    private final Map<String, PageSetProvider> ecPagesets = new HashMap<String, PageSetProvider>();

    public WidgetSessionIDInfor(String bookPath, Map parameterMap4Execute) {
        super(bookPath, null, parameterMap4Execute, null);
    }

    /**
     * @param name the block name
     * @return the pages of the block, or null when it has not run yet
     */
    public synchronized PageSetProvider getECPageset(String name) {
        return ecPagesets.get(name);
    }

    /**
     * @param name the block name
     * @param pageset its pages
     */
    public synchronized void putECPageset(String name, PageSetProvider pageset) {
        PageSetProvider old = ecPagesets.put(name, pageset);
        // Putting the same object again does not release it; only a different page set that was
        // displaced is freed.
        if (old != null && old != pageset) {
            old.release();
        }
    }

    public void release() {
        super.release();
        synchronized (this) {
            Iterator<PageSetProvider> it = ecPagesets.values().iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            ecPagesets.clear();
        }
    }
}
