/*
 * Gathers result maps from a write into one ordered list that can be read by index or exported as
 * JSON; merging another instance appends its maps after the existing ones.
 */
package com.fr.data;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存从后台返回的结果集，可以根据List, Map取得它的内容，也可以通过toJSON()来获得一个JSONArray对象
 */
public class DBFeedback implements Serializable, Cloneable {

    /**
     * Elements are expected to be Maps; getFeedback casts each one back.
     */
    private List feedbackList = new ArrayList();

    public void addFeedbackMap(Map feedback) {
        feedbackList.add(feedback);
    }

    public void addFeedback(DBFeedback feedback) {
        // References are copied rather than the maps themselves, so both instances then share the
        // same Map objects.
        feedbackList.addAll(feedback.feedbackList);
    }

    public int getFeedbackCount() {
        return feedbackList.size();
    }

    public Map getFeedback(int index) {
        return (Map) feedbackList.get(index);
    }

    /**
     * Each Map becomes one array element in insertion order; an empty list gives an empty
     * JSONArray.
     */
    public JSONArray toJSON() {

        JSONArray ja = new JSONArray();
        int len = this.getFeedbackCount();
        for (int i = 0; i < len; i++) {
            ja.put(this.getFeedback(i));
        }

        return ja;
    }

}
