package com.fr.data.dao;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistence operations used by the mappers and DAOHashSet. DAOHashSet passes its owner class and
 * id as objClazz and objId with the related object as obj. It passes its toObj flag as distinct to
 * listSetByRelationField and calls deleteAllRelation before emptying its cache.
 * CompatiableIDFCMapper calls saveOrUpdate before reading an object's id and calls load with the
 * stored id as a long.
 */
public interface DAOSession {
    
    /**
     * Transaction control is separate from the data methods, which declare only the unchecked
     * DAOException.
     */
    void beginTransaction()throws Exception;
    
    void commit() throws Exception;
    
    void rollback() throws Exception;
    
    
    
    /**
     * 关闭事务
     * */
    void closeTransaction();
    
    /**
     * 保存指定内容
     * */
    long save(Object obj)throws DAOException;
    
    /**
     * 保存指定对象指定关联属性的关联关系
     * @param obj 发起关联的对象
     * @param objClazz 被关联对象的声明
     * @param objId 被关联对象的ID
     * @param relationMapper 关联关系
     * */
    void addRelation(Object obj,Class objClazz,Object objId,RelationFCMapper relationMapper)throws DAOException;
    
    /**
     * 获取关联对象
     * */
    public RelationObject getRelation(Class clazz,RelationFCMapper holder,long id) throws DAOException;
    
    /**
     * 移除关联对象
     * */
    public boolean removeRelation(Class clazz,RelationFCMapper holder,long relationId) throws DAOException;
    
    /**
     * 移除指定对象指定关联属性的关联关系
     * @param obj 发起关联的对象
     * @param objClazz 被关联对象的声明
     * @param objId 被关联对象的ID
     * @param relationMapper 关联关系
     * */
    void removeRelation(Object obj,Class objClazz,Object objId,RelationFCMapper relationMapper)throws DAOException;
    
    /**
     * 保存或更新指定对象
     */
    boolean saveOrUpdate(Object obj)throws DAOException;
    
    /**
     * 更新指定对象
     */
    boolean update(Object obj)throws DAOException;
    
    /**
     * 更新符合值的对象
     */
    boolean update(Class clazz,long id, Map value) throws DAOException;
    
    /**
     * 更新关联关系
     */
    boolean updateRelation(Class clazz,RelationFCMapper holder,long id, Map value) throws DAOException;
    
    /**
     * 查找指定内容
     * */
    public Object load(Class clazz, long id)throws DAOException;
    
    /**
     * 获取指定类型的所有对象
     * */
    List list(Class clazz)throws DAOException;
    
    /**
     * 获取排序的对象列表
     * */
    List list(Class clazz,SortInfo sort)throws DAOException;
    
    /**
     * The sort field and direction are given here directly instead of through SortInfo.
     */
    public List listByFieldsAndSort(Class clazz,String[] fieldNames,Object[] values,int[] types,String orderField,boolean ascending)throws DAOException;
    
    /**
     * 获取指定字段的值的列表
     * */
    List listFieldValue(Class clazz,String fieldName) throws Exception;
    
    /**
     * 获取指定类型的指定field为value的所有对象
     * */
    List listByFieldValue(Class clazz, String fieldName, Object value)throws DAOException;
    
    /**
     * 获取所有符合该field为value的对象
     * */
    public List listByFieldValue(Class clazz, String fieldName, Object value, int type)throws DAOException;
    
    /**
     * 获取所有field为所有类型对应的value的实例
     * */
    List listByFieldValues(Class clazz,Map fieldValues) throws DAOException;
    
    /**
     * 查找关联关系中符合条件的对象列表
     */
    public List getRelationByMap(Class clazz,RelationFCMapper holder,Map fieldValues)throws DAOException;
    
    /**
     * 获取JDBCDAO管理器
     * */
    JDBCDAOManager getManager();
    
    /**
     * 获取指定类型的与指定属性的value关联属性的所有对象的id列表
     * */
    List listByFieldValues4MVFilter(Class clazz,Map fieldValues)throws DAOException;
    
    /**
     * 按照关联关系枚举对象
     * @param objClazz 被关联对象的类型(借此可以精准的枚举间接关联 如管理员只有B的1级关联 而 超级管理员则A到B都有关联 只是以B为主体枚举) 
     * @param objId 被关联对象的id 可用于枚举他本身
     * @param relationMapper 本次枚举的是何种关联 这种关联的另一端是谁就枚举谁
     * @param distinct true 参与过滤器筛选的 false 未参与过滤器筛选的
     */
    public Set listSetByRelationField(Class objClazz, Object objId, RelationFCMapper relationMapper,boolean distinct) throws DAOException;
    
    /**
     *  删除指定类型的所有数据（包括对应表的所有dao映射表）
     */
    public void delete(Class clazz) throws DAOException;
    
    /**
     * 删除obj
     * */
    void delete(Object obj) throws DAOException;
    
    /**
     * 根据指定主键值删除数据，返回是否删除成功
     */
    public boolean deleteByPrimaryKey(Class clazz,long id) throws DAOException;
    
    /**
     * 删除数据
     */
    public boolean deleteByFields(Class clazz, Map fieldValues) throws DAOException;
    
    /**
     * 删除对象的指定关联属性的所有关联数据
     * @param objClazz 被关联对象的声明
     * @param objId 被关联对象的ID
     * @param relationMapper 关联关系
     * */
    void deleteAllRelation(Class objClazz,Object objId,RelationFCMapper relationMapper)throws DAOException;
    
    /**
     * Returns a Long object, unlike save, which returns a primitive long.
     */
    public Long getPrimaryKeyValue(Object obj)throws DAOException;
    
    /**
     * 将数据库的值转换为java的值
     * 
     * @param dbValue 数据库的值
     *  
     * @param fieldType java的对象的类型，此类型值被Types定义
     * 
     * @return java的对象
     */
    public Object convertDBValueToFieldValue(Object dbValue,int fieldType);
    
}
