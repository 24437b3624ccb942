/*
 * Base for chart hyperlinks, with a default size of 500 by 270 set in the constructor. Subclasses
 * state the chart command and whether the link is related. createParaPath turns the extended and
 * plain parameters into a query-string suffix.
 */
package com.fr.js;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.util.Iterator;

public abstract class ChartHyperlink extends Hyperlink {

	private static final long serialVersionUID = -5103846568655199570L;

	public ChartHyperlink(){
		this.setWidth(500);
		this.setHeight(270);
	}

	/**
	 * 获得图表操作的命令
	 * @return 命令
	 */
	public abstract String getChartOpCmd();

	/**
	 * 判断该连接是否是相关图
	 * @return 如果是相关图，返回true
	 */
	public abstract boolean isRealeted();
	
	/**
	 * 生成URL参数
	 * 
	 * @param _ru 报表请求
	 * @return URL
	 * @throws JSONException 
	 */
	protected String createParaPath(Repository _ru) throws JSONException {
        
        JSONObject jo = new JSONObject();
        // Both helpers fill the same object, so a key written by para2JSON replaces one of the
        // same name from the extended parameters.
        this.putExtendParameters(_ru, jo, true);
        this.para2JSON(jo, true);
        
        String parString = "";
        
        //展开jo，只留 key=value
        Iterator it = jo.keys();
        // Each entry becomes &key=value with double quotes escaped by a backslash and no URL
        // encoding; for example, key k with value a"b appends &k=a\"b, and an empty object gives
        // the empty string.
        while(it.hasNext()){
        	String key = (String)it.next();
        	parString += ("&" +
        					key +
        					"=" +
        					jo.get(key).toString().replaceAll("\"","\\\\\""));        	
        }
        
        return parString;
	}
	
	/**
	 * 判断两个对象是否相等
	 * @param obj 所比较的对象
	 * @return 如果相等则返回true
	 */
	@Override
	public boolean equals(Object obj){
		// The superclass check runs only when obj is a ChartHyperlink.
		return obj instanceof ChartHyperlink && super.equals(obj);
	}
	
	/**
	 * 是否通过POST方式
	 * @return POST方式则返回true
	 */
	protected boolean isPost() {
		// Defaults to GET; subclasses may override it.
		return false;
	}
    
}
