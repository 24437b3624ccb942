/*
 * Checks localized text lookup: the key itself when nothing matches, the requested language when
 * it has the text, a fallback locale when it does not, and the joining of several keys in the
 * current context language.
 */
package com.fr.general;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class InterTest {

    @Test
    public void unknownKeyGivesTheKey() {
        assertEquals("No_Such_Key_Anywhere", Inter.getLocText("No_Such_Key_Anywhere", Locale.US, Locale.US));
    }

    @Test
    public void readsTheLanguageAskedFor() {
        assertEquals("Year", Inter.getLocText("Year", Locale.US, Locale.US));
        assertEquals("\u5e74", Inter.getLocText("Year", Locale.SIMPLIFIED_CHINESE, Locale.US));
    }

    @Test
    public void missingLanguageFallsBackToDefaultLocale() {
        // With a Germany locale the second locale decides the result, and with a null second
        // locale the English text comes back.
        assertEquals("\u5e74", Inter.getLocText("Year", Locale.GERMANY, Locale.SIMPLIFIED_CHINESE));
        assertEquals("Year", Inter.getLocText("Year", Locale.GERMANY, null));
    }

    @Test
    public void joinsKeysWithSeparators() {
        Locale old = GeneralContext.getLocale();
        try {
            GeneralContext.setLanguage(1);
            // Each separator follows its key. Without separators the English parts are joined by a
            // space.
            assertEquals("Year:Month!", Inter.getLocText(new String[]{"Year", "Month"}, new String[]{":", "!"}));
            assertEquals("Data Table", Inter.getLocText(new String[]{"Data", "Table"}));
            GeneralContext.setLanguage(0);
            assertEquals("\u6570\u636e\u8868", Inter.getLocText(new String[]{"Data", "Table"}));
        } finally {
            restore(old);
        }
    }

    /**
     * Maps the saved locale back to the language number used above, 1 for US and 0 for simplified
     * Chinese; any other locale leaves the context as the test left it.
     */
    private static void restore(Locale old) {
        if (Locale.US.equals(old)) {
            GeneralContext.setLanguage(1);
        } else if (Locale.SIMPLIFIED_CHINESE.equals(old)) {
            GeneralContext.setLanguage(0);
        }
    }
}
