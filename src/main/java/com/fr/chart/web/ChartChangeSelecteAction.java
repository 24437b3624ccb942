/*
 * Handles the "change_selected" request: it checks the session, finds the chart painter named by a
 * request parameter, parses "selectedValue" as a number and sets that as the painter's selected
 * index.
 */
package com.fr.chart.web;

import com.fr.base.Utils;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChartWebSource;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *客户端联动,改变了FineChart的选择，用于通知对应的ChartPainter.
 * 
 * 
 */
public class ChartChangeSelecteAction implements ActionCMD {

	/**
	 *SessionID跟对象CMD的关系.
	 * 
	 * @return SessionID对象CMD的关系
	 */
	public String getCMD() {
		return "change_selected";
	}
	
	/**
	 *处理与CMD关联起来的事物.
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		SessionIDInfor sessionIDInfor = SessionDealWith
				.getSessionIDInfor(sessionID);
		// An expired or unknown session gets an error response, and nothing else is done.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res,
					"SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		
		// 根据id获取图表，并设置其选中项
		String chartPaintID = WebUtils.getHTTPRequestParameter(req,
				"chartpainter_id_web_change_selected");
		BaseChartPainter chartPainter = ChartWebSource.getChartPainter(
				sessionID, chartPaintID);
		// A missing painter or a value that does not parse as a number is ignored without any
		// response.
		if(chartPainter != null) {
			String selectedValue = WebUtils.getHTTPRequestParameter(req, "selectedValue");
			Number number = Utils.string2Number(selectedValue);
			if(number!= null) {
				// intValue drops any fraction, so a parsed 2.7 selects index 2.
				int selectedIndex = number.intValue();
				chartPainter.setSelectedIndex(selectedIndex);
			}
		}
	}
}
