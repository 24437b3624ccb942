package com.fr.report.write;

import com.fr.base.Formula;
import com.fr.data.Verifier;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.ValueVerifierProvider;

import java.util.Map;

/**
 * Value validation mechanism.
 */

public class ValueVerifier extends AbstractVerifier implements XMLable, Verifier, ValueVerifierProvider {
    /**
     * The tag written by writeXML. ReportWriteAttr also reads a bare VV element as a
     * ValueVerifier.
     */
    public static final String XML_TAG = "VV";
    /**
     * Validation success
     */
    public static final int SUCCESS = 0;
    /**
     * Validation failed. Cannot submit the error data.
     */
    public static final int ERROR = 1;
    /**
     * Validation warning. Groups can choose to submit the error data.
     */
    public static final int WARNING = 2;

    /**
     * Validation rules
     */
    private Formula formula = null;
    /**
     * Examine the error message.
     */
    private String message = "";
    /**
     * The type of validation information (success, Warning, error, etc.
     */
    private int type = SUCCESS;
    /**
     * columnRows and sheetColumnRowMap are only stored here. clone replaces only the formula, not
     * these fields.
     */
    private String[] columnRows;
    private Map sheetColumnRowMap = null;

    public ValueVerifier() {
    }

    /**
     * Validation mechanism.
     *
     * @param verifyFormula Validation rules
     * @param errorMessage  error messages
     */
    public ValueVerifier(String verifyFormula, String errorMessage) {
        // The formula text is wrapped as given and is not checked here.
        setFormula(new Formula(verifyFormula));
        setMessage(errorMessage);
    }

    /**
     * Returns the validation formula.
     *
     * @return the validation formula
     */
    public Formula getFormula() {
        return this.formula;
    }

    /**
     * Set the validation formula.
     *
     * @param formula set the check formula
     */
    public void setFormula(Formula formula) {
        this.formula = formula;
    }

    public String[] getColumnRows() {
        return this.columnRows;
    }

    public void setColumnRows(String[] columnRows) {
        this.columnRows = columnRows;
    }

    /**
     * Returns the validation type.<br>
     * {@link #SUCCESS} Successful<br>
     * {@link #ERROR} failure<br>
     * {@link #WARNING} warnings<br>
     * @return != 0: false;=0: true. If returns 0, any message does not appear in the verification.
     */
    public int getType() {
        // ERROR is 1 and WARNING is 2. Any other nonzero value is printed without a label by
        // toString.
        return this.type;
    }

    public void setType(int i) {
        this.type = i;
    }

    /**
     * Return to error messages.
     * If the verification is successful, should return an empty string.
     *
     * @return the error message
     */
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Does nothing for value verification.
     *
     * @param execCalculator current calculation environment
     * @throws Exception not thrown here
     */
    public void execute(Calculator execCalculator) throws Exception {

    }

    public Map getSheetColumnRowMap() {
        return this.sheetColumnRowMap;
    }
    public void setSheetColumnRowMap(Map sheetColumnRowMap) {
        this.sheetColumnRowMap = sheetColumnRowMap;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // An "O" child is kept only when it reads back as a Formula; any other object is
            // ignored.
            if (XML_TAG.equals(tagName)) {
                reader.readXMLObject(this);
            } else if ("O".equals(tagName)) {
                Object obj = GeneralXMLTools.readObject(reader);
                if (obj instanceof Formula)
                    setFormula((Formula) obj);
            } else if ("Message".equals(tagName)) {
                setMessage(reader.getElementValue());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The message is written only together with a formula, and only when it is non-empty.
        // Reading the XML back then leaves the default empty message.
        if (formula != null) {
            GeneralXMLTools.writeObject(writer, this.formula);
            if (!StringUtils.isEmpty(message)) {
                writer.startTAG("Message").textNode(message).end();
            }
        }
        writer.end();
    }

    /**
     * Shifts the formula's cell references when columns or rows change. With no formula, nothing
     * happens.
     */
    @Override
    public Object __mod_column_row(MOD_COLUMN_ROW mod) {
        if (this.getFormula() != null) {
            this.getFormula().modColumnRow(mod);
        }
        return mod;
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append('[');
        // Type 0 shows only the expression; every other type also shows the message.
        if (this.getType() == 0) {
            strBuf.append(Inter.getLocText("Successfully"));
            strBuf.append(']');
            strBuf.append(' ');
            strBuf.append(Inter.getLocText("Expression"));
            strBuf.append(": ");
            strBuf.append(this.formula);
        } else {
            if (this.getType() == ValueVerifier.ERROR) {
                strBuf.append(Inter.getLocText("Error"));
            } else if (this.getType() == ValueVerifier.WARNING) {
                strBuf.append(Inter.getLocText("Warning"));
            }
            strBuf.append(']');
            strBuf.append(' ');
            strBuf.append(Inter.getLocText("Expression"));
            strBuf.append(": ");
            strBuf.append(this.formula);
            strBuf.append("  ");
            strBuf.append(Inter.getLocText("Message"));
            strBuf.append(": ");
            strBuf.append(this.message);
        }
        return strBuf.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        ValueVerifier newValueVerifier = (ValueVerifier) super.clone();
        // The formula is cloned so that edits to the copy do not reach the original.
        if (formula != null) {
            newValueVerifier.setFormula((Formula) formula.clone());
        }
        return newValueVerifier;
    }

}
