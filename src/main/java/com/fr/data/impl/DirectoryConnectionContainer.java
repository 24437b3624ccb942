package com.fr.data.impl;

/**
 * Marks table data whose source is a file of the environment directory rather than a database.
 */
public interface DirectoryConnectionContainer {
}
