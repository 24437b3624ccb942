package com.fr.performance.info;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;
import com.fr.json.JSONTransform;

import java.io.Serializable;

/**
 * 一般的性能分析Info
 */
public interface PerformanceInfo extends Serializable, JSONTransform, JSONString {
    /**
     * 用于在页面显示的json
     *
     * @return json
     */
    JSONObject createDisplayJson() throws JSONException;

}
