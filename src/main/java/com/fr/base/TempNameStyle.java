/*
 * Process-wide singleton holding style names in insertion order with no duplicates. Callers add to
 * it, iterate it and clear it.
 */
package com.fr.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 模板中临时样式管理类
 * 
 *
 */
public class TempNameStyle {

	private TempNameStyle() {
		
	}
	private List styleNameList = new ArrayList();
	private static TempNameStyle tnc = new TempNameStyle();
	
	public static TempNameStyle getInstance() {
		return tnc;
	}
	
	public void clear() {
		styleNameList.clear();
	}
	
	public Iterator getIterator(){
		return styleNameList == null ? null : styleNameList.iterator();
	}
	
	public void addStyle(String name) {
		// contains scans the whole list, so each add takes time in proportion to the list size. An
		// equal name is stored only once.
		if (styleNameList.contains(name)){
			return;
		}
		styleNameList.add(name);
	}
	
}
