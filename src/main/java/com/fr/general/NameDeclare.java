/*
 * Base for log declarations whose text is a subclass-specific head followed by a [Name : ...]
 * segment. getDeclareContent calls getHead and then appendContent, which subclasses override to
 * add segments after the name. Appended SQL text is dropped here.
 */
package com.fr.general;

public abstract class NameDeclare implements LogDeclare{
    protected String name;
    
    public NameDeclare(String name){
        this.name = name;
    }
    
    protected abstract String getHead();
    
    public String getDeclareContent(){
        StringBuffer sb = new StringBuffer();
        sb.append(getHead());
        appendContent(sb);
        return sb.toString();
    }
    
    protected void appendContent(StringBuffer sb){
        appendName(sb);
    }
    
    protected void appendName(StringBuffer sb){
        sb.append("[Name : ").append(name).append("] ");
    }

    public void appendSqlInfo(String sqlString){
    }

    public String getSqlInfo(){
        return "";
    }
}
