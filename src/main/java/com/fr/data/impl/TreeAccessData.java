/*
 * Stores one level of a tree path: a mark, its parent's mark, a data value and a link to the
 * parent level. Following parentData links to the top turns a node into a path whose levels can be
 * read by column, top level first.
 */
package com.fr.data.impl;

import com.fr.stable.Primitive;

/**
 * 树节点数据
 *
 */
public class TreeAccessData {

	private String mark;
	private String parentmark;//此节点的父标记
	private Object data;//leaf数据
	private TreeAccessData parentData;//父树结构树

	/**
	 * 构造树的节点
	 * @param mark 标记
	 * @param parentmark 父亲的标记
	 * @param data 数据
	 */
	public TreeAccessData(String mark, String parentmark, Object data) {
		this.mark = mark;
		this.parentmark = parentmark;
		this.data = data;
	}

	/**
	 * 当前的标志
	 * @return 字符串
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * 设置当前的标志
	 * @param mark 字符串
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * 获取当前父亲的标志
	 * @return 字符串
	 */
	public String getParentmark() {
		return parentmark;
	}

	/**
	 * 设置当前父亲的标志
	 * @param parentmark 字符串
	 */
	public void setParentmark(String parentmark) {
		this.parentmark = parentmark;
	}

	/**
	 * 返回对应的数据，只有当前节点的数据
	 * @return 数据
	 */
	public Object getData() {
		return data;
	}

	/**
	 * 设置对应的数据
	 * @param data 数据
	 */
	public void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * 父亲的树节点数据
	 * @return 父节点
	 */
	public TreeAccessData getParentData() {
		return parentData;
	}
	
	/**
	 * 设置父亲树的节点 
	 * @param parentData 父节点
	 */
	public void setParentData(TreeAccessData parentData) {
		this.parentData = parentData;
	}
	
	/**
	 * 通过跨度返回对应列的数据
	 * @param column 列
	 * @return 对应的列
	 */
	public Object getData(int column){
		// Column 0 is the topmost ancestor and column extendLength()-1 is this node. Example: for
		// a chain top, a, b read from b, extendLength is 3; column 0 walks up twice to top, column
		// 2 returns b's own data, and column 3 gives Primitive.NULL.
		int circle = extendLength();
		if(column >= circle) {
			return Primitive.NULL;
		}
		TreeAccessData data = this;
		for(;circle != column + 1; circle--){
			data = data.getParentData();
		}
		return data.getData();	
	}
	
	/**
	 * 树的跨度
	 * @return 返回树跨度
	 */
	public int extendLength(){
		// Starts at 1 to count this node, then adds one per parent link followed.
		int i = 1;
		TreeAccessData temp = this;
		while(temp.getParentData() != null){
			temp = temp.getParentData();
			i++;
		}
		return i;
	}
	
}
