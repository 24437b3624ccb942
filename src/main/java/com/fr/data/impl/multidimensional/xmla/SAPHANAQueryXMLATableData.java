/*
 * Turns the table's settings into an MDX statement and wraps it in a SAPHANAQueryXMLADataModel.
 * When user-defined MDX is set, createDataModel only substitutes parameters and flags the model as
 * custom. Otherwise it joins measures, row dimensions and cube, and when a filter tree exists it
 * runs dealFilterStatement first. The dealSlice override grows whereState, using sliceDm and
 * sameDmPosition to merge repeated dimensions into one slot. The dealSelectRowDm override adds
 * named sets to the with clause and marks the row axis as changed, which createDataModel then
 * reads. whereState and sliceDm carry state across these calls, so createDataModel resets them on
 * every build.
 */
package com.fr.data.impl.multidimensional.xmla;

import com.fr.data.condition.XMLATreeNodeField;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAPHANAQueryXMLATableData extends XMLATableData {

    private static final long serialVersionUID = -7974463315098929480L;

    //用户指定的mdx语句
    private String mdx;

    //切片的mdx的where字句
    private String whereState = "";

    // 切片表头
    private List<String> sliceDm = new ArrayList<String>();
    // 该维度在 sliceDm 数组中的位置
    private int sameDmPosition;

    public SAPHANAQueryXMLATableData() {
    }

    /**
     * 把存放ValueList的Mdx数据源表用MdxDataModel表示出来
     */
    public DataModel createDataModel(Calculator calculator) {

        String connectionName = this.getConnectionName();

        // 1. 判断是否存在自定义的 mdx 语句
        // 2. 如果存在就直接解析这段mdx
        if (StringUtils.isNotBlank(this.getUserDefinedMdx())) {
            // 切片信息表置空
            sliceDm = new ArrayList<String>();

            ParameterProvider[] parameters = this.processParameters(calculator);
            // Parameters are replaced in the user's text before the model is built; the true flag
            // makes the model parse the cell set with the custom parser.
            String customMdx = dealParameter(this.getUserDefinedMdx(), parameters);

            return new SAPHANAQueryXMLADataModel(connectionName, customMdx, true);
        }

        String cube = this.getCube();

        String selectMeasure = this.getSelectMeasure();

        String selectDimension = this.getSelectDimension();

        // 如果度量或维度为空 直接返回空
        if (StringUtils.isBlank(selectMeasure) || StringUtils.isBlank(selectDimension)) {
            // Returns null rather than an empty model, so callers must handle a missing result.
            return null;
        }

        StringBuilder sql = new StringBuilder();

        String colmdx = createColumnMdx(selectMeasure);

        XMLATreeNodeField fields = getFilterStatement();

        // With no filter tree the statement is "select " + column part + row part + " on rows from
        // " + cube, for example "select <cols>{[A].[L1]} on rows from <cube>".
        if (fields == null) {
            mdx = sql.append("select ").append(colmdx).append(createRowMdx(selectDimension)).append(" on rows from ").append(cube).toString();
        } else { // 处理过滤条件
            // Cleared first because dealSlice appends to whatever whereState already holds.
            whereState = "";
            dealFilterStatement(fields);

            // The with clause built by dealSelectRowDm goes before "select" so its named sets can
            // appear on the row axis.
            sql.append(GetWithState()).append(" select ");

            // Once a row filter has set the changed flag, the rows come from getRowAfterFilter,
            // which can hold set names, instead of the raw selected levels.
            String rowmdx = !isChangedAxisDmName() ? createRowMdx(this.getSelectDimension()) : createRowMdxAfterFiltered(getRowAfterFilter());

            sql.append(colmdx).append(rowmdx).append(" on rows ");

            if (StringUtils.isNotBlank(whereState)) {
                whereState = whereState.replaceAll(";", ",");
            }

            sql.append("from ").append(cube).append(whereState);

            mdx = sql.toString();
        }
        // 切片信息表置空
        sliceDm = new ArrayList<String>();
        FRLogger.getLogger().info("MDX: " + mdx);

        return new SAPHANAQueryXMLADataModel(connectionName, mdx, false);
    }

    /**
     * 判断行维度是否只选择了一个
     */
    private boolean isJustSelectOneDm(String selectDimensions) {
        // True for a single entry, or when every entry maps through getHierarchyFromLevel to the
        // same value as the first entry; the first entry from another hierarchy returns false.
        String[] dms = selectDimensions.trim().split(",");
        if (dms.length == 1) {
            return true;
        } else {
            List<String> allDms = new ArrayList<String>();
            allDms.add(getHierarchyFromLevel(dms[0]));
            for (int i = 1; i < dms.length; i++) {
                String hyName = getHierarchyFromLevel(dms[i]);
                if (allDms.indexOf(hyName) == -1) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 根据行维度维度构造mdx语句
     */
    @Override
    protected String createRowMdx(String rowDimensions) {

        if (StringUtils.isBlank(rowDimensions)) {
            return null;
        }
        String[] selectDimensions = rowDimensions.trim().split(",");
        StringBuilder rowmdx = new StringBuilder();
        // When all entries share one hierarchy they go into one brace set, so "x,y" becomes
        // "{x,y}".
        if (isJustSelectOneDm(rowDimensions)) {
            rowmdx.append("{");
            for (int i = 0; i < selectDimensions.length - 1; i++) {
                rowmdx.append(selectDimensions[i]).append(",");
            }
            return rowmdx.append(selectDimensions[selectDimensions.length - 1]).append("}").toString();
        } else {
            List<String> allDms = new ArrayList<String>();
            List<String> finalDms = new ArrayList<String>();
            int j = 0;
            // Groups levels by hierarchy in first-seen order; if a1 and a2 share a hierarchy and
            // b1 has another, "a1,b1,a2" gives "Non Empty({a1,a2},{b1})".
            for (int i = 0; i < selectDimensions.length; i++) {
                String hyName = getHierarchyFromLevel(selectDimensions[i]);
                if (allDms.indexOf(hyName) != -1) {
                    int pos = allDms.indexOf(hyName);
                    String finalValue = finalDms.get(pos) + "," + selectDimensions[i];
                    finalDms.set(pos, finalValue);
                } else {
                    allDms.add(hyName);
                    finalDms.add(selectDimensions[i]);
                }
            }
            rowmdx.append("Non Empty(");
            for (int index = 0; index < finalDms.size(); index++) {
                rowmdx.append("{").append(finalDms.get(index)).append("}");
                if (index < finalDms.size() - 1) {
                    rowmdx.append(",");
                }
            }
            return rowmdx.append(")").toString();
        }
    }

    /**
     * 根据行维度构造mdx语句 (维度做过滤操作后)
     */
    @Override
    protected String createRowMdxAfterFiltered(String rowDms) {
        if (StringUtils.isBlank(rowDms)) {
            return null;
        }
        String[] rowDm = rowDms.split(",");
        StringBuilder rowmdx = new StringBuilder();
        // A single entry is returned as it stands, with no braces or Non Empty wrapper.
        if (rowDm.length == 1) {
            return rowDms;
        }

        // Entries here are matched to rowDm by index, so this array must have at least as many
        // entries as rowDm.
        String[] initRowDms = getSelectRowAxisDm(getSelectDimension());
        List<String> allDms = new ArrayList<String>();
        List<String> finalDms = new ArrayList<String>();
        int j = 0;

        for (int i = 0; i < rowDm.length; i++) {
            String[] dmName = rowDm[i].split("\\.");
            String hyValue = getHierarchyFromLevel(initRowDms[i]);
            // An entry with no '.' (such as a set name like "set0") is kept as is; a dotted entry
            // is replaced by the originally selected level at that index followed by ",members".
            String finalName = dmName.length == 1 ? rowDm[i] : initRowDms[i] + ",members";
            if (allDms.indexOf(hyValue) != -1) {
                int pos = allDms.indexOf(hyValue);
                String finalValue = finalDms.get(pos) + "," + finalName;
                finalDms.set(pos, finalValue);
            } else {
                allDms.add(hyValue);
                finalDms.add(finalName);
            }
        }
        rowmdx.append("Non Empty(");
        for (int index = 0; index < finalDms.size(); index++) {
            rowmdx.append("{").append(finalDms.get(index)).append("}");
            // allDms and finalDms always grow together, so this check places commas between groups
            // the same way as createRowMdx.
            if (index < allDms.size() - 1) {
                rowmdx.append(",");

            }
        }
        return rowmdx.append(")").toString();
    }

    @Override
    protected void dealSlice(XMLATreeNodeField dimensionField) {
        if (isNotValidFilterState(dimensionField)) {
            return;
        }

        StringBuilder wh = new StringBuilder();
        // The compare code picks the MDX form; codes not handled below leave wh empty. For code 0
        // with dmName "[A].[L]" and value "x", wh becomes "[A].[L].[x]".
        Integer relCharacter = dimensionField.getFirstCompare();
        String dmName = dimensionField.getFirstEditValue().toString();
        String dmHierarchy = getHierarchyFromLevel(dmName);

        Object value = dealWithCompareValue(dimensionField.getEditValues()[0]);
        if (ComparatorUtils.equals(relCharacter, Integer.valueOf(0))) {
            // =
            wh.append(dmName).append(".[").append(value).append("]");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(1))) {
            // <>
            wh.append(dmName).append("-").append(dmName).append(".[").append(value).append("]");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(2))) {
            // >
            wh.append("{").append(dmName).append(".[").append(value).append("].NextMember : ").append(dmName).append(".[").append(value).append("].LastSibling} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(3))) {
            // >=
            wh.append("{").append(dmName).append(".[").append(value).append("] : ").append(dmName).append(".[").append(value).append("].LastSibling} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(4))) {
            // <
            wh.append("{").append(dmName).append(".[").append(value).append("].FirstSibling : ").append(dmName).append(".[").append(value).append("].PrevMember}  ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(5))) {
            // <=
            wh.append("{").append(dmName).append(".[").append(value).append("].FirstSibling : ").append(dmName).append(".[").append(value).append("]}  ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(10))) {
            // like
            wh.append("{Filter(").append(dmName).append(";Instr(").append(dmHierarchy).append(".CurrentMember.name;\"").append(value).append("\")>=1)} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(11))) {
            // not like
            wh.append("{Filter(").append(dmName).append(";Instr(").append(dmHierarchy).append(".CurrentMember.name;\"").append(value).append("\")=0)} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(6))) {
            // 开始于。。
            wh.append("{Filter(").append(dmName).append(";Instr(").append(dmHierarchy).append(".CurrentMember.name;\"").append(value).append("\")=1)} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(12))) {
            // in
            wh.append("{").append(dealWithSliceDmConditionIn(value.toString(), dmName)).append("} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(13))) {
            wh.append("{").append(dealWithDmConditionNotIn(value.toString(), dmName)).append("} ");
        }

        // A condition on a dimension that already has a slot is merged into that slot; otherwise
        // it becomes a new slot.
        if (isHasSameDm(dmName)) {
            this.dealWithSliceDm(wh.toString());
        } else {
            StringBuilder where = new StringBuilder();
            // The first condition creates " where (c1)"; each later one is inserted with a leading
            // comma just before the final ")", so " where (c1)" becomes " where (c1,c2)".
            int length = whereState.length() - 1;
            whereState = StringUtils.isBlank(whereState) ? where.append(" where (").append(wh.toString()).append(")").toString() : where.append(whereState).insert(length, wh.insert(0, ",").toString()).toString();
        }
    }

    /**
     * <p><b>Description:</b></p>
     * 处理切片 时，同一个维度 不能出现 多次
     *
     * @param currentState 切片信息
     */
    private void dealWithSliceDm(String currentState) {
        // Slots are the text inside the outer parentheses of the where clause, split on ','. sameDmPosition, set by isHasSameDm,
        // picks the slot. If it is beyond the slot count, the new condition is dropped and
        // whereState is unchanged.
        String[] sliceStates = whereState.substring(whereState.indexOf("(") + 1, whereState.lastIndexOf(")")).split(",");
        if (sameDmPosition > sliceStates.length - 1) {
            return;
        }
        String currentSameDm = sliceStates[sameDmPosition].trim();

        // {[month1,[month1.Level01].Members] ;charindex([month1.Level01].CurrentMember.name,"july",1)>=1}
        String regex = "^\\{.*\\}$";
        Pattern pat = Pattern.compile(regex);
        Matcher currentMat = pat.matcher(currentState);
        // Every brace in the new condition is removed, so the merged slot keeps a single outer
        // pair: slot "{x}" or "x" plus new "{y}" both give "{x;y}".
        if (currentMat.matches()) {
            currentState = currentState.replaceAll("[\\{\\}]", "");
        }
        Matcher mat = pat.matcher(currentSameDm);

        StringBuilder dmState = new StringBuilder();
        if (mat.matches()) {
            String sameDm = currentSameDm.substring(1, currentSameDm.length() - 1);
            dmState.append("{").append(sameDm).append(";").append(currentState).append("}").toString();
        } else {
            dmState.append("{").append(currentSameDm).append(";").append(currentState).append("}").toString();
        }
        sliceStates[sameDmPosition] = dmState.toString();
        // The where clause is rebuilt from all slots, and only the slot at sameDmPosition has
        // changed.
        StringBuilder sliceSt = new StringBuilder(" where (");
        sliceSt.append(sliceStates[0]);
        for (int i = 1; i < sliceStates.length; i++) {
            sliceSt.append(",").append(sliceStates[i]);
        }
        whereState = sliceSt.append(")").toString();
    }

    /**
     * Reduces a condition to its dimension prefix by dropping the last dot segment, so
     * "[A].[B].[C]" becomes "[A].[B]". For a braced condition it uses the text before the first
     * ';' and, of that, the part after the last parenthesis. It also records new prefixes in
     * sliceDm, so each condition must pass through it exactly once.
     */
    private boolean isHasSameDm(String dmName) {
        if (StringUtils.isBlank(dmName)) {
            return false;
        }
        // {[month1,[month1.Level01].Members] ;charindex([month1.Level01].CurrentMember.name,"july",1)>=1}
        String regex = "^\\{.*\\}$";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(dmName);

        String[] dmArray;
        if (mat.matches()) {
            String[] dmMembers = dmName.replaceAll("[\\{\\}]", "").split(";");
            String[] members = dmMembers[0].split("[\\(\\)]");
            dmArray = members[members.length - 1].split("\\.");
        } else {
            dmArray = dmName.split("\\.");
        }

        StringBuilder dmBuilder = new StringBuilder();
        for (int i = 0; i < dmArray.length - 1; i++) {
            if (i > 0) {
                dmBuilder.append(".");
            }
            dmBuilder.append(dmArray[i]);
        }
        // The first prefix seen is stored and reported as new.
        if (sliceDm.isEmpty()) {
            sliceDm.add(dmBuilder.toString());
            return false;
        }
        String dm = dmBuilder.toString();
        // A repeated prefix sets sameDmPosition to its index.
        if (sliceDm.indexOf(dm) != -1) {
            sameDmPosition = sliceDm.indexOf(dm);
            return true;
        } else {
            sliceDm.add(dmBuilder.toString());
            return false;
        }
    }

    /*
     * add getter/setter menthod
     */
    public String getMdx() {
        return this.mdx;
    }

    public void setMdx(String mdxStatement) {
        this.mdx = mdxStatement;
    }

    @Override
    protected void dealSelectRowDm(XMLATreeNodeField field, List<String> selectDm) {
        if (isNotValidFilterState(field)) {
            return;
        }

        String dmName = field.getFirstEditValue().toString();
        // The filtered level's index names the set, so index 2 gives "set2"; a level missing from
        // selectDm gives -1 and "set-1".
        final int rowDmPosition = selectDm.indexOf(dmName);
        String newSetName = new StringBuilder("set").append(String.valueOf(rowDmPosition)).toString();
        // 根据select a.level,d,... 过滤a.level
        modifySelectDimension(newSetName, rowDmPosition);
        // This flag makes createDataModel build the rows with createRowMdxAfterFiltered.
        this.setChangedAxisDmName(true);

        StringBuilder ws = new StringBuilder();
        ws.append(" set ").append(newSetName).append(" as ");
        Integer relCharacter = field.getFirstCompare();
        String dmHierarchy = getHierarchyFromLevel(dmName);

        Object value = dealWithCompareValue(field.getEditValues()[0]);
        // Each branch appends " set setN as <expr>". Filter and Instr arguments here use ','
        // inside single quotes instead of dealSlice's ';', because the with clause is never split
        // on commas.
        if (ComparatorUtils.equals(relCharacter, Integer.valueOf(0))) {
            // =
            ws.append(dmName).append(".[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(1))) {
            // <>
            ws.append(dmName).append("-").append(dmName).append(".[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(2))) {
            // >
            ws.append(dmName).append(".[").append(value).append("].NextMember : ").append(dmName).append(".[").append(value).append("].LastSibling ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(3))) {
            // >=
            ws.append(dmName).append(".[").append(value).append("] : ").append(dmName).append(".[").append(value).append("].LastSibling ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(4))) {
            // <
            ws.append(dmName).append(".[").append(value).append("].FirstSibling : ").append(dmName).append(".[").append(value).append("].PrevMember  ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(5))) {
            // <=
            ws.append(dmName).append(".[").append(value).append("].FirstSibling : ").append(dmName).append(".[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(10))) {
            // like
            ws.append("'Filter(").append(dmName).append(",Instr(").append(dmHierarchy).append(".CurrentMember.name,\"").append(value).append("\")>=1)' ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(11))) {
            // not like
            ws.append("'Filter(").append(dmName).append(",Instr(").append(dmHierarchy).append(".CurrentMember.name,\"").append(value).append("\")=0)' ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(6))) {
            // like BCD%
            ws.append("'Filter(").append(dmName).append(",Instr(").append(dmHierarchy).append(".CurrentMember.name,\"").append(value).append("\")=1)' ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(12))) {
            // in
            ws.append("{").append(dealWithDmConditionIn(value.toString(), dmName)).append("} ");
        } else if (ComparatorUtils.equals(relCharacter, Integer.valueOf(13))) {
            // not in
            ws.append("{").append(dealWithDmConditionNotIn(value.toString(), dmName)).append("} ");
        }

        String whState = GetWithState();

        // The first set is prefixed with "with"; later sets are added to the end of the existing
        // clause, as in "with set set0 as ... set set1 as ...".
        this.setWithState(StringUtils.isBlank(whState) ? ws.insert(0, "with").toString() : ws.insert(0, whState).toString());
    }

    @Override
    protected String dealDimensionMember(String filterMember) {
        // Members are used exactly as given, with no rewriting.
        return filterMember;
    }

    @Override
    protected String[] getSelectRowAxisDm(String selectDimension) {
        // Blank input gives an empty array; other input is split on ',' without trimming the
        // parts.
        if (StringUtils.isBlank(selectDimension)) {
            return new String[0];
        }
        return selectDimension.split(",");
    }

}
