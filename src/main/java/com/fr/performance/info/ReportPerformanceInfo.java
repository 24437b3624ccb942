/*
 * Collects one report run's profiling data: per-data-source and per-cell timings, per-sheet
 * memory, export and submit records, SQL-function times and image memory. Recorder methods write
 * into lazily created entries keyed by name, and add-style maps sum repeated marks. createJSON
 * writes everything as one object with a required "baseInfo", "dataSourceInfo" and "cellInfo" plus
 * optional arrays. parseJSON reads the same layout back, and createDisplayJson and toString build
 * on these.
 */
package com.fr.performance.info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.performance.dao.PerformanceSaverManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 性能分析模板的Info
 */
public class ReportPerformanceInfo extends AbstractPerformanceInfo implements IReportPerformanceInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Public static marker value. Nothing in this class reads it.
     */
    public static final long CACHE_MARK = -2;
    /**
     * Shared instance built with the private constructor, so it has createTime 0 and empty maps.
     * Since it is static and mutable, anything recorded into it is shared.
     */
    public static final ReportPerformanceInfo EOF = new ReportPerformanceInfo();

    private ReportPerformanceInfo() {
    }

    private Map<String, DataSourceInfo> dataSourceInfoMap = new HashMap<String, DataSourceInfo>();
    private Map<String, CellInfo> cellInfoMap = new HashMap<String, CellInfo>();

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The id is the create time itself, so two infos share an id exactly when they share a
     * createTime.
     */
    public long getId() {
        return createTime;
    }


    /**
     * The constructor is private, so this is the only way besides EOF to get an instance. It
     * stamps the create time from PerformanceSaverManager.getUniqueCreateTime(), which getId then
     * returns.
     */
    public static ReportPerformanceInfo newInstance() {
        ReportPerformanceInfo reportPerformanceInfo = new ReportPerformanceInfo();
        reportPerformanceInfo.setCreateTime(PerformanceSaverManager.getUniqueCreateTime());
        return reportPerformanceInfo;
    }


    public void putDataModelRowCount(String name, int rowCount) {
        DataSourceInfo dataSourceInfo = getDataSourceInfo(name);
        dataSourceInfo.setRowCount(rowCount);

    }

    public void putDataModelColCount(String name, int colCount) {
        DataSourceInfo dataSourceInfo = getDataSourceInfo(name);
        dataSourceInfo.setColCount(colCount);
    }

    public void putDataSourceExecuteTime(String name, long time) {
        DataSourceInfo dataSourceInfo = getDataSourceInfo(name);
        dataSourceInfo.setExecuteTime(time);
    }

    public void putDataSourceTransferTime(String name, long time) {
        DataSourceInfo dataSourceInfo = getDataSourceInfo(name);
        dataSourceInfo.setTransferTime(time);
    }

    public void addBuildDataTime(String name, long time) {
        getDataSourceInfo(name).addBuildDataTime(time);
    }

    /**
     * Creates and registers an entry on first use of a name, so every put and add method below
     * works on a name never seen before. A null name becomes a HashMap key like any other.
     */
    public DataSourceInfo getDataSourceInfo(String name) {
        DataSourceInfo dataSourceInfo = dataSourceInfoMap.get(name);
        if (dataSourceInfo == null) {
            dataSourceInfo = new DataSourceInfo(name);
            dataSourceInfoMap.put(name, dataSourceInfo);
        }
        return dataSourceInfo;
    }


    public void putCellCalculateTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.setCalculateTime(time);
    }

    public void addCellPresentTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addPresentTime(time);
    }

    public void addCellFilterTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addFilterTime(time);
    }

    public void addCellDynamicParameter(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addDynamicParameterTime(time);
    }

    public void addCellCustomDisplayTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addCustomDisplayTime(time);
    }

    public void addCellHighlightTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addHighlightTime(time);
    }

    public void addCellHyperlinkTime(String columnRow, long time) {
        CellInfo cellInfo = getCellInfo(columnRow);
        cellInfo.addHyperlinkTime(time);
    }

    /**
     * Same lazy lookup as getDataSourceInfo, keyed by the cell's column-row name. The new CellInfo
     * gets that name so parseJSON can key it back by getName().
     */
    private CellInfo getCellInfo(String cellName) {
        CellInfo cellInfo = cellInfoMap.get(cellName);
        if (cellInfo == null) {
            cellInfo = new CellInfo();
            cellInfo.setName(cellName);
            cellInfoMap.put(cellName, cellInfo);
        }
        return cellInfo;
    }

    /**
     * Starts at -1, so a report whose calculation time was never set serializes "calculateTime" as
     * -1 rather than 0.
     */
    private long totalCalculateTime = -1;

    public long getTotalCalculateTime() {
        return totalCalculateTime;
    }

    public void setCalculateTime(long time) {
        this.totalCalculateTime = time;
    }

    private Map<String, Long> sheetMemoryMap = new HashMap<String, Long>();
    private String workBookName;

    /**
     * Replaces any earlier size for the same report name instead of adding to it. getReportMemory
     * then sums all the entries.
     */
    public void putReportMemory(String reportName, long size) {
        sheetMemoryMap.put(reportName, size);
    }


    public String getWorkBookName() {
        return workBookName;
    }

    public void setWorkBookName(String workBookName) {
        this.workBookName = workBookName;
    }

    public Map<String, Long> getSheetMemoryMap() {
        return sheetMemoryMap;
    }


    public Map<String, DataSourceInfo> getDataSourceInfoMap() {
        return dataSourceInfoMap;
    }

    public Map<String, CellInfo> getCellInfoMap() {
        return cellInfoMap;
    }

    void setCellInfoMap(Map<String, CellInfo> cellInfoMap) {
        this.cellInfoMap = cellInfoMap;
    }

    void setDataSourceInfoMap(Map<String, DataSourceInfo> dataSourceInfoMap) {
        this.dataSourceInfoMap = dataSourceInfoMap;
    }

    /**
     * "dataSourceInfo" and "cellInfo" are always written, sorted by the entries' own compareTo
     * order. Export, submit, SQL-function and image sections are omitted when empty, matching the
     * parse methods, which skip absent arrays.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("baseInfo", createBaseInfo());
        jsonObject.put("dataSourceInfo", new JSONArray(getSortedValues(dataSourceInfoMap)));
        jsonObject.put("cellInfo", new JSONArray(getSortedValues(cellInfoMap)));
        if (!exportInfoList.isEmpty()) {
            jsonObject.put("exportInfo", new JSONArray(exportInfoList));
        }
        if (!submitInfoList.isEmpty()) {
            jsonObject.put("submitInfo", new JSONArray(submitInfoList));
        }
        if (!sqlFunExecuteTimes.isEmpty()) {
            jsonObject.put("sqlFunInfo", getEntryArray(sqlFunExecuteTimes, "mark", "time"));
        }
        if (!imageMap.isEmpty()) {
            jsonObject.put("imageInfo", getEntryArray(imageMap, "mark", "memory"));
        }
        if (!cacheImageMap.isEmpty()) {
            jsonObject.put("cacheImageInfo", getEntryArray(cacheImageMap, "mark", "memory"));
        }
        return jsonObject;
    }

    /**
     * Turns each map entry into an object holding two named fields. With keys "mark" and "time",
     * {q1=12} becomes [{"mark":"q1","time":12}]. parseSqlFun and parseImageInfoToMap reverse this.
     */
    private JSONArray getEntryArray(Map<String, Long> sqlFunExecuteTimes, String keyName, String valueName) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, Long> entry : sqlFunExecuteTimes.entrySet()) {
            JSONObject jo = new JSONObject();
            jo.put(keyName, entry.getKey());
            jo.put(valueName, entry.getValue());
            jsonArray.put(jo);
        }
        return jsonArray;
    }

    /**
     * baseInfo, cellInfo and dataSourceInfo are required, and a missing one throws JSONException.
     * Cell and data-source entries are merged into the existing maps with the last duplicate name
     * winning. Each optional list or map is cleared and replaced only when its array is present.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        //base
        parseBaseJSON(jo);


        //cell info
        parseCellInfoJSON(jo);

        //data source info
        parseDataSourceInfoJSON(jo);

        //export
        parseExportInfo(jo);
        //submit
        parseSubmitInfo(jo);
        //sqlFun
        parseSqlFun(jo);
        //image
        parseImageInfo(jo);
    }

    private void parseImageInfo(JSONObject jo) throws JSONException {
        parseImageInfoToMap(imageMap, jo.optJSONArray("imageInfo"));
        parseImageInfoToMap(cacheImageMap, jo.optJSONArray("cacheImageInfo"));
    }

    /**
     * A null array leaves the existing map untouched. Otherwise the map is cleared first, so
     * repeated parsing does not accumulate values. Each element must carry "mark" and "memory", or
     * getString/getLong throws.
     */
    private void parseImageInfoToMap(Map<String, Long> map, JSONArray imageInfo) throws JSONException {
        if (imageInfo != null) {
            map.clear();
            for (int i = 0; i < imageInfo.length(); i++) {
                JSONObject entry = imageInfo.getJSONObject(i);
                String key = entry.getString("mark");
                Long value = entry.getLong("memory");
                map.put(key, value);
            }
        }

    }

    private void parseSqlFun(JSONObject jo) throws JSONException {
        //sqlFun
        JSONArray sqlFunInfo = jo.optJSONArray("sqlFunInfo");
        if (sqlFunInfo != null) {
            sqlFunExecuteTimes.clear();
            for (int i = 0; i < sqlFunInfo.length(); i++) {
                JSONObject entry = sqlFunInfo.getJSONObject(i);
                String key = entry.getString("mark");
                Long value = entry.getLong("time");
                sqlFunExecuteTimes.put(key, value);
            }
        }
    }

    private void parseSubmitInfo(JSONObject jo) throws Exception {
        JSONArray submitInfos = jo.optJSONArray("submitInfo");
        if (submitInfos != null) {
            submitInfoList.clear();
            for (int i = 0; i < submitInfos.length(); i++) {
                SubmitInfo info = new SubmitInfo();
                info.parseJSON(submitInfos.getJSONObject(i));
                submitInfoList.add(info);
            }
        }
    }

    private void parseExportInfo(JSONObject jo) throws Exception {
        JSONArray exportInfos = jo.optJSONArray("exportInfo");
        if (exportInfos != null) {
            exportInfoList.clear();
            for (int i = 0; i < exportInfos.length(); i++) {
                ExportInfo info = new ExportInfo();
                info.parseJSON(exportInfos.getJSONObject(i));
                exportInfoList.add(info);
            }
        }
    }

    /**
     * Each element is keyed by the name DataSourceInfo.parseJSON reads. A name already in the map,
     * or repeated in the array, keeps only the last parsed entry.
     */
    private void parseDataSourceInfoJSON(JSONObject jo) throws Exception {
        JSONArray dataSourceInfos = jo.getJSONArray("dataSourceInfo");
        for (int i = 0; i < dataSourceInfos.length(); i++) {
            DataSourceInfo dataSourceInfo = new DataSourceInfo();
            dataSourceInfo.parseJSON(dataSourceInfos.getJSONObject(i));
            dataSourceInfoMap.put(dataSourceInfo.getName(), dataSourceInfo);
        }
    }

    private void parseCellInfoJSON(JSONObject jo) throws Exception {
        JSONArray cellInfos = jo.getJSONArray("cellInfo");
        for (int i = 0; i < cellInfos.length(); i++) {
            CellInfo cellInfo = new CellInfo();
            cellInfo.parseJSON(cellInfos.getJSONObject(i));
            cellInfoMap.put(cellInfo.getName(), cellInfo);
        }
    }

    /**
     * Only the summed "memory" survives, stored under the single key "all" next to any entries
     * already present. A report with sheets {s1=100, s2=50} writes 150 and reads back as
     * {all=150}, so getReportMemory still gives 150. "imgMemory" is not read, because image totals
     * come back through imageInfo.
     */
    private void parseBaseJSON(JSONObject jo) throws JSONException {
        JSONObject baseInfo = jo.getJSONObject("baseInfo");
        setWorkBookName(baseInfo.getString("name"));
        setCalculateTime(baseInfo.getLong("calculateTime"));
        setCreateTime(baseInfo.getLong("createTime"));
        putReportMemory("all", baseInfo.getLong("memory"));
        putParameterString(baseInfo.optString("parameter"));
    }

    /**
     * "imgMemory" is written only when the non-cached image total is non-zero. A missing
     * "parameter" reads back as the empty string via optString.
     */
    private JSONObject createBaseInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", workBookName);
        jsonObject.put("calculateTime", totalCalculateTime);
        jsonObject.put("memory", getReportMemory());
        long imageMemory = getImageMemory();
        if (imageMemory != 0) {
            jsonObject.put("imgMemory", getImageMemory());
        }

        jsonObject.put("createTime", createTime);
        jsonObject.put("parameter", parameterString);
        return jsonObject;
    }

    /**
     * Sums only imageMap, so memory added with fromCache=true never counts toward imgMemory or
     * getTotalMemory.
     */
    private long getImageMemory() {
        long imageMemory = 0;
        for (long l : imageMap.values()) {
            imageMemory += l;
        }
        return imageMemory;
    }

    public long getReportMemory() {
        long estimateMemory = 0;
        for (Map.Entry<String, Long> entry : sheetMemoryMap.entrySet()) {
            estimateMemory += entry.getValue();
        }
        return estimateMemory;
    }

    public long getTotalMemory() {
        return getReportMemory() + getImageMemory();
    }


    /**
     * Filled by addDataSource and kept apart from dataSourceInfoMap, which is the collection
     * createJSON writes.
     */
    private List<IDataSourceInfo> dataSourceInfoList = new ArrayList<IDataSourceInfo>();

    public void addDataSource(String name, IDataSourceInfo dataSourceInfo) {
        dataSourceInfoList.add(dataSourceInfo);
    }

    /**
     * Unlike putDataSourceExecuteTime and the other put methods, which call setters, these dynamic
     * methods go through the entry's add methods.
     */
    public void addDynamicBuildDataTime(String name, long dataTime) {
        getDataSourceInfo(name).addBuildDataTime(dataTime);
    }

    public void addDynamicSqlExecuteTime(String name, long time) {
        getDataSourceInfo(name).addExecuteTime(time);
    }

    public void addDynamicTransferTime(String name, long transferTime) {
        getDataSourceInfo(name).addTransferTime(transferTime);
    }

    public void addDataModelRowCount(String name, int rowCount) {
        getDataSourceInfo(name).addRowCount(rowCount);
    }


    private List<IExportInfo> exportInfoList = new ArrayList<IExportInfo>();

    public void addExportInfo(IExportInfo exportInfo) {
        exportInfoList.add(exportInfo);
    }

    private List<ISubmitInfo> submitInfoList = new ArrayList<ISubmitInfo>();

    public void addSubmitInfo(ISubmitInfo submitInfo) {
        submitInfoList.add(submitInfo);
    }

    private String parameterString = "";

    public void putParameterString(String parameterString) {
        this.parameterString = parameterString;
    }

    public String getParameterString() {
        return parameterString;
    }


    private Map<String, Long> sqlFunExecuteTimes = new HashMap<String, Long>();

    private Map<String, Long> imageMap = new HashMap<String, Long>();
    private Map<String, Long> cacheImageMap = new HashMap<String, Long>();

    private static final String calculateTimeKey = "calculateTime";

    public Map<String, Long> getCacheImageMap() {
        return cacheImageMap;
    }

    public Map<String, Long> getImageMap() {
        return imageMap;
    }

    /**
     * Cached images are stored in their own map under the mark plus the suffix "(from cache)".
     * Adding 10 and then 5 for "a.png" from cache leaves {"a.png(from cache)"=15}, while imageMap
     * is unchanged.
     */
    public void addImageMemory(String mark, long memory, boolean fromCache) {
        if (fromCache) {
            addImageMemory(cacheImageMap, mark + "(from cache)", memory);
        } else {
            addImageMemory(imageMap, mark, memory);
        }
    }

    public void addImageMemory(String mark, long memory) {
        addImageMemory(mark, memory, false);

    }

    /**
     * The parameter shadows the imageMap field, so this sums into whichever map the caller passes:
     * the first value is stored, and later ones are added to it.
     */
    private void addImageMemory(Map<String, Long> imageMap, String mark, long memory) {
        Long m = imageMap.get(mark);
        if (m == null) {
            imageMap.put(mark, memory);
        } else {
            imageMap.put(mark, m + memory);
        }
    }

    public Map<String, Long> getSqlFunExecuteTimes() {
        return sqlFunExecuteTimes;
    }

    /**
     * Accumulates per mark: adding 3 and then 4 for "f" leaves 7.
     */
    public void addSqlFunExecuteTimes(String mark, long time) {
        Long m = sqlFunExecuteTimes.get(mark);
        if (m == null) {
            sqlFunExecuteTimes.put(mark, time);
        } else {
            sqlFunExecuteTimes.put(mark, m + time);
        }
    }

    List<ISubmitInfo> getSubmitInfoList() {
        return submitInfoList;
    }

    public List<IExportInfo> getExportInfoList() {
        return exportInfoList;
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    @Override
    public String toJSONString() {
        return InfoUtils.toJSONString(this);
    }

    /**
     * Both overloads copy the values into a new list before sorting, so the caller's collection or
     * map is never reordered.
     */
    private <T extends Comparable<? super T>> List<T> getSortedValues(Collection<T> collection) {
        List<T> values = getValueList(collection);
        Collections.sort(values);
        return values;
    }

    private <T extends Comparable<? super T>> List<T> getSortedValues(Map<?, T> map) {
        List<T> values = getValueList(map);
        Collections.sort(values);
        return values;
    }

    private <T> List<T> getValueList(Map<?, T> map) {
        ArrayList<T> list = new ArrayList<T>(map.size());
        for (Map.Entry<?, T> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    private <T> List<T> getValueList(Collection<T> collection) {
        return new ArrayList<T>(collection);
    }


    /**
     * Any exception from createJSON, including a non-JSON one, is rethrown wrapped in a
     * JSONException.
     */
    @Override
    public JSONObject createDisplayJson() throws JSONException {
        try {
            JSONObject jo = createJSON();
            if (totalCalculateTime <= 0) {


            }

            return jo;
        } catch (Exception e) {
            throw new JSONException(e);
        }
    }

    public static void main(String[] args) {

        DataSourceInfo dataSourceInfo1 = new DataSourceInfo();
        DataSourceInfo dataSourceInfo2 = new DataSourceInfo();

    }
}
