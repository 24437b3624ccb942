/*
 * Holds one submit time and maps it to and from a JSON object with a single "time" key.
 * ReportPerformanceInfo stores these in its submit list.
 */
package com.fr.performance.info;

import org.json.JSONObject;

/**
 * 性能分析提交Info
 */
public class SubmitInfo extends AbstractPerformanceInfo implements ISubmitInfo {
    /**
     * 提交时间
     */
    private long submitTime;

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", submitTime);
        return jsonObject;
    }

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        // "time" is required, so getLong throws JSONException when it is missing or not numeric.
        submitTime = jo.getLong("time");
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }
}
