/*
 * Defines the fixed set of record kinds as constants built once, each pairing a short mark with a
 * text that toString also gives. The constructor is private, so these instances are the only ones,
 * and since equals is not overridden they compare by identity. Marks are grouped in tens:
 * executions 0 to 5, exports 10 to 22, prints 30 to 32 and web write 40.
 */
package com.fr.general;

/**
 * What a log record is about: how a template was executed, exported or printed. Each type has a
 * mark (stored in the record tables' type column) and a text (shown in the log).
 */
public class DeclareRecordType {

    // Execution (page, view, write, form, edit...)
    public static final DeclareRecordType EXECUTE_TYPE_PAGE = new DeclareRecordType((short) 0, "page");
    public static final DeclareRecordType EXECUTE_TYPE_VIEW = new DeclareRecordType((short) 1, "view");
    public static final DeclareRecordType EXECUTE_TYPE_WRITE = new DeclareRecordType((short) 2, "write");
    public static final DeclareRecordType EXECUTE_TYPE_FORM = new DeclareRecordType((short) 3, "form");
    public static final DeclareRecordType EXECUTE_TYPE_EDIT = new DeclareRecordType((short) 4, "edit");
    public static final DeclareRecordType EXECUTE_TYPE_OTHER = new DeclareRecordType((short) 5, "other");

    // Export
    public static final DeclareRecordType EXPORT_TYPE_PDF = new DeclareRecordType((short) 10, "pdf");
    /**
     * The four Excel exports each have their own mark, 11 to 14, and their own text, so records
     * keep them apart.
     */
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_ORIGINAL = new DeclareRecordType((short) 11, "excel_original");
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_PAGE = new DeclareRecordType((short) 12, "excel_page");
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_PAGETOSHEET = new DeclareRecordType((short) 13, "excel_pagetosheet");
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_LARGEDATA = new DeclareRecordType((short) 14, "excel_largedata");
    public static final DeclareRecordType EXPORT_TYPE_WORD = new DeclareRecordType((short) 15, "word");
    public static final DeclareRecordType EXPORT_TYPE_IMAGE = new DeclareRecordType((short) 16, "image");
    public static final DeclareRecordType EXPORT_TYPE_SVG = new DeclareRecordType((short) 17, "svg");
    public static final DeclareRecordType EXPORT_TYPE_CSV = new DeclareRecordType((short) 18, "csv");
    public static final DeclareRecordType EXPORT_TYPE_TEXT = new DeclareRecordType((short) 19, "text");
    public static final DeclareRecordType EXPORT_TYPE_HTML = new DeclareRecordType((short) 20, "html");
    public static final DeclareRecordType EXPORT_TYPE_CPT = new DeclareRecordType((short) 21, "cpt");
    public static final DeclareRecordType EXPORT_TYPE_SWF = new DeclareRecordType((short) 22, "swf");

    // Print
    public static final DeclareRecordType PRINT_TYPE_PDF = new DeclareRecordType((short) 30, "pdf_print");
    /**
     * The PDF print ("pdf_print", 30) differs in both mark and text from the PDF export ("pdf",
     * 10).
     */
    public static final DeclareRecordType PRINT_TYPE_FLASH = new DeclareRecordType((short) 31, "flash_print");
    public static final DeclareRecordType PRINT_TYPE_APPLET = new DeclareRecordType((short) 32, "applet_print");

    // Web write
    public static final DeclareRecordType WEB_WRITE_TYPE_FORM = new DeclareRecordType((short) 40, "web_write_form");

    /**
     * Kept as a short to match the type column; the marks defined here stay between 0 and 40.
     */
    private final short typeMark;
    /**
     * Also returned by toString, so concatenating a type into a log message writes this text.
     */
    private final String typeString;

    private DeclareRecordType(short typeMark, String typeString) {
        this.typeMark = typeMark;
        this.typeString = typeString;
    }

    /**
     * @return the mark stored in the record tables
     */
    public short getTypeMark() {
        return typeMark;
    }

    /**
     * @return the text shown in the log
     */
    public String getTypeString() {
        return typeString;
    }

    public String toString() {
        return typeString;
    }
}
