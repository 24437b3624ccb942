package com.fr.base;

/**
 * 数据集名字的观察者: 数据集改名时由它更新所持有的名字
 */
public interface TableDataNameObserver {

    /**
     * 数据集改名
     *
     * @param oldName 原名字
     * @param newName 新名字
     * @return 有名字被改动时返回true
     */
    public boolean renameTableData(String oldName, String newName);
}
