package com.fr.file.filetree;

/**
 * Chooses file nodes.
 */
public interface FileNodeFilter {

    /**
     * @param fn the node
     * @return true to keep the node
     */
    boolean accept(FileNode fn);
}
