/*
 * Declaration for reading a named resource: a localized read head plus the name segment,
 * declaration type 4, and null declare info.
 */
package com.fr.general;

public class ResourceReadDeclare extends NameDeclare{
    private static final String HEAD = Inter.getLocText("Log_Declare_Head_Res_Read");
    
    public ResourceReadDeclare(String resourceName){
        super(resourceName);
    }
    

    public short getDeclareType() {
        return 4;
    }

    @Override
    protected String getHead() {
        return HEAD;
    }
    
    public String getDeclareInfo(){
        return null;
    }
}
