/*
 * Gives the empty check text, which RegExp treats as no check.
 */
package com.fr.form.ui.reg;

/**
 * No check: every text is accepted.
 */
public class NoneReg extends RegExp {

    public NoneReg() {
    }

    public String toRegText() {
        return "";
    }
}
