/*
 * Tracks running memory and unit counts for a computation, alongside a second pair of "new"
 * counters. Memory is split into a persistent part and a temporary part that can be cleared on its
 * own. The reset methods zero these counters in related groups. The JSON methods produce and
 * accept empty data, so none of this state is serialized through them.
 */
package com.fr.performance.info;

import org.json.JSONObject;

public class RuntimeInfo extends AbstractPerformanceInfo implements IRuntimeInfo {

    private long unitCount;
    private long memory;

    private long temporaryMemory;

    /**
     * Transient, so Java serialization skips it, and it starts at -100 rather than 0. Its value is
     * meaningful as a count only after resetNewUnitCount or reset.
     */
    private transient long newUnitCount = -100;

    /**
     * Starts at -100 like newUnitCount. On a fresh object, addMemory(300) gives memory 300 but
     * newMemory 200 until resetNewMemory is called.
     */
    private transient long newMemory = -100;


    /**
     * Reports both parts together: memory 200 plus temporary 50 returns 250.
     */
    public long getMemory() {
        return memory + temporaryMemory;
    }


    public void addMemory(long memory) {
        this.memory += memory;
        newMemory += memory;
    }


    /**
     * The temporary amount is also added to newMemory, so resetTemporaryMemory clears it from
     * getMemory but not from getNewMemory.
     */
    public void addTemporaryMemory(long memory) {
        this.temporaryMemory += memory;
        newMemory += memory;
    }

    public long getTemporaryMemory() {
        return temporaryMemory;
    }

    public void resetTemporaryMemory() {
        this.temporaryMemory = 0;
    }


    public long getUnitCount() {
        return unitCount;
    }

    /**
     * Unlike the memory adders, this does not touch newUnitCount, which changes only through
     * addNewUnitCount.
     */
    public void addUnitCount(long unitCount) {
        this.unitCount += unitCount;
    }

    public void resetUnitCount() {
        this.unitCount = 0;
        resetNewUnitCount();
    }

    public void resetMemory() {
        this.memory = 0;
        resetTemporaryMemory();
        resetNewMemory();
    }


    public void addNewMemory(long memory) {
        newMemory += memory;
    }

    public long getNewMemory() {
        return newMemory;
    }

    public void resetNewMemory() {
        newMemory = 0;
    }


    public void addNewUnitCount(long unitCount) {
        newUnitCount += unitCount;
    }

    public long getNewUnitCount() {
        return newUnitCount;
    }

    public void resetNewUnitCount() {
        newUnitCount = 0;
    }


    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();

        return jo;
    }

    @Override
    public void parseJSON(JSONObject jo) throws Exception {

    }

    @Override
    public String toJSONString() {
        try {
            return createJSON().toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Clears unit counts first and then memory, so both "new" counters, memory and temporary
     * memory all end at 0.
     */
    public void reset() {
        resetUnitCount();
        resetMemory();
    }
}
