/*
 * Holds the settings for one named cache: the in-memory element limit, the eviction policy, and
 * the idle and live time limits in seconds. It reads and writes these settings as attributes of a
 * CacheConfig XML element, using the same defaults as the field initializers. The name is neither
 * read nor written there and must be set through setName.
 */
package com.fr.cache;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class CacheConfiguration implements XMLable, Cloneable {
    protected String name;
    /**
     * These defaults match those used in readXML: 10 elements, LRU, 200 seconds idle and 40
     * seconds live.
     */
    protected int maxElementsInMemory = 10;
    protected MemoryStoreEvictionPolicy memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.LRU;
    protected long timeToIdleSeconds = 200;
    protected long timeToLiveSeconds = 40;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the copy shares the name string and the policy object with the original.
        CacheConfiguration copy = (CacheConfiguration) super.clone();

        return copy;
    }

    public String getName() {
        return name;
    }

    /**
     * Null names and names containing a slash are rejected with IllegalArgumentException, leaving
     * the current name unchanged.
     */
    public final void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Cache name cannot be null.");
        }
        if (name.indexOf('/') != -1) {
            throw new IllegalArgumentException("Cache name cannot contain '/' characters.");
        }
        this.name = name;
    }

    public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        return memoryStoreEvictionPolicy;
    }

    public final void setMemoryStoreEvictionPolicy(
            String memoryStoreEvictionPolicy) {
        this.memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy
                .fromString(memoryStoreEvictionPolicy);
    }

    public int getMaxElementsInMemory() {
        return maxElementsInMemory;
    }

    public final void setMaxElementsInMemory(int maxElementsInMemory) {
        this.maxElementsInMemory = maxElementsInMemory;
    }

    public long getTimeToIdleSeconds() {
        return timeToIdleSeconds;
    }

    public final void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds = timeToIdleSeconds;
    }

    public long getTimeToLiveSeconds() {
        return timeToLiveSeconds;
    }

    public final void setTimeToLiveSeconds(long timeToLiveSeconds) {
        this.timeToLiveSeconds = timeToLiveSeconds;
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tmpVal;
        // Only a child element named CacheConfig is handled; any other element leaves all settings
        // untouched.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("CacheConfig".equals(name)) {
                setMaxElementsInMemory(reader.getAttrAsInt("maxElementsInMemory", 10));
                // The policy changes only when the attribute is present, so a missing attribute
                // keeps the current policy instead of resetting it to LRU. The other three
                // attributes fall back to their defaults when missing.
                if ((tmpVal = reader.getAttrAsString("memoryStoreEvictionPolicy",
                        null)) != null) {
                    setMemoryStoreEvictionPolicy(tmpVal);
                }
                setTimeToIdleSeconds(reader.getAttrAsLong("timeToIdleSeconds",
                        200L));
                setTimeToLiveSeconds(reader.getAttrAsLong("timeToLiveSeconds",
                        40L));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes all four settings so that a later readXML restores them; the name is not
        // included.
        writer.startTAG("CacheConfig")
                .attr("maxElementsInMemory",
                        getMaxElementsInMemory()).attr(
                "memoryStoreEvictionPolicy",
                getMemoryStoreEvictionPolicy().toString()).attr(
                "timeToIdleSeconds",
                getTimeToIdleSeconds()).attr(
                "timeToLiveSeconds",
                getTimeToLiveSeconds()).end();

    }
}
