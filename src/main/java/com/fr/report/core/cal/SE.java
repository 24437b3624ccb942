/*
 * Expands a grid template into a grid of result cells. expand() first links each template cell to
 * its parents, then computes BEs for the top-level families. It places them back to front,
 * inserting rows or columns into Box2DCase for every extra result, then places cross cells and
 * rewrites kept result formulas. execute4Expand must run before execute4Poly, which copies the
 * Box2DCase into a ResultBlock with sizes, highlights, presents and floats. Data columns are
 * narrowed to the data-set rows of parent results that read the same data set, and the resolve
 * methods answer formula references against be_beb_2D and the placed boxes.
 */
package com.fr.report.core.cal;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.core.KV;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.Utils;
import com.fr.data.TableDataSource;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.data.util.function.DataSetFunction;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.Inter;
import com.fr.report.block.ResultBlock;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.DynamicAttrElem;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.PageCellCaseCreator;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.Group;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.SequenceExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.script.Calculator;
import com.fr.stable.Actor;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 格子报表的扩展执行者(sheet executer): 把模板格按父子关系(FamilyMember)和数据列(DSColumn)
 * 扩展成结果格(BoxCE), 结果格放在Box2DCase里.
 * <p>
 * 扩展规则: 一个模板格的每个BE对应一组父格结果(左父格结果 x 上父格结果);
 * 数据列按父格结果所在的数据行过滤后分组, 每组一个结果格; 普通格一个结果格.
 * 纵向扩展的格子每多一个结果, 就在家族区域下面插入家族区域那么多行; 横向扩展的插入列.
 */
public class SE extends SheetExecuter {

    private TemplateReport report;
    private TemplateElementCase elementCase;
    private BlockSequenceExecuter bsExecuter;
    private SequenceExecuter ssExecuter;
    private SequenceExecuter ecExecuter;

    /**
     * genealogy and be_beb_2D are both indexed [template row][template column] and sized in
     * expand(); be_beb_2D gathers every BE built for a template cell, one per parent-result
     * combination, in computation order.
     */
    private FamilyMember[][] genealogy;
    private BEB[][] be_beb_2D;
    private Box2DCase boxCase;
    private BoxFactory boxFactory = new BoxFactory();
    private ExToolExecutor ex_tool;
    private Map write_relation_map = new HashMap();

    /**
     * Both collections are passed to every cc_ce_array call; while they are non-empty,
     * resolveColumnRowByDefaultLocation takes the last element of pe_cc_list as the position being
     * computed.
     */
    private Set be_cc_set = new HashSet();
    private LinkedList pe_cc_list = new LinkedList();
    /**
     * 交叉的格子, 最后放: {孩子, 位置父格的结果, 位置父格}
     */
    private List crossList = new ArrayList();
    /**
     * 结果中保留公式的格子, 放好位置后展开公式
     */
    private List reservedFormulaBoxes = new ArrayList();

    /**
     * With a null block, the report itself must be a TemplateElementCase, otherwise elementCase
     * stays null and expand() returns at once. The calculator gets the book as its
     * TableDataSource, a fresh live-result map, and the parameter map as a name space.
     */
    public SE(TemplateReport report, PolyECBlock block, Map parameterMap, BlockSequenceExecuter bsExecuter) {
        super(parameterMap);
        this.report = report;
        this.bsExecuter = bsExecuter;
        if (block != null) {
            this.elementCase = block;
        } else if (report instanceof TemplateElementCase) {
            this.elementCase = (TemplateElementCase) report;
        }
        this.calculator = Calculator.createCalculator();
        if (report != null) {
            this.calculator.setAttribute(TableDataSource.class, report.getBook());
        }
        this.calculator.setAttribute(Report.class, report);
        this.calculator.setAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS, new HashMap());
        this.calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(parameterMap));
        this.ex_tool = new ExToolExecutor(this);
    }

    /**
     * 执行表单中的一个报表块: 数据集来自source, 同一个表单的报表块之间按名字引用(ecExecuter).
     */
    public SE(TemplateElementCase elementCase, TableDataSource source, Map parameterMap, SequenceExecuter ecExecuter) {
        // Uses FormBoxFactory so result cells keep their widgets; report and bsExecuter stay null
        // in this mode, and the table data comes straight from source.
        super(parameterMap);
        this.elementCase = elementCase;
        this.ecExecuter = ecExecuter;
        this.setBoxFactory(new FormBoxFactory());
        this.calculator = Calculator.createCalculator();
        this.calculator.setAttribute(TableDataSource.class, source);
        this.calculator.setAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS, new HashMap());
        this.calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(parameterMap));
        this.ex_tool = new ExToolExecutor(this);
    }

    public TemplateElementCase getElementCase() {
        return this.elementCase;
    }

    public FamilyMember[][] getGenealogy() {
        return this.genealogy;
    }

    public BEB[][] getBe_beb_2D() {
        return this.be_beb_2D;
    }

    public BoxFactory getBoxFactory() {
        return this.boxFactory;
    }

    public void setBoxFactory(BoxFactory boxFactory) {
        this.boxFactory = boxFactory;
    }

    public ExTool getEx_tool() {
        return this.ex_tool;
    }

    public Map getWrite_relation_map() {
        return this.write_relation_map;
    }

    public SequenceExecuter getSsExecuter() {
        return this.ssExecuter;
    }

    public SequenceExecuter getBsExecuter() {
        return this.bsExecuter;
    }

    public SequenceExecuter getEcExecuter() {
        return this.ecExecuter;
    }

    public Box2DCase getBoxCase() {
        return this.boxCase;
    }

    // ===================== execution =====================

    public long execute4Expand(Actor actor) {
        // The start time is returned so that execute4Poly can log the total time taken by
        // expansion plus result building.
        long start = System.currentTimeMillis();
        // The name spaces and the ExTool attribute are set before expand(), so formulas evaluated
        // during expansion can resolve references through this executer.
        this.calculator.pushNameSpace(new LNS(this));
        this.calculator.pushNameSpace(new Tool4ExecutedNameSpace(this));
        this.calculator.setAttribute(ExTool.class, this.ex_tool);
        // Registers this executer for the current thread; execute4Poly clears the registration
        // only if it still points here.
        SynchronizedLiveDataModelUtils.put(this);
        expand();
        return start;
    }

    /**
     * 把扩展结果放进一个结果块: 结果格, 按来源模板行列的行高列宽, 行列的来源映射, 悬浮元素.
     */
    public ResultBlock execute4Poly(Actor actor, long startTime) {
        ResultElementCaseBlockImplement result = new ResultElementCaseBlockImplement(PageCellCaseCreator.getInstance());
        // If there is no element case or expand() never ran, an empty block is returned, but table
        // data is still released.
        if (this.elementCase == null || this.boxCase == null) {
            releaseTableData();
            return result;
        }
        List boxes = this.boxCase.toFlatColumnArray();
        for (int i = 0; i < boxes.size(); i++) {
            result.addCellElement((BoxCE) boxes.get(i), false);
        }
        // oi_rows gives the template row behind each result row. For example, [0,1,2,2,2,3] means
        // template row 2 expanded three times, so result rows 2 to 4 all take its height; -1
        // entries get no height set.
        int[] rowMap = this.boxCase.oi_rows;
        for (int i = 0; i < rowMap.length; i++) {
            if (rowMap[i] >= 0) {
                result.setRowHeight(i, this.elementCase.getRowHeightList_DEC().get(rowMap[i]));
            }
        }
        int[] columnMap = this.boxCase.oi_columns;
        for (int i = 0; i < columnMap.length; i++) {
            if (columnMap[i] >= 0) {
                result.setColumnWidth(i, this.elementCase.getColumnWidthList_DEC().get(columnMap[i]));
            }
        }
        // 条件属性作用在结果格(和结果的行高列宽)上, 然后形态把值变成显示的样子
        this.calculator.setAttribute(ElementCase.class, result);
        for (int i = 0; i < boxes.size(); i++) {
            BoxCE box = (BoxCE) boxes.get(i);
            // Only DynamicAttrElem boxes carry highlight groups. All highlights run before any
            // present, so conditions see the raw values.
            HighlightGroup highlightGroup = box instanceof DynamicAttrElem ? ((DynamicAttrElem) box).getHighlightGroup() : null;
            if (highlightGroup != null) {
                highlightGroup.execute(box, this.calculator);
            }
        }
        for (int i = 0; i < boxes.size(); i++) {
            BoxCE box = (BoxCE) boxes.get(i);
            if (box.getPresent() != null) {
                // The present receives the result cell's own position, not the template position,
                // so position-dependent formulas see the expanded location.
                Object shown = box.getPresent().present(box.getValue(), this.calculator, ColumnRow.valueOf(box.getColumn(), box.getRow()));
                // a write cell keeps the value it submits and shows the present's result beside it
                if (box instanceof WriteCellElement) {
                    ((WriteCellElement) box).setPresentValue(shown);
                } else {
                    box.setValue(shown);
                }
            }
            // When dynamic JavaScript is off every cell is preprocessed; when it is on, only
            // widget cells are.
            if (!actor.isDynamicJavaScript() || box instanceof WidgetAttrElem) {
                SEAssist.preprocessorJavaScriptParameterAndWidgetDependence(box, this.calculator, actor);
            }
        }
        this.calculator.removeAttribute(ElementCase.class);
        result.setRowMappingArray(rowMap);
        result.setColumnMappingArray(columnMap);
        if (this.elementCase instanceof AbstractElementCase) {
            result.setReportPageAttr(((AbstractElementCase) this.elementCase).getReportPageAttr());
        }
        // Float elements are cloned so the result block does not share them with the template; if
        // cloning is not supported, the template's own instance is added.
        Iterator fit = this.elementCase.floatIterator();
        while (fit.hasNext()) {
            FloatElement fe = (FloatElement) fit.next();
            try {
                result.addFloatElement((FloatElement) fe.clone());
            } catch (CloneNotSupportedException e) {
                result.addFloatElement(fe);
            }
        }
        SEAssist.preprocessorFloatElementHyperlink(result, this.calculator);
        releaseTableData();
        // Clears the thread registration only when it still belongs to this executer, leaving any
        // other executer's registration in place.
        if (SynchronizedLiveDataModelUtils.getSheetExecuter() == this) {
            SynchronizedLiveDataModelUtils.put(null);
        }
        long end = System.currentTimeMillis();
        FRContext.getLogger().info(Inter.getLocText(new String[]{"INFO-End_Executing_Report", "INFO-Time_Taken"}) + ":" + (end - startTime) + "ms!");
        return result;
    }

    /**
     * 扩展所有模板格.
     */
    void expand() {
        if (this.elementCase == null) {
            return;
        }
        // 没有指定父格的格子按默认规则找父格(左边纵向扩展的, 上边横向扩展的)
        SheetUtils.calculateDefaultParent(this.elementCase);
        // At least one row and one column are used, so the arrays are never empty; member() relies
        // on this when it reads genealogy[0].length.
        int rowCount = Math.max(this.elementCase.getRowCount(), 1);
        int columnCount = Math.max(this.elementCase.getColumnCount(), 1);
        this.genealogy = new FamilyMember[rowCount][columnCount];
        this.be_beb_2D = new BEB[rowCount][columnCount];
        this.boxCase = new Box2DCase(rowCount, columnCount);

        List cells = new ArrayList();
        Iterator it = this.elementCase.cellIterator();
        while (it.hasNext()) {
            TemplateCellElement ce = (TemplateCellElement) it.next();
            // Cells beyond the reported row or column count are left out of the family tree and
            // never expanded.
            if (ce.getRow() < rowCount && ce.getColumn() < columnCount) {
                this.genealogy[ce.getRow()][ce.getColumn()] = new FamilyMember(ce, null, null);
                cells.add(ce);
            }
        }
        // Parents are linked in a second pass, after every FamilyMember exists, so a parent can
        // sit anywhere in the grid. Cells without a CellExpandAttr keep null parents and become
        // top-level.
        for (int i = 0; i < cells.size(); i++) {
            TemplateCellElement ce = (TemplateCellElement) cells.get(i);
            FamilyMember fm = this.genealogy[ce.getRow()][ce.getColumn()];
            CellExpandAttr attr = ce.getCellExpandAttr();
            if (attr == null) {
                continue;
            }
            fm.leftParent = member(attr.getLeftParentColumnRow(), ce);
            fm.upParent = member(attr.getUpParentColumnRow(), ce);
            // A child is recorded only under its leader; the other parent is used later, either
            // for PE lookup or for cross placement.
            FamilyMember leader = leaderOf(fm);
            if (leader != null) {
                if (leader.sons == null) {
                    leader.sons = new ArrayList();
                }
                leader.sons.add(fm);
            }
        }
        // 顶层的家族(没有父格的)先按模板的顺序算值, 再从后往前放:
        // 后面的先放, 前面的再插入行列时把后面已经放好的往后推
        List tops = new ArrayList();
        for (int i = 0; i < cells.size(); i++) {
            TemplateCellElement ce = (TemplateCellElement) cells.get(i);
            FamilyMember fm = this.genealogy[ce.getRow()][ce.getColumn()];
            if (fm.leftParent == null && fm.upParent == null) {
                tops.add(fm);
            }
        }
        BE[] topBEs = new BE[tops.size()];
        for (int i = 0; i < tops.size(); i++) {
            topBEs[i] = computeMember((FamilyMember) tops.get(i), null, null);
        }
        // Example: top members A1 and A3. A3 is placed first at result row 2. When A1 then inserts
        // rows below its own family, moveBoxes shifts the already-placed A3 box down by the same
        // amount.
        for (int i = tops.size() - 1; i >= 0; i--) {
            FamilyMember fm = (FamilyMember) tops.get(i);
            placeMember(fm, topBEs[i], fm.current.getRow(), fm.current.getColumn());
        }
        // Cross members are placed only after every row and column insert is done, so positions
        // read from already-placed boxes are final.
        placeCrossMembers();
        // Kept formulas are rewritten last, when each box has its final row and column;
        // exStatement receives the box's own result position.
        for (int i = 0; i < this.reservedFormulaBoxes.size(); i++) {
            BoxCE box = (BoxCE) this.reservedFormulaBoxes.get(i);
            ResultFormula rf = (ResultFormula) box.getValue();
            rf.setTransferContent(this.calculator.exStatement(ColumnRow.valueOf(box.getColumn(), box.getRow()), rf.getContent()));
        }
        this.reservedFormulaBoxes.clear();
    }

    /**
     * Returns null for a missing or out-of-grid coordinate, an empty template cell, or a cell
     * naming itself as parent, so such settings leave the cell without that parent.
     */
    private FamilyMember member(ColumnRow cr, TemplateCellElement self) {
        if (cr == null || cr.row < 0 || cr.column < 0 || cr.row >= this.genealogy.length
                || cr.column >= this.genealogy[0].length) {
            return null;
        }
        FamilyMember fm = this.genealogy[cr.row][cr.column];
        return fm == null || fm.current == self ? null : fm;
    }

    /**
     * 决定位置的父格: 纵向扩展的格子跟左父格走, 否则跟上父格走, 没有时取另一个.
     */
    private FamilyMember leaderOf(FamilyMember fm) {
        CellExpandAttr attr = fm.current.getCellExpandAttr();
        // Example: a LEFT_TO_RIGHT cell with both parents follows upParent; a TOP_TO_BOTTOM or
        // NONE cell follows leftParent. Either direction falls back to the parent it has.
        int dir = attr == null ? CellExpandAttr.NONE : attr.getDirection();
        if (dir == CellExpandAttr.LEFT_TO_RIGHT) {
            return fm.upParent != null ? fm.upParent : fm.leftParent;
        }
        return fm.leftParent != null ? fm.leftParent : fm.upParent;
    }

    /**
     * 为一个家族成员建一个BE(父格结果是left, up)并算出它的结果格.
     */
    private BE computeMember(FamilyMember fm, PE left, PE up) {
        TemplateCellElement ce = fm.current;
        BE be = this.boxFactory.createBE(left, up);
        // The first BE for a template cell creates its BEB; each later call, one per parent
        // result, appends to it, so be_beb_2D ends up listing every expansion of that cell.
        BEB beb = this.be_beb_2D[ce.getRow()][ce.getColumn()];
        if (beb == null) {
            beb = new BEB(new BE[]{be}, ce);
            beb.setTemplateElementCase(this.elementCase);
            this.be_beb_2D[ce.getRow()][ce.getColumn()] = beb;
        } else {
            beb.add_more_be(be);
        }
        // The ColumnRow attribute is set to the template position of the cell being computed, for
        // formulas evaluated inside cc_ce_array.
        this.calculator.setAttribute(ColumnRow.class, ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
        BoxCE[] boxes = be.cc_ce_array(this.calculator, this.be_cc_set, this.pe_cc_list, this);
        // An empty result is replaced by a single NULL box, so every BE has something to place and
        // its children still get a parent result.
        if (boxes == null || boxes.length == 0) {
            boxes = new BoxCE[]{this.boxFactory.createBoxCE(Primitive.NULL, be)};
            be.setResultBoxCE(boxes);
        }
        return be;
    }

    /**
     * 把一个BE的结果格放在结果位置(row, column)起, 然后扩展它的孩子.
     */
    private void placeMember(FamilyMember fm, BE be, int row, int column) {
        TemplateCellElement ce = fm.current;
        BoxCE[] boxes = be.getResultBoxCE();
        PE left = be.getLeftPE();
        PE up = be.getUpPE();
        CellExpandAttr attr = ce.getCellExpandAttr();
        int dir = attr == null ? CellExpandAttr.NONE : attr.getDirection();
        // rect is the family's template area; height and width are the size of one repeat of the
        // family in rows or columns.
        Rect rect = fm.getRect();
        int height = rect.bottom - rect.top + 1;
        int width = rect.right - rect.left + 1;
        // 插入空白: 多出来的结果各占家族区域那么多行(列)
        if (boxes.length > 1 && dir == CellExpandAttr.TOP_TO_BOTTOM) {
            // Converts the cell's template offset into the family's result top. Example: family
            // rows 2..4, cell at template row 3 placed at result row 10, 4 results. familyTop =
            // 10-(3-2) = 9, so 3 copies of marks [2,3,4] (9 rows) are inserted at row 12.
            int familyTop = row - (ce.getRow() - rect.top);
            int[] mark = new int[height];
            for (int i = 0; i < height; i++) {
                mark[i] = rect.top + i;
            }
            this.boxCase.insertRows(familyTop + height, mark, boxes.length - 1);
        } else if (boxes.length > 1 && dir == CellExpandAttr.LEFT_TO_RIGHT) {
            // Columns are inserted one repeat at a time at the same index. For example, width 2
            // with 3 results makes two calls that add 4 columns right after the family.
            int familyLeft = column - (ce.getColumn() - rect.left);
            for (int k = 1; k < boxes.length; k++) {
                int[] mark = new int[width];
                for (int i = 0; i < width; i++) {
                    mark[i] = rect.left + i;
                }
                this.boxCase.insertColumns(familyLeft + width, mark);
            }
        }
        // 从后往前放: 前面的结果的孩子再插入行列时, 后面已经放好的跟着后移
        for (int k = boxes.length - 1; k >= 0; k--) {
            int r = row;
            int c = column;
            if (dir == CellExpandAttr.TOP_TO_BOTTOM) {
                // Result k lands k family-heights (or widths) after the first, matching the rows
                // or columns inserted above.
                r = row + k * height;
            } else if (dir == CellExpandAttr.LEFT_TO_RIGHT) {
                c = column + k * width;
            }
            BoxCE box = boxes[k];
            if (k > 0 && dir == CellExpandAttr.NONE) {
                // 不扩展的格子多个结果时只显示第一个
                continue;
            }
            box.setRow(r);
            box.setColumn(c);
            // __nail writes the box into every grid cell of its span, so getBox finds it from any
            // covered cell.
            this.boxCase.__nail(box, r, c);
            if (fm.sons != null) {
                // 孩子们先按模板的顺序算值(后面的孩子可以引用前面的), 再从后往前放.
                // 另一个父格不在自己这一支上的(交叉报表)最后再放.
                List normalSons = new ArrayList();
                List sonBEs = new ArrayList();
                for (int s = 0; s < fm.sons.size(); s++) {
                    FamilyMember son = fm.sons.get(s);
                    // other is the son's parent that is not fm. If other is neither fm nor on fm's
                    // leader chain, the son is a cross cell and is queued together with this
                    // particular result box.
                    FamilyMember other = son.leftParent == fm ? son.upParent : son.leftParent;
                    if (other != null && !isInLine(other, fm)) {
                        this.crossList.add(new Object[]{son, box, fm});
                        continue;
                    }
                    // Parent PEs are looked up from this result box upward, so a son under the
                    // third result of fm gets that third result, not the first.
                    PE sonLeft = son.leftParent == null ? null : findAncestorBox(box, son.leftParent);
                    PE sonUp = son.upParent == null ? null : findAncestorBox(box, son.upParent);
                    normalSons.add(son);
                    sonBEs.add(computeMember(son, sonLeft, sonUp));
                }
                for (int s = normalSons.size() - 1; s >= 0; s--) {
                    FamilyMember son = (FamilyMember) normalSons.get(s);
                    // The son keeps its template offset from this cell. Example: son at template
                    // row 5, this cell at template row 3, placed at result row 12, so the son goes
                    // to row 14.
                    placeMember(son, (BE) sonBEs.get(s), r + son.current.getRow() - ce.getRow(),
                            c + son.current.getColumn() - ce.getColumn());
                }
            }
        }
    }

    /**
     * other是不是fm自己或者fm的(决定位置的)祖先.
     */
    private boolean isInLine(FamilyMember other, FamilyMember fm) {
        // Walks fm, its leader, its leader's leader and so on, until a member with no parents.
        for (FamilyMember x = fm; x != null; x = leaderOf(x)) {
            if (x == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * box自己或它的父格结果中来自模板格parent的那个.
     */
    private BoxCE findAncestorBox(BoxCE box, FamilyMember parent) {
        // Boxes are matched by the template cell of their BE; the search checks the box itself
        // first, then its ancestors breadth-first. null means the son gets no PE on that side.
        if (box.getBeFrom() != null && box.getBeFrom().get_ce_from() == parent.current) {
            return box;
        }
        Iterator it = ancestorsOf(box).iterator();
        while (it.hasNext()) {
            BoxCE b = (BoxCE) it.next();
            if (b.getBeFrom() != null && b.getBeFrom().get_ce_from() == parent.current) {
                return b;
            }
        }
        return null;
    }

    /**
     * 交叉的格子: 对另一个父格的每个结果, 放在位置父格结果所在的行(列)和那个结果所在的列(行)上.
     */
    private void placeCrossMembers() {
        for (int i = 0; i < this.crossList.size(); i++) {
            Object[] item = (Object[]) this.crossList.get(i);
            FamilyMember son = (FamilyMember) item[0];
            BoxCE leaderBox = (BoxCE) item[1];
            FamilyMember leader = (FamilyMember) item[2];
            boolean leftLed = son.leftParent == leader;
            FamilyMember other = leftLed ? son.upParent : son.leftParent;
            // Reads every BE of the other parent's template cell, that is, every expansion it got
            // anywhere in the grid.
            BEB otherBEB = this.be_beb_2D[other.current.getRow()][other.current.getColumn()];
            if (otherBEB == null || otherBEB.get_be_array() == null) {
                continue;
            }
            BE[] otherBEs = otherBEB.get_be_array();
            for (int b = 0; b < otherBEs.length; b++) {
                BoxCE[] otherBoxes = otherBEs[b].getResultBoxCE();
                for (int k = 0; otherBoxes != null && k < otherBoxes.length; k++) {
                    BoxCE otherBox = otherBoxes[k];
                    // Skips boxes that are not at their recorded position in the grid, such as the
                    // extra results of NONE cells that were never nailed.
                    if (otherBox == null || this.boxCase.getBox(otherBox.getRow(), otherBox.getColumn()) != otherBox) {
                        continue;
                    }
                    // The side that led decides the PE order: a left-led son gets leaderBox as its
                    // left PE and otherBox as its up PE, and the reverse otherwise.
                    BE be = computeMember(son, leftLed ? leaderBox : otherBox, leftLed ? otherBox : leaderBox);
                    int row;
                    int column;
                    if (leftLed) {
                        // Example: leader at template row 1 with leaderBox at result row 7, and
                        // son at template row 2, so the row is 8. The column is otherBox's column
                        // plus the son's template offset from other.
                        row = leaderBox.getRow() + son.current.getRow() - leader.current.getRow();
                        column = otherBox.getColumn() + son.current.getColumn() - other.current.getColumn();
                    } else {
                        row = otherBox.getRow() + son.current.getRow() - other.current.getRow();
                        column = leaderBox.getColumn() + son.current.getColumn() - leader.current.getColumn();
                    }
                    BoxCE[] boxes = be.getResultBoxCE();
                    // Only boxes[0] is positioned; cross cells never insert rows or columns.
                    boxes[0].setRow(row);
                    boxes[0].setColumn(column);
                    this.boxCase.__nail(boxes[0], row, column);
                }
            }
        }
        this.crossList.clear();
    }

    // ===================== dealWith: one BE's results =====================

    /**
     * 数据列: 父格结果所在的数据行(同一数据集时)过滤后分组.
     */
    BoxCE[] dealWithBEDSColumn(BE be, DSColumn column) {
        String dsName = column.getDSName();
        // The data model is looked up by name through the shared live-data cache; a missing data
        // set yields no results, which computeMember turns into one NULL box.
        DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(this.calculator, dsName);
        if (dm == null) {
            return new BoxCE[0];
        }
        // Recording the source data set on the BE lets rowsOf match descendants against it later.
        be.setSourceDSName(dsName);
        be.setSourceResultSet(dm);
        try {
            int columnIndex = columnIndexOf(dm, column);
            int[] rows = parentRows(be, dsName, dm.getRowCount());
            List result = new ArrayList();
            if (columnIndex < 0) {
                return new BoxCE[0];
            }
            if (column.getCondition() != null) {
                // The condition narrows the row list taken from the parents; it is not applied to
                // the whole data set.
                rows = column.getCondition().evalTableData(dm, rows, columnIndex, this.calculator);
            }
            // 驱动给的Blob, Clob等值在这里转成图片或文本, 页面和各种导出都用转好的值
            boolean showAsImage = be.get_ce_from().getCellGUIAttr() != null && be.get_ce_from().getCellGUIAttr().isShowAsImage();
            if (column.getGrouper() != null) {
                // With a grouper there is one box per group, carrying that group's rows; otherwise
                // there is one box per row. Example: rows [0,3,5] without a grouper give three
                // boxes with rows {0}, {3} and {5}.
                Group[] groups = column.getGrouper().group(dm, columnIndex, rows, this.calculator);
                for (int i = 0; i < groups.length; i++) {
                    result.add(this.boxFactory.createBoxCEExtend(groups[i].getArray(), Utils.resolveOtherValue(groups[i].getValue(), showAsImage), be));
                }
            } else {
                for (int i = 0; i < rows.length; i++) {
                    result.add(this.boxFactory.createBoxCEExtend(new int[]{rows[i]}, Utils.resolveOtherValue(dm.getValueAt(rows[i], columnIndex), showAsImage), be));
                }
            }
            return (BoxCE[]) result.toArray(new BoxCE[result.size()]);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return new BoxCE[0];
        }
    }

    /**
     * Name match is case-insensitive and wins over the stored index; the index is used only if it
     * is within range. Example: name not found, index 7, 5 columns, so -1.
     */
    private int columnIndexOf(DataModel dm, DSColumn column) throws Exception {
        String name = column.getColumnName();
        int count = dm.getColumnCount();
        for (int i = 0; i < count; i++) {
            if (name != null && name.equalsIgnoreCase(dm.getColumnName(i))) {
                return i;
            }
        }
        int index = column.getColumnIndex();
        return index >= 0 && index < count ? index : -1;
    }

    /**
     * 父格(左, 上)是同一数据集的扩展结果时, 只取父格结果的行, 否则取全部行.
     */
    private int[] parentRows(BE be, String dsName, int rowCount) {
        int[] rows = null;
        PE[] parents = new PE[]{be.getLeftPE(), be.getUpPE()};
        for (int p = 0; p < parents.length; p++) {
            int[] prow = rowsOf(parents[p], dsName);
            if (prow != null) {
                rows = rows == null ? prow : intersect(rows, prow);
            }
        }
        if (rows == null) {
            rows = new int[rowCount];
            for (int i = 0; i < rowCount; i++) {
                rows[i] = i;
            }
        }
        return rows;
    }

    private int[] rowsOf(PE parent, String dsName) {
        // Climbs from parent, preferring the left parent at each step, and returns the rows of the
        // first extended box whose BE read dsName. It stops at null or any PE that is not a BoxCE.
        while (parent instanceof BoxCE) {
            BoxCE box = (BoxCE) parent;
            if (box instanceof BoxCE_Extend && box.getBeFrom() != null
                    && dsName != null && dsName.equals(box.getBeFrom().getSourceDSName())) {
                return ((BoxCE_Extend) box).getRows();
            }
            parent = box.getLeftPE() != null ? box.getLeftPE() : box.getUpPE();
        }
        return null;
    }

    /**
     * Keeps a's order and any duplicates in a, dropping values not present in b.
     */
    private static int[] intersect(int[] a, int[] b) {
        Set set = new HashSet();
        for (int i = 0; i < b.length; i++) {
            set.add(new Integer(b[i]));
        }
        List list = new ArrayList();
        for (int i = 0; i < a.length; i++) {
            if (set.contains(new Integer(a[i]))) {
                list.add(new Integer(a[i]));
            }
        }
        int[] res = new int[list.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = ((Integer) list.get(i)).intValue();
        }
        return res;
    }

    /**
     * 普通格: 公式在当前格计算, 其余值原样; 一个结果格.
     */
    BoxCE[] dealWithBENormal(BE be, Object value) {
        if (value instanceof Formula) {
            Formula formula = (Formula) value;
            ColumnRow cr = be.getColumnRowFrom();
            // The formula is evaluated at the template position the BE came from.
            Object result = ScriptUtils.executeNormalFormula(this.calculator, formula, cr);
            if (formula.isReserveInResult()) {
                // 结果中保留公式: 放好位置后再把公式里的格子引用展开成扩展后的格子, 以便重新计算
                ResultFormula rf = new ResultFormula(formula);
                rf.setResult(result);
                rf.setExecuted();
                BoxCE box = this.boxFactory.createBoxCE(rf, be);
                this.reservedFormulaBoxes.add(box);
                return new BoxCE[]{box};
            }
            value = result;
        }
        return new BoxCE[]{this.boxFactory.createBoxCE(value, be)};
    }

    /**
     * 子报表: 按参数(继承时先取主报表的参数, 参数值是公式时在当前格计算)执行, 一个结果格, 值是执行的结果.
     */
    BoxCE[] dealWithSubReport(BE be, SubReport subReport) {
        Map map = new HashMap();
        // Owner parameters go in first, so the sub report's own KVs override keys with the same
        // name.
        if (subReport.isExtendOwnerParameters() && this.parameterMap != null) {
            map.putAll(this.parameterMap);
        }
        KV[] kvs = subReport.getParameterKVS();
        for (int i = 0; kvs != null && i < kvs.length; i++) {
            if (kvs[i] != null) {
                Object value = kvs[i].getValue();
                map.put(kvs[i].getKey(), value instanceof Formula
                        ? ScriptUtils.executeNormalFormula(this.calculator, (Formula) value, be.getColumnRowFrom()) : value);
            }
        }
        Object result = subReport.execute(map);
        // 子报表的执行者用完了线程上的位置, 这里接着算主报表
        SynchronizedLiveDataModelUtils.put(this);
        return new BoxCE[]{this.boxFactory.createBoxCE(result, be)};
    }

    // ===================== resolving references =====================

    /**
     * 格子的所有结果(按结果的位置先行后列), 没扩展时为空数组.
     */
    public BoxCE[] resolveColumnRow(ColumnRow cr, Map default_columnrow_location_map) {
        if (cr == null || this.be_beb_2D == null || cr.row < 0 || cr.column < 0
                || cr.row >= this.be_beb_2D.length || cr.column >= this.be_beb_2D[cr.row].length) {
            return new BoxCE[0];
        }
        BEB beb = this.be_beb_2D[cr.row][cr.column];
        if (beb == null || beb.get_be_array() == null) {
            return new BoxCE[0];
        }
        BE[] bes = beb.get_be_array();
        BoxCE location = default_columnrow_location_map == null ? null : (BoxCE) default_columnrow_location_map.get(cr);
        // Order follows the BE order in the BEB, then each BE's own result order; null boxes are
        // skipped.
        List list = new ArrayList();
        for (int i = 0; i < bes.length; i++) {
            BoxCE[] ces = bes[i].getResultBoxCE();
            if (ces == null) {
                continue;
            }
            for (int j = 0; j < ces.length; j++) {
                if (ces[j] != null && (location == null || ces[j] == location)) {
                    list.add(ces[j]);
                }
            }
        }
        return (BoxCE[]) list.toArray(new BoxCE[list.size()]);
    }

    /**
     * 在当前格的位置上解析: 当前格和被引用的格有共同的祖先结果时, 只取那个祖先下面的结果.
     */
    public BoxCE[] resolveColumnRowByDefaultLocation(ColumnRow cr) {
        BoxCE[] all = resolveColumnRow(cr, null);
        // Zero or one result needs no location filtering.
        if (all.length <= 1) {
            return all;
        }
        Set ancestors;
        if (!this.pe_cc_list.isEmpty()) {
            // 扩展中: 当前位置是正在计算的BE, 它的父格结果就是位置
            ancestors = ancestorsOf((PE) this.pe_cc_list.getLast());
        } else {
            ColumnRow current = (ColumnRow) this.calculator.getAttribute(ColumnRow.class);
            BoxCE currentBox = current == null || this.boxCase == null ? null : this.boxCase.getBox(current.row, current.column);
            if (currentBox == null) {
                return all;
            }
            // After expansion, the position is the box at the current ColumnRow plus all its
            // ancestors.
            ancestors = ancestorsOf(currentBox);
            ancestors.add(currentBox);
        }
        if (ancestors.isEmpty()) {
            return all;
        }
        // Keeps results that share at least one ancestor with the position, or are one of them.
        // Example: with the current cell under result a1 of A1, only the referenced results also
        // under a1 stay.
        List list = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            Set other = ancestorsOf(all[i]);
            other.add(all[i]);
            other.retainAll(ancestors);
            if (!other.isEmpty()) {
                list.add(all[i]);
            }
        }
        // If nothing shares an ancestor, all results are returned rather than none.
        return list.isEmpty() ? all : (BoxCE[]) list.toArray(new BoxCE[list.size()]);
    }

    /**
     * pe的所有父格结果(左父格和上父格, 一直往上).
     */
    private Set ancestorsOf(PE pe) {
        // Breadth-first over left and up parents; nulls and non-box PEs are skipped, and the set
        // stops revisits. pe itself is not included, so callers add it when they need it.
        Set set = new LinkedHashSet();
        LinkedList todo = new LinkedList();
        todo.add(pe.getLeftPE());
        todo.add(pe.getUpPE());
        while (!todo.isEmpty()) {
            Object next = todo.removeFirst();
            if (next instanceof BoxCE && set.add(next)) {
                todo.add(((BoxCE) next).getLeftPE());
                todo.add(((BoxCE) next).getUpPE());
            }
        }
        return set;
    }

    /**
     * A1:B3的所有结果, 单个格子时按当前位置解析.
     */
    public BoxCE[] resolveColumnRowRange(ColumnRowRange range) {
        if (range == null || range.getFrom() == null) {
            return new BoxCE[0];
        }
        // A single cell is filtered by the current location; a real range is not.
        if (range.getTo() == null) {
            return resolveColumnRowByDefaultLocation(range.getFrom().getTargetColumnRow());
        }
        int[] area = ExecutedReportNameSpaceUtils.dealWithColumnRowRange(range);
        List list = new ArrayList();
        // area is read as {start column, start row, column count, row count}, and the boxes are
        // gathered row by row.
        for (int r = area[1]; r < area[1] + area[3]; r++) {
            for (int c = area[0]; c < area[0] + area[2]; c++) {
                BoxCE[] boxes = resolveColumnRow(ColumnRow.valueOf(c, r), null);
                for (int i = 0; i < boxes.length; i++) {
                    list.add(boxes[i]);
                }
            }
        }
        return (BoxCE[]) list.toArray(new BoxCE[list.size()]);
    }

    /**
     * 结果格的位置(如"A5"), 多个时为数组.
     */
    public Object resolveCRAddress(CRAddress address) {
        // Returns null when there are no results, one address string such as "A5", or an array of
        // addresses for several.
        BoxCE[] boxes = resolveColumnRowRange(address.getTarget());
        if (boxes.length == 0) {
            return null;
        }
        String[] res = new String[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            res[i] = ColumnRow.valueOf(boxes[i].getColumn(), boxes[i].getRow()).toString();
        }
        return res.length == 1 ? (Object) res[0] : res;
    }

    /**
     * $A1: 结果中A1的值(按当前位置).
     */
    public Object resolveCRValue(ColumnRow cr, CalculatorProvider calculator) {
        // A single result is unwrapped to its value; several results come back as an Object[] in
        // resolution order.
        BoxCE[] boxes = resolveColumnRowByDefaultLocation(cr);
        if (boxes.length == 0) {
            return null;
        }
        if (boxes.length == 1) {
            return boxes[0].getValue();
        }
        Object[] values = new Object[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            values[i] = boxes[i].getValue();
        }
        return values;
    }

    /**
     * 'Sheet'!A1或者块名!A1: 在执行者序列中找到那个sheet(块), 在它的扩展结果里解析.
     */
    public Object resolveIntervalLiteral(SequenceExecuter executer, Atom atom, String targetName) {
        // Returns null for a missing executer, an unknown name, or a target that is not an SE.
        // Single cells use the target's resolveColumnRow with no location filtering.
        if (executer == null) {
            return null;
        }
        int index = executer.getTargetIndexByTargetName(targetName);
        if (index < 0) {
            return null;
        }
        SheetExecuter target = executer.getExecuter(index);
        if (!(target instanceof SE)) {
            return null;
        }
        SE se = (SE) target;
        if (atom instanceof ColumnRowRange) {
            return se.resolveColumnRowRange((ColumnRowRange) atom);
        }
        if (atom instanceof ColumnRowLiteral) {
            return se.resolveColumnRow(((ColumnRowLiteral) atom).getTargetColumnRow(), null);
        }
        return null;
    }

    /**
     * 数据集名.列名: 当前位置上的数据行中该列的值.
     */
    public Object resolveAnDSColumn(String dsName, String columnName) {
        DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(this.calculator, dsName);
        if (dm == null) {
            return null;
        }
        try {
            int columnIndex = columnIndexOf(dm, new DSColumn(dsName, columnName));
            if (columnIndex < 0) {
                return null;
            }
            ColumnRow current = (ColumnRow) this.calculator.getAttribute(ColumnRow.class);
            BoxCE box = current == null || this.boxCase == null ? null : this.boxCase.getBox(current.row, current.column);
            // rowsOf starts at the current box itself, so a cell extended from dsName yields
            // exactly its own rows; otherwise every row is read. A single value is unwrapped.
            int[] rows = box == null ? null : rowsOf(box, dsName);
            if (rows == null) {
                rows = new int[dm.getRowCount()];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = i;
                }
            }
            Object[] values = new Object[rows.length];
            for (int i = 0; i < rows.length; i++) {
                values[i] = dm.getValueAt(rows[i], columnIndex);
            }
            return values.length == 1 ? values[0] : values;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 对box的所有(直接和间接)孩子结果格做action.
     */
    public void iterateFamilyMembers(BoxCE box, FamilyMemberAction action) {
        // Child BEs come from two sources: the box's left son BEs, and a scan for BEs whose up PE
        // is this box. The visited set makes the action see each BE's result array at most once.
        List sonBes = box.getLeftSonBes();
        Set visited = new HashSet();
        if (sonBes != null) {
            for (int i = 0; i < sonBes.size(); i++) {
                BE be = (BE) sonBes.get(i);
                if (visited.add(be) && be.getResultBoxCE() != null) {
                    action.runArray(be.getResultBoxCE());
                }
            }
        }
        if (this.be_beb_2D == null) {
            return;
        }
        for (int r = 0; r < this.be_beb_2D.length; r++) {
            for (int c = 0; c < this.be_beb_2D[r].length; c++) {
                BEB beb = this.be_beb_2D[r][c];
                if (beb == null || beb.get_be_array() == null) {
                    continue;
                }
                BE[] bes = beb.get_be_array();
                for (int i = 0; i < bes.length; i++) {
                    if (bes[i].getUpPE() == box && visited.add(bes[i]) && bes[i].getResultBoxCE() != null) {
                        action.runArray(bes[i].getResultBoxCE());
                    }
                }
            }
        }
    }

    /**
     * 数据集函数, 如ds1.select(col, condition), ds1.group(col), ds1.value(row, col), ds1.colcount(), ds1.colname(i),
     * ds1.column(col): 选择和分组按当前上下文的数据集函数(同一个计算者)计算, 其余在这里按数据集计算.
     */
    public class SEDataSetFunction extends DataSetFunction {

        public Object resolveFunction(String dsName, Node[] conArray, char mark) {
            // Select and group are delegated to the current-context data-set function.
            return CurrentContextDataSetFunction.getInstance().resolveFunction(dsName, conArray, mark);
        }

        public Object resolveXFunction(String dsName, Node[] conArray, char mark) {
            return CurrentContextDataSetFunction.getInstance().resolveXFunction(dsName, conArray, mark);
        }

        public Object resolveColumnCount(String dsName, Node[] conArray) {
            DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, dsName);
            try {
                return dm == null ? null : new Integer(dm.getColumnCount());
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        public Object resolveColumnName(String dsName, Node[] conArray) {
            DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, dsName);
            try {
                int col = dm == null || conArray.length == 0 ? -1 : columnIndex(dm, calculator.evalValue(conArray[0]));
                return col < 0 || col >= dm.getColumnCount() ? null : dm.getColumnName(col);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        public Object resolveColumn(String dsName, Node[] conArray) {
            DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, dsName);
            try {
                int col = dm == null || conArray.length == 0 ? -1 : columnIndex(dm, calculator.evalValue(conArray[0]));
                if (col < 0 || col >= dm.getColumnCount()) {
                    return null;
                }
                // Every row of the data set is returned, with no filtering by the current
                // position.
                Object[] values = new Object[dm.getRowCount()];
                for (int r = 0; r < values.length; r++) {
                    values[r] = dm.getValueAt(r, col);
                }
                return new FArray(values);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        public Object resolveValue(String dsName, Node[] conArray) {
            DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, dsName);
            try {
                if (dm == null || conArray.length < 2) {
                    return null;
                }
                // The row is 1-based in the formula, so ds1.value(3, "name") reads data row index
                // 2; hasRow rejects rows out of range.
                int row = ((Number) calculator.evalValue(conArray[0])).intValue() - 1;
                int col = columnIndex(dm, calculator.evalValue(conArray[1]));
                return col < 0 || !dm.hasRow(row) ? null : dm.getValueAt(row, col);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        private int columnIndex(DataModel dm, Object column) throws Exception {
            // Numeric columns are 1-based (1 becomes index 0); names match case-insensitively; an
            // unknown name gives -1.
            if (column instanceof Number) {
                return ((Number) column).intValue() - 1;
            }
            String name = String.valueOf(column);
            for (int i = 0; i < dm.getColumnCount(); i++) {
                if (name.equalsIgnoreCase(dm.getColumnName(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 扩展结果的二维格子: 行(列)插入时记录每个结果行(列)来自模板的哪一行(列).
     */
    public static class Box2DCase {
        /**
         * 结果行来自的模板行
         */
        int[] oi_rows;
        /**
         * 结果列来自的模板列
         */
        int[] oi_columns;

        /**
         * One list per result row; each row list grows on demand and holds the same box instance
         * in every cell that box spans.
         */
        private List rows = new ArrayList();

        public Box2DCase(int rowCount, int columnCount) {
            this.oi_rows = range(rowCount);
            this.oi_columns = range(columnCount);
            for (int i = 0; i < rowCount; i++) {
                this.rows.add(new ArrayList());
            }
        }

        private static int[] range(int n) {
            int[] a = new int[n];
            for (int i = 0; i < n; i++) {
                a[i] = i;
            }
            return a;
        }

        public int getRowCount() {
            return this.oi_rows.length;
        }

        public int getColumnCount() {
            return this.oi_columns.length;
        }

        public BoxCE getBox(int row, int column) {
            // Coordinates outside the grown grid give null rather than an exception.
            if (row < 0 || row >= this.rows.size() || column < 0) {
                return null;
            }
            List r = (List) this.rows.get(row);
            return column < r.size() ? (BoxCE) r.get(column) : null;
        }

        /**
         * 把box放在(row, column), 它的跨行跨列都指向它.
         */
        public void __nail(BoxCE box, int row, int column) {
            // Spans below 1 count as 1. Rows past the end are added with oi_rows marked -1; for
            // example, a box with rowSpan 2 nailed at row 5 of a 5-row case adds rows 5 and 6.
            int rs = Math.max(box.getRowSpan(), 1);
            int cs = Math.max(box.getColumnSpan(), 1);
            for (int r = row; r < row + rs; r++) {
                while (this.rows.size() <= r) {
                    this.rows.add(new ArrayList());
                    this.oi_rows = append(this.oi_rows, -1);
                }
                List line = (List) this.rows.get(r);
                for (int c = column; c < column + cs; c++) {
                    while (line.size() <= c) {
                        line.add(null);
                    }
                    line.set(c, box);
                }
            }
            while (this.oi_columns.length < column + cs) {
                this.oi_columns = append(this.oi_columns, -1);
            }
        }

        /**
         * 在index插入count份o_mark那么多行, o_mark是插入的行来自的模板行. 返回index.
         */
        public int insertRows(int index, int[] o_mark, int count) {
            // index is clamped to [0, rows.size()]. Example: marks [2,3] with count 2 at index 4
            // put [2,3,2,3] into oi_rows at positions 4..7 and add four empty rows there.
            index = Math.max(0, Math.min(index, this.rows.size()));
            int n = o_mark.length * count;
            int[] old = this.oi_rows;
            this.oi_rows = new int[old.length + n];
            System.arraycopy(old, 0, this.oi_rows, 0, index);
            for (int i = 0; i < n; i++) {
                this.oi_rows[index + i] = o_mark[i % o_mark.length];
                this.rows.add(index, new ArrayList());
            }
            System.arraycopy(old, index, this.oi_rows, index + n, old.length - index);
            // Rows have already moved physically; moveBoxes brings each box's own row number in
            // line with its new place.
            moveBoxes(index, n, true);
            return index;
        }

        /**
         * 在index插入o_mark.length列, o_mark是插入的列来自的模板列. 返回index.
         */
        public int insertColumns(int index, int[] o_mark) {
            // The index is clamped against the column count; a row shorter than index gets no new
            // cells, since nothing lies past its end.
            index = Math.max(0, Math.min(index, this.oi_columns.length));
            int n = o_mark.length;
            int[] old = this.oi_columns;
            this.oi_columns = new int[old.length + n];
            System.arraycopy(old, 0, this.oi_columns, 0, index);
            System.arraycopy(o_mark, 0, this.oi_columns, index, n);
            System.arraycopy(old, index, this.oi_columns, index + n, old.length - index);
            for (int r = 0; r < this.rows.size(); r++) {
                List line = (List) this.rows.get(r);
                for (int i = 0; i < n && index <= line.size(); i++) {
                    line.add(index, null);
                }
            }
            moveBoxes(index, n, false);
            return index;
        }

        /**
         * 按插入信息插入行, 每个是int[]{位置, 模板行...}
         */
        public void insertRows(List insertInfoList) {
            // Inserts are applied from last to first, so inserting at a later position never
            // shifts the index of an earlier one.
            for (int i = insertInfoList.size() - 1; i >= 0; i--) {
                int[] info = (int[]) insertInfoList.get(i);
                int[] mark = new int[info.length - 1];
                System.arraycopy(info, 1, mark, 0, mark.length);
                insertRows(info[0], mark, 1);
            }
        }

        /**
         * 按插入信息插入列, 每个是int[]{位置, 模板列...}
         */
        public void insertColumns(List insertInfoList) {
            for (int i = insertInfoList.size() - 1; i >= 0; i--) {
                int[] info = (int[]) insertInfoList.get(i);
                int[] mark = new int[info.length - 1];
                System.arraycopy(info, 1, mark, 0, mark.length);
                insertColumns(info[0], mark);
            }
        }

        /**
         * 模板行rowIndex现在的第一个(isFirst)或最后一个结果行, 没有时为-1.
         */
        public int fresh_row_index(int rowIndex, boolean isFirst) {
            return fresh(this.oi_rows, rowIndex, isFirst);
        }

        public int fresh_column_index(int columnIndex, boolean isFirst) {
            return fresh(this.oi_columns, columnIndex, isFirst);
        }

        /**
         * Example: oi [0,1,1,1,2] with index 1 gives 1 for first and 3 for last; an index that
         * does not appear gives -1.
         */
        private static int fresh(int[] oi, int index, boolean isFirst) {
            int res = -1;
            for (int i = 0; i < oi.length; i++) {
                if (oi[i] == index) {
                    if (isFirst) {
                        return i;
                    }
                    res = i;
                }
            }
            return res;
        }

        private static int[] append(int[] a, int v) {
            int[] b = new int[a.length + 1];
            System.arraycopy(a, 0, b, 0, a.length);
            b[a.length] = v;
            return b;
        }

        /**
         * 已经放好的格子在插入处之后的, 位置跟着后移.
         */
        private void moveBoxes(int index, int n, boolean isRow) {
            Set moved = new HashSet();
            for (int r = 0; r < this.rows.size(); r++) {
                List line = (List) this.rows.get(r);
                for (int c = 0; c < line.size(); c++) {
                    BoxCE box = (BoxCE) line.get(c);
                    // The moved set shifts a spanning box only once, even though it fills several
                    // grid cells.
                    if (box == null || !moved.add(box)) {
                        continue;
                    }
                    if (isRow && box.getRow() >= index) {
                        box.setRow(box.getRow() + n);
                    } else if (!isRow && box.getColumn() >= index) {
                        box.setColumn(box.getColumn() + n);
                    }
                }
            }
        }

        /**
         * 所有的格子(不重复), 先行后列.
         */
        public List toFlatColumnArray() {
            // Scans row by row, left to right; each spanning box is listed once, at its first cell
            // in that scan.
            List list = new ArrayList();
            Set seen = new HashSet();
            for (int r = 0; r < this.rows.size(); r++) {
                List line = (List) this.rows.get(r);
                for (int c = 0; c < line.size(); c++) {
                    Object box = line.get(c);
                    if (box != null && seen.add(box)) {
                        list.add(box);
                    }
                }
            }
            return list;
        }
    }
}
