/*
 * Zoom control for the report's content panel, built as a composite of a minus button, a read-only
 * text box and a plus button. Each button calls the panel's scale script with its sign. The box
 * shows the current scale as a percentage and is refreshed on each zoomchanged event of the panel
 * and once after the panel loads.
 */
package com.fr.report.web.button;

import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.event.WidgetActionUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.ToolBarTextEditor;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scale extends Composite {

	@Override
	public CompositeLayout getCompositeWidget(Repository repo) {
		CompositeLayout hLayout = new CompositeLayout(0, 0);
		// Fixed widths in order: 25 for minus, 45 for the editor, 25 for plus.
		hLayout.addWidthWidget(new ScaleButton("-", ScaleButton.NARROW), 25);
		hLayout.addWidthWidget(new ScaleEditor(), 45);
		hLayout.addWidthWidget(new ScaleButton("+", ScaleButton.ENLARGER), 25);
		return hLayout;
	}
	
	private static class ScaleButton extends ToolBarButton{
		
		public static final String ENLARGER = "+";

		public static final String NARROW = "-";
		
		private String type = ENLARGER;
	
		public ScaleButton(String text, String type) {
			super(text);
			this.type = type;
		}

		@Override
		protected JavaScriptImpl clickAction(Repository repo) {

			// For the minus button this yields the panel expression followed by .scale('-'); the
			// type string is quoted into the script as is.
			return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".scale('" + this.type +"')");
		}
		
	}

	private static class ScaleEditor extends ToolBarTextEditor {
		
		private ScaleEditor() {
			// Disabled so the box only displays the zoom value rather than taking typed input.
			setEnabled(false);		
		}
		
		@Override
		public Listener[] createListeners(Repository repo) {
			List list = new ArrayList();
			list.addAll(Arrays.asList(super.createListeners(repo)));
			list.add(new Listener(WebContentUtils.getContentPanel(repo), "zoomchanged",
					new JavaScriptImpl(updateEditorPercentageValue(repo))));
			return (Listener[]) list.toArray(new Listener[list.size()]);
		}

		@Override
		public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
			return super.createJSONConfig(repo, c).put("style", "text-align:center;width:40");
		}
		
		protected String updateEditorPercentageValue(Repository repo) {
			return TemplateUtils.render("this.setValue(FR.number2Percentage(${CP}.scale()));",
					"CP", WebContentUtils.getContentPanel(repo));
		}

		@Override
		protected String onContentPanelAfterLoad(Repository repo) {
			// After load, this disables the editor, reapplies the panel's current scale to itself,
			// then writes that scale into the box as a percentage.
			return WidgetActionUtils.getDisableAction() 
					+ TemplateUtils.render("${CP}.scale(${CP}.scale());", "CP", WebContentUtils.getContentPanel(repo))
					+ updateEditorPercentageValue(repo);
		}
	}
}
