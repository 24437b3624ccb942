/*
 * Holds the tuning values of a pooled data source and makes them usable as a key. Equality and
 * hashing both rest on one joined text of every value, so two attrs with the same settings count
 * as the same key. readXML takes each value from an attribute and keeps the current value when the
 * attribute is missing or unreadable. writeXML writes every value back under the same attribute
 * names inside a DBCPAttr tag, so writing and then reading restores equal settings.
 */
package com.fr.data.pool;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Settings of a connection pool (commons-dbcp BasicDataSource); the defaults are dbcp's own.
 */
public class DBCPConnectionPoolAttr implements XMLable {

    /**
     * Tag written by writeXML; readXML also accepts the settings when it meets this tag as a child
     * node.
     */
    public static final String XML_TAG = "DBCPAttr";

    private int initialSize = 0;
    private int maxActive = 50;
    private int maxIdle = 10;
    private int minIdle = 0;
    /**
     * The time values are longs and go through readLong, so values beyond the int range survive a
     * read.
     */
    private long maxWait = 10000L;
    private boolean testOnBorrow = true;
    private boolean testOnReturn = false;
    private boolean testWhileIdle = false;
    private long minEvictableIdleTimeMillis = 1800000L;
    private long timeBetweenEvictionRunsMillis = -1L;
    private int numTestsPerEvictionRun = 3;
    /**
     * Starts empty. readXML replaces it only when the attribute is present, and writeXML writes
     * null as an empty attribute, so the attribute is always written.
     */
    private String validationQuery = "";

    public DBCPConnectionPoolAttr() {
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * All settings joined in one text, used as part of the pool key.
     */
    public String toValueListString() {
        // Fields are joined in a fixed order; the defaults give
        // "[0,50,10,0,10000,true,false,false,1800000,-1,3,]". A null query joins as "null", so it
        // is not equal to an empty one. A new field must be added here, or two attrs differing
        // only in that field would compare equal.
        return "[" + initialSize + "," + maxActive + "," + maxIdle + "," + minIdle + "," + maxWait + ","
                + testOnBorrow + "," + testOnReturn + "," + testWhileIdle + "," + minEvictableIdleTimeMillis + ","
                + timeBetweenEvictionRunsMillis + "," + numTestsPerEvictionRun + "," + validationQuery + "]";
    }

    public int hashCode() {
        // Hashes the same text that equals compares, so equal attrs always have equal hashes.
        return toValueListString().hashCode();
    }

    public boolean equals(Object obj) {
        // A subclass instance with the same joined text is equal too, because the check uses
        // instanceof.
        return obj instanceof DBCPConnectionPoolAttr
                && toValueListString().equals(((DBCPConnectionPoolAttr) obj).toValueListString());
    }

    public void readXML(XMLableReader reader) {
        // Acts both on the attribute step and on a DBCPAttr child node, so the values are taken
        // whichever of the two the reader is at.
        if (reader.isAttr() || (reader.isChildNode() && XML_TAG.equals(reader.getTagName()))) {
            // Each read passes the current field as its default, so an absent attribute keeps the
            // value already set, including one set before reading.
            initialSize = reader.getAttrAsInt("initialSize", initialSize);
            maxActive = reader.getAttrAsInt("maxActive", maxActive);
            maxIdle = reader.getAttrAsInt("maxIdle", maxIdle);
            minIdle = reader.getAttrAsInt("minIdle", minIdle);
            maxWait = readLong(reader, "maxWait", maxWait);
            testOnBorrow = readBoolean(reader, "testOnBorrow", testOnBorrow);
            testOnReturn = readBoolean(reader, "testOnReturn", testOnReturn);
            testWhileIdle = readBoolean(reader, "testWhileIdle", testWhileIdle);
            minEvictableIdleTimeMillis = readLong(reader, "minEvictableIdleTimeMillis", minEvictableIdleTimeMillis);
            timeBetweenEvictionRunsMillis = readLong(reader, "timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis);
            numTestsPerEvictionRun = reader.getAttrAsInt("numTestsPerEvictionRun", numTestsPerEvictionRun);
            // The null default tells an absent attribute from an empty one; an empty attribute
            // sets the query to "".
            String tmpVal = reader.getAttrAsString("validationQuery", null);
            if (tmpVal != null) {
                validationQuery = tmpVal;
            }
        }
    }

    /**
     * Parses the trimmed attribute, so " 5000 " gives 5000. A missing attribute or text that is
     * not a number, such as "10s", gives defaultValue and never throws.
     */
    private static long readLong(XMLableReader reader, String name, long defaultValue) {
        String tmpVal = reader.getAttrAsString(name, null);
        if (tmpVal == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(tmpVal.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean readBoolean(XMLableReader reader, String name, boolean defaultValue) {
        String tmpVal = reader.getAttrAsString(name, null);
        // Boolean.valueOf is true only for "true" in any letter case. Any other text that is
        // present, such as "yes", reads as false, not as the default.
        return tmpVal == null ? defaultValue : Boolean.valueOf(tmpVal.trim()).booleanValue();
    }

    public void writeXML(XMLPrintWriter writer) {
        // Every field is written as text under the name readXML reads it by, so a write followed
        // by a read restores all settings.
        writer.startTAG(XML_TAG)
                .attr("initialSize", String.valueOf(initialSize))
                .attr("maxActive", String.valueOf(maxActive))
                .attr("maxIdle", String.valueOf(maxIdle))
                .attr("minIdle", String.valueOf(minIdle))
                .attr("maxWait", String.valueOf(maxWait))
                .attr("testOnBorrow", String.valueOf(testOnBorrow))
                .attr("testOnReturn", String.valueOf(testOnReturn))
                .attr("testWhileIdle", String.valueOf(testWhileIdle))
                .attr("minEvictableIdleTimeMillis", String.valueOf(minEvictableIdleTimeMillis))
                .attr("timeBetweenEvictionRunsMillis", String.valueOf(timeBetweenEvictionRunsMillis))
                .attr("numTestsPerEvictionRun", String.valueOf(numTestsPerEvictionRun))
                .attr("validationQuery", validationQuery == null ? "" : validationQuery)
                .end();
    }

    /**
     * A shallow copy is enough here: every field is a primitive or a String.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
