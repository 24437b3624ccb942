/*
 * Declares writing a form template into an environment and supplying form icons.
 */
package com.fr.form;

import com.fr.base.Env;
import com.fr.base.io.IOFile;

import java.util.Map;

public interface FormOperator {
	boolean writeForm(final Env env, IOFile template, String sessionid) throws Exception;
	Map getFormIconMap();
}
