/*
 * A Code128 module that carries an integer code value alongside its bars, readable through
 * getCode.
 */
package com.fr.report.cell.painter.barcode.line.code128;

import com.fr.report.cell.painter.barcode.Module;

class CodeChangeModule extends Module
{

	private final int code;

	public CodeChangeModule(int[] bars, int code)
	{
		super(bars);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
