/*
 * Loads a template book from an environment, by path under the reportlets folder, or straight from
 * an XML stream, and writes one back out through WorkBook.export. The path variant opens the
 * stream from env, hands parsing to the stream variant and closes the stream itself.
 */
package com.fr.io;

import com.fr.base.Env;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.stable.xml.XMLTools;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes template books (the &lt;WorkBook&gt; XML of a template file).
 */
public class TemplateWorkBookIO {

    public static final String REPORTLETS = "reportlets";

    private TemplateWorkBookIO() {
    }

    /**
     * Reads the template at path under the reportlets folder of env.
     *
     * @throws FileNotFoundException when env has no such template
     */
    public static TemplateWorkBook readTemplateWorkBook(Env env, String path) throws Exception {
        // A null env or path is reported the same way as a missing template, so callers handle one
        // exception for both cases.
        if (env == null || path == null) {
            throw new FileNotFoundException("Template not found: " + path);
        }
        InputStream in = env.readBean(path, REPORTLETS);
        if (in == null) {
            throw new FileNotFoundException("Template not found: " + path);
        }
        // Closing in finally releases the stream even when parsing throws.
        try {
            return readTemplateWorkBook(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads a template book from its XML; the stream is not closed.
     */
    public static TemplateWorkBook readTemplateWorkBook(InputStream in) throws Exception {
        // Parsing fills a fresh WorkBook in place, and that WorkBook is what gets returned.
        WorkBook workBook = new WorkBook();
        XMLTools.readInputStreamXML(workBook, in);
        return workBook;
    }

    /**
     * Writes the template book as XML; the stream is flushed, not closed.
     */
    public static void writeTemplateWorkBook(WorkBook workBook, OutputStream out) throws Exception {
        workBook.export(out);
    }
}
