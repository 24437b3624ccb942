/*
 * Describes a cloneable formula value that keeps its text, readable with or without the leading
 * "=", next to the result of its last evaluation. It also reports what it depends on.
 */
package com.fr.stable;

/**
 * A formula value: its text (with the leading "=") and the result it was last evaluated to.
 */
public interface FormulaProvider extends DependenceProvider, FCloneable {

    /**
     * @return the formula text with its leading "="
     */
    public String getContent();

    /**
     * @return the formula text without its leading "="
     */
    public String getPureContent();

    /**
     * @param content the formula text, with or without its leading "="
     */
    public void setContent(String content);

    /**
     * @return the last result, or null
     */
    public Object getResult();

    public void setResult(Object result);
}
