/*
 * Builds a monitoring snapshot of report sessions and cached-image memory. getCurrentReportInfo
 * gathers three JSON arrays into a CurrentReportArrayInfo, stamped with the current time. These
 * are running sessions (status isOperate), finished sessions (status isCompleteReport), and cached
 * images whose estimated memory is above 50K. Session lists are fetched again from SessionDealWith
 * on each call and filtered by ReportStatus flags. A JSONException on one entry drops only that
 * entry.
 */
package com.fr.performance.utils;

import com.fr.general.GeneralUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.performance.PerformanceManager;
import com.fr.performance.info.CurrentReportArrayInfo;
import com.fr.performance.info.IReportPerformanceInfo;
import com.fr.performance.info.IRuntimeInfo;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionIDInfoUtils {

    //50K
    private static final long MIN_IMAGE_MEMORY = 50 * 1024;
    public static List<SessionIDInfor> getAllSessionInfo(){
        return SessionDealWith.getAllSession();
    }

    /**
     * Returns a new list holding COMPLETE sessions plus export and submit sessions, since all of
     * them report isCompleteReport true.
     */
    public static List<SessionIDInfor> getAllCompleteSessionInfo(){
        List<SessionIDInfor> allSession = SessionDealWith.getAllSession();
        List<SessionIDInfor> completeSessionList = new ArrayList<SessionIDInfor>();
        for(SessionIDInfor session : allSession){
            if(session.getStatus().isCompleteReport()){
                completeSessionList.add(session);
            }
        }
        return completeSessionList;
    }

    /**
     * Keeps EXECUTING, EXECUTING_LAYER, export and submit sessions; COMPLETE, INIT and UNKNOWN
     * report isOperate false and are left out.
     */
    public static List<SessionIDInfor> getOperatingSessionInfo(){
        List<SessionIDInfor> allSession = SessionDealWith.getAllSession();
        List<SessionIDInfor> operatingSessionInfoList = new ArrayList<SessionIDInfor>();
        for(SessionIDInfor session : allSession){
            if(session.getStatus().isOperate()){
            	operatingSessionInfoList.add(session);
            }
        }
        return operatingSessionInfoList;
    }
    
	/**
	 * Each call re-reads sessions and the image cache; recordTime is taken after the three arrays
	 * are built.
	 */
	public static CurrentReportArrayInfo getCurrentReportInfo() {
		CurrentReportArrayInfo currentReportArrayInfo = new CurrentReportArrayInfo();
		currentReportArrayInfo.setExecutingInfo(getExecutingInfo());
		currentReportArrayInfo.setCompleteInfo(getCompleteInfo());
		currentReportArrayInfo.setImageInfo(getCurrentImageInfo());
		currentReportArrayInfo.setRecordTime(System.currentTimeMillis());
		return currentReportArrayInfo;
	}
    
    private static JSONArray getCurrentImageInfo(){
    	List<Map.Entry<String, Long>> list = getSortImageMemoryList();
        JSONArray jsonArray = new JSONArray();
        for(Map.Entry<String, Long> entry : list){
            long memory = entry.getValue();
            // The aggregate small-image entry passes this same test only if its summed memory
            // exceeds 50K. For example, four 20K images sum to 80K and are listed; two sum to 40K
            // and are not.
            if(memory > MIN_IMAGE_MEMORY){
            	try {
                    JSONObject jo = new JSONObject();
            		jo.put("path", entry.getKey()).put("memory", memory);
	    	 		jsonArray.put(jo);
        		} catch (JSONException e) {
        			//do nothing
        		}
            }
        }
    	return jsonArray;
    }
    
    /**
     * Returns entries largest first. Each cached image estimated above 50K gets its own key, and
     * one extra entry sums all the others, with their count in its label. That extra entry is
     * added even when the count is 0.
     */
    private static List<Map.Entry<String, Long>> getSortImageMemoryList() {
    	Map<String, BufferedImage> map = GeneralUtils.getCacheImageMap();
        Map<String,Long> memoryMap = new HashMap<String,Long>();
        long totalSmallMemory = 0;
        int count = 0;
        for(Map.Entry<String, BufferedImage> entry : map.entrySet()){
        	// Memory is an estimate computed from each image, not a measured allocation; an image
        	// of exactly 50K goes into the small bucket.
        	long memory = PerformanceManager.getMemoryEstimation().estimateImageMemory(entry.getValue());
            if(memory > MIN_IMAGE_MEMORY){
            	memoryMap.put(entry.getKey(), memory);
            } else {
            	totalSmallMemory += memory;
            	count++;
            }
        }
        memoryMap.put("其他(共"+count+"个)", totalSmallMemory);
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(memoryMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {

			@Override
			public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
		    	// Orders by descending memory; equal values compare as 0, so the stable sort keeps
		    	// them in HashMap iteration order.
		    	if(o1.getValue().longValue() == o2.getValue().longValue()){
		    		return 0;
		    	}
		        return o1.getValue() > o2.getValue()?-1:1;
			}
			
		});
        return list;
    }

    /**
     * Running sessions only; time is the elapsed time since the session started, and memory is
     * read from the session's runtime info.
     */
    private static JSONArray getExecutingInfo() {
    	JSONArray jsonArray = new JSONArray();
    	List<SessionIDInfor> operatingSessionInfo = getOperatingSessionInfo();
    	for(SessionIDInfor session : operatingSessionInfo){
	    	try {
	            JSONObject jo = new JSONObject();
				IRuntimeInfo runtimeInfo = session.getRuntimeInfo();
				// "status" holds the ReportStatus description, e.g. "executing" or "export_pdf".
				jo.put("para", session.getParameterMap4Execute()).put("name", session.getBookPath()).put("id", session.getSessionID()).put("time", calculateTime(session)).put("memory", calculateMemory(runtimeInfo)).put("status", session.getStatus().getDescription());
	            jsonArray.put(jo);
			} catch (JSONException e) {
				//do nothing
			}
    	}
        return jsonArray;
    }

    /**
     * Milliseconds from the session start up to this call, so the value keeps growing while the
     * session runs.
     */
    private static long calculateTime(SessionIDInfor session){
        return System.currentTimeMillis() - session.getStartTime();
    }

    private static long calculateMemory(IRuntimeInfo runtimeInfo){
    	return runtimeInfo.getMemory();
    }
    
    /**
     * Here time and memory are the totals stored in the session's performance info. Status is the
     * literal "complete" even for export or submit sessions.
     */
    private static JSONArray getCompleteInfo() {
    	JSONArray jsonArray = new JSONArray();
    	List<SessionIDInfor> completeSessionInfo = getAllCompleteSessionInfo();
    	for(SessionIDInfor session : completeSessionInfo){
	    	try {
	            IReportPerformanceInfo performanceInfo = session.getPerformanceInfo();
	        	// Sessions that have no performance info yet are skipped rather than reported with
	        	// zero values.
	        	if(performanceInfo == null){
	        		continue;
	        	}
	            JSONObject jo = new JSONObject();
	            jo.put("name", session.getBookPath()).put("para", session.getParameterMap4Execute()).put("id", session.getSessionID()).put("time", performanceInfo.getTotalCalculateTime()).put("memory", performanceInfo.getTotalMemory()).put("status", "complete");
	            jsonArray.put(jo);
			} catch (JSONException e) {
				//do nothing
			}
    	}
        return jsonArray;
    }
}
