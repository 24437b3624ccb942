/*
 * Turns a data string into a drawable BarcodeImpl for each supported kind, mostly by passing it
 * straight to that symbology's constructor. The Codabar aliases share one class. The GS1 kinds all
 * become Code128Barcode objects in automatic code-set mode with FNC1 on; the application
 * identifier is written in parentheses, so it shows in the label but is stripped before encoding.
 * The fixed-length GS1 kinds first pass through gs1WithCheckDigit, which completes or checks the
 * trailing digit with gs1CheckDigit. ITF25 is the only kind whose bar size and label flag are set
 * here.
 */
package com.fr.report.cell.painter.barcode.core;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.BarcodeImpl;
import com.fr.report.cell.painter.barcode.line.CodabarBarcode;
import com.fr.report.cell.painter.barcode.line.Code39Barcode;
import com.fr.report.cell.painter.barcode.line.EAN13Barcode;
import com.fr.report.cell.painter.barcode.line.ITF25Barcode;
import com.fr.report.cell.painter.barcode.line.code128.Code128Barcode;
import com.fr.report.cell.painter.barcode.pdf417.PDF417Barcode;
import com.fr.report.cell.painter.barcode.qrcode.QRcodeBarcode;

/**
 * Creates the barcode of each type BarCodeUtils knows. The GS1 kinds (SSCC-18, SCC-14, GTIN,
 * shipment id, USPS) are GS1-128 barcodes with their application identifier put in front and,
 * when the data is all digits and lacks it, the mod 10 check digit added; other data is encoded
 * as it is after the identifier.
 */
public final class BarcodeFactory {

    private BarcodeFactory() {
    }

    /**
     * requiresChecksum decides whether Code39Barcode appends its mod 43 check character after the
     * data.
     */
    public static BarcodeImpl createCode39(String data, boolean requiresChecksum) throws BarcodeException {
        return new Code39Barcode(data, requiresChecksum);
    }

    public static BarcodeImpl createCodabar(String data) throws BarcodeException {
        return new CodabarBarcode(data);
    }

    /**
     * USD-4 is another name of Codabar.
     */
    public static BarcodeImpl createUSD4(String data) throws BarcodeException {
        return new CodabarBarcode(data);
    }

    /**
     * NW-7 is another name of Codabar.
     */
    public static BarcodeImpl createNW7(String data) throws BarcodeException {
        return new CodabarBarcode(data);
    }

    /**
     * The data is encoded as given, with FNC1 after the start; any application identifiers must
     * already be in the text in parentheses, e.g. "(01)...".
     */
    public static BarcodeImpl createEAN128(String data) throws BarcodeException {
        return new Code128Barcode(data, Code128Barcode.CODE_AUTO, true);
    }

    /**
     * USPS package barcode: AI 420 (ship-to postal code) followed by the data.
     */
    public static BarcodeImpl createUSPS(String data) throws BarcodeException {
        // The parentheses around 420 stay in the label and are dropped from the encoded symbols.
        return new Code128Barcode("(420)" + data, Code128Barcode.CODE_AUTO, true);
    }

    /**
     * AI 402: 16 digits and a check digit.
     */
    public static BarcodeImpl createShipmentIdentificationNumber(String data) throws BarcodeException {
        return gs1WithCheckDigit("402", data, 17);
    }

    /**
     * AI 00: 17 digits and a check digit.
     */
    public static BarcodeImpl createSSCC18(String data) throws BarcodeException {
        return gs1WithCheckDigit("00", data, 18);
    }

    /**
     * AI 01: 13 digits and a check digit.
     */
    public static BarcodeImpl createSCC14ShippingCode(String data) throws BarcodeException {
        return gs1WithCheckDigit("01", data, 14);
    }

    /**
     * AI 01: 13 digits and a check digit.
     */
    public static BarcodeImpl createGlobalTradeItemNumber(String data) throws BarcodeException {
        return gs1WithCheckDigit("01", data, 14);
    }

    /**
     * PDF417 symbol of the text, encoded by zxing.
     */
    public static BarcodeImpl createPDF417(String data) throws BarcodeException {
        return new PDF417Barcode(data);
    }

    /**
     * QR code of the text's GBK bytes.
     */
    public static BarcodeImpl createQRcode(String data) throws BarcodeException {
        return new QRcodeBarcode(data);
    }

    public static BarcodeImpl createITF25(String data, double barHeight, double barWidth, boolean drawingText)
            throws BarcodeException {
        // By the time these setters run, the constructor has kept only the digits and padded an
        // odd count.
        BarcodeImpl barcode = new ITF25Barcode(data);
        barcode.setBarHeight(barHeight);
        barcode.setBarWidth(barWidth);
        barcode.setDrawingText(drawingText);
        return barcode;
    }

    public static BarcodeImpl createEAN13(String data) throws BarcodeException {
        return new EAN13Barcode(data);
    }

    /**
     * length is the full field length including the check digit. All-digit data one digit short
     * gets the digit appended (17 SSCC-18 digits become 18). All-digit data of exactly length has
     * its last digit recomputed, and a mismatch throws. Data of any other length, or with a
     * non-digit, is passed on unchanged and unchecked.
     */
    private static BarcodeImpl gs1WithCheckDigit(String ai, String data, int length) throws BarcodeException {
        boolean digits = true;
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                digits = false;
            }
        }
        String full = data;
        if (digits && data.length() == length - 1) {
            full = data + gs1CheckDigit(data);
        } else if (digits && data.length() == length
                && gs1CheckDigit(data.substring(0, length - 1)) != data.charAt(length - 1) - '0') {
            throw new BarcodeException("Wrong check digit");
        }
        // Empty data still yields a barcode of the identifier alone, because Code128Barcode only
        // rejects text that is empty once the parentheses are removed.
        return new Code128Barcode("(" + ai + ")" + full, Code128Barcode.CODE_AUTO, true);
    }

    /**
     * GS1 mod 10: weights 3 and 1 from the right, the check digit makes the sum a multiple of 10.
     */
    static int gs1CheckDigit(String digits) {
        // Walks from the last digit leftwards with alternating weights. For "123": 3·3 + 2·1 + 1·3
        // = 14, and (10 − 4) % 10 = 6. The outer % 10 turns a sum that is already a multiple of 10
        // into 0 rather than 10. It expects digits only, and its caller tests for that first.
        int sum = 0;
        int weight = 3;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = weight == 3 ? 1 : 3;
        }
        return (10 - sum % 10) % 10;
    }
}
