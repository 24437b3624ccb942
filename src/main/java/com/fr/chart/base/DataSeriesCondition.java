package com.fr.chart.base;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系列/数据点的条件属性(颜色、透明度、边框、标签内容等), 条件满足时作用到系列或数据点上.
 */
public interface DataSeriesCondition extends XMLable {

    /**
     * 属性类型, 即XML标签名.
     */
    public String getConditionType();

    /**
     * 转成前台使用的json.
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException;
}
