/*
 * Wraps a ReportPerformanceInfo for saving and writes JSON-like text into a shared StringBuilder.
 * createByJsonString only checks that its input parses, then attaches a fresh info.
 */
package com.fr.performance.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 性能优化保存数据.
 */
public class JsonInfo{
    ReportPerformanceInfo info;

    /**
     * Set only by toJsonString and appended to by buildMapToJson, so toJsonString must run first
     * or the builder is null.
     */
    StringBuilder builder;

    public JsonInfo(){

    }

    public JsonInfo(ReportPerformanceInfo info){
        this.info  =info;
    }

    public String toJsonString(){
        builder = new StringBuilder();
        builder.append("{");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Throws JSONException on text that is not a JSON object. The parsed content is discarded, and
     * the new info takes its create time from newInstance.
     */
    public static JsonInfo createByJsonString(String jsonString) throws JSONException {
        // 仅校验字符串是否为合法json
        new JSONObject(jsonString);
        ReportPerformanceInfo info = ReportPerformanceInfo.newInstance();

        JsonInfo jsonInfo = new JsonInfo();
        jsonInfo.info = info;
        return jsonInfo;
    }


    /**
     * Appends name:{k:v,...} without quotes, with a comma before every entry after the first. For
     * "m" and {a=1,b=2} it adds m:{a:1,b:2} in map iteration order.
     */
    StringBuilder buildMapToJson(String name, Map<String, Long> map){
        builder.append(name).append(":").append("{");

        boolean isFirst = true;
        for (Map.Entry<String, Long> entry :  map.entrySet()) {
            if (isFirst){
                isFirst = false;
            }
            else {
                builder.append(",");
            }
            builder.append(entry.getKey()).append(":").append(entry.getValue());
        }

        builder.append("}");

        return builder;
    }



}
