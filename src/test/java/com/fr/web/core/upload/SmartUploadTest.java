/*
 * Checks the multipart upload parser in two ways. The first test reads the boundary out of a
 * Content-Type header. The second parses a hand-built ISO-8859-1 body with a known boundary, then
 * reads the form field back through getParameter and the uploaded file through getFiles.
 */
package com.fr.web.core.upload;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SmartUploadTest {

    @Test
    public void boundaryIsReadFromContentType() {
        assertEquals("abc", SmartUpload.boundary("multipart/form-data; boundary=abc"));
        // A quoted boundary comes back without its quotes, and a parameter before it, such as
        // charset, is skipped.
        assertEquals("a b", SmartUpload.boundary("multipart/form-data; charset=UTF-8; boundary=\"a b\""));
        // A content type with no boundary parameter gives null rather than an empty string.
        assertNull(SmartUpload.boundary("application/x-www-form-urlencoded"));
    }

    @Test
    public void filesAndFieldsAreSplit() throws Exception {
        String body = "--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"fileIndex\"\r\n\r\n"
                + "0\r\n"
                + "--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"C:\\\\tmp\\\\Book.xls\"\r\n"
                + "Content-Type: application/vnd.ms-excel\r\n\r\n"
                + "a\r\nb\r\n"
                + "--XyZ--\r\n";
        SmartUpload upload = new SmartUpload();
        upload.parse(body.getBytes("ISO-8859-1"), "XyZ");
        assertEquals("0", upload.getParameter("fileIndex"));
        assertEquals(1, upload.getFiles().getSize());
        SmartFile file = upload.getFiles().getFile(0);
        // The Java literal puts doubled backslashes into the body, and the parser is expected to
        // keep only the last path segment as the file name.
        assertEquals("Book.xls", file.getFileName());
        assertEquals("file", file.getFieldName());
        assertEquals("application/vnd.ms-excel", file.getContentType());
        // The CRLF that closes the part before the final delimiter is not content, while the CRLF
        // between a and b is kept byte for byte.
        assertEquals("a\r\nb", new String(file.getBytes(), "ISO-8859-1"));
    }
}
