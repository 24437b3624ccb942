/*
 * Derives the parent id of each row of a DataModel from the text of the id column. The set of all
 * non-empty trimmed ids is built lazily on the first getParentId call. Either setter resets that
 * set, so changing the model or the column triggers a rebuild. Both must be set before any row is
 * queried.
 */
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the parent of a row from the coding of its id: the parent is the longest other id of the
 * data set that the id starts with (01 is the parent of 0101, 0101 of 010103).
 */
class AutoParentBuilder {

    private DataModel dataModel;
    private int markField;
    /**
     * Lazily built cache of the ids; null means it must be rebuilt.
     */
    private Set idSet = null;

    AutoParentBuilder() {
    }

    void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
        this.idSet = null;
    }

    void setMarkField(int markField) {
        this.markField = markField;
        this.idSet = null;
    }

    private String idAt(int row) throws TableDataException {
        Object value = dataModel.getValueAt(row, markField);
        return value == null ? null : value.toString().trim();
    }

    private void initIds() throws TableDataException {
        if (idSet == null) {
            idSet = new HashSet();
            int count = dataModel.getRowCount();
            for (int i = 0; i < count; i++) {
                String id = idAt(i);
                if (id != null && id.length() > 0) {
                    idSet.add(id);
                }
            }
        }
    }

    /**
     * The id of the parent of row, or null when it has none.
     */
    String getParentId(int row) throws TableDataException {
        initIds();
        String id = idAt(row);
        if (id == null) {
            return null;
        }
        // Prefixes are tried from longest to shortest, so the nearest ancestor wins. For 010103
        // with ids {01, 0101} it checks 01010 (absent), then 0101 (found). The empty prefix and
        // the id itself are never tried.
        for (int len = id.length() - 1; len > 0; len--) {
            String prefix = id.substring(0, len);
            if (idSet.contains(prefix)) {
                return prefix;
            }
        }
        return null;
    }
}
