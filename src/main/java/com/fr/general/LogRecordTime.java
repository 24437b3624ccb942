/*
 * Pairs a timestamp with a java.util.logging record so the two can be stored as XML. writeXML
 * emits one Attributes element holding the date string and the record's message, and readXML fills
 * them back from that element. Only the message survives the round trip; the level and other
 * record fields are not written. LogUtils wraps each instance in a LogRecord element.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogRecordTime implements XMLReadable, XMLWriter {
    public static final String XML_TAG = "LogRecord";
    public static final String ARRAY_XML_TAG = "LogRecords";
    private Date date;
    private LogRecord logRecord;

    /**
     * Defaults used before reading XML: the current time and an INFO record with an empty message,
     * so readXML has a non-null record to set the message on.
     */
    public LogRecordTime() {
        date = new Date();
        logRecord = new LogRecord(Level.INFO, "");
    }

    public LogRecordTime(Date date, LogRecord logRecord) {
        this.date = date;
        this.logRecord = logRecord;
    }

    public Date getDate() {
        return date;
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

    public void readXML(XMLableReader reader) {
        // Reacts only to the Attributes child. A missing date or logMessage attribute leaves the
        // current value, such as the constructor's default time, untouched.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("Attributes".equals(name)) {
                String tmpVal;

                if ((tmpVal = reader.getAttrAsString("date", null)) != null) {
                    date = DateUtils.string2Date(tmpVal, false);
                }

                if ((tmpVal = reader.getAttrAsString("logMessage", null)) != null) {
                    logRecord.setMessage(tmpVal);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes")
                .attr("date", DateUtils.getDate2LStr(date))
                .attr("logMessage", logRecord.getMessage())
                .end();
    }
}
