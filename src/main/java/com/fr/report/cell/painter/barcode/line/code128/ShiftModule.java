/*
 * A Code128 module holding only bars, kept as a separate type from other modules.
 */
package com.fr.report.cell.painter.barcode.line.code128;

import com.fr.report.cell.painter.barcode.Module;

class ShiftModule extends Module
{

	public ShiftModule(int[] bars)
	{
		super(bars);
	}
}
