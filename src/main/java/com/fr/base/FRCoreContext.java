/*
 * Holds one per-thread output flag; the class itself cannot be instantiated.
 */
package com.fr.base;

/**
 * 线程相关的核心上下文
 */
public class FRCoreContext {

    /**
     * 当前线程的输出标记, 例如导出flash期间为Boolean.TRUE, 结束时置回null
     */
    public static final ThreadLocal TMAP = new ThreadLocal();

    private FRCoreContext() {
    }
}
