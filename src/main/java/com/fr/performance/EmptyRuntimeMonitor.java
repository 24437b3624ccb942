/*
 * Do-nothing IRuntimeMonitor that PerformanceManager installs as its default runtime monitor.
 * Every check and every count or memory update returns without effect. The status setter returns
 * false and the status getter returns null. One eagerly created instance is shared by all callers.
 */
package com.fr.performance;

import com.fr.performance.info.EmptyInfoFactory;
import com.fr.performance.info.IRuntimeInfo;
import com.fr.performance.status.ReportStatus;

public class EmptyRuntimeMonitor implements IRuntimeMonitor {
    private static EmptyRuntimeMonitor ourInstance = new EmptyRuntimeMonitor();

    public static EmptyRuntimeMonitor getInstance() {
        return ourInstance;
    }

    private EmptyRuntimeMonitor() {
    }

    @Override
    public void checkAddBoxCeCount(int addBoxCeCount) {
    }

    @Override
    public void checkAddUnitCount(int addUnitCount, int memoryPerUnit) {

    }

    @Override
    public void addUnitCount(int unitCount) {

    }

    @Override
    public void addMemoryAndCheck(long additionalMemory) {

    }

    @Override
    public void addTemporaryMemoryAndCheck(long additionalMemory) {


    }

    @Override
    public void clearTemporaryMemory() {

    }

    /**
     * Returns whatever the empty info factory creates, because this monitor records no runtime
     * data.
     */
    public IRuntimeInfo getCurrentRuntimeInfo() {
        return EmptyInfoFactory.getInstance().createRuntimeInfo();
    }

    @Override
    public void checkPoint() {

    }

    @Override
    public void checkPointInCalculating() {

    }

    @Override
    public void checkAddBeCount(int beCount) {

    }

    /**
     * Always returns false because the status is discarded.
     */
    @Override
    public boolean setCurrentSessionStatus(ReportStatus status) {
        return false;
    }

    /**
     * No status is kept, so this is always null and callers must handle null.
     */
    @Override
    public ReportStatus getCurrentSessionStatus() {
        return null;
    }
}
