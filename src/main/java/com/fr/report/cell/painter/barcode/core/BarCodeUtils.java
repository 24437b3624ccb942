/*
 * Maps the integer barcode type stored in a BarcodeAttr to a concrete BarcodeImpl, a display name
 * and sample text. getBarcodeImpl switches on types 0 to 18 and falls back to plain Code39 for any
 * other value. It then copies bar width, bar height and the text-drawing flag from the attribute
 * onto the result. The type numbering is shared by every lookup method here and by
 * SUPPORTBARCODECOUNT, so adding a type means updating all of them together.
 */
package com.fr.report.cell.painter.barcode.core;

import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.painter.BarcodePainter;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.BarcodeImpl;
import com.fr.report.cell.painter.barcode.line.code128.Code128Barcode;

import java.io.Serializable;

public class BarCodeUtils implements Cloneable, Serializable
{

	/**
	 * Count of the consecutive type codes 0 to 18 handled by the switches, which is also the
	 * length of the array returned by getAllSupportedBarCodeTypeArray.
	 */
	private static final int SUPPORTBARCODECOUNT = 19;

	private BarCodeUtils()
	{

	}

	public static BarcodeImpl getBarcodeImpl(BarcodePainter barcodePainter) throws BarcodeException
	{
		return BarCodeUtils.getBarcodeImpl(barcodePainter.getBarcodeAttr(), barcodePainter.getText());
	}

	public static BarcodeImpl getBarcodeImpl(BarcodeAttr barcodeAttr, String text) throws BarcodeException
	{
		int type = barcodeAttr.getType();

		if (text == null)
		{
			text = "123456789";// 随手hardcode的，容错处理下
		}

		BarcodeImpl barcodeImpl = null;

		switch (type)
		{
			// code39
			case 0:
				barcodeImpl = BarcodeFactory.createCode39(text, false);
				break;
			case 1:
				barcodeImpl = BarcodeFactory.createCode39(text, true);
				break;
			case 2:
				barcodeImpl = BarcodeFactory.createCodabar(text);
				break;
			case 3:
				// The second Code128Barcode argument selects the variant: type 3 (named CODE128
				// below) passes 3, while types 4, 5 and 6 (CODE128A, B, C) pass 0, 1 and 2.
				barcodeImpl = new Code128Barcode(text, 3);
				break;
			case 4:
				barcodeImpl = new Code128Barcode(text, 0);
				break;
			case 5:
				barcodeImpl = new Code128Barcode(text, 1);
				break;
			case 6:
				barcodeImpl = new Code128Barcode(text, 2);
				break;
			case 7:
				barcodeImpl = BarcodeFactory.createEAN128(text);
				break;
			case 8:
				barcodeImpl = BarcodeFactory.createUSPS(text);
				break;
			case 9:
				barcodeImpl = BarcodeFactory.createShipmentIdentificationNumber(text);
				break;
			case 10:
				barcodeImpl = BarcodeFactory.createSSCC18(text);
				break;
			case 11:
				barcodeImpl = BarcodeFactory.createSCC14ShippingCode(text);
				break;
			case 12:
				barcodeImpl = BarcodeFactory.createGlobalTradeItemNumber(text);
				break;
			case 13:
				barcodeImpl = BarcodeFactory.createPDF417(text);
				break;
			case 14:
				barcodeImpl = BarcodeFactory.createUSD4(text);
				break;
			case 15:
				barcodeImpl = BarcodeFactory.createNW7(text);
				break;
			case 16:
				barcodeImpl = BarcodeFactory.createQRcode(text);
				// Only QR codes take version, error correction and pixel settings from the
				// attribute, and these are applied before the shared settings at the end.
				barcodeImpl.setRCodeVersion(barcodeAttr.getRCodeVersion());
				barcodeImpl.setRCodeErrorCorrect(barcodeAttr.getRCodeErrorCorrect());
				barcodeImpl.setRcodeDrawPix(barcodeAttr.getRcodeDrawPix());
				break;
			case 17:
				// ITF25 gets height, width and the text flag at construction, and the same values
				// are applied again by the setters below.
				barcodeImpl = BarcodeFactory.createITF25(text,  barcodeAttr.getBarHeight(),  barcodeAttr.getBarWidth(), barcodeAttr.isDrawingText());
				break;
			case 18:
				barcodeImpl = BarcodeFactory.createEAN13(text);
				break;
			default:
				break;
		}

		// Reached by the default branch for unknown types, and also if a factory returned null, so
		// the method never returns null.
		if (barcodeImpl == null)
		{
			barcodeImpl = BarcodeFactory.createCode39(text, false);
		}

		// These run for every type after the type-specific ones, so they replace any width, height
		// or text flag set during construction.
		barcodeImpl.setBarWidth(barcodeAttr.getBarWidth());
		barcodeImpl.setBarHeight(barcodeAttr.getBarHeight());
		barcodeImpl.setDrawingText(barcodeAttr.isDrawingText());
		return barcodeImpl;
	}

	/**
	 * 获得条形码所对应的名称
	 * 
	 * @param type 类型
	 * @return 条形码名，如果是非法类型，返回Code39
	 */
	public static String getBarCodeTypeName(int type)
	{
		switch (type)
		{
			case 0:
				return "CODE39";
			case 1:
				return "CODE39CHECK";
			case 2:
				return "CODABAR";
			case 3:
				return "CODE128";
			case 4:
				return "CODE128A";
			case 5:
				return "CODE128B";
			case 6:
				return "CODE128C";
			case 7:
				return "EAN128";
			// Cases are out of numeric order (17 before 8), but each name matches the constructor
			// chosen for the same number in getBarcodeImpl.
			case 17:
				return "ITF25";
			case 8:
				return "USPS";

			case 9:
				return "SHIPMENT_ID";
			case 10:
				return "SSCC-18";
			case 11:
				return "SCC-14";
			case 12:
				return "GTIN";
				
			case 13:
				return "PDF417";
			case 14:
				return "USD-4";
			case 15:
				return "NW-7";
			case 16:
				return "QRcode";
			case 18:
				return "EAN13";
			default:
				return "CODE39";
		}
	}

	/**
	 * 获得所有当前支持的条形码的类型
	 * 
	 * @return 类型数组
	 */
	public static Integer[] getAllSupportedBarCodeTypeArray()
	{
		// Types are contiguous, so the array is filled by counting; with 19 it holds 0 through 18.
		Integer[] integerArray = new Integer[SUPPORTBARCODECOUNT];
		for (int i = 0; i < SUPPORTBARCODECOUNT; i++)
		{
			integerArray[i] = new Integer(i);
		}

		return integerArray;
	}

	/**
	 * 给定条形码类型，返回它的测试用的文本
	 * 
	 * @param type 条形码类型
	 * @return 测试用文本
	 */
	public static String getTestTextByBarCode(int type)
	{
		// These types get the mixed sample, QR (16) gets a longer mixed one and EAN13 (18) twelve
		// digits, while every other type, such as 0, 1, 2, 14 and 15, falls through to 12345.
		if (type == 3 || type == 4 || type == 5
				|| type == 6 || type == 7 || type == 8
				|| type == 9 || type == 10 || type == 11 
				|| type == 12 || type == 13 || type == 17) {
			// 测试文本包含数字、字母和字符
			return "123_ab";
		}else if(type == 16){
			return "123_ab_FR";
		} else if (type == 18) {
			return "123456789012"; //EAN13的测试文本为12位数字
		}

		return "12345";
	}
}
