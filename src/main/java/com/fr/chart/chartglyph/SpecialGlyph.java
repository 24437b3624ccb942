/*
 * Abstract base for special glyphs such as 3D objects: no selectable children, cloning through
 * Object.clone, and an empty JSONObject as the JSON form.
 */
package com.fr.chart.chartglyph;

import com.fr.base.chart.Glyph;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.util.Collections;
import java.util.Iterator;

/**
 * 特殊的glyph,比如3d相关对象。
 */
public abstract class SpecialGlyph implements Glyph {
	private static final long serialVersionUID = -4037180161922703526L;

	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Returns a clone of this object.
	 *
	 * @return The clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public JSONObject toJSONObject(Repository rep) throws JSONException {
		JSONObject js = new JSONObject();

		return js;
	}
}
