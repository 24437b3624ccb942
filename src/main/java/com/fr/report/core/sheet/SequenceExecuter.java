/*
 * Prepares named SheetExecuters so that each one's dependencies are prepared before it.
 * addExecuter keeps four parallel lists aligned by index: names, executers, states and start
 * times. checkTargetExecuteSequence maps dependency names to indexes. expand then calls
 * execute4Expand at most once per index and stores its start time for getStartTime.
 */
package com.fr.report.core.sheet;

import com.fr.general.Inter;
import com.fr.stable.Actor;
import com.fr.stable.DeathCycleException;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行一组有名字的执行者(sheet或者块). 一个执行者依赖别的执行者时,
 * 被依赖的先执行; 互相依赖时抛出DeathCycleException.
 */
public abstract class SequenceExecuter {

    /**
     * RUNNING is set before execute4Expand and DONE after it, so an expand that reaches the same
     * index again while it is still running counts as a cycle.
     */
    private static final int NOT_STARTED = 0;
    private static final int RUNNING = 1;
    private static final int DONE = 2;

    protected List targetNames = new ArrayList();
    protected List executers = new ArrayList();
    private List states = new ArrayList();
    private List startTimes = new ArrayList();

    /**
     * 登记一个执行者
     */
    protected void addExecuter(String name, SheetExecuter executer) {
        this.targetNames.add(name);
        this.executers.add(executer);
        this.states.add(new Integer(NOT_STARTED));
        this.startTimes.add(new Long(0));
    }

    public int getExecuterCount() {
        return this.executers.size();
    }

    /**
     * 按名字找执行者的位置, 找不到时为-1.
     */
    public int getTargetIndexByTargetName(String name) {
        // With duplicate names, indexOf returns the first one registered.
        return name == null ? -1 : this.targetNames.indexOf(name);
    }

    public SheetExecuter getExecuter(int index) {
        if (index < 0 || index >= this.executers.size()) {
            return null;
        }
        return (SheetExecuter) this.executers.get(index);
    }

    /**
     * 执行者的位置(按同一个对象找), 不在其中时为-1.
     */
    public int getCurrentExeIndex(Object executer) {
        for (int i = 0; i < this.executers.size(); i++) {
            if (this.executers.get(i) == executer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 当前执行的类型, 依赖的执行者先执行时用.
     */
    protected abstract Actor getActor();

    /**
     * 让current依赖的那些执行者(按名字)先准备好.
     *
     * @param targetNameList 依赖的名字
     * @param current        当前的执行者
     */
    public void checkTargetExecuteSequence(List targetNameList, SheetExecuter current) {
        if (targetNameList == null) {
            return;
        }
        for (int i = 0; i < targetNameList.size(); i++) {
            Object name = targetNameList.get(i);
            int index = getTargetIndexByTargetName(name == null ? null : name.toString());
            // Names that match no executer are skipped, and so is a dependency on current itself,
            // so a self-reference is not treated as a cycle.
            if (index < 0 || this.executers.get(index) == current) {
                continue;
            }
            expand(index);
        }
    }

    /**
     * 准备第index个执行者, 已经准备好的不重复执行.
     */
    protected void expand(int index) {
        int state = ((Integer) this.states.get(index)).intValue();
        if (state == DONE) {
            return;
        }
        // Example: A is expanded and marked RUNNING; if its preparation asks for B and B's asks
        // for A, A is still RUNNING and the exception names A.
        if (state == RUNNING) {
            throw new DeathCycleException(Inter.getLocText("NS_exception_deathCircle") + this.targetNames.get(index));
        }
        this.states.set(index, new Integer(RUNNING));
        long start = getExecuter(index).execute4Expand(getActor());
        this.startTimes.set(index, new Long(start));
        this.states.set(index, new Integer(DONE));
    }

    /**
     * 第index个执行者准备时的开始时间
     */
    protected long getStartTime(int index) {
        // Stays 0 until expand has finished for that index.
        return ((Long) this.startTimes.get(index)).longValue();
    }
}
