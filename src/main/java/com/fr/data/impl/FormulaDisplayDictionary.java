package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class describe the formula dictionary.
 */
public abstract class FormulaDisplayDictionary implements Dictionary {

    protected Condition condition;

    // relative index of table-, model-, column
    protected int keyColumnIndex;
    protected String keyColumnName;

    protected String valueColumnName;
    protected int valueColumnIndex;

    protected FormulaProvider formula;
    /**
     * Lazily built cache of MV rows. Null means not built yet. Any non-null list, even an empty
     * one, is reused by isShareAvailable until reset() sets it back to null. Being transient, it
     * is left out of Java serialization.
     */
    protected transient List kvs;

    public FormulaDisplayDictionary() {
    }

    /**
     * Return relative column index.
     *
     * @return column index
     */
    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }

    /**
     * Set relative column index.
     *
     * @param keyColumnIndex the relative column index
     */
    public void setKeyColumnIndex(int keyColumnIndex) {
        this.keyColumnIndex = keyColumnIndex;
    }

    /**
     * Return relative column index.
     *
     * @return relative column index
     */
    public int getValueColumnIndex() {
        return valueColumnIndex;
    }

    /**
     * Set relative column index.
     *
     * @param valueColumnIndex the relative column index
     */
    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }


    /**
     * Return keyColumnName
     *
     * @return the column name of key
     */
    public String getKeyColumnName() {
        return keyColumnName;
    }

    /**
     * Set the name of key name.
     *
     * @param keyColumnName column name of key
     */
    public void setKeyColumnName(String keyColumnName) {
        this.keyColumnName = keyColumnName;
    }

    /**
     * Return valueColumnName
     *
     * @return the column name of value column name
     */
    public String getValueColumnName() {
        return valueColumnName;
    }

    /**
     * Set the name of value name.
     *
     * @param valueColumnName column name of value column
     */
    public void setValueColumnName(String valueColumnName) {
        this.valueColumnName = valueColumnName;
    }

    /**
     * Return the formula .
     *
     * @return the formula .
     */
    public FormulaProvider getFormula() {
        return formula;
    }

    /**
     * Set the formula .
     *
     * @param formula formula use for mapping to this dictionary .
     */
    public void setFormula(FormulaProvider formula) {
        this.formula = formula;
    }


    /**
     * Return condition.
     *
     * @return Condition.
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * Set the condition.
     *
     * @param condition Condition.
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }


    /**
     * Return the dependency relation of calculator.
     *
     * @param ca The CalculatorProvider
     * @return The string array.
     */
    public String[] dependence(CalculatorProvider ca) {
        if (this.condition != null) {
            return this.condition.dependence(ca);
        }
        return new String[0];
    }


    /**
     * Of course, it's value is evaluating out.
     *
     * @param key The key.
     * @param c   The calculator.
     * @return The Object.
     */
    public Object get(Object key, Calculator c) {

        // Linear scan. When keys repeat, the first matching row wins. Returns null when no row
        // matches.
        createKVS(c);

        int len = this.kvs.size();
        for (int i = 0; i < len; i++) {
            MV entry = (MV) this.kvs.get(i);
            if (ComparatorUtils.equals(entry.getModel(), key)) {
                return entry.getView();
            }
        }
        return null;
    }


    /**
     * Return a iterator traverse the mapping.
     *
     * @param c The Calculator.
     * @return Iterator The iterator.
     */
    public Iterator entrys(Calculator c) {

        createKVS(c);

        // The iterator reads kvs live, so a reset and rebuild during iteration changes what it
        // returns.
        return new EntryIterator();
    }


    /**
     * Return a iterator traverse the mapping.
     *
     * @param c        The Calculator.
     * @param startIdx The start index.
     * @param endIdx   The end index.
     * @return Iterator The iterator.
     */
    public Iterator entrys(Calculator c, int startIdx, int endIdx) {

        // The cache is only rebuilt when none exists, so an already built list ignores startIdx
        // and endIdx. Call reset() first to load a different range.
        createKVS(c, startIdx, endIdx);

        return new EntryIterator();
    }


    /**
     * Create a value that associate with the {@code Calculator}(if you does'nt pass {@code Calculator}, one will be
     * create).
     * the value is set into the {@code #kvs}. And then
     *
     * @param c The calculator.
     */
    private void createKVS(Calculator c) {
        if (!this.isShareAvailable(c)) {
            // foramt {$ds11} -> {TableData: ds11}
            TableData td = this.asTableData(c);

            // A missing table is cached as an empty list, so later calls return nothing without
            // retrying until reset().
            if (td == null) {
                this.kvs = Collections.EMPTY_LIST;
                return;
            }

            this.kvs = new ArrayList();

            Map parameterMap4Preview = getParameterMap4Preview(c, td);
            try {
                // A preview failure falls back to an empty table, so the cache ends up empty
                // instead of the error reaching the caller.
                td = (TableData) GeneralContext.getEnvProvider().previewTableData(td, parameterMap4Preview, -1);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                td = TableData.EMPTY_TABLEDATA;
            }
            DataModel rs = td.createDataModel(null);
            try {
                // If reading stops on a TableDataException, the rows added so far stay cached as a
                // partial list.
                int len = rs.getRowCount();
                for (int i = 0; i < len; i++) {
                    this.kvs.add(createMV(rs, i, c));
                }
            } catch (TableDataException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }

            try {
                // A release failure is only logged, so the list built above is kept.
                rs.release();
            } catch (Exception exp) {
                FRLogger.getLogger().error(exp.getMessage(), exp);
            }
        }


    }

    /**
     * Create a value that associate with the {@code Calculator}(if you does'nt pass {@code Calculator}, one will be
     * create).
     * the value is set into the {@code #kvs}. And then
     *
     * @param c        The calculator.
     * @param startIdx start index
     * @param endIdx   end index
     */
    private void createKVS(Calculator c, int startIdx, int endIdx) {
        if (!this.isShareAvailable(c)) {
            TableData td = this.asTableData(c);

            if (td == null) {
                this.kvs = Collections.EMPTY_LIST;
                return;
            }

            this.kvs = new ArrayList();

            Map parameterMap4Preview = getParameterMap4Preview(c, td);
            try {
                // Only the key and value columns are requested, each by name and by index.
                td = (TableData) GeneralContext.getEnvProvider().previewTableData(td,
                        parameterMap4Preview,
                        startIdx,
                        endIdx,
                        new String[]{keyColumnName, valueColumnName},
                        new int[]{keyColumnIndex, valueColumnIndex});
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                td = TableData.EMPTY_TABLEDATA;
            }
            DataModel rs = td.createDataModel(null);
            try {
                int len = rs.getRowCount();
                for (int i = 0; i < len; i++) {
                    this.kvs.add(createMV(rs, i, c));
                }
            } catch (TableDataException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }

            try {
                rs.release();
            } catch (Exception exp) {
                FRLogger.getLogger().error(exp.getMessage(), exp);
            }
        }
    }

    /**
     * 取得预览时传入的参数
     */
    private Map getParameterMap4Preview(Calculator c, TableData td) {
        // Each parameter the table declares is evaluated by name in c. Parameters that fail to
        // evaluate are left out. Without a calculator, the map is empty.
        Map parameterMap4Preview = new HashMap();
        if (c != null) {
            ParameterProvider[] parameters4Preview = td.getParameters(c);
            if (parameters4Preview != null) {
                for (int i = 0; i < parameters4Preview.length; i++) {
                    ParameterProvider p = parameters4Preview[i];
                    try {
                        Object v = c.evalValue(p.getName());
                        parameterMap4Preview.put(p.getName(), v);
                    } catch (UtilEvalError exp) {
                        // 无法计算的参数不传入
                    }
                }
            }

        }
        return parameterMap4Preview;
    }


    /**
     * As {@code TableData}.
     *
     * @param c A object of convenience.
     * @return The {@code TableData}.
     */
    protected abstract TableData asTableData(Calculator c);

    /**
     * Subclasses may override this to decide when a built cache can be reused.
     */
    protected boolean isShareAvailable(Calculator c) {
        return this.kvs != null;
    }


    protected MV createMV(DataModel rs, int rowIndex, Calculator c) throws TableDataException {
        int columnCount = rs.getColumnCount();
        HashMap kvMap = new HashMap();
        for (int i = 0; i < columnCount; i++) {
            kvMap.put(rs.getColumnName(i), new Integer(i));
        }

        // Columns are resolved again for every row: the stored index is used, or the name lookup
        // when the index is -1.
        Object key = rs.getValueAt(rowIndex, getKeyColumnIndex(rs));
        Object value = rs.getValueAt(rowIndex, getValueColumnIndex(rs));
        // With a formula, the displayed value is the formula evaluated with $$$ bound to the row
        // key. If evaluation fails, the raw value-column cell is kept. A caller's calculator is
        // changed by this and keeps $$$ bound to the last key.
        if (this.getFormula() != null) {
            if (c == null) {
                c = Calculator.createCalculator();
            }

            c.set("$$$", key);
            try {
                value = c.evalValue(this.getFormula());
            } catch (UtilEvalError e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }

        return new MV(key, value);
    }

    /**
     * Returns -1 for a null model, an unknown name or any exception. Matching is case-sensitive.
     * With duplicate column names, the last index wins, because later puts overwrite earlier ones.
     */
    public int getDataModelColumnIndex(DataModel dm, String columnName) {
        try {
            if (dm == null) {
                return -1;
            }
            int columnCount = dm.getColumnCount();
            // 列名到索引的映射
            HashMap kvMap = new HashMap();
            for (int i = 0; i < columnCount; i++) {
                kvMap.put(dm.getColumnName(i), new Integer(i));
            }
            Integer idx = (Integer) kvMap.get(columnName);
            return idx == null ? -1 : Integer.parseInt(idx.toString());
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Any index other than -1 is used as is, even if it lies outside the model.
     */
    public int getKeyColumnIndex(DataModel dm) {
        // 索引为-1时根据列名取索引
        int keyIndex = getKeyColumnIndex();
        if (keyIndex == -1) {
            keyIndex = getDataModelColumnIndex(dm, getKeyColumnName());
        }

        return keyIndex;
    }

    public int getValueColumnIndex(DataModel dm) {
        // 索引为-1时根据列名取索引
        int valueIndex = getValueColumnIndex();
        if (valueIndex == -1) {
            valueIndex = getDataModelColumnIndex(dm, getValueColumnName());
        }

        return valueIndex;

    }

    /**
     * Do something at analyze stage.If you fine a self-correlative, rewrite this method.
     *
     * @param calculator Calculator.
     * @param exTool     Tools for analyze.
     * @param currentCr  Return current node.
     */
    public void analyzeCorrelative(CalculatorProvider calculator,
                                   ExTool exTool, ColumnRow currentCr) {
        // do nothing.
    }

    /**
     * Reset the value data.
     */
    public void reset() {
        this.kvs = null;
    }


    /**
     * A LinkedIterator is the iterator for traversing {@code MV}.
     */
    private class EntryIterator implements Iterator {
        private int next = 0;

        /**
         * Judge has more element.
         *
         * @return True if next exists.
         */
        public boolean hasNext() {
            return this.next < kvs.size();
        }

        /**
         * Move to next.
         *
         * @return Next object.
         */
        public Object next() {
            Object res = kvs.get(this.next);
            // Reading past the end fails in List.get, since hasNext is not checked here.
            this.next++;
            return res;
        }

        /**
         * Remove object. unsupported.
         */
        public void remove() {
            // Unsupported opeartion.
        }
    }

    /**
     * Read XML.
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("FormulaDictAttr".equals(tmpName)) {
                // Missing attributes read back as -1 and "". A name-only element therefore yields
                // index -1, which makes getKeyColumnIndex(dm) look the column up by name.
                this.setKeyColumnIndex(reader.getAttrAsInt("ki", -1));
                this.setValueColumnIndex(reader.getAttrAsInt("vi", -1));
                this.setKeyColumnName(reader.getAttrAsString("kiName", ""));
                this.setValueColumnName(reader.getAttrAsString("viName", ""));
                String tmpVal;
                // Without a formula attribute, any formula already set is left unchanged.
                if ((tmpVal = reader.getAttrAsString("formula", null)) != null) {
                    FormulaProvider fp = (FormulaProvider) StableFactory.createXmlObject("Formula");
                    fp.setContent(tmpVal);
                    this.setFormula(fp);
                }

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("Condition".equals(reader.getTagName())) {
                                condition = DataCoreXmlUtils.readCondition(reader);
                            }
                        }
                    }
                });

            }
        }
    }


    /**
     * Write XML.
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        int keyColumnIndex = this.getKeyColumnIndex();
        String keyColumnName = this.getKeyColumnName();
        int valueColumnIndex = this.getValueColumnIndex();
        String valueColumnName = this.getValueColumnName();

        // Only one of name or index is written, and a non-empty name takes precedence. With a
        // formula, no value column is written at all, so after a round trip vi reads back as -1
        // and viName as "".
        if (StringUtils.isNotEmpty(keyColumnName)) {
            writer.startTAG("FormulaDictAttr").attr("kiName", keyColumnName);
        } else {
            writer.startTAG("FormulaDictAttr").attr("ki", keyColumnIndex);
        }
        if (this.formula != null) {
            writer.attr("formula", this.getFormula().getContent());
        } else {
            if (StringUtils.isNotEmpty(valueColumnName)) {
                writer.attr("viName", valueColumnName);
            } else {
                writer.attr("vi", valueColumnIndex);
            }
        }


        // Written as a child element and read back by the nested reader in readXML.
        if (condition != null) {
            DataCoreXmlUtils.writeXMLCondition(writer, condition);
        }

        writer.end();
    }

    /**
     * Equals.
     *
     * @param obj The Object.
     * @return Whether two object are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FormulaDisplayDictionary)) {
            return false;
        }

        // The cached kvs list takes no part in equality.
        return this.getKeyColumnIndex() == ((FormulaDisplayDictionary) obj).getKeyColumnIndex()
                && this.getValueColumnIndex() == ((FormulaDisplayDictionary) obj).getValueColumnIndex()
                && ComparatorUtils.equals(this.formula, ((FormulaDisplayDictionary) obj).getFormula())
                && this.keyColumnIndex == ((FormulaDisplayDictionary) obj).keyColumnIndex
                && this.valueColumnIndex == ((FormulaDisplayDictionary) obj).valueColumnIndex
                && ComparatorUtils.equals(this.keyColumnName, ((FormulaDisplayDictionary) obj).keyColumnName)
                && ComparatorUtils.equals(this.valueColumnName, ((FormulaDisplayDictionary) obj).valueColumnName)
                && ComparatorUtils.equals(condition, ((FormulaDisplayDictionary) obj).condition);

    }

    @Override
    public String toString() {
        return "formula:" + (formula == null ? null : formula.getContent());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy except for condition: the clone shares the formula object and the cached
        // kvs list with this instance until one of them is reset.
        FormulaDisplayDictionary cloned = (FormulaDisplayDictionary) super.clone();
        if (this.condition != null) {
            cloned.condition = (Condition) this.condition.clone();
        }
        return cloned;
    }

}
