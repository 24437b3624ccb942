/*
 * Records one export: its time, memory, workbook name and output type, written to JSON under the
 * keys name, time, memory and type, which parseJSON reads back. compareTo orders exports by export
 * time, shortest first.
 */
package com.fr.performance.info;

import org.json.JSONObject;

/**
 * 导出的性能类
 */
public class ExportInfo extends AbstractPerformanceInfo implements IExportInfo {

    //导出耗时
    private long exportTime;
    //导出用的内存
    private long memory;
    //高速卡片名称,模板名称
    private String workBookName;

    //EXCEL,PDF,HTML
    private String type;

    @Override
    public long getExportTime() {
        return exportTime;
    }

    @Override
    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    @Override
    public long getMemory() {
        return memory;
    }

    @Override
    public void setMemory(long memory) {
        this.memory = memory;
    }

    @Override
    public String getWorkBookName() {
        return workBookName;
    }

    @Override
    public void setWorkBookName(String workBookName) {
        this.workBookName = workBookName;
    }

    @Override
    public String getType(){return type;}

    @Override
    public void setType(String type){this.type = type;}

    /**
     * Values go out as stored, without the division by CellInfo.MILLION that cell and data-source
     * records apply.
     */
    @Override
    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("name", workBookName);
        jsonObject.put("time", exportTime);
        jsonObject.put("memory", memory);
        jsonObject.put("type", type);

        return jsonObject;
    }

    /**
     * Uses the opt readers, so a missing key gives 0 or an empty string instead of throwing.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        this.exportTime = jo.optLong("time");
        this.memory = jo.optLong("memory");
        this.workBookName = jo.optString("name");
        this.type = jo.optString("type");
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }

    /**
     * 按导出时间来排序
     *
     * @param o
     * @return
     */
    @Override
    public int compareTo(IExportInfo o) {
        if(exportTime == o.getExportTime()){
            return 0;
        }
        if(exportTime > o.getExportTime()){
            return 1;
        }

        return -1;
    }
}
