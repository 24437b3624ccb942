/*
 * Filters combo check box options where the filter may hold several values split by a delimiter,
 * which is a comma when called through doFilterAndPut. Choosing between dictionary entries and the
 * JSON source array, and paging with start and limit, work as in the combo box version. Only the
 * match rule differs.
 */
package com.fr.form.data;

import com.fr.data.Dictionary;
import com.fr.form.ui.FieldEditor;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.script.Calculator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public abstract class FilterComboCheckData extends FilterComboData{


	@Override
	protected void doFilterAndPut(JSONArray result, JSONArray sourceJa, HttpServletRequest req) throws Exception{
		filterAndPutData(Calculator.createCalculator(), result, start, limit, filter, true, null, sourceJa, ",");
	}
	
	public static void filterAndPutData(Calculator c, JSONArray result, 
			int start, int limit, String filter, boolean removeRepeat, Dictionary mvList, JSONArray sourceJa, String delimiter) throws Exception{
		// split takes the delimiter as a regular expression and drops trailing empty parts. So
		// "a,b,c" gives three parts, "a," gives just [a], and an empty filter gives one empty
		// part.
		String [] filterArr = filter == null ? new String[0] : filter.split(delimiter);
		List<String> filterList = Arrays.asList(filterArr);
		if(mvList != null){
			Iterator entryIt = mvList.entrys(c);			
			Set set = new HashSet();
			int[] repeatCount = new int[]{0};
			Dictionary.MV mv = null;
			int i = 0;
			while (entryIt.hasNext()) {
				mv = (Dictionary.MV) entryIt.next();
				// As in the combo box version, i advances by putNotEmptyData's return and the loop
				// stops at limit, with 0 meaning no cap.
				if(limit == 0 || ( i < limit)) {				
					Object model = mv.getModel();
					Object view = mv.getView();
					String value = FieldEditor.toJSONString(model);
					String text = FieldEditor.toJSONString(view);
					if(matchFilter(filterArr, filterList, text, value)) {
						i += putNotEmptyData(result, start, mv, set, model, view, text, repeatCount, removeRepeat);
					}				
				} else {
					break;
				}
			}
		} else if(sourceJa != null) {
			// Non-matching entries count toward neither skipped nor cnt, so start and limit apply
			// to matches only.
			int cnt = 0;
			int skipped = 0;
			
			for(int i = 0, len = sourceJa.length(); i < len; i++) {
				// The first start matches are skipped.
				if(limit == 0|| (cnt < limit)) {
					JSONObject jo = sourceJa.getJSONObject(i);
					String value = jo.optString("value");
					String text = jo.optString("text");
					if(matchFilter(filterArr, filterList, text, value)) {

						if(skipped < start) {
							skipped++;
						} else {
							result.put(jo);
							cnt++;
						}
					}				
				} else {
					break;
				}
				
			}
		}
	}
	/**
	 * A null filter gives an empty array, so every entry passes. With one part, value or text must
	 * satisfy isMatch. For example, with parts [a, b, c], value b passes by equality, while cx
	 * passes only if isMatch accepts it against c.
	 */
	private static boolean matchFilter(String []filterArr, List<String> filterList, String text, String value) {
		if(filterArr.length == 1) {
			if(isMatch(value, filterArr[0]) || isMatch(text, filterArr[0])) {
			} else {
				return false;
			}
		} else if(filterArr.length > 1) {//多个过滤值：值或文本等于其中某项，或匹配最后一项，即通过
			
			if(filterList.contains(value) || filterList.contains(text)
					|| isMatch(value, filterArr[filterArr.length - 1]) 
					|| isMatch(text, filterArr[filterArr.length - 1])) {
			} else {
				return false;
			}
		}
		return true;
	}

}
