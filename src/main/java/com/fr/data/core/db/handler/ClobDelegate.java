/*
 * Wraps a Clob together with the text read from it at fetch time. The Clob is also converted to a
 * String lazily on the first toString call, and the result is cached for later calls.
 */
package com.fr.data.core.db.handler;

import com.fr.data.DataUtils;
import com.fr.general.ComparatorUtils;

import java.sql.Clob;

public class ClobDelegate {
    private Clob clob;
    /**
     * Text from DataUtils.clob2String, filled on the first toString call.
     */
    private String __cache;
    private String reader;

    public ClobDelegate(Clob clob) {
        this.clob = clob;
    }

    public ClobDelegate(Clob clob, String reader) {
        this.clob = clob;
        this.reader = reader;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setClob(Clob clob) {
        this.clob = clob;
    }

    public String toString(){
        if(__cache == null){
            __cache = DataUtils.clob2String(clob);
        }
        return __cache;
    }

    public Clob getClob() {
        return clob;
    }

    public boolean equals(Object obj){
        if (this == obj) {
            return true;
        }
        if (obj instanceof ClobDelegate) {
            ClobDelegate delegate = (ClobDelegate)obj;

            // Two delegates match when both the fetched text and the cached toString text are
            // equal.
            return ComparatorUtils.equals(this.reader, delegate.reader)
                    && ComparatorUtils.equals(this.__cache, delegate.__cache);
        }
        return false;
    }

    public int hashCode() {
        // Hashes the converted text, so calling hashCode fills the cache.
        return toString().hashCode();
    }
}
