/*
 * Reads a whole multipart body into memory and then splits it into parts. upload checks the
 * content type and the size, readBody buffers the stream up to maxSize, parse cuts the bytes at
 * each boundary delimiter, and readPart splits every part into headers and content. Parts with a
 * filename go into the shared SmartFiles and the rest into the fields map as strings. All results
 * are kept in this instance, so each request needs its own SmartUpload.
 */
package com.fr.web.core.upload;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a multipart/form-data request (RFC 7578): the parts with a file name become SmartFiles,
 * the others form fields. Call initialize, then upload, then getFiles / getParameter.
 */
public class SmartUpload {

    /**
     * The largest body read; a bigger upload is refused.
     */
    public static final long DEFAULT_MAX_SIZE = 100L * 1024 * 1024;

    private static final String CHARSET = "UTF-8";

    private HttpServletRequest req;
    /**
     * A byte count, checked against the declared length and again while reading; change it with
     * setMaxSize before calling upload.
     */
    private long maxSize = DEFAULT_MAX_SIZE;
    private final SmartFiles files = new SmartFiles();
    /**
     * Each field name maps to all its values in body order, because a form may repeat a name.
     */
    private final Map<String, List<String>> fields = new HashMap<String, List<String>>();

    public void initialize(ServletContext servletContext, HttpServletRequest req, HttpServletResponse res) {
        // Only the request is kept. upload needs it, so this call must come first.
        this.req = req;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Reads the request body.
     * @throws IOException when it is not multipart, has no boundary, is too big or cannot be read
     */
    public void upload() throws IOException {
        String boundary = boundary(req.getContentType());
        if (boundary == null) {
            throw new IOException("Not a multipart/form-data request.");
        }
        // The declared length refuses an oversized body before anything is read. It is -1 when
        // unknown, which passes this check and is caught by readBody's own count.
        if (req.getContentLengthLong() > maxSize) {
            throw new IOException("Upload too big: " + req.getContentLengthLong() + " bytes.");
        }
        parse(readBody(req.getInputStream()), boundary);
    }

    public SmartFiles getFiles() {
        return files;
    }

    /**
     * @return the first value of a form field, or null
     */
    public String getParameter(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @return the boundary of a multipart/form-data content type, or null
     */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        // Index 0 is the media type itself, so parameters start at 1; e.g. multipart/form-data;
        // boundary="abc" gives abc.
        String[] params = contentType.split(";");
        for (int i = 1; i < params.length; i++) {
            String p = params[i].trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                return unquote(p.substring("boundary=".length()).trim());
            }
        }
        return null;
    }

    private byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long total = 0;
        int len;
        // The running total stops a body that has no declared length, or is longer than it
        // claimed, as soon as it passes maxSize.
        while ((len = in.read(buffer)) != -1) {
            total += len;
            if (total > maxSize) {
                throw new IOException("Upload too big: more than " + maxSize + " bytes.");
            }
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Splits the body at "--boundary" lines and reads each part's headers and content.
     */
    void parse(byte[] body, String boundary) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each character to one byte, so the delimiter matches the body byte for
        // byte.
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        while (pos != -1) {
            int start = pos + delimiter.length;
            // Two dashes right after a delimiter mark the closing delimiter, which ends the parse.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            // Without a following delimiter the trailing bytes are not a complete part, so they
            // are dropped.
            if (next == -1) {
                return;
            }
            // The line break before the next delimiter belongs to the delimiter, so it is cut from
            // the content, whether it is CRLF or a bare LF. E.g. for --b CRLF headers CRLF CRLF
            // abc CRLF --b--, the part's content ends at c and is three bytes long.
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) throws UnsupportedEncodingException {
        // The blank line after the headers is sought first as CRLF CRLF and then as LF LF; a part
        // with neither inside its bounds is skipped.
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
        int contentStart;
        if (headerEnd == -1 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes("ISO-8859-1"), start);
            if (headerEnd == -1 || headerEnd > end) {
                return;
            }
            contentStart = headerEnd + 2;
        } else {
            contentStart = headerEnd + 4;
        }
        // The headers are decoded as UTF-8, so a non-ASCII file name in them comes out as
        // characters.
        String headers = new String(body, start, headerEnd - start, CHARSET);
        String name = null;
        String fileName = null;
        String contentType = null;
        String[] lines = headers.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int colon = line.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if ("content-disposition".equals(key)) {
                name = dispositionParam(value, "name");
                fileName = dispositionParam(value, "filename");
            } else if ("content-type".equals(key)) {
                contentType = value;
            }
        }
        // A part whose blank line sits at its very end gives a contentStart past end; max turns
        // that into empty content.
        int length = Math.max(0, end - contentStart);
        byte[] content = new byte[length];
        System.arraycopy(body, contentStart, content, 0, length);
        // A file part with an empty filename is dropped and never stored as a field; a part with
        // neither name nor filename is ignored.
        if (fileName != null) {
            if (fileName.length() > 0) {
                files.addFile(new SmartFile(name, baseName(fileName), contentType, content));
            }
        } else if (name != null) {
            List<String> values = fields.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                fields.put(name, values);
            }
            values.add(new String(content, CHARSET));
        }
    }

    /**
     * @return the value of a parameter of a Content-Disposition header, or null
     */
    static String dispositionParam(String disposition, String param) {
        String[] parts = disposition.split(";");
        // Part 0 is the disposition type. Each parameter is matched on its whole name, so a
        // look-up of name does not pick up filename.
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            if (eq != -1 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                return unquote(p.substring(eq + 1).trim());
            }
        }
        return null;
    }

    /**
     * @return the file name without the folders some browsers send with it
     */
    static String baseName(String fileName) {
        // Both kinds of slash count; e.g. C:\docs\a.txt and /tmp/a.txt both give a.txt.
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return slash == -1 ? fileName : fileName.substring(slash + 1);
    }

    private static String unquote(String text) {
        // At least two characters are needed, so a lone quote is left as it is.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        // A plain byte-by-byte scan. When the pattern is longer than the rest of data the loop
        // never runs and -1 is returned, and a negative from starts at 0.
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
