/*
 * Filters combo box options by one filter string, pages them with this instance's start and limit,
 * and appends matches to result. doFilterAndPut calls the static filterAndPutData with a new
 * calculator, repeat removal on and no dictionary, so only the JSON source array path runs there.
 * An entry matches when filter is null, or when isMatch accepts its text or its value.
 */
package com.fr.form.data;

import com.fr.data.Dictionary;
import com.fr.form.ui.FieldEditor;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.script.Calculator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public abstract class FilterComboBoxData extends FilterComboData{

	
	
	@Override
	protected void doFilterAndPut(JSONArray result, JSONArray sourceJa, HttpServletRequest req) throws Exception{
		filterAndPutData(Calculator.createCalculator(), result, start, limit, filter, true, null, sourceJa);
	}
	
	/**
	 * A dictionary takes priority over sourceJa, and when both are null nothing is added. In both
	 * paths a limit of 0 means no cap.
	 */
	public static void filterAndPutData(Calculator c, JSONArray result, 
			int start, int limit, String filter, boolean removeRepeat, Dictionary mvList, JSONArray sourceJa) throws Exception{
		
		if(mvList != null){
			Iterator entryIt = mvList.entrys(c);			
			
			Set set = new HashSet();
			int[] repeatCount = new int[]{0};
			Dictionary.MV mv = null;
			int i = 0;
			while (entryIt.hasNext()) {
				mv = (Dictionary.MV) entryIt.next();
				// i advances by what putNotEmptyData returns, which is also given start, the seen
				// set and repeatCount. The loop stops once i reaches limit.
				if(limit == 0||( i < limit)) {				
					Object model = mv.getModel();
					Object view = mv.getView();
					String value = FieldEditor.toJSONString(model);
					String text = FieldEditor.toJSONString(view);
					
					if(matchFilter(filter, text, value)) {
						i += putNotEmptyData(result, start, mv, set, model, view, text, repeatCount, removeRepeat);
					}				
				} else {
					break;
				}
			}
		} else if(sourceJa != null) {
			// cnt counts added entries and skipped counts matches passed over, and entries that
			// fail the filter count toward neither. For example, start 1 and limit 2 over matches
			// a, b, c, d skips a, adds b and c, then breaks on the next entry.
			int cnt = 0;
			int skipped = 0;
			
			for(int i = 0, len = sourceJa.length(); i < len; i++) {
				// The first start matches are skipped, and limit caps the matches that follow.
				if(limit == 0||( cnt < limit)) {
					JSONObject jo = sourceJa.getJSONObject(i);
					String value = jo.optString("value");
					String text = jo.optString("text");
					
					if(matchFilter(filter, text, value)) {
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
	
	private static boolean matchFilter(String filter, String text, String value) {
		return filter == null || isMatch(text, filter) || isMatch(value, filter);
	}
	
	
}
