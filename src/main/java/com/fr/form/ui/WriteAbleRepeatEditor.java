/*
 * Adds a duplicate-removal flag, on by default, and a search delay, 200 by default, to a directly
 * writable editor, and carries both through XML, client JSON and equality. XML stores each setting
 * only when it differs from its default, and the client config sends norepeat only while removal
 * is on.
 */
package com.fr.form.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 支持写值又带去重的编辑器的虚基类
 */
public abstract class WriteAbleRepeatEditor extends DirectWriteEditor {

	private boolean removeRepeat = true;// 筛选内容去除重复

	/**
	 * Sent to the client as searchTime; writeXML omits it at 200, so reading restores this
	 * default.
	 */
	private int delayTime = 200;

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
     * 筛选内容是否去除重复
	 * @return 筛选内容数据去除掉重复值
     */
	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	/**
     * 设置筛选内容是否去除重复
     *
	 * @param removeRepeat 是否去除重复
     */
	public void setRemoveRepeat(boolean removeRepeat) {
		this.removeRepeat = removeRepeat;
	}

	/**
	 * Creates Json object that can be accessed from the client
	 *
	 * @return Json config
	 * @throws org.json.JSONException exp
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		if(this.isRemoveRepeat()) {
			jo.put("norepeat", true);
		}
		jo.put("searchTime",delayTime);

		return jo;
	}


	/**
	 * 读取 XML
	 *
	 * @param reader 读取
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Each child tag is checked after the superclass has seen it; Boolean.valueOf treats
		// anything but "true" as false, and a non-numeric DelayTime throws NumberFormatException.
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if ("noRepeat".equals(tag)) {
				this.setRemoveRepeat(Boolean.valueOf(reader.getElementValue()));
			}
			if ("DelayTime".equals(tag)) {
				this.setDelayTime(Integer.valueOf(reader.getElementValue()));
			}
		}
	}

	/**
	 * 输出 XML
	 *
	 * @param writer 输出
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		String NO_REPEAT = "noRepeat";
		// Only false is written, since true is the default the field initializer restores when the
		// tag is absent.
		if (!removeRepeat) {
			writer.startTAG(NO_REPEAT).textNode(String.valueOf(removeRepeat)).end();
		}
		if(delayTime != 200){
			writer.startTAG("DelayTime").textNode(String.valueOf(this.getDelayTime())).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof WriteAbleRepeatEditor
				&& super.equals(obj)
				&& this.removeRepeat == ((WriteAbleRepeatEditor) obj).removeRepeat
				&& this.delayTime == ((WriteAbleRepeatEditor) obj).delayTime;
	}
}
