/*
 * Base for table data loaded from a file path or URL, leaving the actual loading to subclasses
 * through createDataModel(Calculator). The login-id and start-index variants simply delegate to
 * it, so subclasses implement one method. equals here only matches the concrete class, and
 * hashCode uses the file path. Subclasses that add settings therefore extend equals.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Table data read from a file (text, XML...) of the environment or a URL.
 */
public abstract class FileTableData implements TableData {

    public FileTableData() {
    }

    /**
     * The path of the file, relative to the environment, or a URL.
     */
    public abstract String getFilePath();

    /**
     * Whether the first row holds the column names.
     */
    public abstract boolean needColumnName();

    public DataModel createDataModel(Calculator calculator, String loginID) {
        return createDataModel(calculator);
    }

    public DataModel createDataModel(Calculator calculator, int fromIndex) {
        return createDataModel(calculator);
    }

    /**
     * Same class; the subclasses compare their own settings.
     */
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    public int hashCode() {
        // A null path hashes to 0.
        return getFilePath() == null ? 0 : getFilePath().hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
