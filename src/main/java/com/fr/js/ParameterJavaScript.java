/*
 * Builds the client script and the JSON that open the server's parameter dialog, passing this
 * link's parameters as one flat name-to-value object. actionJS puts the dialog URL, that object
 * and a completion callback into a script template. createJSONObject returns the same object under
 * "parameters", marked with type "dynamic".
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.general.FRLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup a hyperlink dialog to select the parameters you want.
 */
public class ParameterJavaScript extends AbstractJavaScript {

    public String actionJS(Repository repo) {
        JSONObject jo = createParaJSON();
        Map context = new HashMap();
        String tpl = TemplateUtils.readTemplate2String("/com/fr/js/parameterScript.tpl", "GBK");
        try {
        	// If the URL fails to render, the error is logged and the template gets no url entry,
        	// but rendering still goes on.
        	context.put("url", TemplateUtils.render("${servletURL}?op=fr_dialog&cmd=parameters_d&sessionID=${sessionID}"));
        } catch(Exception e) {
        	FRLogger.getLogger().error(e.getMessage(), e);
        }
        context.put("data", jo.toString());
        context.put("complete", "function(res, status){_g().loadContentPane()}");
        try {
			return TemplateUtils.renderParameter4Tpl(tpl, context);
		} catch (Exception e) {
			return "";
		}
    }

    public JSONObject createJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("parameters", createParaJSON());
        jo.put("type", "dynamic");
        
        return jo;
    }
    
    private JSONObject createParaJSON() {
        ParameterProvider[] parameters = this.getParameters();
        JSONObject jo = new JSONObject();
        Object v;
        String name;
        ParameterProvider p;
        for (int i = 0; i < parameters.length; i++) {
            p = parameters[i];
            name = p.getName();
            v = p.getValue();
            // A formula gives its stored result, not its expression; every value is then turned
            // into a string.
            if (v instanceof Formula) {
                v = ((Formula) v).getResult();
            }
            try {
				// Name and value are both CJK-encoded, and a later parameter with the same name
				// replaces the earlier one. If a put fails, it is logged and only that parameter
				// is left out.
				jo.put(CodeUtils.cjkEncode(name), CodeUtils.cjkEncode(Utils.objectToString(v)));
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
        }
        
        return jo;
    }
}
