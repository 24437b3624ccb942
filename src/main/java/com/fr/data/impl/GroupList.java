/*
 * Holds the sub-column group data kept for one parent value in a grouping pass: four collections
 * reached through plain getters and setters, and a running sum and count that addData updates
 * together. The constructor starts every collection empty and both totals at zero, so callers can
 * add data straight away.
 */
package com.fr.data.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupList {

    /** 子列Group数据 */
    private ArrayList g;

    /** 子列Group数据 */
    private Map v_i_map;

    /** 子列Group对应的i value */
    List v_list;

    /** 子列Group对应的i value */
    List ilist_list;

    /** 子列Group对应的累计数 */
    private double sum;

    /** 子列Group对应的数目计数 */
    private int counter;

    public GroupList() {
        g = new ArrayList();
        v_i_map = new HashMap();
        v_list = new ArrayList();
        ilist_list = new ArrayList();
        sum = 0;
        counter = 0;
    }


    public ArrayList getG() {
        return g;
    }

    public void setG(ArrayList g) {
        this.g = g;
    }

    public Map getV_i_map() {
        return v_i_map;
    }

    public void setV_i_map(Map v_i_map) {
        this.v_i_map = v_i_map;
    }

    public List getV_list() {
        return v_list;
    }

    public void setV_list(List v_list) {
        this.v_list = v_list;
    }

    public List getIlist_list() {
        return ilist_list;
    }

    public void setIlist_list(List ilist_list) {
        this.ilist_list = ilist_list;
    }

    //得到所添加数值的累计和
    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    //得到所添加数据的个数
    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }


    /**
     * 添加数据
     *
     * @param value 得到的值
     */
    public void addData(Object value) {
        try {
            // A value that is not a Number, null included, throws here and adds nothing to the
            // sum; for example, adding 2, "x" and 3 gives a sum of 5.0.
            sum += ((Number) value).doubleValue();
        } catch (Exception ignore) {
            // 此数据不可计算
        }
        // The counter counts every call, numeric or not, so in that example it ends at 3 while the
        // sum is 5.0.
        counter++;
    }

}
