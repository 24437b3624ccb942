/*
 * Round-trips values through SQLTypeHandler implementations against an in-memory HSQLDB table with
 * date, timestamp, boolean and text columns. setValue binds a value to an insert, and getValue
 * reads it back with the same SQL type code. Also covers the static text-to-date helper and the
 * factory's choice of handler for each type code. setUp creates T_TYPES before each test, and
 * tearDown shuts the database down so the next test starts with a fresh table.
 */
package com.fr.data.core.db.handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TypeHandlerTest {

    private Connection conn;

    @Before
    public void setUp() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        conn = DriverManager.getConnection("jdbc:hsqldb:mem:handlertest", "sa", "");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE T_TYPES (D DATE, TS TIMESTAMP, B BOOLEAN, O VARCHAR(20))");
        st.close();
    }

    @After
    public void tearDown() throws Exception {
        Statement st = conn.createStatement();
        st.execute("SHUTDOWN");
        st.close();
        conn.close();
    }

    /**
     * The table is emptied first, so the select sees only the one row inserted here. Only the
     * named column is filled, and the other columns stay null. The result of rs.next() is not
     * checked, so a failed insert shows up as an error in getValue.
     */
    private Object roundTrip(SQLTypeHandler handler, String column, int type, Object value) throws Exception {
        Statement st = conn.createStatement();
        st.execute("DELETE FROM T_TYPES");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO T_TYPES (" + column + ") VALUES (?)");
        handler.setValue(ps, 1, value, type);
        ps.executeUpdate();
        ps.close();
        ResultSet rs = st.executeQuery("SELECT " + column + " FROM T_TYPES");
        rs.next();
        Object result = handler.getValue(rs, 1, type);
        rs.close();
        st.close();
        return result;
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    @Test
    public void dateTextIsBoundAsDate() throws Exception {
        // The text is bound as a DATE and comes back as a java.sql.Date. Its fields are checked
        // through a Calendar in the default time zone, not by comparing milliseconds.
        Object value = roundTrip(new DateTypeHandler(), "D", Types.DATE, "2024-03-05");
        assertTrue(value instanceof java.sql.Date);
        Calendar c = calendar((Date) value);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void timestampKeepsTheTime() throws Exception {
        Object value = roundTrip(new DBTimestampTypeHandler(), "TS", Types.TIMESTAMP, "2024-03-05 10:11:12");
        Calendar c = calendar((Date) value);
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(11, c.get(Calendar.MINUTE));
        assertEquals(12, c.get(Calendar.SECOND));
        // A fixed instant on a whole second must come back with exactly the same millisecond
        // value.
        Date now = new Date(1700000000000L);
        assertEquals(now.getTime(), ((Date) roundTrip(new DBTimestampTypeHandler(), "TS", Types.TIMESTAMP, now)).getTime());
        // Empty text is bound as SQL null and reads back as null.
        assertNull(roundTrip(new DBTimestampTypeHandler(), "TS", Types.TIMESTAMP, ""));
    }

    @Test
    public void booleansFromTextAndNumbers() throws Exception {
        BooleanTypeHandler handler = new BooleanTypeHandler();
        // The text "yes" and the number 3 read back as TRUE, the text "0" as FALSE, and null stays
        // null.
        assertEquals(Boolean.TRUE, roundTrip(handler, "B", Types.BOOLEAN, "yes"));
        assertEquals(Boolean.TRUE, roundTrip(handler, "B", Types.BOOLEAN, new Integer(3)));
        assertEquals(Boolean.FALSE, roundTrip(handler, "B", Types.BOOLEAN, "0"));
        assertNull(roundTrip(handler, "B", Types.BOOLEAN, null));
    }

    @Test
    public void objectAndUnknownPassThrough() throws Exception {
        // The object handler passes text through unchanged. The unknown handler binds and returns
        // null for Types.NULL.
        assertEquals("abc", roundTrip(new ObjectTypeHandler(), "O", Types.JAVA_OBJECT, "abc"));
        assertNull(roundTrip(new UnknownTypeHandler(), "O", Types.NULL, null));
    }

    @Test
    public void textParsing() {
        // Text that cannot be parsed gives null instead of throwing.
        assertNull(AbstractTimeTypeHandler.toDate("not a date"));
        // The slash-separated form is accepted as well.
        Calendar c = calendar(AbstractTimeTypeHandler.toDate("2020/12/31"));
        assertEquals(2020, c.get(Calendar.YEAR));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        // A Long is taken as milliseconds since the epoch.
        assertEquals(1234L, AbstractTimeTypeHandler.toDate(new Long(1234)).getTime());
    }

    @Test
    public void factoryGivesHandlersByType() {
        SQLTypeHandlerFactory factory = DefaultSQLTypeHandlerFactory.getInstance();
        assertTrue(factory.getTypeHandler(new Integer(Types.TIMESTAMP)) instanceof DBTimestampTypeHandler);
        assertTrue(factory.getTypeHandler(new Integer(Types.DATE)) instanceof DateTypeHandler);
        assertTrue(factory.getTypeHandler(new Integer(Types.BOOLEAN)) instanceof BooleanTypeHandler);
        // A type code with no handler falls back to UnknownTypeHandler.
        assertTrue(factory.getTypeHandler(new Integer(123456)) instanceof UnknownTypeHandler);
    }
}
