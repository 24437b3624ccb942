/*
 * Keeps eight format categories (none, number, currency, percent, scientific, date, time, text) in
 * step across three forms: the int codes in FormatContents, localized display labels, and lists of
 * pattern strings. getContents and getName translate between labels and codes, and getFormatArray
 * picks a pattern list for a code. getFormatValue and getFormat turn a code plus one chosen
 * pattern into a preview string or a Format object. createJSONArray exports every category as JSON
 * by building one FormatMap per code, and each FormatMap reads its data from the shared instance
 * returned by getInstance, not from the object it is called on.
 */
package com.fr.data.core;

import com.fr.base.CoreDecimalFormat;
import com.fr.base.TextFormat;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.ArrayUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatField {
    /**
     * Shared instance, created on the first getInstance call and returned unchanged after that;
     * the public constructor can still make other instances, which getInstance never sees.
     */
    private static FormatField format;

    public static FormatField getInstance() {
        if (format == null) {
            format = new FormatField();
        }
        return format;
    }

    /**
     * Emits one object per code, 0 through 7 in code order, so the array index equals the contents
     * value. FormatMap uses the one-argument getFormatArray, so the date and time entries carry
     * the widget pattern lists. Labels always come from getInstance(), even when this method is
     * called on another instance.
     */
    public JSONArray createJSONArray() throws Exception {
        JSONArray ja = new JSONArray();
        ja.put((new FormatMap(0).createJSON()));
        ja.put((new FormatMap(1).createJSON()));
        ja.put((new FormatMap(2).createJSON()));
        ja.put((new FormatMap(3).createJSON()));
        ja.put((new FormatMap(4).createJSON()));
        ja.put((new FormatMap(5).createJSON()));
        ja.put((new FormatMap(6).createJSON()));
        ja.put((new FormatMap(7).createJSON()));
        return ja;
    }

    /**
     * Sample number formatted by the number, currency, percent and scientific previews.
     * getFormatValue returns it through Double.toString, as "12345.6789", when no pattern applies.
     */
    private final static double DOUBLE_VALUE = 12345.6789;

    /**
     * Labels are looked up through Inter when the instance is constructed. They serve both as
     * display names in getName and as the keys getContents matches against.
     */
    private final String NULL = com.fr.general.Inter.getLocText("StyleFormat-None");

    private final String NUMBER = com.fr.general.Inter.getLocText("Number");   //{"#0", "#0.00", "#0.0#", "#,##0", "#,##0.00"}

    private final String CURRENCY = com.fr.general.Inter.getLocText("StyleFormat-Currency"); //{"¤#0", "¤#0.00", "¤#,##0", "¤#,##0.0", "¤#,##0.00", ...}

    private final String PERCENT = com.fr.general.Inter.getLocText("StyleFormat-Percent");  //{"#0%", "#0.0%", "#0.00%", "#0.000%", "#0.0000%"}

    private final String SCIENTIFIC = com.fr.general.Inter.getLocText("StyleFormat-Scientific");  //{"0.00E00", "##0.0E0"}

    private final String DATE = com.fr.general.Inter.getLocText("StyleFormat-Date");  //{"yyyy-MM-dd", "yyyy/MM/dd", "yyyy-M-d", "yyyy/M/d", ...}

    private final String TIME = com.fr.general.Inter.getLocText("StyleFormat-Time"); //{"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd hh:mm:ss", ...}

    private final String TEXT = com.fr.general.Inter.getLocText("StyleFormat-Text");

    /**
     * Empty list returned for the none category and for unknown codes; the text category has its
     * own empty array, textArray.
     */
    private final String[] noneArray = new String[0];

    private final String[] numberArray = {"#0", "#0.00", "#0.0#", "#,##0", "#,##0.00"};

    private final String[] currencyArray = {"\u00A4#0", "\u00A4#0.00", "\u00A4#,##0", "\u00A4#,##0.0", "\u00A4#,##0.00",
            "\u00A4#,##0;\u00A4-#,##0", "\u00A4#,##0.00;\u00A4-#,##0.00", "\u00A4#,##0.00;(\u00A4#,##0.00)",
            "$#,##0;($#,##0)", "$#,##0.00;($#,##0.00)", "#,##0;-#,##0", "#,##0;[Red]-#,##0"};

    private final String[] percentArray = {"#0%", "#0.0%", "#0.00%", "#0.000%", "#0.0000%"};

    private final String[] scientficArray = {"0.00E00", "##0.0E0"};

    /**
     * Non-widget date patterns, returned only when getFormatArray is called with forWidget false;
     * callers of the one-argument overload get dateArray4Widget instead.
     */
    private final String[] dateArray = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyy-M-d", "yyyy/M/d",
            "yyyy-MM", "yyyy/MM", "MM/dd/yyyy", "EEEEE, MMMMM dd, yyyy",
            "MMMM d, yyyy", "MM/d/yy", "d-MMM-yy", "MM.d.yyyy",
            "MMM. d, yyyy", "d MMMMM yyyy", "MMMMM yy", "MM-yy", "d-MMM", "M-d-yy"};

    /**
     * Non-widget time patterns, chosen only with forWidget false. Like every list here they are
     * plain strings, checked only when getFormat or getFormatValue builds a SimpleDateFormat from
     * one.
     */
    private final String[] timeArray = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd hh:mm:ss", "yyyy-M-d h:mm", "yyyy-M-d H:mm",
            "HH:mm:ss", "hh:mm:ss", "MM/dd/yyyy hh:mm:ss", "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss a", "MM/dd/yyyy h:mm a", "MM/dd/yyyy H:mm a",
            "h:mm", "H:mm", "h:mm:ss", "H:mm:ss", "hh:mm", "HH:mm",
            "mm:ss", "mm:ss.0", "[h]:mm:ss", "[H]:mm:ss",
            "h:mm:ss a", "HH:mm:ss a", "h:mm:ss a, z", "HH:mm:ss a, z"};


    /**
     * 定义组件上显示的时间格式
     */
    private final String[] dateArray4Widget = {"yyyy-MM-dd", "yyyy/MM/dd", Inter.getLocText("DateFormat-yyyyMMdd"), "yyyy-M-d", "yyyy/M/d",
            Inter.getLocText("DateFormat-yyyyMd"), "yyyy-MM", "yyyy/MM", Inter.getLocText("DateFormat-yyyyMM"), "MM/dd/yyyy", "MM/d/yy",
            "MM.dd.yyyy", "MM.d.yyyy", "MM-yy", "M-d-yy"};

    /**
     * Widget time patterns, the default result for the TIME code; unlike dateArray4Widget it holds
     * no localized entries.
     */
    private final String[] timeArray4Widget = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd hh:mm:ss", "yyyy/MM/dd hh:mm:ss",
            "yyyy-MM-dd HH:mm:ss a", "yyyy/MM/dd HH:mm:ss a", "yyyy-MM-dd hh:mm:ss a", "yyyy/MM/dd hh:mm:ss a",
            "MM/dd/yyyy hh:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss a",
            "MM/dd/yyyy h:mm a", "MM/dd/yyyy H:mm a", "yyyy-M-d h:mm", "yyyy-M-d H:mm", "h:mm:ss a",
            "HH:mm:ss a", "HH:mm:ss", "hh:mm:ss", "h:mm", "H:mm", "h:mm:ss", "H:mm:ss", "hh:mm", "HH:mm", "mm:ss"};

    private final String[] textArray = new String[0];

    /**
     * Matches name against each localized label in turn with ComparatorUtils.equals and returns
     * the code of the first match. A name equal to none of the labels, such as null, falls through
     * to NULL (0). For example, passing getName(FormatContents.PERCENT) returns 3.
     */
    public int getContents(Object name) {

        if (ComparatorUtils.equals(NULL, name)) {
            return FormatContents.NULL;
        } else if (ComparatorUtils.equals(NUMBER, name)) {
            return FormatContents.NUMBER;
        } else if (ComparatorUtils.equals(CURRENCY, name)) {
            return FormatContents.CURRENCY;
        } else if (ComparatorUtils.equals(PERCENT, name)) {
            return FormatContents.PERCENT;
        } else if (ComparatorUtils.equals(SCIENTIFIC, name)) {
            return FormatContents.SCIENTIFIC;
        } else if (ComparatorUtils.equals(DATE, name)) {
            return FormatContents.DATE;
        } else if (ComparatorUtils.equals(TEXT, name)) {
            return FormatContents.TEXT;
        } else if (ComparatorUtils.equals(TIME, name)) {
            return FormatContents.TIME;
        }

        return FormatContents.NULL;

    }

    /**
     * Inverse of getContents; any code outside 0 to 7 maps to the none label, so getName(9)
     * returns the same text as getName(0).
     */
    public String getName(int contents) {
        switch (contents) {
            case FormatContents.NULL:
                return NULL;
            case FormatContents.NUMBER:
                return NUMBER;
            case FormatContents.CURRENCY:
                return CURRENCY;
            case FormatContents.PERCENT:
                return PERCENT;
            case FormatContents.SCIENTIFIC:
                return SCIENTIFIC;
            case FormatContents.DATE:
                return DATE;
            case FormatContents.TIME:
                return TIME;
            case FormatContents.TEXT:
                return TEXT;
            default:
                return NULL;
        }
    }

    /**
     * Defaults to the widget lists, so the DATE and TIME codes yield dateArray4Widget and
     * timeArray4Widget.
     */
    public String[] getFormatArray(int contents) {
        return getFormatArray(contents, true);
    }

    /**
     * Returns the field arrays themselves, not copies, so a change a caller makes to the result is
     * seen by every later caller on this instance. Unknown codes get the empty noneArray.
     */
    public String[] getFormatArray(int contents, boolean forWidget) {
        switch (contents) {
            case FormatContents.NULL:
                return noneArray;
            case FormatContents.NUMBER:
                return numberArray;
            case FormatContents.CURRENCY:
                return currencyArray;
            case FormatContents.PERCENT:
                return percentArray;
            case FormatContents.SCIENTIFIC:
                return scientficArray;
            case FormatContents.DATE:
                return forWidget ? dateArray4Widget:dateArray;
            case FormatContents.TIME:
                return forWidget ? timeArray4Widget:timeArray;
            case FormatContents.TEXT:
                return textArray;
            default:
                return noneArray;
        }
    }

    /**
     * Joins the widget date list and the widget time list through ArrayUtils.addAll, with the date
     * list passed first.
     */
    public String[] getDateFormatArray() {
        return (String[]) ArrayUtils.addAll(getFormatArray(FormatContents.DATE), getFormatArray(FormatContents.TIME));
    }


    /**
     * Codes 0 to 7 also appear as bare numbers in getFormatValue and getFormat (the range 1 to 4,
     * then 5, 6 and 7) and as constructor arguments in createJSONArray. Renumbering these
     * constants needs those places changed too.
     */
    public static class FormatContents {
        public final static int NULL = 0;
        public final static int NUMBER = 1;
        public final static int CURRENCY = 2;
        public final static int PERCENT = 3;
        public final static int SCIENTIFIC = 4;
        public final static int DATE = 5;
        public final static int TIME = 6;
        public final static int TEXT = 7;
    }


    public FormatField() {

    }

    /**
     * 默认显示时是NUll,故初始化为空Formatt。
     *
     * @return 无格式时的示例值
     */
    public String getFormatValue() {
        // Code 0 matches neither branch of the two-argument overload, so this returns
        // Double.toString(DOUBLE_VALUE), "12345.6789".
        return getFormatValue(0, null);
    }

    /**
     * Codes 1 to 4 with a non-empty pattern format DOUBLE_VALUE through formatRoundingModeUp of a
     * CoreDecimalFormat built on that pattern. Codes 5 and 6 format the current time, falling back
     * to Date.toString() when the pattern is null or empty. Every other case, including 1 to 4
     * with an empty pattern, returns "12345.6789". No exception is caught, so a pattern that the
     * DecimalFormat or SimpleDateFormat constructor rejects throws to the caller.
     */
    public String getFormatValue(int contents, String formatText) {
        if (contents <= 4 && contents > 0) {
            if (formatText != null && formatText.length() > 0) {
                CoreDecimalFormat tmpDecimalFormat = new CoreDecimalFormat(new DecimalFormat(formatText), formatText);
                return tmpDecimalFormat.formatRoundingModeUp(new Double(DOUBLE_VALUE));
            }
        } else if (contents == 5 || contents == 6) {
            if (formatText != null && formatText.length() > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatText);
                return simpleDateFormat.format(new Date());
            }
            return (new java.util.Date()).toString();
        }
        return Double.toString(DOUBLE_VALUE);
    }

    /**
     * Builds a reusable Format: a CoreDecimalFormat for codes 1 to 4, a SimpleDateFormat for 5 and
     * 6, the shared TextFormat instance for 7, and null for 0 or any other code. A null, empty or
     * rejected pattern falls back to a DecimalFormat or SimpleDateFormat with an empty pattern
     * instead of throwing.
     */
    public Format getFormat(int contents, String formatText) {
        if (contents <= 4 && contents > 0) {
            if (formatText != null && formatText.length() > 0) {
                try {
                    return new CoreDecimalFormat(new DecimalFormat(formatText), formatText);
                } catch (Exception exp) {
                    return new DecimalFormat("");
                }

            } else {
                return new DecimalFormat("");
            }
        } else if (contents == 5 || contents == 6) {
            if (formatText != null && formatText.length() > 0) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatText);
                    // Trial format of the current date; its result is discarded, and any exception
                    // from it sends control to the empty-pattern fallback.
                    simpleDateFormat.format(new Date());
                    return simpleDateFormat;
                } catch (Exception exp) {
                    return new SimpleDateFormat("");
                }
            }
            return new SimpleDateFormat("");
        } else if (contents == 7) {
            return TextFormat.getInstance();
        }
        return null;
    }

    /**
     * Holds one category's label, pattern list and code, all filled in the constructor from the
     * shared FormatField instance.
     */
    private static class FormatMap {
        private String key;
        private String[] value;
        private int contents;

        public FormatMap(int contents) {
            this.contents = contents;
            setKey(FormatField.getInstance().getName(contents));
            setValue(FormatField.getInstance().getFormatArray(contents));
        }

        /**
         * Produces an object of the form {"key": label, "value": pattern list, "contents": code}.
         */
        public JSONObject createJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("key", getKey());
            jo.put("value", getValue());
            jo.put("contents", contents);
            return jo;
        }

        public String getKey() {
            return key;
        }

        private void setKey(String key) {
            this.key = key;
        }

        public String[] getValue() {
            return value;
        }

        private void setValue(String[] value) {
            this.value = value;
        }
    }
}
