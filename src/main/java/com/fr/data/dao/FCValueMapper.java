/*
 * Two-way conversion between a field value and its stored column value.
 */
package com.fr.data.dao;

/**
 * Converts a field value to the value stored in its column and back.
 */
public interface FCValueMapper {

    public Object field2Value(Object field);

    public Object value2Field(Object value);
}
