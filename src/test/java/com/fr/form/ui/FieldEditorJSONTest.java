/*
 * Checks the JSON that text and combo editors send to the browser, and how DependenceNameSpace
 * looks up values. Every config is built against the stub Repository from pcRepository and a fresh
 * Calculator, so the tests see only the keys the editors add themselves.
 */
package com.fr.form.ui;

import com.fr.form.ui.reg.CustomReg;
import com.fr.script.Calculator;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class FieldEditorJSONTest {

    /**
     * Builds a dynamic proxy that answers getDevice with the PC device and checkoutObject with
     * "url:" plus its first argument. Every other call returns null, and the proxy turns that into
     * a NullPointerException for any method with a primitive return type.
     */
    private static Repository pcRepository() {
        return (Repository) Proxy.newProxyInstance(Repository.class.getClassLoader(), new Class[]{Repository.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getDevice".equals(method.getName())) {
                            return Device.pc;
                        }
                        if ("checkoutObject".equals(method.getName())) {
                            return "url:" + args[0];
                        }
                        return null;
                    }
                });
    }

    @Test
    public void textEditorSendsItsChecks() throws Exception {
        TextEditor editor = new TextEditor();
        editor.setWidgetName("zip");
        editor.setAllowBlank(false);
        editor.setErrorMessage("required");
        editor.setRegex(new CustomReg("^\\d{6}$"));
        // The proxy receives the name as it was set, giving "url:zip", while the JSON's widgetName
        // is expected in upper case as "ZIP".
        JSONObject jo = editor.createJSONConfig(pcRepository(), Calculator.createCalculator());
        assertEquals("text", jo.getString("type"));
        assertEquals("ZIP", jo.getString("widgetName"));
        assertEquals("url:zip", jo.getString("widgetUrl"));
        assertFalse(jo.getBoolean("allowBlank"));
        assertEquals("required", jo.getString("errorMsg"));
        assertEquals("^\\d{6}$", jo.getString("regex"));
    }

    @Test
    public void defaultsAreLeftOut() throws Exception {
        JSONObject jo = new TextEditor().createJSONConfig(pcRepository(), Calculator.createCalculator());
        // A fresh TextEditor allows blanks and has no message or pattern, and these defaults must
        // produce no keys at all rather than false or empty values.
        assertFalse(jo.has("allowBlank"));
        assertFalse(jo.has("errorMsg"));
        assertFalse(jo.has("regex"));
    }

    @Test
    public void comboCheckBoxReturningText() throws Exception {
        ComboCheckBox box = new ComboCheckBox();
        box.setReturnString(true);
        box.setDelimiter(";");
        JSONObject jo = box.createJSONConfig(pcRepository(), Calculator.createCalculator());
        // Setting returnString to true is expected to show up inverted, as returnArray false.
        assertFalse(jo.getBoolean("returnArray"));
        assertEquals(";", jo.getString("delimiter"));
    }

    @Test
    public void dependenceNameSpaceIgnoresCaseAndDollar() {
        FieldEditor.DependenceNameSpace ns = new FieldEditor.DependenceNameSpace("{\"Area\":\"north\",\"n\":3}");
        // "$AREA" must find the key "Area", so the leading dollar is dropped and case is ignored;
        // the 3 comes back as an Integer equal to the boxed int.
        assertEquals("north", ns.getVariable("$AREA", null));
        assertEquals(3, ns.getVariable("n", null));
        assertNull(ns.getVariable("other", null));
        // Text that is not JSON gives null lookups instead of an exception from the constructor.
        assertNull(new FieldEditor.DependenceNameSpace("not json").getVariable("a", null));
    }
}
