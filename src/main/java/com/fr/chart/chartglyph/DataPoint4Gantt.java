/*
 * Holds the planned and actual time span and the progress of one Gantt bar as doubles. Each field
 * starts at -1, so a negative value stands for no value until its setter is called. toJSONObject
 * appends all five fields to the base point's JSON, negatives included. equals compares them
 * exactly after the base check.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 甘特图的数据点: 计划开始/结束, 实际开始/结束(日期的毫秒数), 进度; 负数表示没有值.
 */
public class DataPoint4Gantt extends DataPoint {
    private static final long serialVersionUID = -3744757440734287409L;

    /**
     * Unset fields stay at -1 and are serialized as -1, so readers must treat any negative number
     * as empty.
     */
    private double planStart = -1;
    private double planEnd = -1;
    private double realStart = -1;
    private double realEnd = -1;
    private double progress = -1;

    public double getPlanStart() {
        return planStart;
    }

    public void setPlanStart(double planStart) {
        this.planStart = planStart;
    }

    public double getPlanEnd() {
        return planEnd;
    }

    public void setPlanEnd(double planEnd) {
        this.planEnd = planEnd;
    }

    public double getRealStart() {
        return realStart;
    }

    public void setRealStart(double realStart) {
        this.realStart = realStart;
    }

    public double getRealEnd() {
        return realEnd;
    }

    public void setRealEnd(double realEnd) {
        this.realEnd = realEnd;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getType() {
        return "DataPoint4Gantt";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("planStart", planStart);
        js.put("planEnd", planEnd);
        js.put("realStart", realStart);
        js.put("realEnd", realEnd);
        js.put("progress", progress);
        return js;
    }

    public boolean equals(Object ob) {
        // The base check runs first, so the cast below only happens on a DataPoint4Gantt.
        if (!(ob instanceof DataPoint4Gantt) || !super.equals(ob)) {
            return false;
        }
        DataPoint4Gantt other = (DataPoint4Gantt) ob;
        return other.planStart == planStart && other.planEnd == planEnd && other.realStart == realStart
                && other.realEnd == realEnd && other.progress == progress;
    }
}
