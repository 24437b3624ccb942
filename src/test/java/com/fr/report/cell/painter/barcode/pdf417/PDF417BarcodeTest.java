/*
 * Renders a sheet through the web test server and checks the painted barcode against an
 * independent reader. A1 holds "123_ab" with a barcode present. The page is fetched as the viewer
 * would fetch it, and the cell's embedded PNG is cut out of the page text. ZXing's PDF417Reader
 * must then decode it back to the cell text.
 */
package com.fr.report.cell.painter.barcode.pdf417;

import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.cellattr.BarcodePresent;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.OLDPIX;
import com.fr.web.WebTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PDF417BarcodeTest {

    @Test
    public void viewedPagePaintsAPDF417SymbolThatReadsAsTheCellText() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "123_ab");
        BarcodeAttr attr = new BarcodeAttr();
        attr.setType(13);
        a1.setPresent(new BarcodePresent(attr));
        sheet.addCellElement(a1);
        sheet.setColumnWidth(0, new OLDPIX(200));
        sheet.setRowHeight(0, new OLDPIX(60));
        book.addReport(sheet);
        // Saving under a name makes the book reachable as the reportlet of the request below.
        WebTestSupport.saveTemplate("pdf417.cpt", book);

        String page = new WebTestSupport.Browser().get("reportlet=pdf417.cpt").text();
        // The page text carries the HTML inside an escaped string, so every quote appears as a
        // backslash and a quote. The pattern matches those escaped quotes around the cell id 0-0-0
        // and captures the base64 data up to the next backslash.
        Matcher m = Pattern.compile("id=\\\\\"0-0-0\\\\\"[^>]*><img src=\\\\\"data:image/png;base64,([^\\\\]+)").matcher(page);
        assertTrue(page, m.find());
        BufferedImage cell = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1))));
        BufferedImage onWhite = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The PNG may have transparent pixels. Drawing it onto white in an RGB image gives the
        // reader a plain background, since RGBLuminanceSource looks only at colour channels.
        onWhite.createGraphics().drawImage(cell, 0, 0, Color.WHITE, null);
        int[] pixels = onWhite.getRGB(0, 0, cell.getWidth(), cell.getHeight(), null, 0, cell.getWidth());
        // HybridBinarizer turns the luminance into black and white modules for the reader.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(cell.getWidth(), cell.getHeight(), pixels)));
        assertEquals("123_ab", new PDF417Reader().decode(bitmap).getText());
    }
}
