/*
 * Finds and caches the heap pool treated as the old generation; MemoryConfig sets a usage
 * threshold on it and MemoryMonitor reads usage from it. The first getTenuredMemoryPool call picks
 * the pool lazily. It prefers a heap pool whose name marks it as old or tenured, and otherwise
 * takes the heap pool with the largest maximum. The choice can be replaced by name, and the heap
 * pools' names and maxima can be listed as JSON.
 */
package com.fr.performance.memory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 对 MXBean 进行封装，方便获取
 */
public class MemoryManager {
    private static MemoryPoolMXBean tenuredMemoryPool ;
    private static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Set once the lazy lookup has run, so a null result from findTenured is kept and not searched
     * again.
     */
    private static boolean isInit;

    static MemoryPoolMXBean getTenuredMemoryPool() {
        if (!isInit) {
            tenuredMemoryPool = findTenured();
            isInit = true;
        }
        return tenuredMemoryPool;
    }

    /**
     * Reads the field without triggering the lookup, so it reports false until
     * getTenuredMemoryPool has run or a pool has been set.
     */
    static boolean hasMXBean() {
        return tenuredMemoryPool != null;
    }

    /**
     * A name with no matching heap pool leaves the current choice unchanged. isInit is not set
     * here, so if this runs before the first getTenuredMemoryPool call, that call's own lookup
     * replaces the choice.
     */
    public static void setTenuredMemoryPoolByName(String name){
        List<MemoryPoolMXBean> heapMemoryMXBean = getHeapMemoryMXBean();
        for (MemoryPoolMXBean mxBean : heapMemoryMXBean) {
            if(mxBean.getName().equals(name)){
                setTenuredMemoryPool(mxBean);
                return;
            }
        }
    }

    static void setTenuredMemoryPool(MemoryPoolMXBean mxBean) {
        //自己加一个锁
        LOCK.lock();
        try {
            tenuredMemoryPool = mxBean;
        } finally {
            LOCK.unlock();
        }
    }

    static JSONArray getMemoryMXBeanData() {
        JSONArray jsonArray = new JSONArray();
        List<MemoryPoolMXBean> heapMemoryMXBean = getHeapMemoryMXBean();
        for (MemoryPoolMXBean mxBean : heapMemoryMXBean) {
            JSONObject jo = new JSONObject();
            // A pool whose entry cannot be built is skipped, so the array can be shorter than the
            // pool list.
            try {
                jo.put("name", mxBean.getName());
                jo.put("max", mxBean.getUsage().getMax());
                jsonArray.put(jo);
            } catch (JSONException ignored) {
            }
        }
        return jsonArray;
    }

    static List<MemoryPoolMXBean> getHeapMemoryMXBean() {
        List<MemoryPoolMXBean> heapPoolMXBeans = new ArrayList<MemoryPoolMXBean>();
        List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
        for (MemoryPoolMXBean mxBean : memoryPoolMXBeans) {
            MemoryType type = mxBean.getType();
            if(type.equals(MemoryType.HEAP)){
                heapPoolMXBeans.add(mxBean);
            }
        }
        return heapPoolMXBeans;
    }

    /**
     * 找到老生代内存对应的 MXBean
     */
    static MemoryPoolMXBean findTenured() {
        MemoryPoolMXBean memoryPoolMXBean = null;
        memoryPoolMXBean = findTenuredByName();
        if (memoryPoolMXBean == null) {
            memoryPoolMXBean = findTenuredByMaxMemory();
        }
        return memoryPoolMXBean;
    }

    /**
     * 根据 MXBean 的名字来认定老生代内存
     */
    private static MemoryPoolMXBean findTenuredByName() {
        List<MemoryPoolMXBean> memoryPoolMXBeans = getHeapMemoryMXBean();
        for (MemoryPoolMXBean mxBean : memoryPoolMXBeans) {
            String name = mxBean.getName();
            // Matches HotSpot pool names such as "PS Old Gen", "G1 Old Gen" and "Tenured Gen"; the
            // first match in the JVM's pool order wins.
            if(name.contains("Old Gen") || name.contains("Tenured Gen")){
                return mxBean;
            }
        }
        return null;
    }

    /**
     * 最大内存的 MXBean 认定为老生代
     */
    private static MemoryPoolMXBean findTenuredByMaxMemory()  {
        List<MemoryPoolMXBean> memoryPoolMXBeans = getHeapMemoryMXBean();
        MemoryPoolMXBean maxMXBean = null;
        for (MemoryPoolMXBean mxBean : memoryPoolMXBeans) {
            if(maxMXBean == null) {
                maxMXBean = mxBean;
                continue;
            }
            // The strict comparison keeps the earlier pool on ties, and an empty heap pool list
            // returns null.
            if(getMaxMemory(mxBean) > getMaxMemory(maxMXBean)){
                maxMXBean = mxBean;
            }
        }
        return maxMXBean;
    }

    private static long getMaxMemory(MemoryPoolMXBean mxBean){
        return mxBean.getUsage().getMax();
    }

    static boolean checkValid(MemoryPoolMXBean memoryPoolMXBean) {
        // Rejects null and any pool that cannot carry a usage threshold, because callers go on to
        // set or read that threshold.
        return memoryPoolMXBean != null && memoryPoolMXBean.isUsageThresholdSupported();
    }

    public static void main(String[] args){
        System.out.println(getMemoryMXBeanData());
    }
}
