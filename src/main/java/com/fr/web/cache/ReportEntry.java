/*
 * Caches parsed templates, one shared entry per path, in a process-wide map. getReportEntry hands
 * out the entry for a path. The entry reads the template from the current environment when first
 * asked, and again whenever the file's modified time is later than at the last read. Reads of one
 * entry are synchronized, so concurrent callers never parse the same file twice at once.
 */
package com.fr.web.cache;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.general.FRLogger;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A template of the environment kept in memory by path. It is read again when its file changed
 * since it was read.
 */
public class ReportEntry {

    private static final Map<String, ReportEntry> ENTRIES = new ConcurrentHashMap<String, ReportEntry>();

    private final String bookPath;
    private TemplateWorkBook workBookTemplate;
    /**
     * Holds the file time of the last successful read; -1 means never read, which is below any
     * time lastModified returns.
     */
    private long readTime = -1;

    /**
     * @param bookPath the path in the reportlets folder
     * @return the entry of the path, made on the first call
     */
    public static ReportEntry getReportEntry(String bookPath) {
        ReportEntry entry = ENTRIES.get(bookPath);
        if (entry == null) {
            entry = new ReportEntry(bookPath);
            // When two threads create an entry for a new path at once, putIfAbsent keeps only the
            // first. The other thread drops its own and uses that one, so each path has a single
            // entry.
            ReportEntry old = ((ConcurrentHashMap<String, ReportEntry>) ENTRIES).putIfAbsent(bookPath, entry);
            if (old != null) {
                entry = old;
            }
        }
        return entry;
    }

    /**
     * Forgets every kept template, e.g. when the environment changes.
     */
    public static void clearAll() {
        // Only the map is cleared; entries already handed out, such as one held by a ReportCache,
        // keep working and keep their template.
        ENTRIES.clear();
    }

    public ReportEntry(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookPath() {
        return bookPath;
    }

    /**
     * @return the template, read on the first call and again after its file changed; null when it cannot be read
     */
    public synchronized TemplateWorkBook getWorkBookTemplate() {
        long modified = lastModified();
        // Example: readTime -1 and file time 1000 cause a read, and readTime becomes 1000. Later
        // calls at 1000 use the kept template. Once the file time moves to 2000, the template is
        // read again.
        if (workBookTemplate == null || modified > readTime) {
            try {
                workBookTemplate = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), bookPath);
                readTime = modified;
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                // On a failed read, readTime and any earlier template are left as they were, so
                // the next call tries again. This call returns null even when an older template is
                // kept.
                return null;
            }
        }
        return workBookTemplate;
    }

    private long lastModified() {
        Env env = FRContext.getCurrentEnv();
        if (env == null || env.getPath() == null) {
            // Without an environment path the time is 0, so a template already read is kept and is
            // not read again.
            return 0;
        }
        File file = new File(new File(env.getPath(), LocalEnv.REPORTLETS), bookPath);
        // java.io.File.lastModified returns 0 for a missing file, so a file that disappears does
        // not trigger a reread.
        return file.lastModified();
    }
}
