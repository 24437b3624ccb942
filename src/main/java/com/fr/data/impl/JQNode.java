package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JQNode {
	
	public  static final String ID_SPLIT = "-";

	/**
     * 层与值组成的节点键
     */
	public static class Node {

		private String layer;

		private Dictionary.MV mv;

		/**
		 * 构造方法
		 */
		public Node(String layer, Dictionary.MV mv) {
			this.layer = layer;
			this.mv = mv;
		}

		/**
		 * 哈希值
		 * 
		 * @return 哈希
		 */
		public int hashCode() {
			// Both layer and mv must be non-null, or a NullPointerException is thrown; equals uses
			// the same two fields.
			int result = 17;
			result = 37 * result + layer.hashCode();
			result = 37 * result + mv.hashCode();
			return result;
		}

		/**
		 * 判读是否相等
		 * 
		 * @param obj 对象
		 * @return 是则返回true，否则返回false
		 */
		public boolean equals(Object obj) {
			return obj instanceof Node && ComparatorUtils.equals(((Node) obj).layer, layer)
					&& ComparatorUtils.equals(((Node) obj).mv, mv);
		}
	}

	private String id;
	private String text;
	private String value;
	private boolean isExpand;
	private boolean hasChildren;
	private boolean showCheck;
	private boolean complete;
	private int checkState;

	/**
	 * 构造方法
	 * 
	 * @param id
	 *            ID
	 * @param value
	 *            值
	 * @param text
	 *            文本
	 * @param hasChildren
	 *            是否有孩子
	 */
	public JQNode(String id, String value, String text, boolean hasChildren) {
		this(id, value, text, hasChildren, true);
	}

	/**
	 * 构造方法
	 * 
	 * @param id
	 *            ID
	 * @param value
	 *            值
	 * @param text
	 *            文本
	 * @param hasChildren
	 *            是否有孩子
	 * @param showCheck
	 *            是否显示选项框
	 */
	public JQNode(String id, String value, String text, boolean hasChildren, boolean showCheck) {

		this(id, value, text, hasChildren, showCheck, false, false, 0);
	}

	/**
	 * 构造方法
	 * 
	 * @param id
	 *            ID
	 * @param value
	 *            值
	 * @param text
	 *            文本
	 * @param hasChildren
	 *            是否有子节点
	 * @param showCheck
	 *            是否显示选项框
	 * @param isExpand
	 *            是否展开
	 * @param complete
	 *            是否已加载完成
	 * @param checkState
	 *            选择状态
	 */
	public JQNode(String id, String value, String text, boolean hasChildren, boolean showCheck, boolean isExpand,
                  boolean complete, int checkState) {
		this.id = id;
		this.text = text;
		this.value = value;
		this.isExpand = isExpand;
		this.hasChildren = hasChildren;
		this.showCheck = showCheck;
		this.complete = complete;
		this.checkState = checkState;
	}

	/**
	 * 判断是否相同
	 * 
	 * @param object
	 *            对象
	 * @return 是则返回true，否则返回false
	 */
	public boolean equals(Object object) {
		if (!(object instanceof JQNode))
			return false;
		JQNode node2 = (JQNode) object;
		if (ComparatorUtils.equals(this.id, node2.id))
			return true;
		else
			return false;
	}

	/**
	 * 哈希值
	 * 
	 * @return 哈希
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	private static String escape(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 转化为JSON
	 * 
	 * @param nodeList
	 *            节点列表
	 * @return JSON对象
	 */
	public static JSONArray toJSONArray(List nodeList) {
		StringBuffer sb = new StringBuffer();
		sb.append('[');
		Iterator ii = nodeList.iterator();
		while (ii.hasNext()) {
			JQNode node = (JQNode) ii.next();
			sb.append("{id:");
			sb.append("\"" + escape(node.id) + "\"");
			sb.append(",text:");
			// Double quotes and backslashes in text are escaped so they stay inside the JSON string;
			// a null text becomes an empty string.
			sb.append("\"" + (node.text != null ? escape(node.text) : "") + "\"");
			sb.append(",value:");
			sb.append("\"" + escape(node.value) + "\"");
			sb.append(",showcheck:");
			sb.append(node.showCheck);
			sb.append(",complete:");
			sb.append(node.complete);
			sb.append(",isexpand:");
			sb.append(node.isExpand);
			sb.append(",checkstate:");
			sb.append(node.checkState);
			sb.append(",hasChildren:");
			sb.append(node.hasChildren);
			sb.append("},");
		}
		if (sb.length() > 2) {
			sb.substring(0, sb.length() - 3);
		}
		sb.append(']');
		JSONArray ja;
		try {
			// Every node ends with "},", so the last one leaves ",]", which is rewritten here:
			// "[{...},]" becomes "[{...}]". A parse failure yields an empty array, not an
			// exception.
			ja = new JSONArray(sb.toString().replaceAll(",]", "]"));
		} catch (JSONException e) {
			ja = new JSONArray();
		}
		return ja;
	}

	/**
	 * 节点
	 * 
	 * 
	 */
	public static class QNode {

		protected String id;
		protected String parentId;
		protected String text;
		protected String value;
		protected boolean showCheck;
		protected int checkState;
		protected boolean isExpand;
		protected boolean hasChildren;

		/**
		 * 构造方法
		 * 
		 * @param id
		 *            ID
		 * @param parentId
		 *            父节点ID
		 */
		public QNode(String id, String parentId) {
			// A node built this way has both value and text set to "root".
			this(id, parentId, "root", "root");
		}

		/**
		 * 构造方法
		 * 
		 * @param id
		 *            ID
		 * @param parentId
		 *            父节点ID
		 * @param value
		 *            值
		 * @param text
		 *            文本
		 */
		public QNode(String id, String parentId, String value, String text) {
			// Defaults: no check box, checkState 1, expanded and with children.
			this(id, parentId, value, text,false, 1,true,true);
		}

		public QNode(String id, String parentId, String value, String text,
					 boolean showcheck, int checkState,boolean isExpand, boolean hasChildren) {
			this.id = id;
			this.parentId = parentId;
			this.text = text;
			this.value = value;
			this.showCheck = showcheck;
			this.checkState = checkState;
			this.isExpand = isExpand;
			this.hasChildren = hasChildren;
		}

		/**
		 * 获取是否展开
		 * @return 是则返回true，否则返回false
		 */
		public boolean isExpand(){
			return this.isExpand;
		}

		/**
		 * 设置是否展开
		 * @param expand 是否展开
		 */
		public void setExpand(boolean expand){
			this.isExpand = expand;
		}

		/**
		 * 设置选项状态
		 * @param checkState 选项状态
		 */
		public void setCheckState(int checkState){
			this.checkState = checkState;
		}

		/**
		 * 获取父节点ID
		 * @return 返回ID
		 */
		public String getParentID() {
			return parentId;
		}

		/**
		 * 生成树形节点
		 * @param list 节点
		 * @return 树形节点
		 * @throws Exception 生成失败
		 */
		public static JSONArray createTreeNode(List list) throws Exception {
			return createTreeNode(list, true);
		}

		/**
		 * 生成树形节点
		 * @param list 节点
		 * @param isAjax 是否使用异步
		 * @return 树形节点
		 * @throws Exception 生成失败
		 */
		public static JSONArray createTreeNode(List list, boolean isAjax) throws Exception {
			// A new Recursion per call is needed because it appends to its own buffer; reusing one
			// would append to the previous output.
			Recursion r = new Recursion();
			String target = r.generateJSONString(list, isAjax);
			return new JSONArray(target);
		}
	}

	/**
	 * 递归类
	 * 
	 * 
	 */
	private static class Recursion {

		protected StringBuffer sb = new StringBuffer();

		/**
		 * 构造方法
		 */
		public Recursion() {
		}

		/**
		 * 生成JSON
		 * @param list 节点
		 * @return 返回json字符串
		 * @throws Exception 方法异常
		 */
		public String generateJSONString(List list) throws Exception {
			return generateJSONString(list, true);
		}

		/**
		 * 生成JSON
		 * @param list 节点
		 * @param isAjax 是否使用异步
		 * @return 返回json字符串
		 * @throws Exception 方法异常
		 */
		public String generateJSONString(List list, boolean isAjax) throws Exception {
			for (int i = 0, len = list.size(); i < len; i++) {
				QNode node = (QNode) list.get(i);
				// Only roots start a recursion; every other node is emitted inside its parent's
				// ChildNodes. A node whose parentId matches no id in the list is never emitted.
				if (!hasParent(list, node)) {
					recursionFn(list, node, isAjax);
				}
			}
			return modify(sb.toString());
		}

		/**
		 * 递归方法
		 * @param list 节点
		 * @param node 节点
		 * @throws Exception 方法异常
		 */
		public void recursionFn(List list, QNode node) throws Exception {
			recursionFn(list, node, true);
		}

		/**
		 * 递归方法
		 * @param list 节点
		 * @param node 节点
		 * @param isAjax 是否使用异步
		 * @throws Exception 方法异常
		 */
		public void recursionFn(List list, QNode node, boolean isAjax) throws Exception {
			// Children are nested only if the node has children and is either expanded or isAjax
			// is false, so without Ajax the whole tree is built at once; otherwise the node is
			// written without ChildNodes.
			if (hasChild(list, node, isAjax)) {
				sb.append("{id:");
				sb.append(node.id);
				sb.append(",text:");
				sb.append("\"" + escape(node.text) + "\"");
				sb.append(",value:");
				sb.append("\"" + escape(node.value) + "\"");
				sb.append(",showcheck:");
				sb.append(node.showCheck);
                sb.append(",complete:true");
				sb.append(",isexpand:");
				sb.append(node.isExpand);
				sb.append(",checkstate:");
				sb.append(node.checkState);
				sb.append(",hasChildren:");
				sb.append(node.hasChildren);
				sb.append(",ChildNodes:[");
				List childList = getChildList(list, node);
				Iterator ii = childList.iterator();
				while (ii.hasNext()) {
					QNode n = (QNode) ii.next();
					recursionFn(list, n, isAjax);
				}
				sb.append("]},");
			}else{
				sb.append("{id:");
				sb.append(node.id);
				sb.append(",text:");
				sb.append("\"" + escape(node.text) + "\"");
				sb.append(",value:");
				sb.append("\"" + escape(node.value) + "\"");
				sb.append(",showcheck:");
				sb.append(node.showCheck);
                sb.append(",complete:true");
				sb.append(",isexpand:");
				sb.append(node.isExpand);
				sb.append(",checkstate:");
				sb.append(node.checkState);
				sb.append(",hasChildren:");
				sb.append(node.hasChildren);
				sb.append("},");
			}
		}

		/**
		 * 判断是否有孩子节点
		 * @param list ArrayList
		 * @param node 节点
		 * @return 是则返回true，否则返回false
		 */
		public boolean hasChild(List list, QNode node) {
			// Uses only the node's own flags; the list is not consulted.
			return node.hasChildren && node.isExpand;
		}

		/**
		 * 判断是否有孩子节点
		 * @param list ArrayList
		 * @param node 节点
		 * @param isAjax 是否使用异步
		 * @return 是则返回true，否则返回false
		 */
		public boolean hasChild(List list, QNode node, boolean isAjax) {
			return node.hasChildren && (node.isExpand || !isAjax);
		}

		/**
		 * 判断是否有父亲
		 * @param list ArrayLIst
		 * @param node 节点
		 * @return 是则返回true，否则返回false
		 */
		public boolean hasParent(List list, QNode node) {
			// An empty parentId or "0" marks a root node.
			return StringUtils.isNotEmpty(node.parentId) && !ComparatorUtils.equals("0", node.parentId);
		}

		/**
		 * 获取子节点
		 * @param list ArrayList
		 * @param node 节点
		 * @return 节点
		 */
		public List getChildList(List list, QNode node) {
			List li = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				QNode n = (QNode) it.next();
				// Scans the whole list for every node, so building a tree of n nodes takes about
				// n*n comparisons; children keep the list order.
				if (ComparatorUtils.equals(n.parentId, node.id)) {
					li.add(n);
				}
			}
			return li;
		}

		/**
		 * 修改字符串
		 * @param org 字符串
		 * @return 修改后的字符串
		 */
		public String modify(String org) {
			String n = ("[" + org + "]");
			// Removes every trailing comma, nested ones too: "{a,ChildNodes:[{b},]},"" becomes
			// "[{a,ChildNodes:[{b}]}]".
			n = n.replaceAll(",]", "]");
			return n;
		}
	}
}
