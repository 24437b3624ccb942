/*
 * Text editor whose client config adds multiline true to the parent's; XML handling and values
 * come from TextEditor.
 */
package com.fr.form.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;

public class TextArea extends TextEditor {
	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		jo.put("multiline", true);
		return jo;
	}

	@Override
	public String getXType() {
		return "textarea";
	}
}
