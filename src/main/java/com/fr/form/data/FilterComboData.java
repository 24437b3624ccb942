/*
 * Serves dropdown options as JSON over HTTP. process first reads paging and filter values into
 * start, limit and filter, then takes the full option array from getJSONData. It then either
 * resolves a single value/text pair or lets doFilterAndPut pick the entries to write, so both
 * hooks can rely on those fields. putNotEmptyData is a paging helper for subclasses, and isMatch
 * is an ordered, pinyin-aware text test.
 */
package com.fr.form.data;

import com.fr.data.Dictionary;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.pinyin.PinyinFormat;
import com.fr.stable.pinyin.PinyinHelper;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 下拉数据过滤的基类, 处理请求并输出过滤后的JSON数据
 */
public abstract class FilterComboData {
	protected int start = 0;
	protected int limit = 0;
	protected String filter = null;

	public void process(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		collectParas(req);
		JSONArray ja = getJSONData();
		PrintWriter pw = WebUtils.createPrintWriter(res);
		String value = WebUtils.getHTTPRequestParameter(req, "__value__");
		String text = WebUtils.getHTTPRequestParameter(req, "__text__");
		// Lookup mode. When __value__ is sent it wins over __text__. The first entry whose value
		// or text equals it is written as {"value": its text}; with only __text__, the entry's
		// value is written instead. No match writes an empty object.
		if (value != null || text != null) {
			JSONObject result = new JSONObject();
			boolean findTextByValue = (value != null);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = ja.getJSONObject(i);
				if (findTextByValue) {
					if (ComparatorUtils.equals(jo.opt("value"), value)
							|| ComparatorUtils.equals(jo.opt("text"), value)) {
						result.put("value", jo.opt("text"));
						break;
					}
				} else {
					if (ComparatorUtils.equals(jo.opt("value"), text)
							|| ComparatorUtils.equals(jo.opt("text"), text)) {
						result.put("value", jo.opt("value"));
						break;
					}
				}
			}

			result.write(pw);
		} else {
			JSONArray result = new JSONArray();
			doFilterAndPut(result, ja, req);
			result.write(pw);
		}
		pw.flush();
		pw.close();
	}

	protected abstract void doFilterAndPut(JSONArray result, JSONArray ja, HttpServletRequest req) throws Exception;

	protected abstract JSONArray getJSONData();

	protected void collectParas(HttpServletRequest req) {
		String startIndex = WebUtils
				.getHTTPRequestParameter(req, "startIndex");
		String limitIndex = WebUtils.getHTTPRequestParameter(req, "limitIndex");
		filter = WebUtils.getHTTPRequestParameter(req, "filter");
		// A missing or non-numeric startIndex or limitIndex makes Integer.valueOf throw, and the
		// catch keeps the earlier values (0 at first). A bad limitIndex after a good startIndex
		// still updates start. filter is set before the try, so it is always refreshed, possibly
		// to null.
		try {
			start = Integer.valueOf(startIndex);
			limit = Integer.valueOf(limitIndex);
		} catch (Exception ignore) {
		}

	}


	/**
	 * Returns 1 when an entry was appended, else 0, and empty text is never counted. With
	 * removeRepeat, repeats of mv are skipped through set, and the first start distinct entries
	 * are dropped. For example, with start=2 the third distinct mv is the first one appended.
	 * Otherwise repeatCount[0] is a counter the caller shares across calls.
	 */
	protected static int putNotEmptyData(JSONArray ja, int start, Dictionary.MV mv, Set set, Object model, Object view,
										 String text, int[] repeatCount, boolean removeRepeat) throws Exception {
		if (StringUtils.isNotEmpty(text)) {
			if (removeRepeat) {
				boolean ret = set.contains(mv);
				if (ret == false) {
					set.add(mv);
					if (set.size() > start) {
						ja.put(new JSONObject().put("value", model).put("text", view));
						return 1;
					}
				}
			} else {
				if (++repeatCount[0] > start) {
					ja.put(new JSONObject().put("value", model).put("text", view));
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * 按顺序匹配过滤串中的字符, 非汉字字符也可以匹配汉字拼音中的字母
	 * @param txt 被匹配的文本
	 * @param filter 过滤串
	 * @return 是否匹配
	 */
	public static boolean isMatch(String txt, String filter){
		txt=txt.toLowerCase();
		filter=filter.toLowerCase();

		int txtLength=txt.length();
		int filterLength=filter.length();
		int txtFlag = 0, i, j, m, n;
		char ch, tch;
		for(i=0; i<filterLength; i++ ){
			//如果过滤字符是英文或者符号，则通过指针下移匹配是否字符对得上
			ch=filter.charAt(i);
			if(PinyinHelper.isChinese(ch)){
				for(j=txtFlag; j<txtLength; j++){
					if(ch == txt.charAt(j)){
						txtFlag=j+1;
						break;
					}
				}
				if(j>=txtLength){
					return false;
				}
			}else{
				for(m=txtFlag; m<txtLength; m++){
					tch=txt.charAt(m);
					//再遍历字符串要过滤的东西
					if(ch == tch ){
						txtFlag = m+1;
						break;
					}else{
						// When characters differ, each letter of the text character's first
						// toneless pinyin that equals the current filter character consumes it.
						// For example, txt 北京 with filter bj: b matches in bei, then j in jing,
						// and the filter is used up, giving true. An empty filter also gives true.
						String[] letters = PinyinHelper.convertToPinyinArray(tch, PinyinFormat.WITHOUT_TONE);
						if(letters != null){
							String letter = letters[0];
							int len = letter.length();
							for(n=0; n<len; n++){
								if(ch == letter.charAt(n)){
									++i;//读下一个要过滤的串
									if(i >= filterLength){
										return true;
									}else {
										ch = filter.charAt(i);
									}
								}
							}
						}
					}
				}
				if(m >= txtLength){
					return false;
				}
			}
		}
		return true;
	}
}
