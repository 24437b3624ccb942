/*
 * Contract for monitoring the current session at runtime. It covers count and memory additions
 * with checks, temporary memory that can be cleared, check points, and a settable session status.
 */
package com.fr.performance;

import com.fr.performance.status.ReportStatus;

public interface IRuntimeMonitor {

    void checkAddBoxCeCount(int addBoxCeCount);

    void checkAddUnitCount(int addUnitCount, int memoryPerUnit);

    void addUnitCount(int unitCount);

    void addMemoryAndCheck(long additionalMemory);

    void addTemporaryMemoryAndCheck(long additionalMemory);

    void clearTemporaryMemory();

    void checkPoint();

    void checkPointInCalculating();

    void checkAddBeCount(int beCount);

    boolean setCurrentSessionStatus(ReportStatus status);

    ReportStatus getCurrentSessionStatus();
}
