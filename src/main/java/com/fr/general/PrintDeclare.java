/*
 * Print-event declaration: it puts a localized print head before the name, parameter and type
 * segments and reports declaration type 2.
 */
package com.fr.general;

public class PrintDeclare extends NameTypeDeclare{
    private static final String HEAD = Inter.getLocText("Log_Declare_Head_Print");
    
    public PrintDeclare(String templateName, String parameterMapString,
            DeclareRecordType type){
        super(templateName, parameterMapString, type);
    }
    
    
    public short getDeclareType(){
        return 2;
    }

    @Override
    protected String getHead() {
        return HEAD;
    }
}
