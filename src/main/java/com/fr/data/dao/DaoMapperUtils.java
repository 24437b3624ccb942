/*
 * Builds Select, Delete, Insert and Update statement objects, plus one raw SQL SELECT string, from
 * an ObjectTableMapper's field-to-column mappings, and fills a new object from a ResultSet row.
 * The builders walk getFieldColumnMappers() and skip mappers whose column name is null, so fields
 * without a column never reach SQL. Most caller values pass through each mapper's field2Value with
 * the given DAOSession before they become WHERE, SET or INSERT values. extractResultSet goes the
 * other way, through value2Field and the session's convertDBValueToFieldValue. The class holds no
 * state: every method is static and builds a fresh statement on each call.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.stable.StableUtils;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * daoMapper辅助工具类
 * @see ObjectTableMapper
 */
public class DaoMapperUtils {

    /**
     * 创建select
     * @param mapper 映射关系ObjectTableMapper 
     * @param si 排序 可null 
     * @return 返回select
     */
    public static Select createAllSelect(ObjectTableMapper mapper, SortInfo si){
        // The Select starts with no columns, and each mapped column is appended in mapper order.
        Select select = new Select(mapper.getTable(),null);
        FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
        for(int i=0;i<fieldMappers.length;i++){
            // A mapper with a null column name has no table column, so it is left out of the
            // column list.
            if(fieldMappers[i].getColumnName()==null)
                continue;
            select.addColumnName(fieldMappers[i].getColumnName());
        }
        // Ordering is handed to SortInfo, which gets both the Select and the mapper; a null si
        // leaves the Select without an ORDER BY.
        if(si!=null)	si.createOrderBy(select,mapper);
        return select;
    }
    
    /**
     * 根据info类的摘要信息生成select语句 (调用该方法用户负责输入的info的类型和输入的部分属性值真实有效)
     * @param mapper 映射关系ObjectTableMapper 
     * @param info Map对象，由外部确保info的类型和属性的可用性
     * @param session session
     * @return select
     * @throws Exception 抛出异常
     */
    public static Select createSelectAllByMoreInfo(ObjectTableMapper mapper, Map info, DAOSession session) throws Exception{
    	
    	// Reuses createAllSelect so the column list matches the other all-column selects; the loop
    	// below only adds conditions.
    	Select select = createAllSelect(mapper, null);
    	Where where = new Where();
    	// setw stays false for an empty map, so the Select is returned with no Where; for example,
    	// info {} gives the same statement as createAllSelect(mapper, null).
    	boolean setw=false;
    	Set set= info.entrySet();
        Iterator it = set.iterator();
        while(it.hasNext())
        {
    	   setw = true;
           Entry entry =(Entry)it.next();
           // Keys are field names, not column names, and an unknown key aborts the whole build
           // with a RuntimeException rather than dropping that condition.
           FieldColumnMapper fieldMapper = mapper.findFCMapperByFieldName((String)entry.getKey());
           if(fieldMapper==null) throw new RuntimeException(entry.getKey()+" can not matched in mapping info.");
           // Each entry adds one condition with compare type 0 on its mapped column, all into the
           // same Where; for example, {name:"a", age:3} adds two conditions, one per column.
           Object value = fieldMapper.field2Value(entry.getValue(),session);
           where.addColumn(fieldMapper.getColumnName(),fieldMapper.getType(),0,value);
        }
        if(setw)
        	select.setWhere(where);
        return select;
    }
    
    /**
     * 创建删除表中全部记录的delete
     * @param mapper 映射关系
     * @return delete
     */
    public static Delete createAllDelete(ObjectTableMapper mapper){
        // No Where is set on this Delete, unlike the other delete builders below.
        Delete delete = new Delete(mapper.getTable());
        return delete;
    }
    
    /**
     * 主键为id的对像删除语句
     * @param id 主键值
     * @param mapper 映射关系
     * @return delete
     */
    public static Delete createDeleteByPrimaryKey(long id, ObjectTableMapper mapper){
        // The id is boxed as a Long and compared with compare type 0 against the primary-key
        // column, used as given rather than passed through field2Value.
        Delete delete = new Delete(mapper.getTable());
        Where where = new Where();
        FieldColumnMapper fieldMapper = mapper.getPrimaryKey();
        where.addColumn(fieldMapper.getColumnName(),fieldMapper.getType(),0,new Long(id));
        delete.setWhere(where);
        return delete;
    }
    
    /**
     * 根据字段删除对像
     * @param fieldName 字段名
     * @param value 字段值
     * @param mapper 映射关系
     * @param session session
     * @return delete
     * @throws Exception 找不到字段或转换值失败时抛出
     */
    public static Delete createDeleteByField(String fieldName, Object value, ObjectTableMapper mapper, DAOSession session) throws Exception{
        // Lookup is by field name; createDeleteByColumn does the same by column name, and both
        // share createDeleteByFCMapper once a mapper is found.
        FieldColumnMapper fieldMapper = mapper.findFCMapperByFieldName(fieldName);
        if(fieldMapper==null){
            throw new IllegalArgumentException("FieldName "+fieldName+" can not matched in this mapping info.");
        }

        return createDeleteByFCMapper(fieldMapper, value, mapper, session);
    }
    
    /**
     * 根据列名删除对像
     * @param columnName 列名
     * @param value 字段值
     * @param mapper 映射关系
     * @param session session
     * @return delete
     * @throws Exception 找不到列或转换值失败时抛出
     */
    public static Delete createDeleteByColumn(String columnName, Object value, ObjectTableMapper mapper, DAOSession session) throws Exception{
        // A missing column mapper throws IllegalArgumentException before any Delete is built.
        FieldColumnMapper fieldMapper = mapper.findFCMapperByColumnName(columnName);
        if(fieldMapper==null){
            throw new IllegalArgumentException("FieldName "+columnName+" can not matched in this mapping info.");
        }

        return createDeleteByFCMapper(fieldMapper, value, mapper, session);
    }

    /**
     * 根据字段删除对像
     * @param fieldMapper  字段与列的映射信息。 
     * @param value 被调用的相关的value
     * @param mapper 映射关系
     * @param session session
     * @return delete
     * @throws Exception 转换值失败时抛出
     */
    private static Delete createDeleteByFCMapper(FieldColumnMapper fieldMapper, Object value, ObjectTableMapper mapper, DAOSession session) throws Exception {
        // The caller's value is converted with field2Value before it becomes the condition; for
        // example, a ForeignKeyFCMapper with toObj set turns a related object into its primary-key
        // value and turns null into -1.
        Delete delete = new Delete(mapper.getTable());
        Where where = new Where();
        where.addColumn(fieldMapper.getColumnName(),fieldMapper.getType(),0,
                fieldMapper.field2Value(value,session));
        delete.setWhere(where);
        return delete;
    }
    
    /**
     * 根据摘要信息删除对像 (调用该方法用户负责输入的info的类型和输入的部分属性值真实有效)
     * @param mapper 映射关系
     * @param info 摘要信息
     * @param session session
     * @return delete
     * @throws Exception 找不到字段或转换值失败时抛出
     */
    public static Delete createDeleteByInfo(ObjectTableMapper mapper, Map info, DAOSession session) throws Exception{
        Delete delete = new Delete(mapper.getTable());
        // A null or empty info is accepted and yields a Delete with no Where, the same statement
        // as createAllDelete.
        if(info==null || info.size()==0) return delete;
        Where where = new Where();
        Set entrySet= info.entrySet();
        Iterator it = entrySet.iterator();
        Entry entry;
        while(it.hasNext())
        {
           // Keys are turned into strings with toString, so a null key throws
           // NullPointerException, and an unmatched key throws IllegalArgumentException, so no
           // Delete is returned.
           entry =(Entry)it.next();
           FieldColumnMapper fieldMapper = mapper.findFCMapperByFieldName(entry.getKey().toString());
           if(fieldMapper==null)
               throw new IllegalArgumentException("FieldName "+entry.getKey().toString()+" can not matched in this mapping info.");
           where.addColumn(fieldMapper.getColumnName(),fieldMapper.getType(),0, 
                                       fieldMapper.field2Value(entry.getValue(),session));
        }
        delete.setWhere(where);
        return delete;
    }
    
    
    /**
     * 根据pcMapper指定的字段和value创建读取数据的Select，并返回
     * @param pcMapper 条件字段的映射信息
     * @param pcValue 条件字段值
     * @param mapper 映射关系
     * @param session session
     * @return select
     * @throws Exception pcMapper为空或转换值失败时抛出
     */
    public static Select createLoadSelect(FieldColumnMapper pcMapper, Object pcValue, 
            ObjectTableMapper mapper, DAOSession session) throws Exception{
        // pcMapper supplies the column name and type, so null is rejected first; the converted
        // value then goes to createSelectByInfo with compare type 0 and exceptThis false, so all
        // mapped columns are selected.
        if(pcMapper == null)  throw new RuntimeException("Mapper info can not be null!");
        Object value = pcMapper.field2Value(pcValue, session);
        return createSelectByInfo(pcMapper.getColumnName(), pcMapper.getType(), 
                value, 0, mapper, false);
    }
    
    /**
     * 以field为值直接查询对象，只查询有列名的字段并且可选择是否排除该字段所在列(调用该方法用户负责输入的值真实有效)
     * @param fieldName 字段名
     * @param value 值
     * @param compareType 比较符 
     * @param mapper ObjectTableMapper 
     * @param session session
     * @param exceptThis 是否排除该字段所在列
     * @return 返回select语句
     * @throws Exception 抛出异常
     */
    public static Select createSelectByField(String fieldName, Object value,
            int compareType, ObjectTableMapper mapper, DAOSession session, boolean exceptThis) throws Exception{
        // A field name with no mapper gives null here, and createSelectByFCMapper turns that into
        // a RuntimeException.
        FieldColumnMapper fieldMapper = mapper.findFCMapperByFieldName(fieldName);
        return createSelectByFCMapper(fieldMapper, value, compareType, mapper, 
                session, exceptThis);
    }
    
    /**
     * 以column为值直接查询对象，只查询有列名的字段并且可选择是否排除该列(调用该方法用户负责输入的值真实有效)
     * @param columnName 列名
     * @param value 值
     * @param compareType 比较符
     * @param mapper 映射关系 
     * @param session session 
     * @param exceptThis 是否排除该列
     * @return 生成select
     * @throws Exception 抛出异常 
     */
    public static Select createSelectByColumn(String columnName, Object value,
            int compareType, ObjectTableMapper mapper, DAOSession session, boolean exceptThis) throws Exception{
        // Same as createSelectByField, except that the lookup is by column name.
        FieldColumnMapper fieldMapper = mapper.findFCMapperByColumnName(columnName);
        return createSelectByFCMapper(fieldMapper, value, compareType, mapper, 
                session, exceptThis);
    }
    
    /**
     * Shared tail of the by-field and by-column selects: it rejects a missing mapper, converts the
     * value with field2Value, then passes column name, type and compareType to createSelectByInfo.
     */
    private static Select createSelectByFCMapper(FieldColumnMapper fieldMapper, Object value,
            int compareType, ObjectTableMapper mapper, DAOSession session, boolean exceptThis) throws Exception{
        if(fieldMapper==null){
            throw new RuntimeException("No FieldColumnMapper can find !");
        }
        value = fieldMapper.field2Value(value,session);
        return createSelectByInfo(fieldMapper.getColumnName(), fieldMapper.getType(), 
                value, compareType, mapper, exceptThis);
    }
    
    /**
     * 以columnName为条件创建select，可选择是否排除该列(调用该方法用户负责输入的值真实有效)
     * @param columnName 列名
     * @param columnType 类型
     * @param value 值
     * @param compareType 比较符
     * @param mapper 映射关系
     * @param exceptThis 是否排除该列
     * @return 生成select语句  
     */
    public static Select createSelectByInfo(String columnName, int columnType, Object value,
            int compareType, ObjectTableMapper mapper, boolean exceptThis){
        Select select;
        // With exceptThis set, the condition column is left out of the selected columns but still
        // used in the Where; for example, with mapped columns id, name and age and columnName
        // "name", only id and age are selected. The check uses equals, so case must match exactly.
        if(exceptThis){
            select = new Select(mapper.getTable(),null);
            FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
            for(int i=0;i<fieldMappers.length;i++){
                if(fieldMappers[i].getColumnName()==null) continue;;
                if((fieldMappers[i].getColumnName()).equals(columnName))
                    continue;
                select.addColumnName(fieldMappers[i].getColumnName());
            }
        }else{
            // Otherwise every mapped column is selected, including the condition column.
            select = createAllSelect(mapper, null);
        }
        // value is used as given here, so callers holding a field value convert it first, as
        // createSelectByFCMapper and createLoadSelect do.
        Where where = new Where();
        where.addColumn(columnName, columnType, compareType, value);
        select.setWhere(where);
        return select;
    }

	/**
	* 根据条件字段值数组创建select语句(调用该方法用户负责输入的value真实有效)
	* @param map 查询的值和查询条件 
	* @param mapper 表结构
	* @param dialect 数据库方言
	* @param session session
	* @return 正确返回sql语句，某个条件值为空数组时返回null
	* @throws Exception 返回异常
	*/
    public static String createSelectSQLByListFiledValue(Map map, ObjectTableMapper mapper, Dialect dialect,DAOSession session)
                                                    throws Exception{
        // Unlike the other builders, this one writes SQL text directly: names are quoted through
        // the Dialect and values are inlined through createValueSql instead of being added to a
        // Where.
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT ");
        FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
        boolean add = false;
        for(int i=0;i<fieldMappers.length;i++){
            if(fieldMappers[i].getColumnName()==null) continue;
            // add records whether a column has been written, so commas go only between names and
            // never before the first.
            if(add)
                buffer.append(", ");
            buffer.append(dialect.column2SQL(fieldMappers[i].getColumnName()));
            add = true;
        }
        buffer.append("  FROM ");
        buffer.append(dialect.table2SQL(mapper.getTable()));
        buffer.append(" ");
        // A null or empty map returns the unfiltered statement, ending in a space after the table
        // name.
        if(map==null || map.size()==0) return buffer.toString();

            buffer.append("WHERE ");
            Set mapSet = map.entrySet();
            Iterator it = mapSet.iterator();
            boolean first = true;
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                Object value = entry.getValue();
                // Conditions are joined with and, in the map's iteration order.
                if (first == false) {
                    buffer.append(" and ");
                }
                first = false;
                // The key is matched by field name; a key with no mapper leaves fcMapper null, and
                // its first use below throws NullPointerException.
                FieldColumnMapper fcMapper = mapper.findFCMapperByFieldName(entry.getKey().toString());
                // An Object[] value becomes an in list whose elements are each converted and
                // inlined; for example, {status:[1,2], name:"it's"} gives conditions status in
                // (1,2) and name = 'it''s', with dialect-quoted column names.
                if (value instanceof Object[]) {
                    Object[] objs = (Object[]) value;
                    // An empty array returns null for the whole method, so the caller gets no SQL
                    // even if other conditions were already written.
                    if(objs.length == 0) return null;
                    buffer.append(dialect.column2SQL(fcMapper.getColumnName()));
                    buffer.append(" in (");
                    int len = objs.length;
                    for (int i = 0; i < len; i++) {
                        if (i != 0) {
                            buffer.append(",");
                        }
                        buffer.append(createValueSql(fcMapper.field2Value(objs[i], session)));
                    }
                    buffer.append(")");
                } else {
                    buffer.append(dialect.column2SQL(fcMapper.getColumnName()));
                    buffer.append(" = ");
                    buffer.append(createValueSql(fcMapper.field2Value(value, session)));
                }
                buffer.append(" ");
            }
            
            return buffer.toString();
    }
    
    // 字符串值加引号，并转义其中的单引号
    private static String createValueSql(Object value) {
        // Numbers and booleans are written with toString(), so a null value throws.
        // All other values are wrapped in single quotes, with inner quotes doubled: it's becomes 'it''s'.
        if (value instanceof Number || value instanceof Boolean)
            return value.toString();
        else
            return "'" + value.toString().replace("'", "''") + "'";
    }
    
    /**
     * 创建insert语句(调用该方法用户负责输入的value真实有效)
     * @param mapper 映射关系ObjectTableMapper 
     * @param getter getter
     * @param isOracle 未使用
     * @param session session 
     * @return 生成insert，mapper为空时返回null
     * @throws Exception 抛出异常等
     */
    public static Insert createInsert(ObjectTableMapper mapper, FieldValueGetter getter, boolean isOracle, DAOSession session) throws Exception{
        // A null mapper returns null instead of throwing; otherwise each mapped field whose
        // converted value is not null gives one column.
        if(mapper==null) return null;
        Insert insert = new Insert(mapper.getTable());
        FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
        for(int i=0;i<fieldMappers.length;i++){
            if(fieldMappers[i].getColumnName()==null)
                continue;
            String columnName = fieldMappers[i].getColumnName();
            int type = fieldMappers[i].getType();
            // The getter is asked by field name, and its raw value is checked for a negative
            // primary key before any conversion.
            Object value = getter.getFieldValue(fieldMappers[i].getFieldName());
            // 主键值为负数时不插入该列
            if(!fieldMappers[i].isPrimaryKey() || !isNegative(value)){
               value = fieldMappers[i].field2Value(value, session);
               // A null after conversion leaves the column out of the INSERT rather than adding it
               // with a null value.
               if(value == null) continue;
               insert.addColumn(columnName, type, value);  
            }
        }
        return insert;
    }
    
    /**
     * Only Long, Integer and String can count as negative. A String is parsed with Long.valueOf,
     * so a non-numeric string throws NumberFormatException, and other types such as Short always
     * give false.
     */
    private static boolean isNegative(Object value){
        if(value instanceof Long){
            return ((Long)value).longValue()<0;
        }else if(value instanceof Integer){
            return ((Integer)value).intValue()<0;
        }else if(value instanceof String){
            return Long.valueOf((String)value).longValue()<0;
        }else return false;
    }
    
    /**
     * 生成update语句(调用该方法用户负责输入的obj和元数据真实有效)
     * @param obj 目标对像
     * @param mapper 映射关系
     * @param session session
     * @return 返回update，没有主键时返回null
     * @throws Exception 获取属性值异常
     */
    public static Update createUpdate(Object obj, ObjectTableMapper mapper, DAOSession session) throws Exception{
    	// Each mapped non-key column goes into SET: it is read from obj by field name through
    	// StableUtils.getPrivateFieldValue and converted with field2Value, so null values are set
    	// as well.
    	Update update = new Update(mapper.getTable());
        FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
        FieldColumnMapper primaryKeyMapper = null;
        for(int i=0;i<fieldMappers.length;i++){
            if(fieldMappers[i].getColumnName()==null)   continue;
            // The primary-key mapper is kept aside rather than set; if several mappers are marked
            // as primary keys, the last one wins.
            if(fieldMappers[i].isPrimaryKey()){
                primaryKeyMapper = fieldMappers[i];
                continue;
            }
            Object value = StableUtils.getPrivateFieldValue(obj, fieldMappers[i].getFieldName());
            value = fieldMappers[i].field2Value(value, session);
            update.addColumn(fieldMappers[i].getColumnName(),
                           fieldMappers[i].getType(),value);
        }
        // Without a primary key there is no target row, so null is returned even though SET
        // columns were already gathered.
        if(primaryKeyMapper==null)    return null;
        // The key condition uses compare type 0 and the raw field value read from obj, without
        // field2Value.
        Where where = new Where();

        where.addColumn(primaryKeyMapper.getColumnName(),
                       primaryKeyMapper.getType(),0,StableUtils.getPrivateFieldValue(obj, primaryKeyMapper.getFieldName()));
        update.setWhere(where);
        return update;
    }
    
    /**
     * 根据字段值map生成update语句，以pcMapper对应列等于key为条件(调用该方法用户负责输入的值真实有效)
     * @param mapper mapper
     * @param fvMap  fvMap
     * @param pcMapper  pcMapper
     * @param key key
     * @param session  session
     * @return 返回update 生成失败抛出异常
     * @throws Exception 获取属性值异常
     */
    public static Update createUpdate(ObjectTableMapper mapper, Map fvMap, 
            FieldColumnMapper pcMapper, Object key, DAOSession session) throws Exception {
        // Only the fields named in fvMap are set, each converted with field2Value; an empty fvMap
        // gives an Update with no SET columns.
        Update update = new Update(mapper.getTable());
        Set entrySet= fvMap.entrySet();
        Iterator it = entrySet.iterator();
        Entry entry;
        while(it.hasNext())
        {
           entry =(Entry)it.next();
           FieldColumnMapper fieldMapper = mapper.findFCMapperByFieldName(entry.getKey().toString());
           if(fieldMapper==null)
               throw new IllegalArgumentException("FieldName "+entry.getKey().toString()+" can not matched in this mapping info.");
           Object value = entry.getValue();
           value = fieldMapper.field2Value(value,session);
           update.addColumn(fieldMapper.getColumnName(), fieldMapper.getType(),value);
        }
        // pcMapper must not be null, and key goes into the condition as given, without conversion.
        Where where = new Where();

        where.addColumn(pcMapper.getColumnName(),pcMapper.getType(),0,key);
        update.setWhere(where);
        return update;
    }
    
    /**
     * 处理结果集，返回对像
     * @param resultSet 结果集
     * @param clazz 目标对像的类
     * @param mapper 映射关系
     * @param session session
     * @return object
     * @throws Exception 读取结果集或设置属性值失败时抛出
     */
    public static Object extractResultSet(ResultSet resultSet, Class clazz, 
            ObjectTableMapper mapper, DAOSession session) throws Exception {
        // clazz needs an accessible no-argument constructor for newInstance, and the new object
        // receives only the mapped column values.
        Object obj = clazz.newInstance();
        FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
        for(int i=0;i<fieldMappers.length;i++){
            if(fieldMappers[i].getColumnName()==null)   continue;
            Object value = null;
            // VARCHAR columns are read with getString and all other columns with getObject, both
            // by column name, so every mapped column must be present in the result set.
            if(fieldMappers[i].getType() == Types.VARCHAR)
                value = resultSet.getString(fieldMappers[i].getColumnName());
            else
                value = resultSet.getObject(fieldMappers[i].getColumnName());
            // value2Field gets a fresh session from session.getManager().startSession() rather
            // than the session passed in.
            value = fieldMappers[i].value2Field(value, session.getManager().startSession());
            // A null from value2Field leaves the field as the new instance set it; otherwise the
            // value is converted for the mapper's SQL type and written by field name.
            if(value==null) continue;
            value = session.convertDBValueToFieldValue(value, fieldMappers[i].getType());
            StableUtils.setPrivateFieldValue(obj, fieldMappers[i].getFieldName(), value);
        }
        return obj;
    }
    
    

}
