/*
 * Looks up a field value by name; inserts read their column values through it.
 */
package com.fr.data.dao;

/**
 * Gives the value of a field by its name.
 */
public interface FieldValueGetter {

    public Object getFieldValue(String fieldName) throws Exception;
}
