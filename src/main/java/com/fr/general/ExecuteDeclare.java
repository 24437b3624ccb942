/*
 * A NameTypeDeclare that reports declare type 0 and a localized execute head text, looked up once
 * at class load.
 */
package com.fr.general;

public class ExecuteDeclare extends NameTypeDeclare {

    private static final String HEAD = Inter.getLocText("Log_Declare_Head_Execute");

    public ExecuteDeclare(String templateName, String parameterMapString, DeclareRecordType type) {
        super(templateName, parameterMapString, type);
    }

    protected String getHead() {
        return HEAD;
    }

    public short getDeclareType() {
        return 0;
    }

}
