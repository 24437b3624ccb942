/*
 * Tracks memory and unit counts while code runs, as total, new and temporary amounts, each with
 * add and reset methods. EmptyInfo implements all of them as no-ops returning 0.
 */
package com.fr.performance.info;

/**
 * 程序运行过程中的一些较微观的信息
 * 
 */
public interface IRuntimeInfo extends PerformanceInfo{

	long getMemory();

	void addMemory(long memory);

	long getUnitCount();

	void addUnitCount(long unitCount);

	void resetUnitCount();

	void resetMemory();

	void addNewMemory(long memory);

	long getNewMemory();

	void resetNewMemory();

	void addNewUnitCount(long unitCount);

	long getNewUnitCount();

	void resetNewUnitCount();

	void reset();

	void addTemporaryMemory(long size);

	void resetTemporaryMemory();
}
