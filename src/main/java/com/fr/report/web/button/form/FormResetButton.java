/*
 * Form button that adds a click listener after the listeners its parent creates. The listener's
 * script is loaded from the formresetbutton template resource, read as GBK.
 */
package com.fr.report.web.button.form;

import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

public class FormResetButton extends Button {
	public FormResetButton(String text){
		super(text);
	}
	public FormResetButton(){
		super();
	}
	@Override
	public Listener[] createListeners(Repository repo) {
		// The template is read again and wrapped in a new script object on every call, so each
		// listener array gets its own script.
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[] { new Listener("click", new JavaScriptImpl(TemplateUtils.readTemplate2String("/com/fr/report/web/ui/impl/form/formresetbutton.tpl", "GBK"))) });
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj==null || !(obj instanceof FormResetButton)){
			return false;
		}
 
		return super.equals(obj);
	}

}
