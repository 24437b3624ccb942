/*
 * Base for painters that supplies do-nothing defaults: an empty JSON object whatever the size, XML
 * reading and writing that neither consume nor emit anything, and a field-by-field clone.
 */
package com.fr.base;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract class AbstractPainter implements Painter {
    private static final long serialVersionUID = 4170804766837487159L;

    public JSONObject toJSONObject(Repository repo, int width, int height) throws JSONException {
        return new JSONObject();
    }

    public void readXML(XMLableReader reader) {

    }

    public void writeXML(XMLPrintWriter writer) {

    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
