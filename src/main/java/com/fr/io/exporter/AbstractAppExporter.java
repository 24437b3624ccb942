/*
 * Base exporter whose page-set export throws UnsupportedOperationException unless a subclass
 * overrides it.
 */
package com.fr.io.exporter;

import com.fr.page.PageSetProvider;

import java.io.OutputStream;

public abstract class AbstractAppExporter implements AppExporter {
	public void export(OutputStream out, PageSetProvider reportPageSet)
			throws Exception {
		throw new UnsupportedOperationException();
	}
}
