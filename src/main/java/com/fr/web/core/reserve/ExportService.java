/*
 * Serves export requests: process looks up the session, answers an unknown id or a session that is
 * not a report session as timed out, and passes format and extype to export. export maps the
 * lower-cased pair to an exporter, a record type, a content type and a file suffix, and returns
 * false before writing anything when the pair is not recognised, so that process can report it.
 * Otherwise it sets the content type and a Content-Disposition naming the file, and streams the
 * session's result through LogUtils.
 */
package com.fr.web.core.reserve;

import com.fr.general.DeclareRecordType;
import com.fr.general.web.ParameterConsts;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.CSVExporter;
import com.fr.io.exporter.ExcelExporter;
import com.fr.io.exporter.HTMLExporter;
import com.fr.io.exporter.ImageExporter;
import com.fr.io.exporter.LargeDataPageCSVExporter;
import com.fr.io.exporter.LargeDataPageExcelExporter;
import com.fr.io.exporter.PDFExporter2;
import com.fr.io.exporter.PageExcel2007Exporter;
import com.fr.io.exporter.PageExcelExporter;
import com.fr.io.exporter.PageToSheetExcelExporter;
import com.fr.io.exporter.SVGExporter;
import com.fr.io.exporter.WordExporter;
import com.fr.log.LogUtils;
import com.fr.report.core.ReportUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Exports the result of a session: op=export&sessionID=..&format=pdf|excel|word|image|svg|csv|html.
 * PDF takes extype ori or rs (the two PDF buttons). Excel takes extype: page (default, one sheet
 * per report sheet, cut in pages), simple (the original layout), sheet (one sheet per page),
 * ldpage (large data, a zip of .xls files) or 2007 (xlsx). Image takes extype png (default), jpg
 * or gif, in either case. CSV takes extype ldpage (large data, a zip of .csv files). Any other
 * extype is an error.
 * The file name is __filename__ when given, else the template's name.
 */
public class ExportService implements Service {

    public static final String FORMAT = "format";
    public static final String EXTYPE = "extype";

    public String actionOP() {
        return "export";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The lookup also refreshes the session's access time, so exporting keeps it from timing
        // out.
        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
        // instanceof is false for null, so an unknown or closed id takes this branch too.
        if (!(info instanceof ReportSessionIDInfor)) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String format = WebUtils.getHTTPRequestParameter(req, FORMAT);
        String extype = WebUtils.getHTTPRequestParameter(req, EXTYPE);
        if (!export(req, res, (ReportSessionIDInfor) info, format, extype, false)) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Unknown export format: \"" + format
                    + (extype == null ? "" : "\", type \"" + extype) + "\".");
        }
    }

    /**
     * Writes the session's result in a format as the response.
     * @param inline whether the browser shows it (PDF print) rather than saving it
     * @return false when the format, or its extype, is unknown (nothing written)
     */
    public static boolean export(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info,
                                 String format, String extype, boolean inline) throws Exception {
        // Both are lower-cased and null becomes empty, so PDF matches pdf and a missing extype
        // behaves like an empty one.
        String fmt = format == null ? "" : format.toLowerCase();
        String ext = extype == null ? "" : extype.toLowerCase();
        AppExporter exporter;
        DeclareRecordType type;
        String contentType;
        String suffix;
        if ("pdf".equals(fmt)) {
            // ori and rs pass this check but choose nothing different below; only inline changes
            // the exporter and the record type.
            if (!oneOf(ext, new String[]{"", "ori", "rs"})) {
                return false;
            }
            exporter = new PDFExporter2(inline);
            // An inline PDF is recorded as a print, otherwise as an export.
            type = inline ? DeclareRecordType.PRINT_TYPE_PDF : DeclareRecordType.EXPORT_TYPE_PDF;
            contentType = "application/pdf";
            suffix = ".pdf";
        } else if ("excel".equals(fmt)) {
            // getWorkBook2Show executes the template on first use, so this runs even when the
            // extype below turns out to be unknown.
            List paperSettings = ReportUtils.getPaperSettingListFromWorkBook(info.getWorkBook2Show());
            if ("sheet".equals(ext)) {
                exporter = new PageToSheetExcelExporter(paperSettings);
                type = DeclareRecordType.EXPORT_TYPE_EXCEL_PAGETOSHEET;
                contentType = "application/x-excel";
                suffix = ".xls";
            } else if ("simple".equals(ext)) {
                exporter = new ExcelExporter(paperSettings);
                type = DeclareRecordType.EXPORT_TYPE_EXCEL_ORIGINAL;
                contentType = "application/x-excel";
                suffix = ".xls";
            } else if ("ldpage".equals(ext)) {
                exporter = new LargeDataPageExcelExporter(paperSettings, true);
                type = DeclareRecordType.EXPORT_TYPE_EXCEL_LARGEDATA;
                contentType = "application/zip";
                suffix = ".zip";
            } else if ("2007".equals(ext)) {
                exporter = new PageExcel2007Exporter(paperSettings);
                // xlsx shares the page record type with the default, so the layer-report check
                // below also turns an xlsx export of such a template into a zip.
                type = DeclareRecordType.EXPORT_TYPE_EXCEL_PAGE;
                contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                suffix = ".xlsx";
            } else if (oneOf(ext, new String[]{"", "page"})) {
                exporter = new PageExcelExporter(paperSettings);
                type = DeclareRecordType.EXPORT_TYPE_EXCEL_PAGE;
                contentType = "application/x-excel";
                suffix = ".xls";
            } else {
                return false;
            }
        } else if ("word".equals(fmt)) {
            exporter = new WordExporter();
            type = DeclareRecordType.EXPORT_TYPE_WORD;
            contentType = "application/msword";
            suffix = ".doc";
        } else if ("image".equals(fmt)) {
            if (!oneOf(ext, new String[]{"", "png", "jpg", "gif"})) {
                return false;
            }
            // An empty extype means png; jpg is sent as image/jpeg, the registered MIME type, and
            // the others as image/ plus their name.
            String imageType = ext.length() == 0 ? "png" : ext;
            exporter = new ImageExporter(imageType);
            type = DeclareRecordType.EXPORT_TYPE_IMAGE;
            contentType = "jpg".equals(imageType) ? "image/jpeg" : "image/" + imageType;
            suffix = "." + imageType;
        } else if ("svg".equals(fmt)) {
            exporter = new SVGExporter();
            type = DeclareRecordType.EXPORT_TYPE_SVG;
            contentType = "image/svg+xml";
            suffix = ".svg";
        } else if ("csv".equals(fmt)) {
            // Only ldpage or no extype is accepted here; csv with extype page, for example,
            // returns false.
            if ("ldpage".equals(ext)) {
                exporter = new LargeDataPageCSVExporter();
                contentType = "application/zip";
                suffix = ".zip";
            } else if (ext.length() == 0) {
                exporter = new CSVExporter();
                contentType = "text/csv";
                suffix = ".csv";
            } else {
                return false;
            }
            // Set after the branches because both CSV variants share one record type.
            type = DeclareRecordType.EXPORT_TYPE_CSV;
        } else if ("html".equals(fmt)) {
            exporter = new HTMLExporter();
            type = DeclareRecordType.EXPORT_TYPE_HTML;
            contentType = "text/html";
            suffix = ".html";
        } else {
            return false;
        }
        // This covers extype page, empty and 2007, which share this record type; sheet, simple and
        // ldpage keep their own content type.
        if ("excel".equals(fmt) && type == DeclareRecordType.EXPORT_TYPE_EXCEL_PAGE
                && ReportUtils.hasLayerReport4Template(info.getContextBook())) {
            // the page exporters hand a book with a layer report to the large-data exporter, which zips
            contentType = "application/zip";
            suffix = ".zip";
        }
        res.setContentType(contentType);
        // URLEncoder encodes spaces as plus signs, so they are turned into %20: a name such as
        // sales report becomes sales%20report plus the suffix.
        res.setHeader("Content-Disposition", (inline ? "inline" : "attachment") + "; filename=\""
                + URLEncoder.encode(fileName(req, info), "UTF-8").replace("+", "%20") + suffix + "\"");
        OutputStream out = res.getOutputStream();
        LogUtils.exportAndLogRecord(exporter, out, new ReportRepositoryDeal(req, info, 96), type);
        // Only the stream is flushed; closing it is left to the container.
        out.flush();
        return true;
    }

    private static boolean oneOf(String value, String[] values) {
        return Arrays.asList(values).contains(value);
    }

    /**
     * @return the __filename__ parameter, else the template's file name without folder and suffix
     */
    static String fileName(HttpServletRequest req, SessionIDInfor info) {
        String name = WebUtils.getHTTPRequestParameter(req, ParameterConsts.__FILENAME__);
        // A blank parameter is ignored in favour of the template's name.
        if (StringUtils.isNotBlank(name)) {
            return name;
        }
        String path = info.getBookPath();
        if (StringUtils.isBlank(path)) {
            // Without a template path the file is called export.
            return "export";
        }
        // Backslashes become slashes so both separators mark folders: a/b\sales.v1.txt gives
        // sales.v1.txt, and cutting at the last dot gives sales.v1.
        path = path.replace('\\', '/');
        name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps whole a name whose only dot is its first character, such as .hidden.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
