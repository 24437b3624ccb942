package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.js.WidgetName;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Activate the given activities, if the object is of send-activity type, the value indicated by the parameters would be sent.
 * 
 */
public class ProcessJSImpl extends AbstractJavaScript {

    private String[] transitionNames;

    /**
     * Used to join and split the names stored in Content. A name that contains a comma reads back
     * as two names.
     */
    private static final String SEPRATOR = ",";

    /**
     * the ids of activities that you wisht to active
     * 
     * @param transitionNames
     *            the id of activities
     */
    public void setTransitionNames(String[] transitionNames) {
        this.transitionNames = transitionNames;
    }

    public String[] getTransitionNames() {
        return this.transitionNames;
    }

    public int getNamesLength() {
        // A null name array counts as 0 names.
        if (transitionNames == null) {
            return 0;
        }
        return transitionNames.length;
    }

    public String getTransitionName(int index) {
        return transitionNames[index];
    }

    /**
     * JavaScript.
     * 
     * @return JavaScript.
     */
    protected String actionJS(Repository repo) {
        // Example: names {"a","b"} with one parameter give var
        // container=...;FR.activeBranches(["a","b"],[...]);. With no parameters the output is
        // FR.activeBranches(["a","b"]);.
        String names = generateNames();
        String paras = generateVariables();
        // The comma is added only when paras is non-blank. That happens only with at least one
        // parameter, which is also when generateParameters gives non-empty JSON.
        return new StringBuffer().append(generateVariables()).append("FR.activeBranches(").append(names)
                .append(StringUtils.isNotBlank(paras) ? "," : "").append(generateParameters()).append(");").toString();
    }

    private String generateVariables() {
    	// The container variable is emitted only when there are parameters. It is taken from
    	// this.options, form first, then write.
    	if (getParameters().length < 1) {
    		return "";
    	}
    	
    	return "var container=null;if(this.options){container=this.options.form?this.options.form:this.options.write}";
    }

    /**
     * Generate names by certain format.
     * 
     * @return the names as a JSON array string
     */
    private String generateNames() {
        // The null is appended as the literal text "null".
        if (transitionNames == null) {
            return null;
        }

        JSONArray ja = null;
        try {
            ja = new JSONArray(transitionNames);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return ja.toString();
    }

    /**
     * JSONArray to store parameter.
     * @return the JSONArray string
     */
    private String generateParameters() {
        List list = new ArrayList();
        ParameterProvider[] ps = getParameters();
        Parameter pa;
        Object old;
        Calculator ca = Calculator.createCalculator();
		// When paraMap is non-empty, its values are pushed as a namespace, so formulas below can
		// resolve those names.
		if(!paraMap.isEmpty()) {
            ca.pushNameSpace(ParameterMapNameSpace.create(paraMap));
		}
        for (int i = 0, len = ps.length; i < len; i++) {
            pa = new Parameter();
            pa.setName(ps[i].getName());
            old = ps[i].getValue();
            // Formulas are evaluated here, on the server. If evaluation fails, it is logged and
            // the Parameter keeps its default value.
            if (old instanceof Formula) {
                try {
                    pa.setValue(ca.eval((Formula) old));
                } catch (UtilEvalError e) {
                	FRContext.getLogger().error(e.getMessage(), e);
                }
            } else if (old instanceof WidgetName) {
                // Widget references become a client-side expression, "eval(_g().<formula>)", which
                // is resolved in the browser.
                pa.setValue("eval(_g()." + ((WidgetName) old).toFormula() + ")");
            } else {
                pa.setValue(old);
            }

            list.add(pa);
        }

        if (list.size() < 1) {
            return "";
        }

        try {
            return Parameter.parameters2JSONString((Parameter[]) list.toArray(new Parameter[list.size()])).toString();
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // A null return is appended to the script as "null".
            return null;
        }
    }

    /**
     * Parse the activities string to names.
     * 
     * @param content
     *            the content stored in xml.
     */
    private void setContent(String content) {
        // Blank content leaves the current names unchanged.
        if (StringUtils.isNotBlank(content)) {
            this.transitionNames = content.split(SEPRATOR);
        }
    }

    /**
     * Collect the names string.
     * 
     * @return the Content will be stored in.
     */
    private String getContent() {
        // Example: {"a","b","c"} gives "a,b,c". Null names give null, and then writeXML writes no
        // Content element.
        if (transitionNames != null) {
            StringBuffer sb = new StringBuffer();
            int len = transitionNames.length;
            for (int i = 0; i < len; i++) {
                sb.append(transitionNames[i]);
                if (i != len - 1) {
                    sb.append(SEPRATOR);
                }
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Reads this javascript from xml.
     * 
     * @param reader
     *            the XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // The shared script fields are read first. This method then picks up the Content child.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();

            if (nodeName.equals("Content")) {
                String tmpVal = null;
                if ((tmpVal = reader.getElementValue()) != null) {
                    setContent(tmpVal);
                }
            }
        }
    }

    /**
     * Write out the content of this javascript.
     * 
     * @param writer
     *            the writer
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotEmpty(getContent())) {
            writer.startTAG("Content").textNode(getContent()).end();
        }
    }

    /**
     * Check whether obj equals to this object.
     * 
     * @param obj
     *            the object will be checked.
     * @return true if they equal
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ProcessJSImpl) || !super.equals(obj)) {
            return false;
        }
        return ComparatorUtils.equals(this.transitionNames, ((ProcessJSImpl) obj).transitionNames);
    }

    /**
     * Clone this object.
     * 
     * @return the copy.
     * @throws CloneNotSupportedException
     *             Exception occurs when clone.
     */
    public Object clone() throws CloneNotSupportedException {
        ProcessJSImpl cloned = (ProcessJSImpl) super.clone();

        // The names array is copied, so replacing a name in the clone leaves the original
        // untouched.
        if (transitionNames != null) {
            String[] transitionnames = new String[this.getNamesLength()];
            int len = this.getNamesLength();
            for (int i = 0; i < len; i++) {
                transitionnames[i] = this.getTransitionName(i);
            }
            cloned.transitionNames = transitionnames;
        }

        return cloned;
    }

}
