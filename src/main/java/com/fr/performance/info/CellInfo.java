/*
 * Accumulates the time spent on one report cell. Calculation time is set, while present,
 * highlight, hyperlink, filter, dynamic-parameter and custom-display times are added to on each
 * call. Times are held undivided and divided by MILLION when written to JSON, and parseJSON
 * multiplies them back, so a round trip drops the remainder: 2,750,000 is written as 2 and read
 * back as 2,000,000. compareTo orders cells by getTotalTime, largest first.
 */
package com.fr.performance.info;

import com.fr.general.ComparatorUtils;
import org.json.JSONObject;

public class CellInfo extends AbstractPerformanceInfo implements Comparable<CellInfo>{
    //列名
    private String name;
    private long calculateTime;
    private long presentTime;
    private long highlightTime;
    private long hyperlinkTime;
    private long filterTime;
    private long dynamicParaTime;
    private long customDisplayTime;

    private static final  String[] INFO_NAME = {"calculateTime", "presentTime"};

    /**
     * Package-visible so that DataSourceInfo divides by the same value.
     */
    final static int MILLION = 1000000;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCalculateTime() {
        return calculateTime;
    }

    public void setCalculateTime(long calculateTime) {
        this.calculateTime = calculateTime;
    }

    public long getPresentTime() {
        return presentTime;
    }

    public void addPresentTime(long presentTime) {
        this.presentTime += presentTime;
    }

    public long getHighlightTime() {
        return highlightTime;
    }

    public void addHighlightTime(long highLightTime) {
        this.highlightTime += highLightTime;
    }

    public long getHyperlinkTime() {
        return hyperlinkTime;
    }

    public void addHyperlinkTime(long hyperlinkTime) {
        this.hyperlinkTime += hyperlinkTime;
    }

    /**
     * The keys written here are the ones parseJSON reads, except totalTime, which is derived and
     * never read back.
     */
    @Override
    public JSONObject createJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("name", name);
        jsonObject.put("totalTime", getTotalTime());
        jsonObject.put("calculateTime", calculateTime/MILLION);
        jsonObject.put("present", presentTime/MILLION);
        jsonObject.put("highLight", highlightTime/MILLION);
        jsonObject.put("hyperlink", hyperlinkTime/MILLION);
        jsonObject.put("filter", filterTime/MILLION);
        jsonObject.put("dynamicPara", dynamicParaTime/MILLION);
        jsonObject.put("customDisplay", customDisplayTime/MILLION);

        return jsonObject;
    }

    /**
     * Filter, dynamic-parameter and custom display times are left out. The sum is divided only
     * once, so it can exceed the displayed parts: 1,500,000 + 1,500,000 gives 3, while the parts
     * show 1 + 1.
     */
    private long getTotalTime(){
        return (calculateTime + presentTime + highlightTime + hyperlinkTime) / MILLION;
    }

    /**
     * A missing key other than customDisplay makes getLong throw, whereas optLong gives 0 for a
     * missing customDisplay. Only name and calculateTime are replaced; the other times are added,
     * so parsing into a used object sums onto its existing values.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        this.setName(jo.getString("name"));
        this.setCalculateTime(jo.getLong("calculateTime")*MILLION);
        this.addPresentTime(jo.getLong("present")*MILLION);
        this.addHighlightTime(jo.getLong("highLight")*MILLION);
        this.addHyperlinkTime(jo.getLong("hyperlink")*MILLION);
        this.addFilterTime(jo.getLong("filter")*MILLION);
        this.addDynamicParameterTime(jo.getLong("dynamicPara")*MILLION);
        this.addCustomDisplayTime(jo.optLong("customDisplay")*MILLION);
    }

    @Override
    public String toString(){
        return toJSONString();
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
    public int compareTo(CellInfo other) {
        // Negated so that larger totals sort first. Totals are already divided, so cells within
        // the same million compare equal: 1,999,999 and 1,000,000 both give 1 and return 0.
        return -ComparatorUtils.compare(getTotalTime(), other.getTotalTime()); // 降序
    }

    public void addFilterTime(long time){
        filterTime += time;
    }

    public void addDynamicParameterTime(long time) {
        dynamicParaTime += time;
    }

    public void addCustomDisplayTime(long time) {
        customDisplayTime += time;
    }
}
