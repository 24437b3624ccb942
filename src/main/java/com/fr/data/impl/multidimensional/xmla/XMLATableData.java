/*
 * Builds the MDX for XMLA cube table data, or takes the user's own MDX with ${name} parameters
 * filled in. A build starts with dealFilterStatement. It resets withState, changedAxisDmName and
 * rowAfterFilter, then sends each valid filter field either to dealSelectRowDm, when its level is
 * on the rows, or to dealSlice. The server-specific subclasses implement those two methods along
 * with createRowMdx and createRowMdxAfterFiltered, which assemble the final query from this shared
 * state. The persistent settings are read from and written to XML and take part in equals.
 */
package com.fr.data.impl.multidimensional.xmla;

import com.fr.base.ParameterHelper;
import com.fr.data.condition.XMLAListField;
import com.fr.data.condition.XMLATreeNodeField;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.multidimensional.MultiDimensionTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cube table data queried with MDX over XMLA. The MDX is either written by the user (with ${p}
 * parameters) or built from the chosen measures (columns), row levels and the filter: a filter on a
 * row level becomes a named set of a WITH clause that replaces the level on the rows; a filter on
 * another level becomes a slicer of the WHERE clause. The subclasses write the MDX of their server.
 */
public abstract class XMLATableData extends MultiDimensionTableData {

    /**
     * This tag names the element whose attributes hold the cube settings in readXML and writeXML.
     */
    public static final String XML_TAG = "XMLATableDataAttr";

    /**
     * This is the user's own MDX. It is saved as the text of a UserDefinedMdx element.
     */
    private String userDefinedMdx;

    /**
     * The WITH clause built while the filter is handled.
     */
    private transient String withState = StringUtils.EMPTY;
    /**
     * The build fields are transient, so they are never serialized; they describe only the build
     * in progress.
     */
    private transient boolean changedAxisDmName = false;
    /**
     * The row levels, with the filtered ones replaced by their set names.
     */
    private transient List rowAfterFilter = new ArrayList();

    public XMLATableData() {
    }

    public String getUserDefinedMdx() {
        return userDefinedMdx;
    }

    public void setUserDefinedMdx(String userDefinedMdx) {
        this.userDefinedMdx = userDefinedMdx;
    }

    public boolean isXMLAData() {
        return true;
    }

    // ------------------------------------------------------------------ state of one MDX build

    public String GetWithState() {
        return withState;
    }

    public void setWithState(String withState) {
        // A null value is stored as the empty string, so the WITH clause can always be
        // concatenated.
        this.withState = withState == null ? StringUtils.EMPTY : withState;
    }

    public boolean isChangedAxisDmName() {
        return changedAxisDmName;
    }

    public void setChangedAxisDmName(boolean changedAxisDmName) {
        this.changedAxisDmName = changedAxisDmName;
    }

    /**
     * The row levels after filtering, comma separated.
     */
    public String getRowAfterFilter() {
        // The levels are joined with ','. For example, [D].[H].[L1] plus a set named S gives
        // "[D].[H].[L1],S", the form createRowMdxAfterFiltered takes.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rowAfterFilter.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(rowAfterFilter.get(i));
        }
        return sb.toString();
    }

    /**
     * Replaces the row level at position by name (a named set).
     */
    protected void modifySelectDimension(String name, int position) {
        // A position outside the list is ignored without any error.
        if (position >= 0 && position < rowAfterFilter.size()) {
            rowAfterFilter.set(position, name);
        }
    }

    // ------------------------------------------------------------------ MDX pieces

    /**
     * "{measures} on columns, " for the comma separated measures.
     */
    protected String createColumnMdx(String selectMeasure) {
        // A blank selection gives an empty string, so no columns clause is added.
        if (StringUtils.isBlank(selectMeasure)) {
            return StringUtils.EMPTY;
        }
        // For example, " [Measures].[A] , [Measures].[B]" becomes "{[Measures].[A],
        // [Measures].[B]} on columns, ". The trailing ", " lets the rows clause follow directly.
        String[] measures = selectMeasure.trim().split(",");
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < measures.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(measures[i].trim());
        }
        return sb.append("} on columns, ").toString();
    }

    /**
     * The hierarchy of a level: its first two parts ([Dim].[Hier].[Level] gives [Dim].[Hier]).
     */
    protected String getHierarchyFromLevel(String level) {
        if (level == null) {
            return null;
        }
        // For example, "[D].[H].[L]" splits into three parts and gives "[D].[H]". An input with a
        // single part is returned unchanged.
        String[] parts = level.split("\\.");
        if (parts.length < 2) {
            return level;
        }
        return parts[0] + "." + parts[1];
    }

    /**
     * The user's MDX with ${name} replaced by the parameter values.
     */
    protected String dealParameter(String mdx, ParameterProvider[] parameters) {
        if (StringUtils.isBlank(mdx)) {
            return mdx;
        }
        // A null parameters array is treated as having no parameters.
        return ParameterHelper.analyze4Templatee(mdx, parameters == null ? new ParameterProvider[0] : parameters);
    }

    /**
     * The value a filter compares with: formulas evaluated, parameters given their value; never
     * null.
     */
    protected Object dealWithCompareValue(Object value) {
        Object result = value;
        if (value instanceof FormulaProvider) {
            try {
                // The formula is evaluated with a new calculator that does not have this table
                // data's parameters. On failure the error is logged and the formula text itself is
                // used.
                result = Calculator.createCalculator().evalValue(((FormulaProvider) value).getContent());
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                result = ((FormulaProvider) value).getContent();
            }
        } else if (value instanceof ParameterProvider) {
            // The parameter is matched by name against this table data's parameters; the loop does
            // not stop early, so the last match wins. With no match, the parameter's own value is
            // kept.
            ParameterProvider[] ps = this.parameters == null ? new ParameterProvider[0] : this.parameters;
            String name = ((ParameterProvider) value).getName();
            result = ((ParameterProvider) value).getValue();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i] != null && ComparatorUtils.equals(ps[i].getName(), name)) {
                    result = ps[i].getValue();
                }
            }
        }
        // A null result becomes the empty string, so callers can call toString on it without a
        // null check.
        return result == null ? StringUtils.EMPTY : result;
    }

    /**
     * Whether a filter cannot be used: no field or no compare code, or no value to compare with
     * (codes 14/15, empty / not empty, need none).
     */
    protected boolean isNotValidFilterState(XMLATreeNodeField field) {
        // The first edit value holds the level name, which dealFilterStatement uses as dmName, so
        // a blank value makes the filter unusable.
        if (field == null || field.getFirstCompare() == null || field.getFirstEditValue() == null
                || StringUtils.isBlank(field.getFirstEditValue().toString())) {
            return true;
        }
        int compare = field.getFirstCompare().intValue();
        // Any compare code other than 14 or 15 needs at least one edit value. For example, code 0
        // with no values is rejected.
        return compare != 14 && compare != 15 && field.getEditValues().length == 0;
    }

    private String[] splitList(String value) {
        // All parentheses are stripped, then the text is split on commas. For example, "(a, b,)"
        // gives "a", " b" and "". Blank items are dropped and the rest are trimmed, then converted
        // by dealDimensionMember.
        String[] items = value == null ? new String[0] : value.replaceAll("[\\(\\)]", "").split(",");
        List list = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (items[i].trim().length() > 0) {
                list.add(dealDimensionMember(items[i].trim()));
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * The members of the list "(a,b)" of level dmName, comma separated (for a WITH set).
     */
    protected String dealWithDmConditionIn(String value, String dmName) {
        // For example, members m1 and m2 of [D].[L] give "[D].[L].[m1], [D].[L].[m2]".
        return joinMembers(splitList(value), dmName, ", ");
    }

    /**
     * The members of the list "(a,b)" of level dmName, separated by ";" (a slicer of the WHERE
     * clause, whose commas are put back when the clause is complete).
     */
    protected String dealWithSliceDmConditionIn(String value, String dmName) {
        return joinMembers(splitList(value), dmName, ";");
    }

    /**
     * The members of level dmName except those of the list "(a,b)".
     */
    protected String dealWithDmConditionNotIn(String value, String dmName) {
        String[] members = splitList(value);
        // For example, excluding m1 from [D].[L] gives "[D].[L].members - [D].[L].[m1]".
        StringBuffer sb = new StringBuffer(dmName).append(".members");
        for (int i = 0; i < members.length; i++) {
            sb.append(" - ").append(dmName).append(".[").append(members[i]).append("]");
        }
        return sb.toString();
    }

    private static String joinMembers(String[] members, String dmName, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < members.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(dmName).append(".[").append(members[i]).append("]");
        }
        return sb.toString();
    }

    /**
     * Turns the filter into the WITH clause (filters on row levels) and the slicers (others). The
     * state of an earlier build is reset first.
     */
    protected void dealFilterStatement(XMLATreeNodeField fields) {
        // The state from an earlier build is reset first, so filters from a previous query never
        // carry into this one.
        this.withState = StringUtils.EMPTY;
        this.changedAxisDmName = false;
        // The row levels are copied into a growable ArrayList; rowAfterFilter gets its own copy,
        // so levels that are not filtered keep their names.
        List rowDms = new ArrayList(Arrays.asList(getSelectRowAxisDm(getSelectDimension())));
        this.rowAfterFilter = new ArrayList(rowDms);
        // With no filter, the WITH clause stays empty and the rows stay unfiltered.
        if (fields == null) {
            return;
        }
        List list = new ArrayList();
        // A single node is used as is. A list contributes the field of each join, in the list's
        // order.
        if (fields.isNode()) {
            list.add(fields);
        } else {
            XMLAListField listField = (XMLAListField) fields;
            for (int i = 0; i < listField.getJoinFieldCount(); i++) {
                list.add(listField.getJoinField(i).getField());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            XMLATreeNodeField field = (XMLATreeNodeField) list.get(i);
            // Unusable fields are skipped one at a time; the other filters still apply.
            if (isNotValidFilterState(field)) {
                continue;
            }
            String dmName = field.getFirstEditValue().toString();
            // The field's level name decides its route: a level on the rows becomes a named set,
            // and any other level becomes a WHERE slicer.
            if (rowDms.contains(dmName)) {
                dealSelectRowDm(field, rowDms);
            } else {
                dealSlice(field);
            }
        }
    }

    // ------------------------------------------------------------------ MDX of the server

    /**
     * The row set of the comma separated levels.
     */
    protected abstract String createRowMdx(String rowDimensions);

    /**
     * The row set after filtering (levels and named sets, comma separated).
     */
    protected abstract String createRowMdxAfterFiltered(String rowDms);

    /**
     * Adds a filter on a level not on the rows to the WHERE clause.
     */
    protected abstract void dealSlice(XMLATreeNodeField dimensionField);

    /**
     * Adds a filter on a row level (one of selectDm) as a named set.
     */
    protected abstract void dealSelectRowDm(XMLATreeNodeField field, List<String> selectDm);

    /**
     * A member name as the server writes it.
     */
    protected abstract String dealDimensionMember(String filterMember);

    /**
     * The row levels of the comma separated selection.
     */
    protected abstract String[] getSelectRowAxisDm(String selectDimension);

    // ------------------------------------------------------------------ XML

    public void readXML(XMLableReader reader) {
        // The parent reads its own part first; this method handles only child nodes.
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            String tmpVal;
            // An absent attribute leaves the current value in place.
            if ((tmpVal = reader.getAttrAsString("connectionName", null)) != null) {
                setConnectionName(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("cube", null)) != null) {
                setCube(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("selectMeasure", null)) != null) {
                setSelectMeasure(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("selectDimension", null)) != null) {
                setSelectDimension(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("queryMode", null)) != null) {
                setQueryMode(tmpVal);
            }
        } else if ("UserDefinedMdx".equals(tagName)) {
            this.userDefinedMdx = reader.getElementValue();
        } else if ("XMLATreeNodeField".equals(tagName)) {
            // The filter tree is read from its own child element.
            setFilterStatement(DataCoreXmlUtils.readXMLField(reader));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Attributes are written only when they are non-null, which readXML mirrors by skipping
        // absent ones.
        writer.startTAG(XML_TAG);
        if (getConnectionName() != null) {
            writer.attr("connectionName", getConnectionName());
        }
        if (getCube() != null) {
            writer.attr("cube", getCube());
        }
        if (getSelectMeasure() != null) {
            writer.attr("selectMeasure", getSelectMeasure());
        }
        if (getSelectDimension() != null) {
            writer.attr("selectDimension", getSelectDimension());
        }
        if (getQueryMode() != null) {
            writer.attr("queryMode", getQueryMode());
        }
        // The attribute element is closed before UserDefinedMdx and the filter are written as
        // siblings.
        writer.end();
        if (userDefinedMdx != null) {
            writer.startTAG("UserDefinedMdx").textNode(userDefinedMdx).end();
        }
        DataCoreXmlUtils.writeXMLField(writer, getFilterStatement());
    }

    public boolean equals(Object obj) {
        // The user's MDX is added to the parent's comparison; the transient build state is not
        // compared.
        return obj instanceof XMLATableData && super.equals(obj)
                && ComparatorUtils.equals(userDefinedMdx, ((XMLATableData) obj).userDefinedMdx);
    }

    public Object clone() throws CloneNotSupportedException {
        XMLATableData cloned = (XMLATableData) super.clone();
        // rowAfterFilter is copied so that a clone's build cannot change this object's list.
        // withState is a string, so sharing it is harmless.
        cloned.rowAfterFilter = new ArrayList(rowAfterFilter);
        return cloned;
    }
}
