/*
 * Holds one label, localized once at class load from the key "Common".
 */
package com.fr.report.cell.cellattr;

import com.fr.general.Inter;

public class PresentConstants {
	    private PresentConstants() {
	    }
	    
	    public static String NORMAL =Inter.getLocText("Common");
}
