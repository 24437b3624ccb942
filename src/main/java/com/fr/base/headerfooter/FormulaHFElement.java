/*
 * Text element that carries formula content separately from its displayed text; both constructors
 * start from TextHFElement's empty text and default font.
 */
package com.fr.base.headerfooter;

public class FormulaHFElement extends TextHFElement {
    String formulaContent;
    public FormulaHFElement() {
        this("");
    }
    public FormulaHFElement(String content) {
        formulaContent = content;
    }
    public String getFormulaContent() {
        return formulaContent;
    }
    public void setFormulaContent(String content) {
        this.formulaContent = content;
    }


}
