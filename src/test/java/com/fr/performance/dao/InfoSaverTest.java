/*
 * Covers the performance records' saving path. A FilterInfoSaver passes on only the records its
 * matcher accepts, or all records when it has no matcher. A JSONInfoSaver writes records as mark,
 * length and JSON text, and a JSONInfoReader reads them back while stepping over a damaged record.
 * Each test gets a fresh `saved` list, which the anonymous collector fills as the end of a filter
 * chain.
 */
package com.fr.performance.dao;

import com.fr.performance.info.EmptyInfo;
import com.fr.performance.info.InfoCreator;
import com.fr.performance.info.PerformanceInfo;
import com.fr.performance.info.ReportPerformanceInfo;
import com.fr.performance.info.SubmitInfo;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class InfoSaverTest {

    /**
     * Computed in int arithmetic; 1024 × 1024 is far below the int limit.
     */
    private static final long MB = 1024 * 1024;

    private final List<PerformanceInfo> saved = new ArrayList<PerformanceInfo>();

    private final InfoSaver collector = new InfoSaver() {
        public void save(PerformanceInfo info) {
            saved.add(info);
        }

        public void flush() {
        }
    };

    private ReportPerformanceInfo report(long time, long memory) {
        ReportPerformanceInfo info = ReportPerformanceInfo.newInstance();
        info.setCalculateTime(time);
        info.putReportMemory("sheet1", memory);
        return info;
    }

    @Test
    public void testReportMatcherNeedsSlowAndBig() {
        FilterInfoSaver saver = new FilterInfoSaver(collector);
        saver.setMatcher(new ReportInfoMatcher());
        // Time 6000 and 11 MB pass the report matcher, which needs time above 5000 and memory
        // above 10 MB.
        ReportPerformanceInfo slowBig = report(6000, 11 * MB);
        saver.save(slowBig);
        saver.save(report(6000, 5 * MB));
        // both limits are strict
        saver.save(report(5000, 20 * MB));
        saver.save(report(9000, 10 * MB));
        // a record the matcher does not take is dropped
        saver.save(EmptyInfo.getInstance());
        assertEquals(1, saved.size());
        assertSame(slowBig, saved.get(0));
    }

    @Test
    public void testNoMatcherKeepsAll() {
        FilterInfoSaver saver = new FilterInfoSaver(collector);
        saver.save(report(1, 1));
        saver.save(EmptyInfo.getInstance());
        assertEquals(2, saved.size());
    }

    @Test
    public void testJSONSaverOverAFileThatCannotBeOpenedDropsRecords() throws Exception {
        // The parent directory has a unique name that does not exist, so the file cannot be
        // opened.
        File missing = new File(new File(System.getProperty("java.io.tmpdir"), "no-such-dir-" + System.nanoTime()), "info.dat");
        JSONInfoSaver saver = JSONInfoSaver.create(missing);
        saver.save(new SubmitInfo());
        saver.flush();
        // Saving and flushing must not throw, and no file appears.
        assertFalse(missing.exists());
    }

    @Test
    public void testJSONRecordsSkipDamage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JSONInfoSaver saver = new JSONInfoSaver();
        saver.setOutputStream(out);
        SubmitInfo first = new SubmitInfo();
        first.setSubmitTime(11);
        saver.save(first);
        // a damaged record: mark, length, then text that is no JSON
        out.write(FileManager.INFO_MARK);
        out.write(new byte[]{0, 0, 0, 3});
        out.write("xyz".getBytes("UTF-8"));
        SubmitInfo second = new SubmitInfo();
        second.setSubmitTime(22);
        saver.save(second);

        JSONInfoReader<SubmitInfo> reader = new JSONInfoReader<SubmitInfo>();
        reader.setInputStream(new ByteArrayInputStream(out.toByteArray()));
        reader.setInfoCreator(new InfoCreator<SubmitInfo>() {
            public SubmitInfo newInfo() {
                return new SubmitInfo();
            }
        });
        assertEquals(11, reader.read().getSubmitTime());
        assertEquals(22, reader.read().getSubmitTime());
        // After the two good records the reader gives null at the end of the stream.
        assertNull(reader.read());
        reader.close();
    }

    @Test
    public void testCustomDisplayTimeIsNotFilterTime() throws Exception {
        ReportPerformanceInfo info = report(1, 1);
        info.addCellCustomDisplayTime("A1", 3000000);
        JSONObject cell = info.getCellInfoMap().get("A1").createJSON();
        assertEquals(0, cell.getLong("filter"));
        // The value 3000000 is reported as 3, scaled down by a million, and the filter time stays
        // 0.
        assertEquals(3, cell.getLong("customDisplay"));
    }
}
