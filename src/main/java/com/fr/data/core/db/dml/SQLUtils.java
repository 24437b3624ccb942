/*
 * Maps a numeric comparison code to an SQL operator and, for the LIKE codes, wraps the value in
 * '%' wildcards, returning the operator and value as a two-element array.
 */
package com.fr.data.core.db.dml;

/**
 * <p/>
 * SQL生成工具。
 *
 */
public class SQLUtils {
	
	private SQLUtils() {
		
	}
	
	public static String[] getOPAndValueString(int compareType, String valueString) {

		String opString;
		
		// Example: code 10 with "ab" gives {" like ", "%ab%"}. The LIKE operators carry their own
		// surrounding spaces, while the comparison operators do not.
		switch (compareType) {
			case 0:// "=";
				opString = "=";
				break;
			case 1: // "!=":
				opString = "!=";
				break;
			case 2: // ">":
				opString = ">";
				break;
			case 3:
				// ">=":
				opString = ">=";
				break;
			case 4: // "<":
				opString = "<";
				break;
			case 5:
				// "<=":
				opString = "<=";
				break;
			case 6: // " LIKE ('XXX%')";
				opString = " like ";
				valueString = valueString + "%";
				break;
			case 7: // " NOT LIKE ('XXX%')"
				opString = " not like ";
				valueString = valueString + "%";
				break;
			case 8: // " LIKE ('%XXX')"
				opString = " like ";
				valueString = "%" + valueString;
				break;
			case 9: // " NOT LIKE('%XXX')"
				opString = " not like ";
				valueString = "%" + valueString;
				break;
			case 10: // " LIKE ('%XXX%')"
				opString = " like ";
				valueString = "%" + valueString + "%";
				break;
			case 11: // " NOT LIKE ('%XXX%')"
				opString = " not like ";
				valueString = "%" + valueString + "%";
				break;
			// Codes outside 0 to 11 fall back to "=" and leave the value unchanged.
			default:
				opString = "=";
		}

		return new String[]{opString, valueString};
	}
	

}
