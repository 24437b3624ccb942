/*
 * A NameTypeDeclare that reports declare type 1 and a localized export head text, looked up once
 * at class load.
 */
package com.fr.general;

public class ExportDeclare extends NameTypeDeclare {

    private static final String HEAD = Inter.getLocText("Log_Declare_Head_Export");

    public ExportDeclare(String templateName, String parameterMapString, DeclareRecordType type) {
        super(templateName, parameterMapString, type);
    }

    public short getDeclareType() {
        return 1;
    }

    protected String getHead() {
        return HEAD;
    }
}
