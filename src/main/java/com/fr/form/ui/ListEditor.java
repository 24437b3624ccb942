/*
 * A list widget that adds three settings to its parent: whether a header row is shown, plus
 * selection background and foreground colours. All three round-trip through the "List",
 * "selectionBG" and "selectionFG" XML tags, each written only when set. Only the header flag
 * reaches the JSON config.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 列表控件。
 */
public class ListEditor extends WriteUnableRepeatEditor {

	public static final String XML_TAG = "List";

    private boolean needHead;

	private Color selectionBG;

	private Color selectionFG;

	@Override
    public String getXType() {
		return "list";
	}

	/**
     * 是否是编辑器
     * @return   总是返回false
     */
    @Override
    public boolean isEditor(){
        return false;
    }

    public Color getSelectionBackground() {
		return selectionBG;
	}
    
	public int[] getValueType(){
		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		return new int[]{ 1, 2, 3 };
	}

	public void setSelectionBackground(Color color) {
		this.selectionBG = color;
	}

	public Color getSelectionForeground() {
		return selectionFG;
	}

	public void setSelectionForeground(Color color) {
		this.selectionFG = color;
	}

	public boolean isNeedHead() {
		return needHead;
	}

	public void setNeedHead(boolean needHead) {
		this.needHead = needHead;
	}

	@Override
	public String[] supportedEvents() {
		return new String[] { "afterinit", "click" };
	}

	@Override
	public boolean supportMobile(){
		return false;
	}

	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		// The selection colours are not added here; needHead is sent only when true, so a false
		// value leaves the key out.
		JSONObject jo = super.createJSONConfig(repo, c);
		if(needHead){
			jo.put("needHead", needHead);
		}
		return jo;
	}

	@Override
	public void readXML(XMLableReader reader) {
		// The parent reads its own tags first, and then this method picks out its three tags from
		// the same child node.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if (nodeName.equals(XML_TAG)) {
				needHead = reader.getAttrAsBoolean("needHead", false);
			} else if(nodeName.equals("selectionBG")){
				String tmpVal;
				if ((tmpVal = reader.getAttrAsString("background", null)) != null) {
					// The attribute holds the ARGB int that writeXML got from getRGB, and the true
					// flag keeps its alpha; for example, "-16777216" reads back as opaque black.
					// Non-numeric text throws NumberFormatException.
					setSelectionBackground(new Color(Integer.parseInt(tmpVal), true));
				} else {
					setSelectionBackground(null);
				}
			} else if(nodeName.equals("selectionFG")){
				String tmpVal;
				if ((tmpVal = reader.getAttrAsString("foreground", null)) != null) {
					setSelectionForeground(new Color(Integer.parseInt(tmpVal), true));
				} else {
					setSelectionForeground(null);
				}
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(needHead){
			// Each tag is written only when it differs from the default, so a reader given no tag
			// leaves that field at false or null.
			writer.startTAG(XML_TAG).attr("needHead", needHead).end();
		}
		if(selectionBG != null){
			writer.startTAG("selectionBG").attr("background", selectionBG.getRGB()).end();
		}
		if(selectionFG != null){
			writer.startTAG("selectionFG").attr("foreground", selectionFG.getRGB()).end();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Both selection colours and the header flag must match, besides everything the parent
		// compares.
		return obj instanceof ListEditor &&
				super.equals(obj) &&
				((ListEditor)obj).needHead == needHead &&
				ComparatorUtils.equals(((ListEditor)obj).selectionBG, selectionBG) &&
				ComparatorUtils.equals(((ListEditor)obj).selectionFG, selectionFG);
	}
}
