/*
 * Answers get_all_info with every stored report performance record as JSON.
 * PerformanceReaderManager supplies the records, getAllReportInfo turns each into a small object,
 * and getAllInfo wraps the resulting array together with its length.
 */
package com.fr.performance.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.performance.dao.PerformanceReaderManager;
import com.fr.performance.info.ReportPerformanceInfo;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetAllPerformanceInfoAction implements ActionCMD {


    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        int start = WebUtils.getHTTPRequestIntParameter(req, "start");
        int count = WebUtils.getHTTPRequestIntParameter(req, "count");
        JSONObject jsonArray = getAllInfo();
        WebUtils.printAsJSON(res, jsonArray);
    }

    /**
     * Builds {"count": n, "info": [...]}, where count is always the array length, so an empty
     * store gives count 0 and an empty array.
     */
    private static JSONObject getAllInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray allReportInfo = getAllReportInfo();
        jsonObject.put("count", allReportInfo.length());
        jsonObject.put("info", allReportInfo);
        return jsonObject;
    }

    private static JSONArray getAllReportInfo() throws JSONException {
        List<ReportPerformanceInfo> allInfo = PerformanceReaderManager.getAllReportInfo();
        JSONArray jsonArray = new JSONArray();
        for (ReportPerformanceInfo info : allInfo) {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("name", info.getWorkBookName());
            jsonInfo.put("calculateTime", info.getTotalCalculateTime());
            jsonInfo.put("memory", info.getReportMemory());
            // The record's creation time is sent as its id field.
            jsonInfo.put("id", info.getCreateTime());
            jsonArray.put(jsonInfo);
        }
        return jsonArray;
    }


    @Override
    public String getCMD() {
        return "get_all_info";
    }

    /**
     * Prints the same JSON to standard output, outside any servlet request.
     */
    public static void main(String[] args) throws JSONException {
        System.out.println(getAllInfo().toString());
    }

}
