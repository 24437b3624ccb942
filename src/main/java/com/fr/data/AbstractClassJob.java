/*
 * Loads a job class by name through reflection, fills its fields from the configured property
 * values, and runs it through an action that subclasses supply. doJob drives everything:
 * createFinishJob instantiates the class and caches its declared fields, then either the report's
 * setCurrentColumnRow or one direct action.run executes the work, and doFinish follows.
 * getValues4Action reads definedJob and fields, which only createFinishJob sets, so it works only
 * after doJob has started. readXML and writeXML persist the class name and property map as
 * ClassAttr and Property tags.
 */
package com.fr.data;

import com.fr.data.impl.SubmitJobValue;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ListMap;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DBWritable;
import com.fr.write.DMLReport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 根据类名实例化并执行的任务。
 */
public abstract class AbstractClassJob {

    /*
     * 类名
     */
    private String className;
    /*
     * 属性与value的键值对 key：属性名 Object：字符串或ColumnRow对象
     */
    private ListMap propertyMap = new ListMap();

    //缓存自定义Job
    protected FinishJob definedJob = null;

    /**
     * Filled by createFinishJob with clazz.getDeclaredFields(), so it lists only fields declared
     * directly on the job class; inherited fields never receive values in getValues4Action.
     */
    protected Field[] fields = null;

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public void setPropertyMap(ListMap propertyMap) {
        this.propertyMap = propertyMap;
    }

    /**
     * 返回属性Key Value
     *
     * @return ListMap 属性Key Value
     */
    public ListMap getPropertyMap() {
        return this.propertyMap;
    }

    /**
     * 计算Map中Value为ColumnRowRelated子类的ColumnRow
     */
    protected ColumnRow[] calculateRelatedColumnRows(ListMap map) {
        // A set, so a cell referenced by several properties appears once; the array order follows
        // the HashSet, not the map.
        Set<ColumnRow> relatedColumnRowSet = new HashSet<>();
        Set set = map.entrySet();
        for (Object aSet : set) {
            Map.Entry entry = (Map.Entry) aSet;
            Object value = entry.getValue();
            if (value instanceof ColumnRowRelated) {
                ColumnRow[] crs = ((ColumnRowRelated) value).getRelatedColumnRows();
                relatedColumnRowSet.addAll(Arrays.asList(crs));
            }
        }
        return relatedColumnRowSet.toArray(new ColumnRow[relatedColumnRowSet.size()]);
    }

    /**
     * 执行一次job
     */
    public void doJob(Calculator ca) throws Exception {
        // A new instance replaces any earlier definedJob on every call; a blank class name, failed
        // load or class rejected by checkValid returns here without running the action or
        // doFinish.
        definedJob = this.createFinishJob();
        if (definedJob == null) {
            return;
        }

        DBWritable.Action action = getAction();
        DMLReport currentReport = (DMLReport) ca.getAttribute(DMLReport.class);
        int times = 0;
        if (currentReport != null) {
            // The int result, kept in times, decides whether the fallback run below is needed.
            times = currentReport.setCurrentColumnRow(calculateRelatedColumnRows(this.getPropertyMap()), (ColumnRow) ca.getAttribute(ColumnRow.class), ca, action, 0);
        }
        // With no DMLReport in the calculator, or a result of zero or less, the action runs once
        // here with index 0.
        if (times <= 0) {
            action.run(0, ca, 0);
        }
        this.doFinish(ca);
    }

    protected abstract DBWritable.Action getAction();

    protected abstract void doFinish(Calculator ca) throws Exception;

    protected abstract boolean checkValid(Class<?> clazz);

    /**
     * 根据ClassName将目标类实例化
     *
     * @return 对象
     */
    protected FinishJob createFinishJob() {
        if (StringUtils.isBlank(this.getClassName())) {
            return null;
        }
        try {
            Class<?> clazz = GeneralUtils.classForName(this.getClassName());
            // checkValid, defined by each subclass, decides which classes are accepted; a rejected
            // class is logged with a localized message and yields null.
            if (!checkValid(clazz)) {
                FRLogger.getLogger().error(this.getClassName() + Inter.getLocText("Implement-Description"));
                return null;
            }
            fields = clazz.getDeclaredFields();
            return (FinishJob) clazz.newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 批量处理Job时, 计算各属性需要用到的值, 并赋给自定义Job中同名的field
     *
     * @param ca 计算器
     * @return 属性名与值的键值对, 未创建自定义Job时返回null
     */
    protected ListMap getValues4Action(int i, Calculator ca) throws Exception {
        // Both are set only by createFinishJob, so this returns null until doJob has created the
        // job.
        if (definedJob == null || fields == null) {
            return null;
        }
        ListMap kvMap = new ListMap(this.getPropertyMap().size());
        Object obj = null;
        //为自定义Job的Field赋值
        for (int j = 0; j < fields.length; j++) {
            String fieldName = fields[j].getName();
            if (this.getPropertyMap().containsKey(fieldName)) {
                obj = dealPropertyValue(ca, this.getPropertyMap().get(fieldName), fields[j]);
                StableUtils.setPrivateFieldValue(definedJob, fieldName, obj);
                kvMap.put(fieldName, obj);
            }
        }
        // Second pass: properties without a matching field are still evaluated with a null field,
        // so the map holds every property; those values come back wrapped in SubmitJobValue.
        Set set = this.getPropertyMap().entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!kvMap.containsKey(entry.getKey())) {
                kvMap.put(entry.getKey(), dealPropertyValue(ca, entry.getValue(), null));
            }
        }
        return kvMap;
    }

    protected Object dealPropertyValue(Calculator ca, Object obj, Field field) throws Exception {
        Object value = obj;
        // -1 means no cell state was computed; together with a known field it selects plain type
        // conversion below.
        int state = -1;
        if (obj instanceof ColumnRowRelated) {
            // Only a bare cell or a single-cell formula, bound to no field or a JobValue-typed
            // field, has the state description of its one related cell evaluated to a number.
            if (needConvert(obj, field)) {
                ColumnRow[] related = ((ColumnRowRelated) obj).getRelatedColumnRows();
                if (related != null && related.length == 1) {
                    state = GeneralUtils.objectToNumber(ca.eval(related[0].stateDescription()), false).intValue();
                }
            }

            if (value instanceof ColumnRow) {
                value = ca.resolveVariable(value);
            } else if (value instanceof FormulaProvider) {
                value = ca.evalValue((FormulaProvider) value);
            }
        }

        if (state == -1 && field != null) {
            // Matched by simple class name, so only the boxed types convert; a primitive int field
            // has simple name int and gets the value unconverted. Example: 42.0 for an Integer
            // field becomes new Integer("42.0"), which throws NumberFormatException.
            String type = field.getType().getSimpleName();
            if ("String".equals(type)) {//转成String类型
                return value.toString();
            } else if ("Integer".equals(type)) {//转成Integer类型
                return new Integer(value.toString());
            } else if ("Double".equals(type)) {//转成Double类型
                return new Double(value.toString());
            } else if ("Boolean".equals(type)) {//转成Boolean类型
                return Boolean.valueOf(value.toString());
            } else if ("Date".equals(type)) {//转换成Date类型
                return DateUtils.object2Date(value, false);
            } else {//因为属性也有可能Object类型
                return value;
            }
        } else {
            // Reached when a state was computed or no field is given; the value is wrapped with
            // the state, -1 if none was found.
            return new SubmitJobValue(value, state);
        }
    }

    /**
     * 值为单元格或单个单元格的公式, 且字段为空或为JobValue类型时需要转换
     */
    private boolean needConvert(Object obj, Field field) {
        // The pattern takes letters then digits after "=", so "=AB12" matches while "=SUM(A1)" or
        // "=A1+1" do not; the field test accepts any type whose full name contains JobValue.
        return (((obj instanceof ColumnRow) ||
                (((obj instanceof FormulaProvider)
                        && ((FormulaProvider) obj).getContent().matches("^=[a-zA-Z]+\\d+$"))))
                && (field == null || field.getType().getName().contains("JobValue")));
    }

    public void readXML(XMLableReader reader) {
        // The attribute event clears the properties before child tags refill them; className is
        // not reset, and a blank ClassAttr keeps the previous name.
        if (reader.isAttr()) {
            this.getPropertyMap().clear();
        }
        if (reader.isChildNode()) {

            if (reader.getTagName().equals("ClassAttr")) {
                String tmpVal = reader.getAttrAsString("className", null);
                if (StringUtils.isNotBlank(tmpVal)) {
                    setClassName(tmpVal);
                }
            } else if ("Property".equals(reader.getTagName())) {
                String name = reader.getAttrAsString("name", null);
                if (StringUtils.isNotBlank(name)) {
                    reader.readXMLObject(new XMLReadable() {
                        @Override
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                // A ColumnRow child gives a cell from its column and row
                                // attributes, defaulting to 0; an O child is read as a general
                                // object.
                                if ("ColumnRow".equals(reader.getTagName())) {
                                    int col = reader.getAttrAsInt("column", 0);
                                    int row = reader.getAttrAsInt("row", 0);
                                    AbstractClassJob.this.getPropertyMap().put(name, ColumnRow.valueOf(col, row));
                                } else if ("O".equals(reader.getTagName())) {
                                    AbstractClassJob.this.getPropertyMap().put(name, GeneralXMLTools.readObject(reader));
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        if (StringUtils.isNotBlank(this.getClassName())) {
            writer.startTAG("ClassAttr").attr("className", this.getClassName()).end();
        }
        Iterator iterator = this.getPropertyMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            writer.startTAG("Property").attr("name", key);
            if (value instanceof ColumnRow) {
                ColumnRow columnRow = (ColumnRow) value;
                StableXMLUtils.writeColumnRow(writer, columnRow);
            } else {
                GeneralXMLTools.writeObject(writer, value);
            }
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractClassJob cloned = (AbstractClassJob) super.clone();
        // The property map is copied so edits on the clone stay apart; definedJob and fields
        // remain shared from the shallow super.clone.
        cloned.propertyMap = (ListMap) this.propertyMap.clone();
        return cloned;
    }

    public boolean equals(Object obj) {
        // Only className and propertyMap count; the cached job and fields are ignored.
        return obj instanceof AbstractClassJob &&
                ComparatorUtils.equals(((AbstractClassJob) obj).className, this.className) &&
                ComparatorUtils.equals(((AbstractClassJob) obj).propertyMap, this.propertyMap);
    }

}
