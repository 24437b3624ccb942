/*
 * Writes a text editor to XML and reads it back into a fresh editor, checking that the roles
 * hidden from the widget and the roles barred from using it come through the round trip.
 */
package com.fr.form.ui;

import com.fr.general.xml.GeneralXMLTools;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class WidgetXMLTest {

    @Test
    public void privilegeRolesSurviveXmlRoundTrip() {
        TextEditor editor = new TextEditor();
        editor.getWidgetPrivilegeControl().addInvisibleRole("guest");
        editor.getWidgetPrivilegeControl().addUnusableRole("clerk");
        // The second argument is the object the XML is read into; its result is cast back to
        // TextEditor.
        TextEditor back = (TextEditor) GeneralXMLTools.readStringAsXMLable(
                GeneralXMLTools.writeXMLableAsString(editor), new TextEditor());
        assertTrue(back.getWidgetPrivilegeControl().checkInvisible("guest"));
        assertTrue(back.getWidgetPrivilegeControl().checkUnusable("clerk"));
    }
}
