package com.fr.general;

/**
 * Declaration for writing a named resource: a localized write head plus the name segment,
 * declaration type 5, and null declare info.
 */
public class ResourceWriteDeclare extends NameDeclare{
    private static final String HEAD = Inter.getLocText("Log_Declare_Head_Res_Write");
    
    public ResourceWriteDeclare(String resourceName){
        super(resourceName);
    }
    

    public short getDeclareType() {
        return 5;
    }

    @Override
    protected String getHead() {
        return HEAD;
    }
    
    public String getDeclareInfo(){
        return null;
    }
}
