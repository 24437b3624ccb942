/*
 * Tree-style field editor fed by a data URL and an optional dictionary. Its data array appends one
 * state/name object per dictionary entry after whatever the parent produced. Its config sends the
 * URL rendered as a template. In XML the URL lives in a TT element and the dictionary in a
 * Dictionary element, each written only when set.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class TableTree extends FieldEditor {

	public static final String XML_TAG = "TT";

	private String dataUrl;

	private Dictionary dict;

	@Override
	public String getXType() {
		return "tabletree";
	}

	public String getDataUrl() {
		return this.dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public Dictionary getDictionary() {
		return this.dict;
	}

	public void setDictionary(Dictionary dict) {
		this.dict = dict;
	}

	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c,
            HttpServletRequest req) throws Exception {
		JSONArray ja = super.createJSONData(sessionIDInfor, c, req);
		// Without a dictionary the parent's data array is returned unchanged.
		if (this.dict == null)
			return ja;

		// The dictionary is reset before its entries are walked with the calculator.
		this.dict.reset();
		Iterator entryIt = this.dict.entrys(c);
		while (entryIt.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV) entryIt.next();
			// Each entry's model becomes "state" and its view becomes "name", both turned into
			// strings.
			ja.put(new JSONObject().put("state", Utils.objectToString(mv.getModel())).put("name", Utils.objectToString(mv.getView())));
		}
		return ja;
	}

	public JSONObject createJSONConfig(Repository repo, Calculator c)
			throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		// The URL is rendered with an empty context map; a null URL sends an empty string.
		Map context = new HashMap();
		try {
			jo.put("url", this.dataUrl == null ? "" : TemplateUtils.renderParameter4Tpl(this.dataUrl, context));
		} catch (Exception e) {
			// A rendering failure is logged, and the config is returned without the url key.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if (nodeName.equals("TT")) {
				this.dataUrl = reader.getAttrAsString("url", null);
			} else if (nodeName.equals("Dictionary")) {
				this.dict = DataCoreXmlUtils.readXMLDictionary(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// An empty URL writes no TT element, so reading back leaves dataUrl null.
		if (!StringUtils.isEmpty(this.dataUrl)) {
			writer.startTAG("TT").attr("url", this.dataUrl).end();
		}
		if (this.dict != null)
			GeneralXMLTools.writeXMLable(writer, this.dict, "Dictionary");
	}

	public boolean equals(Object obj) {
		return (obj instanceof TableTree)
				&& super.equals(obj)
				&& ComparatorUtils.equals(this.dataUrl,
						((TableTree) obj).dataUrl);
	}
}
