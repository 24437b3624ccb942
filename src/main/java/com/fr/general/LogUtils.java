/*
 * Static helpers that read and write LogRecordTime arrays as XML: a LogRecords element holding one
 * LogRecord element per entry, each wrapping the Attributes child written by LogRecordTime. On the
 * way out, writeLogRecords loops over the array and writeLog adds the per-entry tag. On the way
 * in, readLogRecords walks the child nodes, and for each LogRecord tag readLog creates a default
 * instance and lets it consume that tag's children.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class LogUtils {
    public static void writeLogRecords(XMLPrintWriter writer, LogRecordTime[] records) {
        writer.startTAG(LogRecordTime.ARRAY_XML_TAG);

        // A null array still writes an empty LogRecords element; null entries inside the array are
        // skipped by writeLog.
        int len = records == null ? 0 : records.length;
        for (int i = 0; i < len; i++) {
            writeLog(writer, records[i]);
        }

        writer.end();
    }

    public static void writeLog(XMLPrintWriter writer, LogRecordTime logRecordTime) {
        if (logRecordTime == null) {
            return;
        }

        writer.startTAG(LogRecordTime.XML_TAG);
        logRecordTime.writeXML(writer);
        writer.end();
    }

    public static LogRecordTime readLog(XMLableReader reader) {
        final LogRecordTime log = new LogRecordTime();

        // Every child node of the LogRecord element is passed on; LogRecordTime itself picks out
        // the Attributes tag.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    log.readXML(reader);
                }
            }
        });

        return log;
    }

    public static LogRecordTime[] readLogRecords(XMLableReader reader) {
        final List logRecords = new ArrayList();

        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Children with any other tag name are ignored, so unknown elements do not produce
                // empty records.
                if (reader.isChildNode() && reader.getTagName().equals(LogRecordTime.XML_TAG)) {
                    logRecords.add(LogUtils.readLog(reader));
                }
            }
        });

        return (LogRecordTime[]) logRecords
                .toArray(new LogRecordTime[logRecords.size()]);
    }
}
