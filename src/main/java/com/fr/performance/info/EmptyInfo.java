/*
 * Null object for the runtime, submit, export and report performance interfaces, so callers can
 * record into it without checking for null. Every setter, add, put and reset method does nothing,
 * numeric getters return 0, string getters return "" and getType returns "empty". Not every getter
 * is null-free: getDataSourceInfoMap, getCacheImageMap and createDisplayJson return null, while
 * getImageMap and getSqlFunExecuteTimes return a fresh empty map.
 */
package com.fr.performance.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 什么事也不做。解决返回为空的判断。
 *
 */
public class EmptyInfo implements IRuntimeInfo,
        ISubmitInfo,
        IExportInfo,
        IReportPerformanceInfo{

    /**
     * Created eagerly at class load. With the private constructor this is the only instance, which
     * is what lets compareTo test identity.
     */
    private static EmptyInfo ourInstance = new EmptyInfo();

    public static EmptyInfo getInstance() {
        return ourInstance;
    }

    private EmptyInfo() {
    }

    @Override
    public long getExportTime() {
        return 0;
    }

    /**
     * Writes are discarded, so a value set here never comes back: setExportTime followed by
     * getExportTime returns 0.
     */
    @Override
    public void setExportTime(long exportTime) {

    }

    @Override
    public long getMemory() {
        return 0;
    }

    @Override
    public void addMemory(long memory) {

    }

    @Override
    public long getUnitCount() {
        return 0;
    }

    @Override
    public void addUnitCount(long unitCount) {

    }

    @Override
    public void resetUnitCount() {

    }

    @Override
    public void resetMemory() {

    }

    @Override
    public void addNewMemory(long memory) {

    }

    @Override
    public long getNewMemory() {
        return 0;
    }

    @Override
    public void resetNewMemory() {

    }

    @Override
    public void addNewUnitCount(long unitCount) {

    }

    @Override
    public long getNewUnitCount() {
        return 0;
    }

    @Override
    public void resetNewUnitCount() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void addTemporaryMemory(long memory) {

    }

    @Override
    public void resetTemporaryMemory() {

    }

    @Override
    public void setMemory(long memory) {

    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public void setCreateTime(long createTime) {

    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void putDataModelRowCount(String name, int rowCount) {

    }

    @Override
    public void putDataModelColCount(String name, int colCount) {

    }

    @Override
    public void putDataSourceExecuteTime(String name, long time) {

    }

    @Override
    public void putDataSourceTransferTime(String name, long time) {

    }

    @Override
    public void addBuildDataTime(String name, long time) {

    }

    @Override
    public void putCellCalculateTime(String columnRow, long time) {

    }

    @Override
    public void addCellPresentTime(String columnRow, long time) {

    }

    @Override
    public void addCellFilterTime(String columnRow, long time) {

    }

    @Override
    public void addCellDynamicParameter(String columnRow, long time) {

    }

    @Override
    public void addCellCustomDisplayTime(String columnRow, long time) {

    }

    @Override
    public void addCellHighlightTime(String columnRow, long time) {

    }

    @Override
    public void addCellHyperlinkTime(String columnRow, long time) {

    }

    /**
     * Zero here, as in getReportMemory and getTotalMemory, so sums taken over records are
     * unchanged by this one.
     */
    @Override
    public long getTotalCalculateTime() {
        return 0;
    }

    @Override
    public void setCalculateTime(long time) {

    }

    @Override
    public void putReportMemory(String reportName, long size) {

    }

    @Override
    public String getWorkBookName() {
        return "";
    }

    @Override
    public void setWorkBookName(String workBookName) {

    }

    /**
     * Returns null, unlike the image and SQL-function maps, so callers iterating it must check for
     * null.
     */
    @Override
    public Map<String, ? extends IDataSourceInfo> getDataSourceInfoMap() {
        return null;
    }

    @Override
    public long getReportMemory() {
        return 0;
    }

    @Override
    public void addExportInfo(IExportInfo exportInfo) {

    }

    @Override
    public void addSubmitInfo(ISubmitInfo submitInfo) {

    }

    @Override
    public void putParameterString(String parameterString) {

    }

    @Override
    public String getParameterString() {
        return "";
    }

    /**
     * Also null, whereas getImageMap below returns an empty map.
     */
    @Override
    public Map<String, Long> getCacheImageMap() {
        return null;
    }

    /**
     * A new map on every call, so entries put into it are lost and never seen by later callers.
     */
    @Override
    public Map<String, Long> getImageMap() {
        return new HashMap<String, Long>();
    }

    @Override
    public void addImageMemory(String mark, long memory, boolean fromCache) {

    }

    @Override
    public void addImageMemory(String mark, long memory) {

    }

    /**
     * Same as getImageMap: a fresh, unshared empty map each time.
     */
    @Override
    public Map<String, Long> getSqlFunExecuteTimes() {
        return new HashMap<String, Long>();
    }

    @Override
    public void addSqlFunExecuteTimes(String mark, long time) {

    }

    @Override
    public long getTotalMemory() {
        return 0;
    }

    @Override
    public void addDataSource(String name, IDataSourceInfo dataSourceInfo) {

    }

    @Override
    public void addDynamicBuildDataTime(String name, long dataTime) {

    }

    @Override
    public void addDynamicSqlExecuteTime(String name, long time) {

    }

    @Override
    public void addDynamicTransferTime(String name, long transferTime) {

    }

    @Override
    public void addDataModelRowCount(String name, int rowCount) {

    }

    /**
     * The only non-empty string value this object returns.
     */
    @Override
    public String getType() {
        return "empty";
    }

    @Override
    public void setType(String type) {

    }

    /**
     * Equal only to itself, by identity. Against any other export record it returns -1, so it
     * sorts ahead whenever it is the receiver.
     */
    @Override
    public int compareTo(IExportInfo o) {
        if (o == this) {
            return 0;
        }

        return -1;
    }

    @Override
    public long getSubmitTime() {
        return 0;
    }

    @Override
    public void setSubmitTime(long submitTime) {

    }

    /**
     * createJSON gives an empty object and toJSONString gives "{}", but createDisplayJson below
     * returns null rather than wrapping createJSON.
     */
    @Override
    public JSONObject createJSON() throws Exception {
        return new JSONObject();
    }

    @Override
    public JSONObject createDisplayJson() throws JSONException {
        return null;
    }

    /**
     * Ignores its input, so parsing never changes this shared instance.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {

    }

    @Override
    public String toJSONString() {
        return "{}";
    }
}
