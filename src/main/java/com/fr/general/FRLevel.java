/*
 * Maps four named log levels to java.util.logging levels, with DEBUG backed by CONFIG, and looks
 * them up by name or by level.
 */
package com.fr.general;

import java.util.logging.Level;

/**
 * 日志级别
 */
public enum FRLevel {
    DEBUG("DEBUG", Level.CONFIG),
    INFO("INFO", Level.INFO),
    WARNING("WARNING", Level.WARNING),
    SEVERE("SEVERE", Level.SEVERE);

    private String name;
    private Level level;

    FRLevel(String name, Level level) {
        this.name = name;
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public  static FRLevel getByName(String name) {
    	// Accepts INFOINFO as another spelling of INFO; any other unknown name makes valueOf throw
    	// IllegalArgumentException.
    	if("INFOINFO".equals(name)){
    		return FRLevel.valueOf("INFO");
    	}
        return FRLevel.valueOf(name);
    }
    /**
     * 通过日志等级
     */
    public static FRLevel getByLevel(Level level){
    	for (FRLevel frLevel : FRLevel.values()) {
			// Matches on intValue, so levels such as FINE or ALL fall through to the INFO default
			// below.
			if (frLevel.getLevel().intValue() == level.intValue()) {
				return frLevel;
			}
		}
    	return FRLevel.INFO;
    	
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
