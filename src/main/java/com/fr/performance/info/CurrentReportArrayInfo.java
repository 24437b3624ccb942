/*
 * Holds a snapshot of three JSON arrays (executing, complete and image) together with a record
 * time, and converts it to and from a JSON object under the keys complete, executing, image and
 * recordTime. Getters and setters pass the arrays by reference, and parseJSON keeps the parsed
 * arrays themselves, so a change made through one holder shows in the other.
 */
package com.fr.performance.info;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 临时记录变量
 *
 */
public class CurrentReportArrayInfo extends AbstractPerformanceInfo implements PerformanceInfo {

    private long recordTime;

    private JSONArray executingInfo;

    private JSONArray completeInfo;

    private JSONArray imageInfo;

    public CurrentReportArrayInfo() {

    }

    public JSONArray getExecutingInfo() {
        return executingInfo;
    }

    public void setExecutingInfo(JSONArray executingInfo) {
        this.executingInfo = executingInfo;
    }

    public JSONArray getCompleteInfo() {
        return completeInfo;
    }

    public void setCompleteInfo(JSONArray completeInfo) {
        this.completeInfo = completeInfo;
    }

    public JSONArray getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(JSONArray imageInfo) {
        this.imageInfo = imageInfo;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("complete",completeInfo);
        jo.put("executing",executingInfo);
        jo.put("image",imageInfo);
        jo.put("recordTime",recordTime);

        return jo;
    }

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        // All three arrays must be present, or getJSONArray throws after the earlier fields have
        // already been replaced. A missing recordTime becomes 0.
        this.executingInfo = jo.getJSONArray("executing");
        this.completeInfo = jo.getJSONArray("complete");
        this.imageInfo = jo.getJSONArray("image");
        this.recordTime = jo.optLong("recordTime");
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }

}
