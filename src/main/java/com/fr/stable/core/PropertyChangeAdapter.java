/*
 * Abstract base with a do-nothing propertyChange; a subclass that does not override it ignores
 * every notification.
 */
package com.fr.stable.core;

/**
 * 属性改变监听器的适配器, 默认什么都不做, 子类覆盖propertyChange
 */
public abstract class PropertyChangeAdapter implements PropertyChangeListener {

    public void propertyChange() {
    }
}
