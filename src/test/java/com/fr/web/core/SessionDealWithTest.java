/*
 * Registers WidgetSessionIDInfor objects in the static SessionDealWith registry and checks how
 * they leave it, by closeSession or by a timeout sweep, then drives one session's interrupt and
 * suspend flags. generateSessionID both stores the info and gives it its id, and later lookups by
 * that id find the same object. checkInterrupt, notifyInterrupt, notifySuspend, checkAwait and
 * resume coordinate a calculation thread with the thread that stops or pauses it.
 */
package com.fr.web.core;

import com.fr.performance.exception.PerformanceInterruptedException;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SessionDealWithTest {

    @Test
    public void registeredSessionIsFoundUntilClosed() {
        WidgetSessionIDInfor info = new WidgetSessionIDInfor("a.frm", new HashMap());
        String id = SessionDealWith.generateSessionID(info);
        // The returned id and the one stored on the info must agree, since lookups and closing use
        // the returned one.
        assertEquals(id, info.getSessionID());
        assertSame(info, SessionDealWith.getSessionIDInfor(id));
        assertTrue(SessionDealWith.getAllSession().contains(info));
        SessionDealWith.closeSession(id);
        assertNull(SessionDealWith.getSessionIDInfor(id));
        assertFalse(SessionDealWith.hasSessionID(id));
    }

    @Test
    public void idleSessionsTimeOut() {
        WidgetSessionIDInfor idle = new WidgetSessionIDInfor("b.frm", new HashMap());
        String id = SessionDealWith.generateSessionID(idle);
        long now = idle.getLastAccessTime();
        // The sweep time is passed in rather than read from the clock, so the outcome is fixed. At
        // now+1000 the session has been idle 1000 ms, under the 5000 ms limit, so it stays. At
        // now+6000 it has been idle 6000 ms, over the limit, so it is closed.
        SessionDealWith.closeTimeoutSessions(now + 1000, 5000);
        assertTrue(SessionDealWith.hasSessionID(id));
        SessionDealWith.closeTimeoutSessions(now + 6000, 5000);
        assertFalse(SessionDealWith.hasSessionID(id));
    }

    @Test
    public void interruptIsThrownOnce() {
        WidgetSessionIDInfor info = new WidgetSessionIDInfor("c.frm", new HashMap());
        // With no interrupt pending, the check returns normally.
        info.checkInterrupt();
        info.notifyInterrupt();
        try {
            info.checkInterrupt();
            fail("interrupt expected");
        } catch (PerformanceInterruptedException e) {
            // expected
        }
        // The pending interrupt is used up by the throw, so a later check passes again.
        info.checkInterrupt();
    }

    @Test(timeout = 5000)
    public void suspendedCalculationWaitsForResume() throws Exception {
        final WidgetSessionIDInfor info = new WidgetSessionIDInfor("d.frm", new HashMap());
        // Suspension is set before the worker starts, so checkAwait blocks as soon as it is
        // reached.
        info.notifySuspend();
        // A one-element array lets the anonymous Runnable write a result that the test thread
        // reads after join.
        final boolean[] passed = new boolean[1];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                info.checkAwait();
                passed[0] = true;
            }
        });
        worker.start();
        // The worker is still alive after 200 ms, which shows it is held in checkAwait. The join
        // with no limit then depends on resume releasing it, and the 5000 ms test timeout catches
        // a hang.
        worker.join(200);
        assertTrue(worker.isAlive());
        info.resume();
        worker.join();
        assertTrue(passed[0]);
    }
}
