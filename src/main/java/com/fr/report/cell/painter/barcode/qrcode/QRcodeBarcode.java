/*
 * Renders the data as a QR code by painting directly onto a Graphics2D. It bypasses the Module and
 * AbstractOutput path, whose overrides return null or 0 here. The constructor encodes the text as
 * GBK bytes and sets default attributes. getPaintRect later overwrites the error correction and
 * version from the configured values, then builds the boolean module matrix once and caches it.
 * draw fills one square per true cell, and getWidth and getHeight both equal the matrix side times
 * the cell size in pixels.
 */
package com.fr.report.cell.painter.barcode.qrcode;

import com.fr.base.FRContext;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.BarcodeImpl;
import com.fr.report.cell.painter.barcode.Module;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;
import com.fr.report.cell.painter.barcode.output.GraphicsOutput;
import com.fr.stable.ArrayUtils;
import com.fr.stable.pinyin.ChineseHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.UnsupportedEncodingException;

/**
 * QRcode条码
 */
public class QRcodeBarcode extends BarcodeImpl {

    /**
     * Stays null if GBK encoding is unavailable, in which case draw paints nothing.
     */
    private byte[] ori_data = null;
    /**
     * Built once, so attribute changes made after the first call do not affect it.
     */
    private boolean[][] paintRect = null;

    private QRCode qrcode = new QRCode();

    public QRcodeBarcode(String data) throws BarcodeException {
        super(data);

        // These defaults are replaced by initQRCodeAttr before the matrix is computed.
        qrcode.setQrcodeErrorCorrect('M');
        qrcode.setQrcodeEncodeMode('B');
        qrcode.setQrcodeVersion(7);
        try {
            ori_data = data.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A version of 0 means it is estimated from the data length. For example, 40 characters at
     * level 1 gives 40/13+1 = 4. The result doubles to 8 if the text contains Chinese, and it
     * never exceeds 40.
     */
    private int QRCodeversiontoint(int rCodeVersion) {
        if (rCodeVersion != 0) {
            return rCodeVersion;
        }
        int base_length = ChineseHelper.containChinese(data.toString()) ? 2 : 1;
        return Math.min(Getlen(rCodeVersion) * base_length, 40);
    }


    private int Getlen(int rCodeVersion) {
        return (data.length() / ErrorCorrecttoint(this.getRCodeErrorCorrect())) + 1;
    }

    /**
     * Characters per version step fall as the level rises: level 0 gives 16 and level 3 gives 7.
     */
    private int ErrorCorrecttoint(int rCodeErrorCorrect) {
        //量化errorCorrect和data.length()之间的关系
        return 16 - (rCodeErrorCorrect * 3);
    }

    /**
     * Levels 0 to 3 map to L, M, Q and H; any other value falls back to M.
     */
    private char ErrorCorrecttochar(int errorCorrect) {
        //回调是char，先程序把int转为char使用

        switch (errorCorrect) {
            case 0:
                return 'L';
            case 1:
                return 'M';
            case 2:
                return 'Q';
            case 3:
                return 'H';
            default:
                return 'M';
        }
    }

    public void draw(Graphics2D g, int x, int y) {

        g.setBackground(Color.WHITE);
        g.setColor(Color.BLACK);

        int rect = getRcodeDrawPix();

        // Empty or null bytes leave the graphics with only its colors set.
        if (ArrayUtils.isEmpty(ori_data)) {
            return;
        }

        boolean[][] rects = getPaintRect();

        // The matrix is square and is indexed [column][row]. With a 3-pixel cell, cell [2][5]
        // fills a 3x3 square at x+6, y+15.
        for (int i = 0; i < rects.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                if (rects[j][i]) {
                    g.fillRect(x + j * rect, y + i * rect, rect, rect);
                }
            }
        }

    }

    /**
     * This must run before calQrcode, because it replaces the constructor defaults with the
     * configured level and version.
     */
    private void initQRCodeAttr() {
        char QRCodeErrorCorrect = ErrorCorrecttochar(this
                .getRCodeErrorCorrect());
        qrcode.setQrcodeErrorCorrect(QRCodeErrorCorrect);
        int QRCodeversion = QRCodeversiontoint(getRCodeVersion());
        qrcode.setQrcodeVersion(QRCodeversion);

    }

    /**
     * 获取生成二维码的填充矩阵，缓存此矩阵，以免每次调用导致生成矩阵的缓慢问题
     *
     * @return 填充矩形
     */
    private boolean[][] getPaintRect() {
        if (paintRect == null) {
            initQRCodeAttr();
            paintRect = qrcode.calQrcode(ori_data);
        }
        return paintRect;
    }

    @Override
    protected Dimension draw(AbstractOutput output, int x, int y,
                             double barWidth, double barHeight) {
        return null;
    }

    /**
     * 获取宽度
     * 不需要预留 的空白
     *
     * @return 宽度
     */
    public int getWidth() {
        // The side length in cells times the cell size, e.g. 45 cells at 4 pixels gives 180; no
        // quiet zone is added.
        return this.getPaintRect().length * this.getRcodeDrawPix();
    }

    /**
     * 获取高度
     * 不需要预留空白
     *
     * @return 高度
     */
    public int getHeight() {
        return this.getPaintRect().length * this.getRcodeDrawPix();
    }

    @Override
    protected Module calculateChecksum() {
        return null;
    }

    @Override
    protected Module[] encodeData() {
        return null;
    }

    @Override
    protected double getBarcodeWidth(int resolution) {
        return 0;
    }

    @Override
    protected Module getPostAmble() {
        return null;
    }

    @Override
    protected Module getPreAmble() {
        return null;
    }

    protected Dimension draw(GraphicsOutput output, int x, int y,
                             double barWidth, double barHeight) {
        return null;
    }
}
