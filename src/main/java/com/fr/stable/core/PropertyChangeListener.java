package com.fr.stable.core;

/**
 * 属性改变的监听器
 */
public interface PropertyChangeListener {

    /**
     * 属性改变了
     */
    void propertyChange();
}
