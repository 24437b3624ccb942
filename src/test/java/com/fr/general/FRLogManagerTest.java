/*
 * Checks that an SQL statement reported while an export declaration and an execution declaration
 * are both open is recorded for each of them. It also checks that packing an exception keeps its
 * cause, and that an exception already packed is not packed again.
 */
package com.fr.general;

import org.junit.Test;

import java.util.logging.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class FRLogManagerTest {

    @Test
    public void sqlIsCollectedByOpenDeclarations() {
        FRLogManager.declareExportStart("a.cpt", "p=1", DeclareRecordType.EXPORT_TYPE_PDF);
        FRLogManager.declareExecuteStart("a.cpt", "p=1", DeclareRecordType.EXECUTE_TYPE_PAGE);
        // The line break is removed and a newline ends each collected statement, so "select
        // *\nfrom t" is stored as "select *from t" followed by "\n".
        FRLogManager.declareSQLEnd("select *\nfrom t");
        assertEquals("select *from t\n", FRLogManager.getDeclareSQLContent());
        FRLogManager.declareExecuteEnd();
        // the export was open too, so it has the statement as well
        assertEquals("select *from t\n", FRLogManager.getDeclareSQLContent());
        FRLogManager.declareExportEnd();
        assertEquals("", FRLogManager.getDeclareSQLContent());
    }

    @Test
    public void packedExceptionKeepsCause() {
        // Logging is switched off while packing, and the old level is put back in finally so later
        // tests log as before.
        Level old = FRLogger.getLogger().getLevel();
        FRLogger.getLogger().setLevel(Level.OFF);
        try {
            Exception cause = new Exception("boom");
            RuntimeException packed = FRLogManager.createLogPackedException(cause);
            assertSame(cause, packed.getCause());
            assertSame(packed, FRLogManager.createLogPackedException(packed));
        } finally {
            FRLogger.getLogger().setLevel(old);
        }
    }
}
