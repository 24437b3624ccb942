/*
 * Checked exception with only a message, declared by the barcode-building methods in BarCodeUtils.
 */
package com.fr.report.cell.painter.barcode;

public class BarcodeException extends Exception
{

	public BarcodeException(String msg)
	{
		super(msg);
	}
}
