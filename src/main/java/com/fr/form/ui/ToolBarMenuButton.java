/*
 * Base class for toolbar menu buttons. It uses the same disable-on-init and disable-while-loading
 * listeners as other toolbar buttons, but it has no click listener and runs a fixed re-enable
 * script once the content panel has loaded. Its child config nests the menu items under 'submenu',
 * and its JSON config carries istoolbarmenu set to true.
 */
package com.fr.form.ui;

import com.fr.form.event.Listener;
import com.fr.form.event.WidgetActionUtils;
import com.fr.js.JavaScriptImpl;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;

/**
 * 主体控件里面的菜单按钮
 *
 */
public abstract class ToolBarMenuButton extends MenuButton {


    public ToolBarMenuButton(String text, String iconName) {
        super(text,iconName);
    }

    @Override
    public Listener[] createListeners(Repository repo) {
        return new Listener[]{
                new Listener("afterinit", new JavaScriptImpl("this.disable();")),
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_STARTLOAD,
                        new JavaScriptImpl(WidgetActionUtils.getDisableAction())),
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_AFTERLOAD,
                        new JavaScriptImpl(WidgetActionUtils.getEnableAction())),
        };
    }


    @Override
    protected JSONObject createChildConfig(Repository repo) throws JSONException{
    	JSONObject jo = super.createChildConfig(repo);
    	jo.put("submenu", itemsJO(repo));
    	return jo;
    }
    
    @Override
	public boolean equals(Object obj) {
        // Only the type check is added here; the rest of equality comes from MenuButton.
        if(obj != null && obj instanceof ToolBarMenuButton){
            return super.equals(obj);
        }
        return false;
    }
    
    @Override
	public org.json.JSONObject createJSONConfig(Repository repo, com.fr.script.Calculator c)
    		throws JSONException{
    	org.json.JSONObject jo = super.createJSONConfig(repo, c);
    	jo.put("istoolbarmenu", true);
    	return jo;
    }
}
