/*
 * Accumulates timing and size figures for one named data source. Times are held undivided:
 * createJSON divides them by CellInfo.MILLION and parseJSON multiplies them back, so sub-million
 * remainders are lost on a round trip. count is raised only by addRowCount, and compareTo orders
 * records by getTotalTime, largest first.
 */
package com.fr.performance.info;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据源的结构
 *
 */
public class DataSourceInfo extends AbstractPerformanceInfo implements IDataSourceInfo {
    //数据源名字
    private String name;
    //数据集单元格数
    private long cellCount;
    // 数据源执行时间
    private long executeTime;
    // 数据源处理时间
    private long transferTime;
    // 数据行数
    private int rowCount;
    // 数据列数
    private int colCount;
    // 数据源调用next时间
    private long nextTime;
    //数据源构建索引时间
    private long buildDataTime;
    //统计数据源执行的总次数
    private int count;

    public DataSourceInfo(){

    }

    public DataSourceInfo(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCellCount() {
        return cellCount;
    }

    public void setCellCount(long cellCount) {
        this.cellCount = cellCount;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void addExecuteTime(long executeTime) {
        this.executeTime += executeTime;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(long transferTime) {
        this.transferTime = transferTime;
    }

    public void addTransferTime(long transferTime) {
        this.transferTime += transferTime;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Each call raises count by one whatever rowCount is, so count reports how many batches of
     * rows were added. setRowCount leaves count unchanged.
     */
    public void addRowCount(int rowCount){
        count++;
        this.rowCount += rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public long getBuildDataTime() {
        return buildDataTime;
    }

    public void setBuildDataTime(long buildDataTime) {
        this.buildDataTime = buildDataTime;
    }

    public void addBuildDataTime(long buildDataTime) {
        this.buildDataTime += buildDataTime;
    }

    @Override
    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        // The sum is divided once, so it can exceed the parts shown: execute 1,500,000 plus
        // transfer 1,500,000 gives 3, while each part shows 1.
        jsonObject.put("totalTime", getTotalTime()/ CellInfo.MILLION);
        jsonObject.put("executeTime", executeTime / CellInfo.MILLION);
        jsonObject.put("transferTime", transferTime / CellInfo.MILLION);
        // Written as rowCount times colCount rather than from the cellCount field. The int product
        // wraps above Integer.MAX_VALUE, for example at 100,000 rows by 30,000 columns.
        jsonObject.put("cellCount", rowCount * colCount);
        jsonObject.put("rowCount", rowCount);
        jsonObject.put("colCount", colCount);
        jsonObject.put("count", count);
        jsonObject.put("buildDataTime", buildDataTime / CellInfo.MILLION);

        return jsonObject;
    }

    /**
     * Returns the undivided sum of execute, transfer and build-data times. nextTime is not part of
     * it.
     */
    public long getTotalTime(){
        return executeTime + transferTime + buildDataTime;
    }

    @Override
    public String toString(){
        return toJSONString();
    }

    /**
     * A missing key makes its getter throw. count is assigned directly because it has no setter,
     * while cellCount and nextTime are not restored and keep their current values.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        this.setName(jo.getString("name"));
        this.setExecuteTime(jo.getLong("executeTime") * CellInfo.MILLION);
        this.setTransferTime(jo.getLong("transferTime") * CellInfo.MILLION);
        this.setRowCount(jo.getInt("rowCount"));
        this.setColCount(jo.getInt("colCount"));
        this.count = jo.getInt("count");
        this.setBuildDataTime(jo.getLong("buildDataTime")*CellInfo.MILLION);
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }

    /**
     * 按耗时来排序
     *
     * @param other
     * @return
     */
    @Override
    public int compareTo(IDataSourceInfo other) {
        // Negated so that the slower source sorts first. It compares undivided totals, so any
        // difference in raw time orders the records.
        return -ComparatorUtils.compare(getTotalTime(), other.getTotalTime()); // 降序
    }

    @Override
    public void addNextTime(long time){
        nextTime += time;
    }

    /**
     * Same wrapping as createDisplayJson: any failure of createJSON comes out as JSONException.
     */
    public JSONObject createHtmlJson() throws JSONException {
        try {
            return this.createJSON();
        } catch (Exception e) {
            throw new JSONException(e);
        }
    }
}
