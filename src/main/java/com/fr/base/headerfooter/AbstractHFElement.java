/*
 * Base class for header and footer elements, giving every subclass the shallow field-by-field copy
 * of Object.clone.
 */
package com.fr.base.headerfooter;

/**
 * 页眉页脚元素的基类
 */
public abstract class AbstractHFElement implements HFElement {

    private static final long serialVersionUID = -7207335834916582437L;

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
