package com.fr.write;

/**
 * Marks the implementation of the write module's BuiltInSQLSubmiter.
 */
public interface BuiltInSQLSubmiterProvider {
}
