/*
 * Builds an MDX query from the selected measures, row dimensions and filter tree and wraps it in
 * an EssBaseQueryXMLADataModel, or passes a user-defined statement through after parameter
 * substitution. With a filter, dealSlice builds the slicer clause in whereState. dealSelectRowDm
 * turns a row dimension into a named set in the WITH clause and marks the axis names as changed.
 * sliceDm and sameDmPosition track which dimensions the slicer already holds, so a second
 * condition on one dimension is merged into that dimension's entry instead of added. These fields
 * carry state through one build, and createDataModel resets whereState before filtering and
 * sliceDm afterwards.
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

/**
 * TableData for Essbase data.
 */
public class EssBaseQueryXMLATableData extends XMLATableData {

    private static final long serialVersionUID = -1617086753697359650L;
    /**
     * Last query built by createDataModel on the generated path; the custom-MDX path leaves it
     * unchanged.
     */
    private String mdx;
    /**
     * Either empty or " where (e1,e2,...)", with one comma-separated entry per sliced dimension in
     * sliceDm order.
     */
    private String whereState = StringUtils.EMPTY;//where语句
    /**
     * Index n names the dimension of slicer entry n, which dealWithSliceDm relies on.
     */
    private List sliceDm = new java.util.ArrayList();//用户筛选过的维度名
    /**
     * Index into sliceDm and the slicer entries, set by isHasSameDm when a dimension repeats.
     */
    private int sameDmPosition;

    public DataModel createDataModel(Calculator calculator) {
        String connectionName = this.getConnectionName();
        // User-defined MDX skips building: sliceDm is reset, parameters are substituted into the
        // text, and the true flag makes the model use dealValueListWithCustom.
        if (StringUtils.isNotBlank(this.getUserDefinedMdx())) {
            sliceDm = new ArrayList();
            ParameterProvider[] parameters = processParameters(calculator);
            String customMdx = dealParameter(getUserDefinedMdx(), parameters);
            return new EssBaseQueryXMLADataModel(connectionName, customMdx, true);
        }
        String cube = this.getCube();
        String selectMeasure = this.getSelectMeasure();
        String selectDimension = this.getSelectDimension();
        XMLATreeNodeField fields = this.getFilterStatement();
        // Without both a measure and a dimension no query can be built, and null is returned
        // instead of a model.
        if (StringUtils.isBlank(selectMeasure) || StringUtils.isBlank(selectDimension)) {
            return null;
        } else {
            StringBuilder sql = new StringBuilder();
            String colmdx = createColumnMdx(selectMeasure);
            String rowmdx;
            if (fields == null) {
                // No filter: the text is "select " + column part + row part + " on rows from " +
                // cube, with no WITH or WHERE clause.
                mdx = sql.append("select ").append(colmdx).append(createRowMdx(selectDimension)).append(" on rows from ")
                        .append(cube).toString();
            } else {
                // Cleared first because dealSlice appends to whatever whereState holds.
                whereState = StringUtils.EMPTY;
                dealFilterStatement(fields);
                // GetWithState supplies the WITH clause, which dealSelectRowDm extends.
                sql.append(GetWithState()).append(" select ");
                // If the axis names were changed, rows are built from the filtered list, where
                // replaced dimensions appear as named sets.
                rowmdx = isChangedAxisDmName() ? createRowMdxAfterFiltered(getRowAfterFilter()) : createRowMdx(getSelectDimension());
                sql.append(colmdx).append(rowmdx).append(" on rows ");
                if (StringUtils.isNotBlank(whereState)) {
                    // Inside slicer entries dealSlice separates items with ';' so dealWithSliceDm
                    // can split entries on commas; they become commas only here, e.g. " where
                    // ({[a];[b]})" becomes " where ({[a],[b]})".
                    whereState = whereState.replaceAll(";", ",");
                }
                sql.append("from ").append(cube).append(whereState);
                mdx = sql.toString();
            }
            // Reset so the next build starts with no recorded slice dimensions.
            sliceDm = new ArrayList();
            FRLogger.getLogger().info("MDX: " + mdx);
            return new EssBaseQueryXMLADataModel(connectionName, mdx, false);
        }
    }

    /**
     * 判断选择的维度集合是不是只有同一个hierarchy
     *
     * @param selectDimensions 选择的维度集合，以逗号分割
     * @return 如果集合里只有一个hierarchy返回true，否则返回false
     */
    private boolean isJustSelectOneDm(String selectDimensions) {
        // Every level is compared with the hierarchy of the first, since only that one is
        // recorded; e.g. Year.Q1,Year.Q2 both give Year.Year and return true, while adding
        // Market.East returns false. A single level always returns true.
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
        }
        return true;
    }

    /**
     * @param rowDimensions 选择的要显示在行或列上的维层级名称
     * @return 维层级所对应的多维查询语句，以逗号分隔
     */
    protected String createRowMdx(String rowDimensions) {
        if (StringUtils.isBlank(rowDimensions)) {
            return null;
        }
        String[] selectDimensions = rowDimensions.trim().split(",");
        StringBuilder rowmdx = new StringBuilder();
        // One hierarchy gives a single set, e.g. Year.Q,Year.M becomes {Year.Q.members,
        // Year.M.members}.
        if (isJustSelectOneDm(rowDimensions)) {
            rowmdx.append("{");
            for (int i = 0; i < selectDimensions.length - 1; i++) {
                rowmdx.append(selectDimensions[i]).append(".members, ");
            }
            return rowmdx.append(selectDimensions[selectDimensions.length - 1]).append(".members}").toString();
        } else {
            List<String> allDms = new ArrayList<String>();//维度hierarchy名称列表
            List<String> finalDms = new ArrayList<String>();//最后每个维度下选择的members列表
            int j = 0;
            // Levels of one hierarchy share one set; allDms and finalDms stay parallel, with one
            // entry per hierarchy in first-seen order.
            for (int i = 0; i < selectDimensions.length; i++) {//把同一个hierarchy下的层级合成一个维度
                String hyName = getHierarchyFromLevel(selectDimensions[i]);

                if (allDms.indexOf(hyName) != -1) {
                    int pos = allDms.indexOf(hyName);
                    String finalValue = finalDms.get(pos) + "," + selectDimensions[i] + ".members";
                    finalDms.set(pos, finalValue);
                } else {
                    allDms.add(hyName);
                    finalDms.add(selectDimensions[i] + ".members");
                }
            }
            // Each set after the first wraps all text so far in CrossJoin, nesting to the left:
            // three hierarchies A, B, C give CrossJoin(CrossJoin({A},{B}),{C}), with a comma after
            // every set but the last.
            for (int index = 0; index < finalDms.size(); index++) {
                rowmdx.append("{").append(finalDms.get(index)).append("}");
                if (index >= 1) {
                    rowmdx.append(")").insert(0, "CrossJoin(");
                }
                if (index < allDms.size() - 1) {
                    rowmdx.append(",");
                }
            }
        }
        return rowmdx.toString();
    }

    protected String createRowMdxAfterFiltered(String rowDms) {
        if (StringUtils.isBlank(rowDms)) {
            return null;
        }
        String[] rowDm = rowDms.split(",");
        StringBuilder rowmdx = new StringBuilder();
        // A single entry is returned as is, without braces.
        if (rowDm.length == 1) {
            return rowDms;
        }
        // The original levels supply the hierarchy grouping by index, so the filtered list must
        // match them in length and order.
        String[] initRowDms = getSelectRowAxisDm(getSelectDimension());
        List<String> allDms = new ArrayList<String>();//维度hierarchy名称列表
        List<String> finalDms = new ArrayList<String>();//最后每个维度下选择的members列表
        int j = 0;
        for (int i = 0; i < rowDm.length; i++) {
            String[] dmName = rowDm[i].split("\\.");
            String hyValue = getHierarchyFromLevel(initRowDms[i]);
            // An entry with no dot, such as a set name made by dealSelectRowDm, is used verbatim;
            // any other entry is replaced by the original level plus .members.
            String finalName = dmName.length == 1 ? rowDm[i] : initRowDms[i] + ".members";

            if (allDms.indexOf(hyValue) != -1) {
                int pos = allDms.indexOf(hyValue);
                String finalValue = finalDms.get(pos) + "," + finalName;
                finalDms.set(pos, finalValue);
            } else {
                allDms.add(hyValue);
                finalDms.add(finalName);
            }
        }
        // Same left-nested CrossJoin assembly as in createRowMdx.
        for (int index = 0; index < finalDms.size(); index++) {
            rowmdx.append("{").append(finalDms.get(index)).append("}");
            if (index >= 1) {
                rowmdx.append(")").insert(0, "CrossJoin(");
            }
            if (index < allDms.size() - 1) {
                rowmdx.append(",");
            }
        }
        return rowmdx.toString();
    }

    /**
     * 处理切片
     *
     * @param dimensionField ：要过滤的维度field
     */
    protected void dealSlice(XMLATreeNodeField dimensionField) {
        if (isNotValidFilterState(dimensionField)) {
            return;
        }
        // The first edit value names the level, and the compare code picks the set built from the
        // first compare value. Code 0 gives one member and 1 all members minus it. Codes 2 to 5
        // give sibling ranges: after, from, up to before, and up to the value. Codes 6, 10 and 11
        // filter names with Instr equal to 1, at least 1, or 0. Code 12 gives a member list and 13
        // subtracts members. Any other code leaves the set empty.
        StringBuilder wh = new StringBuilder();
        Integer relCharacter = dimensionField.getFirstCompare();
        String dmName = dimensionField.getFirstEditValue().toString();
        String essName = dmName + ".members";
        String value = dealWithCompareValue(dimensionField.getEditValues()[0]).toString();
        if (ComparatorUtils.equals(relCharacter, 0)) {
            wh.append("[").append(value).append("]");
        } else if (ComparatorUtils.equals(relCharacter, 1)) {
            wh.append(essName).append("-").append("[").append(value).append("]");
        } else if (ComparatorUtils.equals(relCharacter, 2)) {
            wh.append("{").append("[").append(value).append("].NextMember:").append("[").append(value)
                    .append("].LastSibling} ");
        } else if (ComparatorUtils.equals(relCharacter, 3)) {
            wh.append("{").append("[").append(value).append("] : ").append("[").append(value).append("].LastSibling} ");
        } else if (ComparatorUtils.equals(relCharacter, 4)) {
            wh.append("{").append("[").append(value).append("].FirstSibling:").append("[").append(value)
                    .append("].PrevMember}  ");
        } else if (ComparatorUtils.equals(relCharacter, 5)) {
            wh.append("{").append("[").append(value).append("].FirstSibling : ").append("[").append(value).append("]}  ");
        } else if (ComparatorUtils.equals(relCharacter, 10)) {
            // Filter and Instr arguments use ';' here so the entry holds no comma until
            // createDataModel converts them.
            wh.append("{Filter(").append(essName).append(";Instr(").append(dmName).append(".CurrentMember.name;\"")
                    .append(value).append("\")>=1)} ");
        } else if (ComparatorUtils.equals(relCharacter, 11)) {
            wh.append("{Filter(").append(essName).append(";Instr(").append(dmName).append(".CurrentMember.name;\"")
                    .append(value).append("\")=0)} ");
        } else if (ComparatorUtils.equals(relCharacter, 6)) {
            wh.append("{Filter(").append(essName).append(";Instr(").append(dmName).append(".CurrentMember.name;\"")
                    .append(value).append("\")=1)} ");
        } else if (ComparatorUtils.equals(relCharacter, 12)) {
            wh.append("{").append(dealConditionInWithSliceDm(value)).append("} ");
        } else if (ComparatorUtils.equals(relCharacter, 13)) {
            wh.append("{").append(dealConditionNotInWithSliceDm(value, dmName)).append("} ");
        }
        // isHasSameDm also records a new dimension in sliceDm, so it runs once per condition and
        // keeps sliceDm in step with the slicer entries.
        if (isHasSameDm(dmName)) {
            dealWithSliceDm(wh.toString());
        } else {
            StringBuilder where = new StringBuilder();
            int length = whereState.length() - 1;
            // The first entry opens " where (...)"; later ones are inserted just before the
            // closing parenthesis with a leading comma, e.g. " where ([a])" plus [b] gives " where
            // ([a],[b])".
            whereState = StringUtils.isBlank(whereState) ? where.append(" where (").append(wh.toString()).append(")").toString() : where.append(whereState).insert(length, wh.insert(0, ",").toString()).toString();
        }
    }

    private String dealConditionInWithSliceDm(String value) {
        // Parentheses are stripped and each item is bracketed, joined by ';': (a,b) gives [a];[b].
        String[] factorValues = value.replaceAll("[\\(\\)]", "").split(",");
        StringBuilder inFilter = new StringBuilder();
        for (int i = 0; i < factorValues.length - 1; i++) {
            inFilter.append("[").append(factorValues[i]).append("];");
        }
        return inFilter.append("[").append(factorValues[factorValues.length - 1]).append("]").toString();
    }

    private String dealConditionNotInWithSliceDm(String value, String dmName) {
        // Same split, but each item is subtracted from the dimension name: (a,b) with
        // Market.Region gives Market.Region-[a]-[b].
        String[] factorValues = value.replaceAll("[\\(\\)]", "").split(",");
        StringBuilder inFilter = new StringBuilder(dmName);
        for (int i = 0; i < factorValues.length - 1; i++) {
            inFilter.append("-").append("[").append(factorValues[i]).append("]");
        }
        return inFilter.append("-").append("[").append(factorValues[factorValues.length - 1]).append("]").toString();
    }

    /**
     * 处理有重复的抓取维度
     *
     * @param currentState 当前筛选维度状态
     */
    private void dealWithSliceDm(String currentState) {
        // Everything between the first '(' and the last ')' of whereState is the entry list, split
        // on commas; entries themselves use ';' so they do not split.
        String[] sliceStates = whereState.substring(whereState.indexOf("(") + 1, whereState.lastIndexOf(")")).split(",");//sliceStates存放切片的每个维度

        // sameDmPosition must index into the slice entries inside the outer parentheses. If it does
        // not, whereState stays unchanged.
        if (sameDmPosition > sliceStates.length - 1) {
            return;
        }

        String currentSameDm = sliceStates[sameDmPosition].trim();//之前出现过的与filter中同一个维度的状态
        String regex = "^\\{.*\\}$";
        Pattern pat = Pattern.compile(regex);
        Matcher currentMat = pat.matcher(currentState);
        // Outer braces are dropped from both old and new parts so the merge stays one flat set:
        // entry [a] plus condition [b] gives {[a];[b]}, and then adding [c] gives {[a];[b];[c]}.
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
        // The clause is rebuilt in the same entry order, so sliceDm positions stay valid.
        StringBuilder sliceSt = new StringBuilder(" where (");
        sliceSt.append(sliceStates[0]);
        for (int i = 1; i < sliceStates.length; i++) {
            sliceSt.append(",").append(sliceStates[i]);
        }
        whereState = sliceSt.append(")").toString();
    }

    /**
     * 根据维度层级名称得到其所在hierarchy名称
     *
     * @param level ： 维度层级名称
     */
    @Override
    protected String getHierarchyFromLevel(String level) {
        // Two parts name a level of the same-named hierarchy, so Year.Quarter gives Year.Year;
        // with three or more the first two are kept, so Year.Year.Quarter gives Year.Year. A name
        // with no dot throws ArrayIndexOutOfBoundsException.
        String[] parts = level.split("\\.");
        if (parts.length == 2) {
            return parts[0] + "." + parts[0];
        } else {
            return parts[0] + "." + parts[1];
        }
    }

    /**
     * 判断是否存在相同名称的维度名,如果存在，则改变状态
     *
     * @param dmName ：需要切片的维度名
     */
    private boolean isHasSameDm(String dmName) {
        if (StringUtils.isBlank(dmName)) {
            return false;
        }
        String[] dmArray;
        String regex = "^\\{.*\\}$";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(dmName);
        // A braced set name is reduced to the last piece between parentheses of its first ';' item
        // before the level is taken.
        if (mat.matches()) {
            String[] dmMembers = dmName.replaceAll("[\\{\\}]", "").split(";");
            String[] members = dmMembers[0].split("[\\(\\)]");
            dmArray = members[members.length - 1].split("\\.");
        } else {
            dmArray = dmName.split("\\.");
        }
        // The last dot-separated part is dropped: Market.Region records Market, and
        // Year.Year.Quarter records Year.Year.
        StringBuilder dmBuilder = new StringBuilder();//存放维度名
        for (int i = 0; i < dmArray.length - 1; i++) {
            if (i > 0) {
                dmBuilder.append(".");
            }
            dmBuilder.append(dmArray[i]);
        }
        if (sliceDm.isEmpty()) {
            sliceDm.add(dmBuilder.toString());
            return false;
        }
        String dm = dmBuilder.toString();
        // A known name sets sameDmPosition to its index and returns true without adding; a new one
        // is appended and returns false.
        if (sliceDm.indexOf(dm) != -1) {
            sameDmPosition = sliceDm.indexOf(dm);
            return true;
        } else {
            sliceDm.add(dmBuilder.toString());
            return false;
        }
    }

    /**
     * 得到mdx语句
     *
     * @return ：mdx语句
     */
    public String getMdx() {
        return mdx;
    }

    /**
     * 设置mdx语句
     *
     * @param mdxStatement ：mdx语句
     */
    public void setMdx(String mdxStatement) {
        this.mdx = mdxStatement;
    }

    /**
     * 处理选择在行或列的维度
     *
     * @param field    ：过滤状态
     * @param selectDm ：选择行或列上的维度
     */
    protected void dealSelectRowDm(XMLATreeNodeField field, List<String> selectDm) {
        if (isNotValidFilterState(field)) {
            return;
        }
        String dmName = field.getFirstEditValue().toString();
        // The level's position in selectDm names the set, e.g. position 1 gives set1.
        // modifySelectDimension gets that name and position, and the axis names are marked as
        // changed so createDataModel takes the filtered row path.
        int rowDmPosition = selectDm.indexOf(dmName);
        String newSetName = new StringBuilder("set").append(String.valueOf(rowDmPosition)).toString();
        modifySelectDimension(newSetName, rowDmPosition);
        setChangedAxisDmName(true);
        StringBuilder ws = new StringBuilder();
        Integer relCharacter = field.getFirstCompare();
        // Each set becomes " set setN as <expr>"; unlike in dealSlice, Filter expressions use
        // commas and are quoted, since this clause is never split.
        ws.append(" set ").append(newSetName).append(" as ");
        Object value = dealWithCompareValue(field.getEditValues()[0]);
        String essDmname = dmName + ".members";
        if (ComparatorUtils.equals(relCharacter, 0)) {
            ws.append("[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, 1)) {
            ws.append(essDmname).append("-").append("[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, 2)) {
            ws.append("[").append(value).append("].NextMember :").append("[").append(value).append("].LastSibling ");
        } else if (ComparatorUtils.equals(relCharacter, 3)) {
            ws.append("[").append(value).append("] : ").append("[").append(value).append("].LastSibling ");
        } else if (ComparatorUtils.equals(relCharacter, 4)) {
            ws.append("[").append(value).append("].FirstSibling :").append("[").append(value).append("].PrevMember  ");
        } else if (ComparatorUtils.equals(relCharacter, 5)) {
            ws.append("[").append(value).append("].FirstSibling :").append("[").append(value).append("] ");
        } else if (ComparatorUtils.equals(relCharacter, 10)) {
            ws.append("'Filter(").append(essDmname).append(",Instr(").append(dmName).append(".CurrentMember.name,\"")
                    .append(value).append("\")>=1)' ");
        } else if (ComparatorUtils.equals(relCharacter, 11)) {
            ws.append("'Filter(").append(essDmname).append(",Instr(").append(dmName).append(".CurrentMember.name,\"")
                    .append(value).append("\")=0)' ");
        } else if (ComparatorUtils.equals(relCharacter, 6)) {
            ws.append("'Filter(").append(essDmname).append(",Instr(").append(dmName).append(".CurrentMember.name,\"")
                    .append(value).append("\")=1)' ");
        } else if (ComparatorUtils.equals(relCharacter, 12)) {
            // The member list's ';' separators are turned back into commas for the set literal.
            ws.append("{").append(dealConditionInWithSliceDm(value.toString()).replaceAll(";", ",")).append("} ");
        } else if (ComparatorUtils.equals(relCharacter, 13)) {
            ws.append("{").append(dealConditionNotInWithSliceDm(value.toString(), dmName)).append("} ");
        }
        String whState = GetWithState();
        // An empty WITH clause is started with "with", otherwise the new set is appended: position
        // 1, code 0, value East gives "with set set1 as [East] ".
        this.setWithState(StringUtils.isBlank(whState) ? ws.insert(0, "with").toString() : ws.insert(0, whState).toString());
    }

    /**
     * 维度要筛选的成员
     *
     * @param filterMember 要过滤的维度名称
     * @return dmMember
     */
    protected String dealDimensionMember(String filterMember) {
        // Returns the name unchanged; subclasses may override it.
        return filterMember;
    }

    /**
     * 得到选择在行轴上的维度
     *
     * @param selectDimension 得到选择的维度
     * @return 选择在行轴上的维度
     */
    protected String[] getSelectRowAxisDm(String selectDimension) {
        if (StringUtils.isBlank(selectDimension)) {
            // A blank selection yields an empty array instead of a single blank entry.
            return new String[0];
        }
        return selectDimension.split(",");
    }
}
