/*
 * Table widget that owns an ordered list of per-column editors and an optional data URL. Its
 * client config carries the URL and an editors array, built by asking each editor for its own
 * config in list order. XML keeps that order by writing each editor inside a Table element and
 * appending editors as they are read back. Cloning builds a new list of cloned editors when the
 * list is non-empty.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table widget with per-column editors.
 */
public class Table extends Widget {

	//tag
	public static final String XML_TAG = "Table";

    // url
	private String dataURL = null;
	// list
	private List indexWidgets = new ArrayList();

	public Table() {
	}

	public void setIndexWidgets(IndexWidget[] indexWidgets) {
		this.indexWidgets = Arrays.asList(indexWidgets);
	}

	/**
	 * Builds a fresh array from the list on each call, in list order.
	 */
	public IndexWidget[] getIndexWidgets() {
		return (IndexWidget[]) indexWidgets.toArray(new IndexWidget[0]);
	}

	public String getDataURL() {
		return dataURL;
	}

	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}

	// config 
	public JSONObject createJSONConfig(Repository repo, Calculator c)
			throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		// A null or blank URL leaves the dataURL key out.
		if (StringUtils.isNotBlank(dataURL)) {
			jo.put("dataURL", this.getDataURL());
		}

		// Editors
		if (indexWidgets.size()>0) {
			JSONArray ja = new JSONArray();
			int len = indexWidgets.size();
			for(int i=0;i<len;i++){
				ja.put(((IndexWidget)indexWidgets.get(i)).createJSONConfig(repo,c));
			}
			jo.put("editors", ja);
		}

		return jo;
	}

	@Override
	public String getXType() {
		return "table";
	}

	@Override
	public boolean isEditor() {
		return false;
	}
	
	@Override
	public String[] supportedEvents() {
	    // beforeedit is the only event this widget offers.
	    return new String[]{
	            "beforeedit"
	    };
	}
	/*
	 * Read data from xml file.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			// The Table element carries the data URL and the IndexWidget elements written inside
			// it. Each IndexWidget is read and appended, so file order becomes list order.
			if (tag.equals(XML_TAG)) {
				// A missing dataurl attribute sets the URL to null.
				this.setDataURL(reader.getAttrAsString("dataurl", null));
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("IndexWidget")) {
							IndexWidget iw = new IndexWidget();
							iw.readXML(reader);
							indexWidgets.add(iw);
						}
					}
				});
			} else if (tag.equals("IndexWidget")) {
				IndexWidget iw = new IndexWidget();
				iw.readXML(reader);
				indexWidgets.add(iw);
			}
		}
	}
	/*
	 * Write data to xml file
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The Table element is written even with no editors, and the URL is passed to the dataurl
		// attribute as is.
		writer.startTAG(XML_TAG).attr("dataurl",this.getDataURL());
		if (indexWidgets.size()>0) {
			int len = indexWidgets.size();
			for(int i=0;i<len;i++){
				((IndexWidget) indexWidgets.get(i)).writeXML(writer);
			}
		}
		writer.end();
	}
	
	/**
	 * Whether is equal with this Object
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Table)
				&& ComparatorUtils.equals(this.dataURL, ((Table) obj).dataURL)
				&& ComparatorUtils.equals(this.indexWidgets,
						((Table) obj).indexWidgets);
	}
	/**
	 * A copy of the class
	 * @return the Copy
	 * @throws CloneNotSupportedException 
	 */
	public Object clone() throws CloneNotSupportedException {
		Table co = (Table) super.clone();
		co.setDataURL(dataURL);

		// indexWidgets
		if (indexWidgets.size()>0) {
			List wls = new ArrayList();
			int len = indexWidgets.size();
			for(int i=0;i<len;i++){
				wls.add(((IndexWidget)indexWidgets.get(i)).clone());
			}
			co.indexWidgets = wls;
		}

		return co;
	}
}
