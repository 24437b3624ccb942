/*
 * Keeps, per thread, the first non-null ColumnRow put; later puts are ignored until the value is
 * reset through the exposed ThreadLocal.
 */
package com.fr.xml;

import com.fr.stable.ColumnRow;

public class SynchronizedFrozenColumnRow {
    private static ThreadLocal threadColumnRowList = new ThreadLocal();


    // 每个线程只保留第一个非空的ColumnRow
    public static void putSynchronizedFrozenColumnRow(ColumnRow cr)
    {
        if(cr == null){
            return;
        }

        if(threadColumnRowList.get() == null)
        {
            threadColumnRowList.set(cr);
        }

    }

    public static ThreadLocal getThreadColumnRowList()
    {
        return threadColumnRowList;
    }
}
