/*
 * Writes one report of a web session as an HTML form page. It looks up the session, picks the
 * report by the "reportIndex" request parameter, pages it through the "SheetPage" factory entry at
 * 96 pixels per inch and renders it with HTMLOutlet and FormCellWriter. The result is wrapped in
 * tags with form classes and a named form element, and written to the response. A log declaration
 * opens before rendering and is closed in the finally block, so each start is paired with an end,
 * even when rendering fails.
 */
package com.fr.report.core;

import com.fr.base.ContentWriter;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogManager;
import com.fr.page.ReportPageProvider;
import com.fr.report.report.ResultReport;
import com.fr.stable.ColumnRow;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.FormCellWriter;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在网页上显示表单格式样式的报表
 */
public class FormContentWriter implements ContentWriter {
	
	/**
	 * 在网页上显示表单格式样式的报表
	 */
	public void formWriteContentAction(HttpServletRequest req, HttpServletResponse res, String sessionID) {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);

		// An expired or unknown session ID gets an error response and no output or log
		// declaration.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		
		final int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		ResultReport report = sessionIDInfor.getReport2Show(reportIndex);
		
		// Opens the form write log record; declareWebWriteEnd in the finally block closes it.
		FRLogManager.declareWebWriteStart(sessionIDInfor.getBookPath(), sessionIDInfor.getParameterMap4Execute4Consisent(), 
									DeclareRecordType.WEB_WRITE_TYPE_FORM);
		
		try {
			HashMap reportpageClass = new HashMap();
			// Pairs argument index "0" with ResultReport, the type under which report is handed to
			// the "SheetPage" factory.
			reportpageClass.put("0", ResultReport.class);
			ReportPageProvider reportPage = (ReportPageProvider) StableFactory.createNewObject("SheetPage",
								new Object[] { report }, reportpageClass);
			
			// The same resolution feeds the page derivation and the repository, so page sizes and
			// cell positions use one pixel scale.
			double res_ppc = 96;
			reportPage = reportPage.deriveResolution((int) res_ppc);
			
			ColumnRow frozenColumnRow = null;
			// Both checks keep a null frozenColumnRow when settings or the frozen position are
			// absent, which the outlet receives as no frozen area.
			if (report.getReportSettings() != null && report.getReportSettings().getWriteFrozenColumnRow() != null) {
				frozenColumnRow = report.getReportSettings().getWriteFrozenColumnRow();
			}
			
			PrintWriter writer = WebUtils.createPrintWriter(res);
			Repository repo = new ReportRepositoryDeal(req, sessionIDInfor, (int) res_ppc);
			ReportWebAttr webAttr = sessionIDInfor.getContextBook().getReportWebAttr();
			HTMLOutlet outlet = new HTMLOutlet(reportPage, new FormCellWriter(repo, reportIndex, reportPage.getReportSettings()), repo);
			outlet.setFrozenColumnRow(frozenColumnRow);
			outlet.setShowHeaderAndFooter(true);
			
			Tag rrTag = outlet.out(); 
			rrTag.cls("formContentDIV");
			
			// In centered view the content tag also gets the page's pixel width and height, so the
			// browser can center a fixed-size box.
			if(ReportUtils.isWebPageViewAtCenter(webAttr)){
				rrTag.cls("contentDIV").css("width", reportPage.getWebPageWidth() + "px").css("height", reportPage.getWebPageHeight() + "px");
			}
		
			//浏览器需要时用center标签包裹报表
			if (repo.getBrowser().shouldWrapCenter()) {
				Tag contentTag = rrTag;
				rrTag = new Tag("center").sub(contentTag);
			}
			
			// The form is named from the report name at this index and appended as the last child
			// of the outer tag, which is the center tag when wrapping applied.
			Tag formTag = new Tag("form").attr("name", "form-" + sessionIDInfor.getReportName(reportIndex))
					.cls("form-submit");
			rrTag.sub(formTag);
			
			rrTag.writeHtml(writer);
			
			writer.flush();
			// The writer is closed here, so nothing else can be written to this response
			// afterwards.
			writer.close();
		} catch (Exception e) {
			// Any failure is rethrown as a log-packed exception, after the finally block has
			// closed the log record.
			throw FRLogManager.createLogPackedException(e);
		} finally {
			FRLogManager.declareWebWriteEnd();
		}
	
	}
}
