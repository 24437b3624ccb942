/*
 * Extends the name-only declaration with a parameter string and a record type. Its content is
 * built as head, name, parameters and type, in that order, and appended SQL text is kept rather
 * than dropped.
 */
package com.fr.general;

public abstract class NameTypeDeclare extends NameDeclare{
    protected DeclareRecordType type;
    protected String parameterString;
    protected StringBuilder sqlInfo = new StringBuilder();
    
    public NameTypeDeclare(String templateName, String parameterMapString, DeclareRecordType type){
        super(templateName);
        this.parameterString = parameterMapString;
        this.type = type;
    }


    /**
     * Null is ignored. Each call strips newline characters from the text and ends it with a single
     * newline, so each appended piece takes exactly one line; for example "select\n*" followed by
     * "x" gives "select*\nx\n".
     */
    public void appendSqlInfo(String sqlInfo) {
        if (sqlInfo == null) {
            return;
        }
        this.sqlInfo.append(sqlInfo.replaceAll("\n", "")).append("\n");
    }

    public String getSqlInfo() {
        return this.sqlInfo.toString();
    }
    
    protected void appendContent(StringBuffer sb) {
        super.appendContent(sb);
        appendParameter(sb);
        appendType(sb);
    }
    
    protected void appendParameter(StringBuffer sb){
        sb.append("[Parameter : {");
        sb.append(parameterString);
        sb.append("}]");
    }
    
    protected void appendType(StringBuffer sb){
        sb.append("[Type : ").append(type.getTypeString()).append("] ");
    }
    
    /**
     * Same segments as getDeclareContent but without the head. type must be non-null, or
     * appendType throws when it calls getTypeString.
     */
    public String getDeclareInfo() {
        StringBuffer sb = new StringBuffer();
        appendName(sb);  
        appendParameter(sb);
        appendType(sb);
        return sb.toString();
    }
}
