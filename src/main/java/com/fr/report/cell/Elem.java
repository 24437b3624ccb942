package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.js.NameJavaScriptGroup;

/**
 * Common cell contract: a value, per-authority state flags that can carry a replacement value, a
 * style and a hyperlink group. Authorities are identified by String names.
 */
public interface Elem { 

	/**
	 * Returns the stored value, which implementations can hold as null.
	 */
	Object getValue();

	/**
	 * 设置值.
	 * @param object value.
	 */
	void setValue(Object object);

	
    /**
     * Returns authority.
     * 
     * @param authority authority
     * @return whether the authority is done
     */
    boolean isDoneAuthority(String authority);

    /**
     * Returns NewValue authority.
     * 
     * @param authority authority
     * @return whether the NewValue authority is done
     */
    boolean isDoneNewValueAuthority(String authority);

    /**
     * Changes a authority.
     * 
     * @param authority authority
     * @param newState  new
     */
    void changeAuthorityState(String authority, boolean newState);

    /**
     * Changes a NewValue authority.
     * 
     * @param authority authority
     * @param newState  new
     */
    void changeNewValueAuthorityState(String authority, boolean newState, Object newValue);

    /**
     * Cleans a authority by name.
     * 
     * @param authority authority name.
     */
    void cleanAuthority(String authority);
    
    

	
    /**
     * 返回 style(样式).
     * 
     * @return Returns the style.
     */
    Style getStyle();

    /**
     * 设置 style(样式).
     * 
     * @param style The style to set.
     */
    void setStyle(Style style);
    
    /**
     * 得到链接组.
     * @return JavaScriptGroup 链接组.
     */
    NameJavaScriptGroup getNameHyperlinkGroup();
    
    /**
     * 设置链接组.
     * @param nameHyperlinkGroup 链接组.
     */
    void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup);


}
