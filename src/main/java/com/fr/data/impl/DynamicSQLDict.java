/*
 * Defines a data dictionary whose rows come from a database query, where the SQL text is a
 * template rendered against the current calculator each time the table data is built. The
 * template's ${} parameters are reported as dependencies alongside those of the parent dictionary.
 * The SQL formula and the connection are saved to XML as "Formula" and "Connection" child elements
 * and read back from them. Cloning copies the connection and the condition so that the clone does
 * not share them with the original.
 */
package com.fr.data.impl;

import com.fr.base.BaseScriptUtils;
import com.fr.base.ParameterHelper;
import com.fr.base.TableData;
import com.fr.base.TemplateUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class DynamicSQLDict extends FormulaDisplayDictionary {

    private Connection databaseConnection;      //数据库的链接
    private String sqlFormula;                  //SQLFormula

    public void setDatabaseConnection(Connection databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public Connection getDatabaseConnection() {
        return databaseConnection;
    }

    /**
     * 设置sql 语句公式
     *
     * @param sqlFormula sql 语句公式
     */
    public void setSqlFormula(String sqlFormula) {
        this.sqlFormula = sqlFormula;
    }

    /**
     * dynamicSQL 数据字典的SQL 公式， 例如select * from test where age>1
     *
     * @return sql 语句公式
     */
    public String getSqlFormula() {
        return sqlFormula;
    }

    @Override
    protected TableData asTableData(Calculator c) {
        //使用模板工具解析sql语句中的替换符号
        return new DBTableData(databaseConnection, TemplateUtils.renderTpl(c, sqlFormula));
    }

    @Override
    public String[] dependence(CalculatorProvider ca) {
        //解析sql语句公式中以${}包含的参数
        return (String[]) ArrayUtils.addAll(super.dependence(ca), BaseScriptUtils.getDependenceByParameter(ParameterHelper.analyze4Parameters(sqlFormula, true)));
    }

    public boolean equlas(Object obj) {
        return obj instanceof DynamicSQLDict && super.equals(obj) &&
                ComparatorUtils.equals(((DynamicSQLDict) obj).databaseConnection, databaseConnection);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads its own elements first; this override handles only the two child tags
        // below, and any other tag is left to the parent.
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("Formula".equals(reader.getTagName())) {
                this.setSqlFormula(reader.getElementValue());
            } else if ("Connection".equals(reader.getTagName())) {
                Connection con = DataCoreXmlUtils.readXMLConnection(reader);
                this.setDatabaseConnection(con);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // A blank formula is not written, so after the XML is read back sqlFormula keeps its
        // initial null.
        if (StringUtils.isNotBlank(sqlFormula)) {
            writer.startTAG("Formula").textNode(sqlFormula).end();
        }
        if (this.getDatabaseConnection() != null) {
            DataCoreXmlUtils.writeXMLConnection(writer, getDatabaseConnection());
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the connection and condition references shared with the original, so
        // they are cloned separately below; a null field stays null in the copy.
        DynamicSQLDict cloned = (DynamicSQLDict) super.clone();
        if (this.databaseConnection != null) {
            cloned.databaseConnection = (Connection) this.databaseConnection.clone();
        }
        if (this.condition != null) {
            cloned.condition = (Condition) this.condition.clone();
        }
        return cloned;
    }
}
