/*
 * Checks the QRCode encoder's parts against properties of the QR standard. These are the
 * Reed–Solomon error correction, the format information bits, the codeword capacities of versions
 * and levels, and the size and finder patterns of the built matrix.
 */
package com.fr.report.cell.painter.barcode.qrcode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QRCodeTest {

    /**
     * A codeword block with its error correction codewords is a multiple of the generator, so it
     * vanishes at every root a^0 .. a^(n-1).
     */
    @Test
    public void reedSolomonBlockHasZeroSyndromes() {
        byte[] data = "QR code test 123".getBytes();
        int n = 10;
        // generator(n) is the code's generator polynomial of degree n. The remainder of the data
        // against it gives the n error correction codewords appended below.
        byte[] ecc = QRCode.ReedSolomon.remainder(data, QRCode.ReedSolomon.generator(n));
        byte[] all = new byte[data.length + n];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(ecc, 0, all, data.length, n);
        int root = 1;
        for (int i = 0; i < n; i++) {
            int v = 0;
            for (int k = 0; k < all.length; k++) {
                // Horner's rule in GF(256) evaluates the block as a polynomial at root, with XOR
                // as addition.
                v = QRCode.ReedSolomon.multiply(v, root) ^ (all[k] & 0xFF);
            }
            assertEquals("syndrome " + i, 0, v);
            // Multiplying by 2 steps root through 2^0, 2^1, … 2^(n−1), the roots of the generator.
            root = QRCode.ReedSolomon.multiply(root, 2);
        }
    }

    /**
     * Level L (01) with mask 4 gives the format string 110011000101111.
     */
    @Test
    public void formatInformation() {
        // The two arguments are the level's two-bit value and the mask number.
        assertEquals(Integer.parseInt("110011000101111", 2), QRCode.Matrix.formatBits(1, 4));
    }

    /**
     * Data capacities (codewords) of a few versions and levels, as tabulated in the standard.
     */
    @Test
    public void capacities() {
        assertEquals(26, QRCode.totalCodewords(1));
        assertEquals(3706, QRCode.totalCodewords(40));
        assertEquals(16, QRCode.dataCodewords(1, 1));
        assertEquals(124, QRCode.dataCodewords(7, 1));
        assertEquals(216, QRCode.dataCodewords(10, 1));
        assertEquals(62, QRCode.dataCodewords(5, 2));
        assertEquals(2956, QRCode.dataCodewords(40, 0));
        assertEquals(1276, QRCode.dataCodewords(40, 3));
    }

    @Test
    public void symbolSizeAndFinders() {
        QRCode qr = new QRCode();
        qr.setQrcodeErrorCorrect('M');
        qr.setQrcodeVersion(1);
        // Version 1 is 21 modules a side; the corners tested below lie in the three finder
        // patterns.
        boolean[][] m = qr.calQrcode("HELLO".getBytes());
        assertEquals(21, m.length);
        // Finder corners dark, the ring at distance 2 light.
        assertTrue(m[0][0] && m[6][6] && m[20][0] && m[0][20]);
        assertTrue(!m[2][1] && !m[1][2]);
        // 30 bytes do not fit version 1-M (14 bytes), so a larger version is used.
        boolean[][] big = qr.calQrcode(new byte[30]);
        // The matrix grows by 4 modules per version, so 29 modules is version 3.
        assertEquals(29, big.length);
    }
}
