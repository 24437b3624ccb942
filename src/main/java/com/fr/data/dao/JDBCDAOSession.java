/*
 * Maps object operations onto SQL for one DAO manager. Each public call looks up the class's
 * mapper from the manager, builds a Select, Insert, Update or Delete through DaoMapperUtils, and
 * runs it through a JdbcDaoTemplate from createTemplate. That template either uses the shared
 * transaction connection or opens a connection for the single statement. Relations are stored
 * either as rows of a link table, whose fields are named by short class names, or, for direct
 * relations, as a column in the related object's row. Every failure leaves through wrap as an
 * unchecked DAOException. Grouped work needs the order beginTransaction, then commit or rollback,
 * then closeTransaction.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A DAO session over JDBC: objects of the classes its manager maps are saved, read, updated and
 * deleted as rows of their tables, and relations as rows of link tables (or as the foreign key
 * column of the related table). Outside a transaction every call uses its own connection; between
 * beginTransaction and closeTransaction all calls share one.
 */
public class JDBCDAOSession implements DAOSession {

    /**
     * Supplies connections and the class-to-table mappers, and every mapper lookup goes through
     * it.
     */
    private JDBCDAOManager manager;

    /**
     * Non-null only between beginTransaction and closeTransaction; while it is set, every template
     * runs on it instead of opening a new connection.
     */
    private Connection transactionConnection = null;
    private boolean transaction = false;
    /**
     * The auto commit state found on the transaction connection, restored by closeTransaction
     * before that connection is closed.
     */
    private boolean oldAutoCommit = true;

    /**
     * Detected from the first connection used and then kept for the life of the session, so every
     * later connection is assumed to reach the same kind of database.
     */
    private Dialect dialect = null;

    /**
     * No connection is opened here; the first statement or beginTransaction opens one.
     */
    public JDBCDAOSession(JDBCDAOManager manager) {
        this.manager = manager;
    }

    public JDBCDAOManager getManager() {
        return manager;
    }

    // ------------------------------------------------------------------ transactions

    public void beginTransaction() throws Exception {
        // A second begin while one is open is ignored, as there is no nesting, so a
        // closeTransaction from inner code ends the outer transaction too.
        if (transaction) {
            return;
        }
        transactionConnection = manager.createConnection();
        oldAutoCommit = transactionConnection.getAutoCommit();
        // Auto commit is switched through the dialect. The flag is set only after this succeeds,
        // so if it throws, later calls still run outside a transaction.
        getDialect(transactionConnection).setAutoCommit(transactionConnection, false);
        transaction = true;
    }

    /**
     * Does nothing outside a transaction. Committing keeps the connection open, and only
     * closeTransaction ends the transaction.
     */
    public void commit() throws Exception {
        if (transaction && transactionConnection != null) {
            transactionConnection.commit();
        }
    }

    /**
     * Uses the same guard as commit, and undoes everything since beginTransaction or the last
     * commit.
     */
    public void rollback() throws Exception {
        if (transaction && transactionConnection != null) {
            transactionConnection.rollback();
        }
    }

    /**
     * Must follow commit or rollback, typically in a finally block: it restores auto commit,
     * closes the connection and resets the state, even when no transaction was open.
     */
    public void closeTransaction() {
        if (transactionConnection != null) {
            try {
                transactionConnection.setAutoCommit(oldAutoCommit);
            } catch (Exception e) {
                // the connection is closed anyway
            }
            DBUtils.closeConnection(transactionConnection);
        }
        transactionConnection = null;
        transaction = false;
    }

    /**
     * The first call decides the dialect, so a null connection caches the default dialect for the
     * rest of the session.
     */
    private Dialect getDialect(Connection conn) {
        if (dialect == null) {
            dialect = conn == null ? DialectFactory.getDefaultDialect() : DialectFactory.generateDialect(conn);
        }
        return dialect;
    }

    /**
     * A template for one statement: on the transaction connection, or on a new connection that the
     * template closes after the statement.
     */
    private JdbcDaoTemplate createTemplate() throws Exception {
        JdbcDaoTemplate template = new JdbcDaoTemplate();
        // Outside a transaction each statement gets a fresh connection, and the transaction flag
        // tells the template not to close the shared one.
        Connection conn = transaction ? transactionConnection : manager.createConnection();
        template.setConn(conn);
        template.setTransaction(transaction);
        // The session's cached dialect is handed over, detected from this connection only on the
        // very first call.
        template.setDialect(getDialect(conn));
        return template;
    }

    // ------------------------------------------------------------------ mapping helpers

    private ObjectTableMapper getMapper(Class clazz) throws DAOException {
        // Rejects a class outside the manager's mapping before its mapper is fetched.
        manager.assertIsInMapping(clazz);
        return manager.getObjectMapper(clazz);
    }

    private ObjectTableMapper getMapper(ClassArrayKey key) throws DAOException {
        // The same check for a link table, keyed by the owner class plus its related classes.
        manager.assertIsInMapping(key);
        return manager.getObjectMapper(key);
    }

    private FieldColumnMapper getPrimaryMapper(ObjectTableMapper mapper) throws DAOException {
        // A missing primary key becomes an error naming the table, since loads, updates and
        // deletes by id cannot be built without one.
        FieldColumnMapper pk = mapper.getPrimaryKey();
        if (pk == null) {
            throw new DAOException(mapper.getTable() + " has no primary key");
        }
        return pk;
    }

    /**
     * Reads a key leniently: a Number is truncated (3.9 gives 3), and text is trimmed and parsed
     * (" 12 " gives 12). Null or unparsable text gives -1, the same value an unsaved key has.
     */
    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The link table of a relation kept in one (many to many...).
     */
    private ObjectTableMapper getRelationMapper(Class objClazz, RelationFCMapper relationMapper) throws DAOException {
        Class[] related = relationMapper.getIndirectRelatedClass();
        // No indirect classes means no link table, and callers then take the direct relation
        // branch.
        if (related == null || related.length == 0) {
            return null;
        }
        // E.g. owner A with related classes [B] looks up the link table mapped for the key (A, B).
        return getMapper(ClassArrayKey.getInstance(objClazz, related));
    }

    private static String linkFieldName(Class clazz) {
        // Link table fields are named after each side's short class name, and the same name is
        // used to write values and to read them back from the row maps of readLinkRows.
        return DAOUtils.getClassNameWithOutPath(clazz);
    }

    /**
     * Rows of a query as objects of clazz.
     */
    private List queryList(final Select select, final Class clazz, final ObjectTableMapper mapper) throws Exception {
        // Captured for the anonymous extractor, which passes it on so each row is mapped back with
        // this session.
        final DAOSession session = this;
        return (List) createTemplate().executeQuery(select, new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws Exception {
                List list = new ArrayList();
                while (rs.next()) {
                    list.add(DaoMapperUtils.extractResultSet(rs, clazz, mapper, session));
                }
                return list;
            }
        });
    }

    /**
     * Always throws: a DAOException passes through unchanged, and anything else is wrapped with
     * its message and cause. Because it is thrown without a throws clause, DAOException is
     * unchecked, and the returns after wrap calls are never reached.
     */
    private Object wrap(Exception e) {
        if (e instanceof DAOException) {
            throw (DAOException) e;
        }
        throw new DAOException(e.getMessage(), e);
    }

    // ------------------------------------------------------------------ save / update

    /**
     * Inserts obj; a primary key below 0 (or none) is generated by the database and set on obj.
     * Gives the primary key.
     */
    public long save(Object obj) throws DAOException {
        if (obj == null) {
            throw new DAOException("Can not save null");
        }
        try {
            ObjectTableMapper mapper = getMapper(obj.getClass());
            FieldColumnMapper pk = mapper.getPrimaryKey();
            Object pkValue = pk == null ? null : StableUtils.getPrivateFieldValue(obj, pk.getFieldName());
            // Decides whether the database makes the key. A missing key value or one below 0, such
            // as -1, means generate, while a value like 5 is inserted as given. A class without a
            // primary key never generates, and save then returns -1.
            boolean generate = pk != null && (pkValue == null || toLong(pkValue) < 0);
            // The insert takes its column values from the object's fields through ObjectFVG, and
            // the manager's Oracle flag is passed to the builder.
            Insert insert = DaoMapperUtils.createInsert(mapper, new ObjectFVG(obj), manager.isOracleDatabaseConnection(), this);
            // When generate is true the template returns the generated identifier, which is then
            // read as a long.
            Serializable identifier = createTemplate().execute(insert, generate);
            long id = generate ? toLong(identifier) : toLong(pkValue);
            if (generate) {
                // The key is written back converted to the key column's type, so an INTEGER key
                // field receives an Integer rather than a Long.
                StableUtils.setPrivateFieldValue(obj, pk.getFieldName(), convertDBValueToFieldValue(new Long(id), pk.getType()));
            }
            return id;
        } catch (Exception e) {
            wrap(e);
            return -1;
        }
    }

    /**
     * Updates obj when it is saved and its row exists, otherwise saves it.
     * @return true when obj is written
     */
    public boolean saveOrUpdate(Object obj) throws DAOException {
        // Costs one extra load. Null or negative keys go straight to save. A non-negative key
        // whose row is missing is saved too, keeping the given key, because save generates only
        // for keys below 0.
        Long id = primaryKeyOf(obj);
        if (id != null && id.longValue() >= 0 && load(obj.getClass(), id.longValue()) != null) {
            return update(obj);
        }
        save(obj);
        return true;
    }

    /**
     * Writes all columns of obj to its row; false when no row has its primary key.
     */
    public boolean update(Object obj) throws DAOException {
        if (obj == null) {
            return false;
        }
        try {
            Update update = DaoMapperUtils.createUpdate(obj, getMapper(obj.getClass()), this);
            // createUpdate may give null, which counts as nothing written; otherwise the result is
            // true only when at least one row changed.
            return update != null && createTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }

    /**
     * Writes the fields of value (field name to field value) to row id of clazz.
     */
    public boolean update(Class clazz, long id, Map value) throws DAOException {
        // An empty change map runs no statement and reports false.
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            Update update = DaoMapperUtils.createUpdate(mapper, value, getPrimaryMapper(mapper), new Long(id), this);
            return createTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }

    // ------------------------------------------------------------------ read

    public Object load(Class clazz, long id) throws DAOException {
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            Select select = DaoMapperUtils.createLoadSelect(getPrimaryMapper(mapper), new Long(id), mapper, this);
            List list = queryList(select, clazz, mapper);
            // The select is by primary key, so only the first row is used, and no row gives null.
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    public List list(Class clazz) throws DAOException {
        return list(clazz, null);
    }

    public List list(Class clazz, SortInfo sort) throws DAOException {
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            return queryList(DaoMapperUtils.createAllSelect(mapper, sort), clazz, mapper);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * Objects whose field fieldNames[i] compares (types[i], the where compare codes: 0 equal...)
     * with values[i], all of them holding, sorted by orderField (none when blank).
     */
    public List listByFieldsAndSort(Class clazz, String[] fieldNames, Object[] values, int[] types,
                                    String orderField, boolean ascending) throws DAOException {
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            SortInfo sort = new SortInfo();
            sort.addSortInfo(orderField, ascending);
            Select select = DaoMapperUtils.createAllSelect(mapper, sort);
            Where where = new Where();
            // A null fieldNames adds no conditions. When fieldNames is set, values, if not null,
            // must be at least as long as it.
            for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
                FieldColumnMapper fcm = mapper.findFCMapperByFieldName(fieldNames[i]);
                // Relation fields without a column cannot be filtered on, so they fail just like
                // unknown names.
                if (fcm == null || fcm.getColumnName() == null) {
                    throw new DAOException("FieldName " + fieldNames[i] + " can not matched in this mapping info.");
                }
                // A missing types entry defaults to compare code 0. Each value is converted with
                // the field's field2Value before binding, so callers pass field values rather than
                // column values.
                int compareType = types != null && i < types.length ? types[i] : 0;
                where.addColumn(fcm.getColumnName(), fcm.getType(), compareType,
                        fcm.field2Value(values == null ? null : values[i], this));
            }
            // With no conditions the plain select of all rows is kept, rather than an empty where
            // clause.
            if (where.getColumnSize() > 0) {
                select.setWhere(where);
            }
            return queryList(select, clazz, mapper);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * The values of one field of all objects of clazz.
     */
    public List listFieldValue(Class clazz, String fieldName) throws Exception {
        // Unlike the other readers, this one lets failures out unwrapped, as declared Exceptions.
        final ObjectTableMapper mapper = getMapper(clazz);
        final FieldColumnMapper fcm = mapper.findFCMapperByFieldName(fieldName);
        if (fcm == null || fcm.getColumnName() == null) {
            throw new DAOException("FieldName " + fieldName + " can not matched in this mapping info.");
        }
        Select select = new Select(mapper.getTable(), null);
        // The select holds just this one column, which is why the extractor reads column 1.
        select.addColumnName(fcm.getColumnName());
        final DAOSession session = this;
        return (List) createTemplate().executeQuery(select, new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws Exception {
                List list = new ArrayList();
                while (rs.next()) {
                    Object value = fcm.value2Field(rs.getObject(1), session);
                    // Each value goes through value2Field and then the type conversion, so a
                    // BIGINT field yields Long values, while SQL NULL stays null.
                    list.add(value == null ? null : convertDBValueToFieldValue(value, fcm.getType()));
                }
                return list;
            }
        });
    }

    public List listByFieldValue(Class clazz, String fieldName, Object value) throws DAOException {
        // Compare code 0 is the plain equality lookup.
        return listByFieldValue(clazz, fieldName, value, 0);
    }

    /**
     * Objects whose field compares (type: where compare code) with value.
     */
    public List listByFieldValue(Class clazz, String fieldName, Object value, int type) throws DAOException {
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            // Checked here so an unknown name fails before any SQL is built.
            if (mapper.findFCMapperByFieldName(fieldName) == null) {
                throw new DAOException("FieldName " + fieldName + " can not matched in this mapping info.");
            }
            Select select = DaoMapperUtils.createSelectByField(fieldName, value, type, mapper, this, false);
            return queryList(select, clazz, mapper);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * Objects whose fields equal all values of fieldValues (field name to value).
     */
    public List listByFieldValues(Class clazz, Map fieldValues) throws DAOException {
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            // A null map is replaced by an empty one, so the select builder always receives a map.
            Select select = DaoMapperUtils.createSelectAllByMoreInfo(mapper, fieldValues == null ? new HashMap() : fieldValues, this);
            return queryList(select, clazz, mapper);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * Like listByFieldValues, but a value may be an Object[]: the field then equals one of them.
     */
    public List listByFieldValues4MVFilter(Class clazz, Map fieldValues) throws DAOException {
        // No filter at all means every object of the class.
        if (fieldValues == null || fieldValues.isEmpty()) {
            return list(clazz);
        }
        // Insertion-ordered maps keep the caller's field order for both the SQL conditions and the
        // in-memory ones.
        Map single = new LinkedHashMap();
        Map multi = new LinkedHashMap();
        for (Iterator it = fieldValues.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            // Array values are held back for the in-memory pass, and the rest become SQL
            // conditions.
            if (entry.getValue() instanceof Object[]) {
                if (((Object[]) entry.getValue()).length == 0) {
                    // An empty array can match nothing, so the result is empty without any query.
                    return new ArrayList();
                }
                multi.put(entry.getKey(), entry.getValue());
            } else {
                single.put(entry.getKey(), entry.getValue());
            }
        }
        // Narrows in SQL first, then filters here. For {name: "a", role: [1, 2]} the database
        // returns the rows with name "a", and only those whose role matches 1 or 2 are kept.
        List candidates = listByFieldValues(clazz, single);
        if (multi.isEmpty()) {
            return candidates;
        }
        try {
            ObjectTableMapper mapper = getMapper(clazz);
            List result = new ArrayList();
            for (int i = 0; i < candidates.size(); i++) {
                Object obj = candidates.get(i);
                boolean match = true;
                for (Iterator it = multi.entrySet().iterator(); match && it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    FieldColumnMapper fcm = mapper.findFCMapperByFieldName(entry.getKey().toString());
                    if (fcm == null) {
                        throw new DAOException("FieldName " + entry.getKey() + " can not matched in this mapping info.");
                    }
                    // The object's own value and each wanted value both go through field2Value, so
                    // they are compared in the same column form.
                    Object own = fcm.field2Value(StableUtils.getPrivateFieldValue(obj, fcm.getFieldName()), this);
                    Object[] wanted = (Object[]) entry.getValue();
                    boolean found = false;
                    for (int k = 0; !found && k < wanted.length; k++) {
                        // Stops at the first wanted value that matches, and a field with no match
                        // ends the checks for that object through match.
                        found = sameValue(own, fcm.field2Value(wanted[k], this));
                    }
                    match = found;
                }
                if (match) {
                    result.add(obj);
                }
            }
            return result;
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * Two values match when ComparatorUtils calls them equal, or both are numbers with the same
     * double value (Integer 2 and Long 2), or neither is null and their texts match ("2" and 2).
     */
    private static boolean sameValue(Object a, Object b) {
        if (ComparatorUtils.equals(a, b)) {
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }

    // ------------------------------------------------------------------ delete

    /**
     * Deletes all objects of clazz.
     */
    public void delete(Class clazz) throws DAOException {
        try {
            createTemplate().executeDelete(DaoMapperUtils.createAllDelete(getMapper(clazz)));
        } catch (Exception e) {
            wrap(e);
        }
    }

    public void delete(Object obj) throws DAOException {
        if (obj == null) {
            return;
        }
        Long id = primaryKeyOf(obj);
        // An object without a saved key is skipped silently rather than raising an error.
        if (id != null && id.longValue() >= 0) {
            deleteByPrimaryKey(obj.getClass(), id.longValue());
        }
    }

    public boolean deleteByPrimaryKey(Class clazz, long id) throws DAOException {
        try {
            // True only when at least one row was removed.
            return createTemplate().executeDelete(DaoMapperUtils.createDeleteByPrimaryKey(id, getMapper(clazz))) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }

    public boolean deleteByFields(Class clazz, Map fieldValues) throws DAOException {
        try {
            return createTemplate().executeDelete(DaoMapperUtils.createDeleteByInfo(getMapper(clazz), fieldValues, this)) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }

    // ------------------------------------------------------------------ primary keys and values

    /**
     * The primary key of obj (a number is taken as the key itself); an object not saved yet is
     * saved first. null for null.
     */
    public Long getPrimaryKeyValue(Object obj) throws DAOException {
        if (obj == null) {
            return null;
        }
        // A number is taken as the key itself with no lookup, so 7 gives 7 even when no row has
        // that key.
        if (obj instanceof Number) {
            return new Long(((Number) obj).longValue());
        }
        Long id = primaryKeyOf(obj);
        // Saves as a side effect: an object whose key is null or below 0 is inserted here, which
        // lets relations point at objects not stored yet.
        if (id == null || id.longValue() < 0) {
            id = new Long(save(obj));
        }
        return id;
    }

    private Long primaryKeyOf(Object obj) throws DAOException {
        if (obj == null) {
            return null;
        }
        try {
            // Fails for classes without a primary key, and a key field holding unparsable text
            // yields -1, which callers treat as unsaved.
            FieldColumnMapper pk = getPrimaryMapper(getMapper(obj.getClass()));
            Object value = StableUtils.getPrivateFieldValue(obj, pk.getFieldName());
            return value == null ? null : new Long(toLong(value));
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * dbValue as the Java type of a field of the java.sql.Types code fieldType.
     */
    public Object convertDBValueToFieldValue(Object dbValue, int fieldType) {
        if (dbValue == null) {
            return null;
        }
        try {
            switch (fieldType) {
                case Types.BIGINT:
                    // Numbers are narrowed with the matching primitive conversion, and text is
                    // trimmed and parsed: BigDecimal 12 becomes Long 12, and " 7 " for an INTEGER
                    // field becomes Integer 7.
                    return dbValue instanceof Number ? (Object) new Long(((Number) dbValue).longValue()) : new Long(dbValue.toString().trim());
                case Types.INTEGER:
                    return dbValue instanceof Number ? (Object) new Integer(((Number) dbValue).intValue()) : new Integer(dbValue.toString().trim());
                case Types.SMALLINT:
                    // Narrowing can wrap around, so 70000 as SMALLINT becomes 4464.
                    return dbValue instanceof Number ? (Object) new Short(((Number) dbValue).shortValue()) : new Short(dbValue.toString().trim());
                case Types.TINYINT:
                    return dbValue instanceof Number ? (Object) new Byte(((Number) dbValue).byteValue()) : new Byte(dbValue.toString().trim());
                case Types.DOUBLE:
                case Types.FLOAT:
                    return dbValue instanceof Number ? (Object) new Double(((Number) dbValue).doubleValue()) : new Double(dbValue.toString().trim());
                case Types.REAL:
                    return dbValue instanceof Number ? (Object) new Float(((Number) dbValue).floatValue()) : new Float(dbValue.toString().trim());
                case Types.BIT:
                case Types.BOOLEAN:
                    if (dbValue instanceof Boolean) {
                        return dbValue;
                    }
                    // Numbers are truncated to int first, so 2 gives true but 0.5 gives false.
                    if (dbValue instanceof Number) {
                        return Boolean.valueOf(((Number) dbValue).intValue() != 0);
                    }
                    // Only "true" in any case or "1" count as true, so "yes" gives false here,
                    // unlike the boolean binder.
                    return Boolean.valueOf("true".equalsIgnoreCase(dbValue.toString().trim()) || "1".equals(dbValue.toString().trim()));
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CLOB:
                    if (dbValue instanceof Clob) {
                        Clob clob = (Clob) dbValue;
                        // The whole CLOB is read, starting from its first character (positions
                        // start at 1), with its length cast to int.
                        return clob.getSubString(1, (int) clob.length());
                    }
                    return dbValue instanceof String ? dbValue : dbValue.toString();
                case Types.DECIMAL:
                case Types.NUMERIC:
                    if (dbValue instanceof BigInteger) {
                        // Only BigInteger is converted, and other numbers keep their own class.
                        return new BigDecimal((BigInteger) dbValue);
                    }
                    return dbValue;
                default:
                    return dbValue;
            }
        } catch (Exception e) {
            // Any conversion failure, such as "abc" for an INTEGER field, returns the value
            // unchanged rather than throwing.
            return dbValue;
        }
    }

    // ------------------------------------------------------------------ relations

    /**
     * Links obj to object objId of objClazz: a row of the link table, or (one to many / one to
     * one) obj's column relatedColumnName set to objId.
     */
    public void addRelation(Object obj, Class objClazz, Object objId, RelationFCMapper relationMapper) throws DAOException {
        if (obj == null) {
            return;
        }
        try {
            ObjectTableMapper linkMapper = getRelationMapper(objClazz, relationMapper);
            if (linkMapper != null) {
                Map values = new HashMap();
                // The owner's key is stored under the owner's short class name. getPrimaryKeyValue
                // saves unsaved objects first, so both sides have keys before the link row is
                // written.
                values.put(linkFieldName(objClazz), getPrimaryKeyValue(objId));
                Class[] related = relationMapper.getIndirectRelatedClass();
                for (int i = 0; i < related.length; i++) {
                    // A RelationObject supplies a separate object for each related class, while
                    // any other obj is used as the value for every related class.
                    Object part = obj instanceof RelationObject ? ((RelationObject) obj).getValue(related[i]) : obj;
                    values.put(linkFieldName(related[i]), getPrimaryKeyValue(part));
                }
                Insert insert = DaoMapperUtils.createInsert(linkMapper, new MapFVG(values), manager.isOracleDatabaseConnection(), this);
                // No generated identifier is requested for the link row.
                createTemplate().execute(insert, false);
            } else if (relationMapper instanceof DirectRelationFCMapper) {
                // For a direct relation the link lives in obj's own row, whose related column is
                // set to the owner's key. Relation mappers of any other kind do nothing.
                setDirectRelation(obj, ((DirectRelationFCMapper) relationMapper).getRelatedColumnName(), getPrimaryKeyValue(objId));
            }
        } catch (Exception e) {
            wrap(e);
        }
    }

    /**
     * Sets the column relatedColumnName of the row of related to value (null removes the link).
     */
    private void setDirectRelation(Object related, String relatedColumnName, Object value) throws Exception {
        ObjectTableMapper mapper = getMapper(related.getClass());
        FieldColumnMapper column = mapper.findFCMapperByColumnName(relatedColumnName);
        FieldColumnMapper pk = getPrimaryMapper(mapper);
        // May save related first if it has no key yet, so the update has a row key to target.
        Long id = getPrimaryKeyValue(related);
        Update update = new Update(mapper.getTable());
        // A column unknown to the mapping is assumed to be BIGINT.
        update.addColumn(relatedColumnName, column == null ? Types.BIGINT : column.getType(), value);
        // The update is limited to related's row by an equality test on its primary key.
        Where where = new Where();
        where.addColumn(pk.getColumnName(), pk.getType(), 0, id);
        update.setWhere(where);
        createTemplate().executeUpdate(update);
        // Keeps the in-memory field in step with the row, and null stays null instead of being
        // converted.
        if (column != null && column.getFieldName() != null) {
            try {
                StableUtils.setPrivateFieldValue(related, column.getFieldName(),
                        value == null ? null : column.value2Field(value, this));
            } catch (Exception e) {
                // the field keeps its old value; the row is linked
            }
        }
    }

    public void removeRelation(Object obj, Class objClazz, Object objId, RelationFCMapper relationMapper) throws DAOException {
        if (obj == null) {
            return;
        }
        try {
            ObjectTableMapper linkMapper = getRelationMapper(objClazz, relationMapper);
            if (linkMapper != null) {
                Map values = new HashMap();
                values.put(linkFieldName(objClazz), getPrimaryKeyValue(objId));
                Class[] related = relationMapper.getIndirectRelatedClass();
                for (int i = 0; i < related.length; i++) {
                    Object part = obj instanceof RelationObject ? ((RelationObject) obj).getValue(related[i]) : obj;
                    values.put(linkFieldName(related[i]), getPrimaryKeyValue(part));
                }
                // Deletes every link row holding exactly these keys, so duplicate links for the
                // same pair all go.
                createTemplate().executeDelete(DaoMapperUtils.createDeleteByInfo(linkMapper, values, this));
            } else if (relationMapper instanceof DirectRelationFCMapper) {
                // The direct form clears obj's related column to NULL.
                setDirectRelation(obj, ((DirectRelationFCMapper) relationMapper).getRelatedColumnName(), null);
            }
        } catch (Exception e) {
            wrap(e);
        }
    }

    public void deleteAllRelation(Class objClazz, Object objId, RelationFCMapper relationMapper) throws DAOException {
        try {
            ObjectTableMapper linkMapper = getRelationMapper(objClazz, relationMapper);
            // Resolving the owner's key saves an unsaved owner first.
            Long id = getPrimaryKeyValue(objId);
            if (linkMapper != null) {
                Map values = new HashMap();
                values.put(linkFieldName(objClazz), id);
                // Removes every link row of the owner, whatever the other side is.
                createTemplate().executeDelete(DaoMapperUtils.createDeleteByInfo(linkMapper, values, this));
            } else if (relationMapper instanceof DirectRelationFCMapper) {
                // The relation column lives in the related class's own table.
                ObjectTableMapper mapper = getMapper(relationMapper.getRelatedClass());
                String columnName = ((DirectRelationFCMapper) relationMapper).getRelatedColumnName();
                FieldColumnMapper column = mapper.findFCMapperByColumnName(columnName);
                int type = column == null ? Types.BIGINT : column.getType();
                Update update = new Update(mapper.getTable());
                // Sets the column to NULL in every related row that points at the owner, i.e.
                // UPDATE table SET column = NULL WHERE column = id.
                update.addColumn(columnName, type, null);
                Where where = new Where();
                where.addColumn(columnName, type, 0, id);
                update.setWhere(where);
                createTemplate().executeUpdate(update);
            }
        } catch (Exception e) {
            wrap(e);
        }
    }

    /**
     * The objects linked to object objId of objClazz: the related objects (one related class), or
     * RelationObjects (several); with distinct, RelationObjects hold the objects rather than ids.
     */
    public Set listSetByRelationField(Class objClazz, Object objId, RelationFCMapper relationMapper, boolean distinct) throws DAOException {
        try {
            Long id = getPrimaryKeyValue(objId);
            ObjectTableMapper linkMapper = getRelationMapper(objClazz, relationMapper);
            // Insertion order is kept and duplicates collapse by equals, so two link rows to the
            // same object give one element.
            Set set = new LinkedHashSet();
            if (linkMapper != null) {
                Class[] related = relationMapper.getIndirectRelatedClass();
                List rows = linkRows(linkMapper, linkFieldName(objClazz), id);
                for (int i = 0; i < rows.size(); i++) {
                    Map row = (Map) rows.get(i);
                    if (related.length == 1) {
                        // With one related class each link row loads a single object, and a row
                        // whose object no longer exists is skipped.
                        Object o = load(related[0], toLong(row.get(linkFieldName(related[0]))));
                        if (o != null) {
                            set.add(o);
                        }
                    } else {
                        // With several related classes each row becomes a RelationObject, and
                        // distinct is passed on as its toObj flag.
                        set.add(toRelationObject(objClazz, relationMapper, row, distinct));
                    }
                }
            } else if (relationMapper instanceof DirectRelationFCMapper) {
                Class relatedClass = relationMapper.getRelatedClass();
                ObjectTableMapper mapper = getMapper(relatedClass);
                String columnName = ((DirectRelationFCMapper) relationMapper).getRelatedColumnName();
                FieldColumnMapper column = mapper.findFCMapperByColumnName(columnName);
                // Selects the related rows whose relation column equals the owner's key, using
                // BIGINT when the column is not mapped.
                Select select = DaoMapperUtils.createSelectByInfo(columnName, column == null ? Types.BIGINT : column.getType(),
                        id, 0, mapper, false);
                set.addAll(queryList(select, relatedClass, mapper));
            }
            return set;
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * Rows of a link table (column values by field name, "id" included) whose field fieldName is
     * value (all rows for a null fieldName).
     */
    private List linkRows(final ObjectTableMapper linkMapper, String fieldName, Object value) throws Exception {
        // Starts from a select of every link row and narrows it only when fieldName is given.
        Select select = DaoMapperUtils.createAllSelect(linkMapper, null);
        if (fieldName != null) {
            // fieldName must be a mapped field of the link table, because the lookup result is
            // used directly.
            FieldColumnMapper fcm = linkMapper.findFCMapperByFieldName(fieldName);
            Where where = new Where();
            where.addColumn(fcm.getColumnName(), fcm.getType(), 0, value);
            select.setWhere(where);
        }
        return readLinkRows(linkMapper, select);
    }

    private List readLinkRows(final ObjectTableMapper linkMapper, Select select) throws Exception {
        return (List) createTemplate().executeQuery(select, new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws Exception {
                List rows = new ArrayList();
                FieldColumnMapper[] fcms = linkMapper.getFieldColumnMappers();
                while (rs.next()) {
                    Map row = new HashMap();
                    for (int i = 0; i < fcms.length; i++) {
                        // Fields without a column are left out of the row map, and values are raw
                        // getObject results with no type conversion.
                        if (fcms[i].getColumnName() != null) {
                            row.put(fcms[i].getFieldName(), rs.getObject(fcms[i].getColumnName()));
                        }
                    }
                    rows.add(row);
                }
                return rows;
            }
        });
    }

    private RelationObject toRelationObject(Class clazz, RelationFCMapper holder, Map row, boolean toObj) throws Exception {
        Class[] related = holder.getIndirectRelatedClass();
        // The owner class goes first: owner A with related [B, C] gives [A, B, C]. Each class is
        // then loaded with the key stored under its short class name in the row.
        Class[] all = new Class[related.length + 1];
        all[0] = clazz;
        System.arraycopy(related, 0, all, 1, related.length);
        DAOBean[] beans = new DAOBean[all.length];
        for (int i = 0; i < all.length; i++) {
            Object bean = load(all[i], toLong(row.get(linkFieldName(all[i]))));
            // A missing object loads as null and fails this check too, so one dangling link row
            // makes the whole call fail.
            if (!(bean instanceof DAOBean)) {
                throw new DAOException(all[i] + " of relation " + row.get("id") + " can not be loaded as DAOBean");
            }
            beans[i] = (DAOBean) bean;
        }
        // The link row's own key is read from its "id" field.
        return RelationObject.getInstance(toLong(row.get("id")), ClassArrayKey.getInstance(clazz, related), beans, toObj);
    }

    /**
     * The link row id of the relation holder of clazz.
     */
    public RelationObject getRelation(Class clazz, RelationFCMapper holder, long id) throws DAOException {
        try {
            ObjectTableMapper linkMapper = getRelationMapper(clazz, holder);
            // A relation kept without a link table has no link rows, so there is nothing to find.
            if (linkMapper == null) {
                return null;
            }
            // Finds the link row by its own key, the field named "id".
            List rows = linkRows(linkMapper, "id", new Long(id));
            return rows.isEmpty() ? null : toRelationObject(clazz, holder, (Map) rows.get(0), false);
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    /**
     * The link rows whose fields (class short name to object or id) equal fieldValues.
     */
    public List getRelationByMap(Class clazz, RelationFCMapper holder, Map fieldValues) throws DAOException {
        try {
            ObjectTableMapper linkMapper = getRelationMapper(clazz, holder);
            List result = new ArrayList();
            if (linkMapper == null) {
                return result;
            }
            // The matching rows come back raw from readLinkRows, and each becomes a RelationObject
            // holding ids rather than loaded objects.
            Select select = DaoMapperUtils.createSelectAllByMoreInfo(linkMapper,
                    fieldValues == null ? new HashMap() : fieldValues, this);
            List rows = readLinkRows(linkMapper, select);
            for (int i = 0; i < rows.size(); i++) {
                result.add(toRelationObject(clazz, holder, (Map) rows.get(i), false));
            }
            return result;
        } catch (Exception e) {
            wrap(e);
            return null;
        }
    }

    public boolean removeRelation(Class clazz, RelationFCMapper holder, long relationId) throws DAOException {
        try {
            ObjectTableMapper linkMapper = getRelationMapper(clazz, holder);
            // Without a link table there is nothing to remove, and no statement runs.
            return linkMapper != null
                    && createTemplate().executeDelete(DaoMapperUtils.createDeleteByPrimaryKey(relationId, linkMapper)) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }

    public boolean updateRelation(Class clazz, RelationFCMapper holder, long id, Map value) throws DAOException {
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            ObjectTableMapper linkMapper = getRelationMapper(clazz, holder);
            if (linkMapper == null) {
                return false;
            }
            // Writes the given fields to link row id, found through the link table's primary key.
            Update update = DaoMapperUtils.createUpdate(linkMapper, value, getPrimaryMapper(linkMapper), new Long(id), this);
            return createTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            wrap(e);
            return false;
        }
    }
}
