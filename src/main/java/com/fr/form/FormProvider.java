/*
 * Declares form lookups: widgets by name, all element case editors, element cases by name.
 */
package com.fr.form;

import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.Widget;

public interface FormProvider {
	Widget getWidgetByName(String name);
	ElementCaseEditor[] getElementCases();
	FormElementCaseProvider getElementCaseByName(String name);
}
