/*
 * Handles pop_chart. It finds the pop-up link stored for the session under the request's sourceID
 * and builds a Calculator from the session's data and parameters. It then paints the link's chart
 * collection into an image of the link's size and returns it as JSON. A missing session, a link of
 * another type, or no chart collection all end in the error handler instead.
 */
package com.fr.chart.web;

import com.fr.base.Base64;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChartWebSource;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * The chart of a pop-up chart hyperlink (ChartHyperPoplink), op=chart&amp;cmd=pop_chart&amp;sessionID=..
 * &amp;sourceID=..[&amp;parameter=value...]: its chart collection calculated with the link's parameters over
 * the session's ones and the data sets of the session's template. Answers {title, width, height, html} where
 * html shows the chart as an image.
 */
public class ChartPopAction implements ActionCMD {

    public String getCMD() {
        return "pop_chart";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
        // The source is looked up only when the session exists, so passing the check below also
        // guarantees that info is non-null.
        Object source = info == null ? null : ChartWebSource.getChartSource(sessionID, WebUtils.getHTTPRequestParameter(req, "sourceID"));
        Object link = source instanceof Map ? ((Map) source).get("ChartHyperlink_Value") : null;
        if (!(link instanceof ChartHyperPoplink) || ((ChartHyperPoplink) link).getChartCollection() == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "No pop-up chart in session \"" + sessionID + "\".");
            return;
        }
        ChartHyperPoplink popLink = (ChartHyperPoplink) link;
        Calculator ca = Calculator.createCalculator();
        // Only report sessions supply a book as the data source for the chart's data sets.
        if (info instanceof ReportSessionIDInfor) {
            ca.setAttribute(TableDataSource.class, ((ReportSessionIDInfor) info).getContextBook());
        }
        // Both namespaces are pushed, the session's first, so formulas can read the session's
        // parameters and those sent with this request.
        ca.pushNameSpace(ParameterMapNameSpace.create(info.getParameterMap4Execute()));
        ca.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req)));
        int width = popLink.getWidth();
        int height = popLink.getHeight();
        BaseChartPainter painter = popLink.getChartCollection().createChartPainterJustTableDataAndDealFormual(ca, width, height);
        // The link's width and height size the image directly; a value of zero or less makes the
        // BufferedImage constructor throw. The chart is then painted at resolution 96.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        painter.paint(g, width, height, 96, null);
        g.dispose();
        // The PNG is embedded as a base64 data URI, so the page shows the chart without a second
        // request.
        WebUtils.printAsJSON(res, new JSONObject().put("title", popLink.getChartDigTitle()).put("width", width).put("height", height)
                .put("html", "<img src=\"data:image/png;base64," + Base64.encode(image, "png") + "\">"));
    }
}
