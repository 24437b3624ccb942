/*
 * A plain serializable bean holding a formula function's name, implementing class name and
 * description. All three start null, are set only through the setters and are never checked here.
 */
package com.fr.file;

import java.io.Serializable;

/**
 * A user formula function: the name used in formulas, the implementing class and a description.
 */
public class FunctionDef implements Serializable {

    private String name;
    private String className;
    private String description;

    public FunctionDef() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
