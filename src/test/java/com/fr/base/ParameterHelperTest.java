/*
 * Checks how ParameterHelper finds ${...} parameter names in SQL-like text and fills them back in.
 * analyze4Parameters lists each name once, in the order first seen. It ignores case and a leading
 * $, skips function names, string literals, dataset columns and literals, and reports cell
 * references only when its flag is true. analyze4Templatee substitutes values, and
 * ParameterMapNameSpace looks names up with the same leniency.
 */
package com.fr.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParameterHelperTest {

    /**
     * Reduces the parameters to their names, so the assertions check both which names were found
     * and their order.
     */
    private static String[] names(Parameter[] ps) {
        String[] names = new String[ps.length];
        for (int i = 0; i < ps.length; i++) {
            names[i] = ps[i].getName();
        }
        return names;
    }

    @Test
    public void findsParametersInSqlOnceInOrder() {
        Parameter[] ps = ParameterHelper.analyze4Parameters(
                "select * from t where area = '${area}' and y = ${$year} and a2 = '${AREA}'", false);
        // Trace: ${area} gives "area", ${$year} gives "year" with the $ dropped, and ${AREA} is
        // skipped as a repeat of "area" despite its case, which leaves two names.
        assertArrayEquals(new String[]{"area", "year"}, names(ps));
        assertEquals("", ps[0].getValue());
    }

    @Test
    public void skipsFunctionsStringsAndDatasetColumns() {
        Parameter[] ps = ParameterHelper.analyze4Parameters(
                "${if(len(city) == 0, \"\", \"and city = '\" + city + \"'\")} ${ds1.select(name, id = $pid)} ${true}", false);
        // In the if() formula, if and len are functions and the quoted pieces are strings, so only
        // city remains. In ds1.select(...), name is a column of ds1 and only $pid counts. ${true}
        // is a literal.
        assertArrayEquals(new String[]{"city", "pid"}, names(ps));
    }

    @Test
    public void cellReferencesOnlyWhenAsked() {
        String sql = "select * from t where a = '${A1}' and b = '${b}'";
        assertArrayEquals(new String[]{"b"}, names(ParameterHelper.analyze4Parameters(sql, false)));
        // With the flag false, A1 is taken as a cell reference and left out. With the flag true it
        // is kept, in text order before b.
        assertArrayEquals(new String[]{"A1", "b"}, names(ParameterHelper.analyze4Parameters(sql, true)));
    }

    @Test
    public void textWithoutParameters() {
        assertEquals(0, ParameterHelper.analyze4Parameters("select 1", false).length);
        // Null text is accepted and gives an empty array rather than an exception.
        assertEquals(0, ParameterHelper.analyze4Parameters(null, true).length);
        assertEquals("select 1", ParameterHelper.analyze4Templatee("select 1", new Parameter[0]));
    }

    @Test
    public void fillsParameterValues() {
        Parameter[] ps = new Parameter[]{new Parameter("id", new Integer(3)), new Parameter("name", "abc")};
        // The Integer is inserted as bare 3, and the quotes around '${name}' come from the
        // template, not from the value.
        assertEquals("select * from t where id = 3 and name = 'abc'",
                ParameterHelper.analyze4Templatee("select * from t where id = ${id} and name = '${name}'", ps));
    }

    @Test
    public void nameSpaceFindsNamesWithDollarAndAnyCase() {
        ParameterMapNameSpace ns = ParameterMapNameSpace.create(new Parameter[]{new Parameter("city", "Paris")});
        assertEquals("Paris", ns.getVariable("city", null));
        // The lookup strips the $ and ignores case, so "$CITY" finds "city". An unknown name gives
        // null.
        assertEquals("Paris", ns.getVariable("$CITY", null));
        assertEquals(null, ns.getVariable("town", null));
    }
}
