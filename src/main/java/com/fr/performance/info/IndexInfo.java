/*
 * Holds one workbook's metrics: a name plus calculation, export, submit and verify times and
 * memory figures. It converts them to and from a JSON object with one-letter keys. createJSON and
 * parseJSON share the same key-to-field mapping, so a round trip restores every field, and
 * toJSONString goes through InfoUtils.
 */
package com.fr.performance.info;

import org.json.JSONObject;

/**
 * 性能分析指标Info
 * 用于生成json串
 */
public class IndexInfo extends AbstractPerformanceInfo implements PerformanceInfo {
    /**
     * 模版名字
     */
    private String bookName;
    /**
     * 计算时间
     */
    private long time;

    /**
     * 计算内存
     */
    private long memory;

    /**
     * 导出时间
     */
    private long exportTime;

    /**
     * 导出内存
     */
    private long exportMemory;

    /**
     * 提交时间
     */
    private long submitTime;

    /**
     * 校验时间
     */
    private long verifyTime;


    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public long getExportTime() {
        return exportTime;
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public long getExportMemory() {
        return exportMemory;
    }

    public void setExportMemory(long exportMemory) {
        this.exportMemory = exportMemory;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    /**
     * Each field goes under its own key: n bookName, t time, m memory, e exportTime, r
     * exportMemory, s submitTime, v verifyTime. parseJSON must keep this exact mapping.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("n", bookName);
        jsonObject.put("t", time);
        jsonObject.put("m", memory);
        jsonObject.put("e", exportTime);
        jsonObject.put("r", exportMemory);
        jsonObject.put("s", submitTime);
        jsonObject.put("v", verifyTime);
        return jsonObject;
    }

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        bookName = jo.getString("n");
        time = getLong(jo, "t");
        memory = getLong(jo, "m");
        exportTime = getLong(jo, "e");
        exportMemory = getLong(jo, "r");
        submitTime = getLong(jo, "s");
        verifyTime = getLong(jo, "v");
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }

    /**
     * Returns 0 both when the key is absent and when optLong cannot read the value as a number.
     * For example, {"n":"a","t":5} yields time 5 and 0 for every other number.
     */
    private long getLong(JSONObject jo, String key) {
        if (jo.has(key)) {
            return jo.optLong(key, 0);
        }
        return 0;
    }
}
