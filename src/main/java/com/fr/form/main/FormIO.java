/*
 * Static helpers that load a Form, either by path under an environment's reportlets folder or from
 * any stream; both parse the XML into a new Form through XMLTools.
 */
package com.fr.form.main;

import com.fr.base.Env;
import com.fr.stable.xml.XMLTools;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads forms (the &lt;Form&gt; XML of a .frm file); Form.export writes them.
 */
public class FormIO {

    public static final String REPORTLETS = "reportlets";

    private FormIO() {
    }

    /**
     * Reads the form at path under the reportlets folder of env.
     *
     * @throws FileNotFoundException when env has no such form
     */
    public static Form readForm(Env env, String path) throws Exception {
        // A null env or path is reported the same way as a missing form: a FileNotFoundException
        // naming the path.
        InputStream in = env == null || path == null ? null : env.readBean(path, REPORTLETS);
        if (in == null) {
            throw new FileNotFoundException("Form not found: " + path);
        }
        try {
            return readForm(in);
        } finally {
            // Closed here because this method opened it, even when parsing throws; the stream
            // overload leaves closing to its caller.
            in.close();
        }
    }

    /**
     * Reads a form from its XML; the stream is not closed.
     */
    public static Form readForm(InputStream in) throws Exception {
        Form form = new Form();
        XMLTools.readInputStreamXML(form, in);
        return form;
    }
}
