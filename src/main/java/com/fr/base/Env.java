package com.fr.base;

import com.fr.general.EnvProvider;

/**
 * The environment the program runs in: where its resources, beans and templates are read and written.
 */
public interface Env extends EnvProvider {
}
