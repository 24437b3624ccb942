/*
 * Marks tree nodes for expansion according to the request filter and returns the whole tree.
 * putNode indexes every node by id and stamps each child with its parent's id. traversalTreeNode
 * then walks depth-first, testing each node with checkItem against groups from
 * createFilterArrayList. Matches get isexpand, and single-term matches also mark their ancestors.
 * The top-level nodes, changed in place, are copied into the result.
 */
package com.fr.form.data;

import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class FilterTreeComboData extends FilterComboData {

	@Override
	protected void doFilterAndPut(JSONArray result, JSONArray sourceJa, HttpServletRequest req) throws Exception {

		Map nodeMap = new HashMap();

		for (int i = 0; i < sourceJa.length(); i++) {
			JSONObject jo = sourceJa.getJSONObject(i);
			putNode(nodeMap, jo);
		}

		traversalTreeData(sourceJa, nodeMap);

		for (int i = 0; i < sourceJa.length(); i++) {
			result.put(sourceJa.getJSONObject(i));
		}
	}

	/**
	 * Recurses into ChildNodes only when hasChildren is true, and every node needs an id. A
	 * repeated id replaces the earlier node in the map. Top-level nodes get no parentid, which is
	 * what ends the ancestor walk.
	 */
	private void putNode(Map nodeMap, JSONObject node) throws Exception {

		String nodeId = node.getString("id");
		nodeMap.put(nodeId, node);
		if (node.optBoolean("hasChildren")) {
			JSONArray ja = node.getJSONArray("ChildNodes");
			for (int j = 0; j < ja.length(); j++) {
				JSONObject child = ja.getJSONObject(j);
				child.put("parentid", nodeId);
				putNode(nodeMap, child);
			}
		}
	}

	private void traversalTreeData(JSONArray sourceJa, Map nodeMap) throws Exception {
		List defaultList = new ArrayList();
		List filterList = new ArrayList();
		createArrayList(null, defaultList, this.filter, filterList);

		for (int i = 0; i < sourceJa.length(); i++) {
			JSONObject jo = sourceJa.getJSONObject(i);
			traversalTreeNode(nodeMap, jo, filterList, defaultList);

		}

	}

	private void traversalTreeNode(Map nodeMap, JSONObject jo, List filterList, List defaultList) throws Exception {
		String id = jo.getString("id");
		String value = jo.getString("value");
		String text = jo.getString("text");
		String parentId = jo.optString("parentid");


		boolean[] sign = new boolean[]{false, false};

		checkItem(id, text, value, this.filter, filterList, null, defaultList, sign);

		final boolean isExpand = sign[0];
		final boolean rollUp = sign[1];
		JSONObject qnode = (JSONObject) nodeMap.get(id);
		if (qnode != null && isExpand) {
			qnode.put("isexpand", true);
		}

		if (rollUp && isExpand) {
			// Follows parentid upward through nodeMap, marking each ancestor. The walk stops at
			// the first ancestor already marked, or at a top-level node, which has no parentid.
			while ((qnode = (JSONObject) nodeMap.get(parentId)) != null && !qnode.optBoolean("isexpand")) {
				qnode.put("isexpand", true);
				if (qnode.opt("parentid") == null) {
					break;
				}
				parentId = qnode.getString("parentid");
			}
		}

		if (jo.optBoolean("hasChildren")) {
			JSONArray ja = jo.getJSONArray("ChildNodes");
			for (int j = 0; j < ja.length(); j++) {
				traversalTreeNode(nodeMap, ja.getJSONObject(j), filterList, defaultList);
			}
		}

	}

	public static void checkItem(String id, String text, String value, String filter, List filterList, Object defaultValue,
								 List defaultList, boolean[] sign) {

		// Depth comes from the id: "0-2-1" has three segments, so layer 2. A non-empty filter
		// returns after the filter groups and never checks defaults. The first matching group sets
		// sign[0], and sets sign[1] when that group has one term. No match leaves sign unchanged.
		int layer = id.split("-").length - 1;

		// 自动过滤的具体逻辑
		if (!StringUtils.isEmpty(filter)) {
			for (int a = 0; a < filterList.size(); a++) {
				if (fixFilterValueOrText((String[]) filterList.get(a), value, text, layer)) {
					sign[0] = true;
					sign[1] = ((String[]) filterList.get(a)).length == 1;
					return;
				}
			}
			return;
		}
		// 默认选中
		if (defaultValue != null) {
			for (int a = 0; a < defaultList.size(); a++) {
				if (fixDefaultValueOrText((String[]) defaultList.get(a), value, text, layer)) {
					sign[0] = true;
					sign[1] = ((String[]) defaultList.get(a)).length == 1;
					return;
				}
			}
			return;
		}
	}

	/**
	 * An FArray adds one comma-split entry per nested FArray element. Any other non-null value, or
	 * an FArray without nested arrays, is turned into a string and split as one entry.
	 */
	public static void createArrayList(Object defaultValue, List defaultList, String filter, List filterList) {
		// 默认选中
		if (defaultValue instanceof FArray) {
			for (int i = 0; i < ((FArray) defaultValue).length(); i++) {
				if (((FArray) defaultValue).elementAt(i) instanceof FArray) {
					defaultList.add(Utils.objectToString(((FArray) defaultValue).elementAt(i)).split(","));
				}

			}
		}

		if (defaultValue != null && defaultList.isEmpty()) {
			defaultList.add(Utils.objectToString(defaultValue).split(","));
		}
		// 自动过滤的具体逻辑
		createFilterArrayList(filter, filterList);
	}

	/**
	 * Semicolons separate groups and commas separate terms, in both ASCII and full-width forms.
	 * For example, "a,b；c" gives [[a, b], [c]]. A null filter adds nothing.
	 */
	public static void createFilterArrayList(String filter, List filterList) {
		if (filter != null) {
			String reg1 = "[;；]";
			String reg2 = "[,，]";
			String[] fs = filter.split(reg1);
			for (int i = 0; i < fs.length; i++) {
				filterList.add(fs[i].split(reg2));
			}
		}
	}

	public static boolean fixDefaultValueOrText(String[] defaultArray, String value, String text, int layer){
		if (defaultArray.length == 1) {
			return ComparatorUtils.equals(value, defaultArray[0]) || ComparatorUtils.equals(text, defaultArray[0]);
		}
		if (defaultArray.length > 1 && layer < defaultArray.length) {
			return ComparatorUtils.equals(value, defaultArray[layer]) || ComparatorUtils.equals(text, defaultArray[layer]);
		}
		return false;
	}


	/**
	 * A one-term group is a case-insensitive substring test at any depth. A longer group tests
	 * only its term at the node's layer, so "a,b" checks depth-1 nodes against b. A layer at or
	 * past the group length never matches.
	 */
	public static boolean fixFilterValueOrText(String[] filterArray, String value, String text, int layer) {
		if (filterArray.length == 1) {
			return indexOfIgnoreCase(value, filterArray[0]) || indexOfIgnoreCase(text, filterArray[0]);
		}
		if (filterArray.length > 1 && layer < filterArray.length) {
			return indexOfIgnoreCase(value, filterArray[layer]) || indexOfIgnoreCase(text, filterArray[layer]);
		}
		return false;

	}

	public static boolean indexOfIgnoreCase(String str1, String str2) {
		return str1.toUpperCase().indexOf(str2.toUpperCase()) > -1;
	}
}
