/*
 * Collects one row per doJob call from a map the calculator stores under the subclass's
 * propertyTag, then hands every collected row to doTotalJob when doFinish runs. The column order
 * is fixed by the first map seen and reused for each later row.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 处理汇总类.
 */
public abstract class AbstractTotalJob implements SubmitJob {


    protected String[] columnNames = null;
    protected List dataList = new ArrayList();

    /**
     * 执行job
     */
    public void doJob(Calculator calculator) throws Exception {
        Map map = (Map) calculator.getAttribute(propertyTag());
        // A call with no map under the tag adds no row.
        if (map != null) {
            // Example: a first map with keys name and qty fixes the columns in that map's
            // iteration order, say [name, qty], and adds row [a, 3]; a later map holding only
            // qty=5 adds [null, 5], and keys missing from the first map are dropped.
            if (columnNames == null) {
                columnNames = new String[map.size()];
                Set set = map.keySet();
                Iterator it = set.iterator();
                int i = 0;
                while (it.hasNext()) {
                    columnNames[i] = (String) it.next();
                    i++;
                }
            }

            Object[] objs = new Object[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                objs[i] = map.get(columnNames[i]);
            }
            dataList.add(objs);
        }
    }

    /**
     * 调用提交任务完成后的处理方法
     */
    public void doFinish(Calculator calculator) throws Exception {
        // Data wraps the collected list itself, not a copy; nothing here clears dataList, so rows
        // keep adding up across calls.
        this.doTotalJob(new Data(columnNames, dataList), calculator);
    }

    /**
     * 使用循环过程中收集到的数据，完成汇总类事件。
     *
     * @param data       数据
     * @param calculator 计算器
     * @throws Exception 异常
     */
    protected abstract void doTotalJob(Data data, Calculator calculator) throws Exception;

    /**
     * 子类对应Property属性名称
     *
     * @return 属性名称
     */
    protected abstract Object propertyTag();

    /**
     * 读取xml
     */
    public void readXML(XMLableReader reader) {

    }

    /**
     * 生成xml
     */
    public void writeXML(XMLPrintWriter writer) {

    }

    /**
     * clone
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow: the clone shares columnNames and dataList with this job.
        return super.clone();
    }

    protected static class Data {
        private String[] columnNames;
        private List dataList;

        public Data(String[] columnNames, List dataList) {
            this.columnNames = columnNames;
            this.dataList = dataList;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        public int getRowCount() {
            return dataList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows are the Object arrays built in doJob, indexed in the column order held in
            // columnNames.
            return ((Object[]) dataList.get(rowIndex))[columnIndex];
        }
    }
}
