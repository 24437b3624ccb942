/*
 * Turns a byte array into a QR module matrix in stages that run in a fixed order inside calQrcode.
 * The setters only store the level and the starting version; calQrcode picks the first version
 * whose data capacity holds the bytes, encodeData writes the mode, length, bytes and padding as
 * data codewords, and addEcc splits them into blocks and appends Reed-Solomon codewords. A Matrix
 * then draws the function patterns, places the codewords around them and tries all eight masks,
 * keeping the one with the lowest penalty score. The chosen version is not stored back, so
 * getQrcodeVersion still returns the value that was set.
 */
package com.fr.report.cell.painter.barcode.qrcode;

/**
 * QR code encoder (ISO/IEC 18004, model 2) for byte data. The error correction level is 'L', 'M',
 * 'Q' or 'H'; the version (1 to 40) is the smallest one tried: when the data does not fit, the
 * next larger version is used. calQrcode gives the module matrix, indexed [column][row], true for
 * a dark module, without the quiet zone.
 */
public class QRCode {

    /**
     * Error correction codewords per block, by level (L, M, Q, H) and version (index 0 unused).
     */
    private static final int[][] ECC_PER_BLOCK = {
            {-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
            {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28},
            {-1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24, 28, 26, 24, 20, 30, 24, 28, 28, 26, 30, 28, 30, 30, 30, 30, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
            {-1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28, 24, 28, 22, 24, 24, 30, 28, 28, 26, 28, 30, 24, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30}
    };

    /**
     * Number of error correction blocks, by level (L, M, Q, H) and version.
     */
    private static final int[][] NUM_BLOCKS = {
            {-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8, 8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25},
            {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49},
            {-1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8, 8, 10, 12, 16, 12, 17, 16, 18, 21, 20, 23, 23, 25, 27, 29, 34, 34, 35, 38, 40, 43, 45, 48, 51, 53, 56, 59, 62, 65, 68},
            {-1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8, 11, 11, 16, 16, 18, 16, 19, 21, 25, 25, 25, 34, 30, 32, 35, 37, 40, 42, 45, 48, 51, 54, 57, 60, 63, 66, 70, 74, 77, 81}
    };

    /**
     * Any value other than 'L', 'Q' or 'H', lowercase letters included, is encoded at level M.
     */
    private char errorCorrect = 'M';
    /**
     * Stored and returned only; calQrcode never reads it.
     */
    private char encodeMode = 'B';
    /**
     * Lower bound of the version search, clamped to 1..40 when encoding.
     */
    private int version = 1;

    public QRCode() {
    }

    public void setQrcodeErrorCorrect(char errorCorrect) {
        this.errorCorrect = errorCorrect;
    }

    public char getQrcodeErrorCorrect() {
        return errorCorrect;
    }

    /**
     * Only byte mode ('B') is written; other modes are encoded as bytes too, which every reader
     * accepts.
     */
    public void setQrcodeEncodeMode(char encodeMode) {
        this.encodeMode = encodeMode;
    }

    public char getQrcodeEncodeMode() {
        return encodeMode;
    }

    public void setQrcodeVersion(int version) {
        this.version = version;
    }

    public int getQrcodeVersion() {
        return version;
    }

    /**
     * 0..3 for L, M, Q, H; anything else is M.
     */
    private int levelIndex() {
        // The result selects the row of ECC_PER_BLOCK and NUM_BLOCKS.
        switch (errorCorrect) {
            case 'L':
                return 0;
            case 'Q':
                return 2;
            case 'H':
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The two bits of the level in the format information: L 01, M 00, Q 11, H 10.
     */
    private static int formatLevelBits(int levelIndex) {
        // A level's table index differs from its format code, hence the mapping; the result
        // becomes the top two of the five bits formatBits encodes.
        switch (levelIndex) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Modules left for codewords after the function patterns, format and version areas are taken
     * out. Version 1: (16 + 128) * 1 + 64 = 208; version 2: (32 + 128) * 2 + 64 = 384, and with
     * numAlign = 2 / 7 + 2 = 2 it loses (50 - 10) * 2 - 55 = 25, giving 359.
     */
    static int rawDataModules(int ver) {
        int result = (16 * ver + 128) * ver + 64;
        if (ver >= 2) {
            int numAlign = ver / 7 + 2;
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (ver >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    static int totalCodewords(int ver) {
        // Bits beyond a whole codeword are dropped here and left light by placeCodewords: version
        // 2 has 359 modules, so 44 codewords and 7 spare modules.
        return rawDataModules(ver) / 8;
    }

    static int dataCodewords(int ver, int level) {
        // Version 1 at level M: 26 total minus 10 * 1 error correction codewords leaves 16.
        return totalCodewords(ver) - ECC_PER_BLOCK[level][ver] * NUM_BLOCKS[level][ver];
    }

    /**
     * The module matrix for the data; an empty matrix when the data does not fit in version 40.
     */
    public boolean[][] calQrcode(byte[] data) {
        // A null array is encoded like an empty one.
        if (data == null) {
            data = new byte[0];
        }
        int level = levelIndex();
        // An out-of-range starting version is clamped: 0 starts at 1, 50 at 40.
        int ver = Math.max(1, Math.min(40, version));
        for (; ver <= 40; ver++) {
            // Same header sizes encodeData writes: 4 mode bits and a count of 8 bits below version
            // 10, 16 from 10 on. With 15 bytes at level M, version 1 needs 132 bits but holds 16 *
            // 8 = 128, so version 2 with 28 * 8 = 224 is used.
            int bits = 4 + (ver < 10 ? 8 : 16) + 8 * data.length;
            if (bits <= dataCodewords(ver, level) * 8) {
                break;
            }
        }
        // The loop only runs past 40 when even version 40 cannot hold the data, and the caller
        // then gets a 0 by 0 matrix.
        if (ver > 40) {
            return new boolean[0][0];
        }
        byte[] codewords = addEcc(encodeData(data, ver, level), ver, level);
        Matrix m = new Matrix(ver);
        // Function patterns go first because their function flags are what placeCodewords and
        // applyMask use to leave them alone.
        m.drawFunctionPatterns(formatLevelBits(level));
        m.placeCodewords(codewords);
        int bestMask = 0;
        int bestPenalty = Integer.MAX_VALUE;
        // Each pass inverts the data modules with one mask, scores them and inverts them back, so
        // every mask starts from the same unmasked codewords. Only a strictly lower score replaces
        // the best, so on a tie the lower mask number wins.
        for (int mask = 0; mask < 8; mask++) {
            m.applyMask(mask);
            // Format bits sit on function modules, which the mask never touches, so they are drawn
            // for each mask and the score sees the symbol as it would be output.
            m.drawFormatBits(formatLevelBits(level), mask);
            int p = m.penalty();
            if (p < bestPenalty) {
                bestPenalty = p;
                bestMask = mask;
            }
            m.applyMask(mask);
        }
        // The loop ends with mask 7's format bits in place, so the chosen mask is applied and its
        // format bits are drawn again.
        m.applyMask(bestMask);
        m.drawFormatBits(formatLevelBits(level), bestMask);
        boolean[][] res = new boolean[m.size][m.size];
        // Matrix stores [y][x]; the result is transposed to [x][y] as the class documents.
        for (int y = 0; y < m.size; y++) {
            for (int x = 0; x < m.size; x++) {
                res[x][y] = m.modules[y][x];
            }
        }
        return res;
    }

    /**
     * Mode indicator, count, the bytes, terminator and pad codewords 0xEC 0x11.
     */
    private static byte[] encodeData(byte[] data, int ver, int level) {
        // The buffer is exactly the data capacity; calQrcode has already checked that the header
        // and bytes fit.
        int capacity = dataCodewords(ver, level);
        BitBuffer bb = new BitBuffer(capacity * 8);
        // The byte mode indicator, 0100.
        bb.append(4, 4);
        bb.append(data.length, ver < 10 ? 8 : 16);
        for (int i = 0; i < data.length; i++) {
            bb.append(data[i] & 0xFF, 8);
        }
        // Up to four zero terminator bits, fewer when the data ends within four bits of capacity,
        // so the buffer never overflows.
        bb.append(0, Math.min(4, capacity * 8 - bb.length));
        // Zero bits up to the next byte boundary. With 10 bytes at version 1, level M: 4 + 8 + 80
        // = 92 bits, 96 after the terminator, no alignment bits, so 12 codewords followed by 4 pad
        // codewords.
        bb.append(0, (8 - bb.length % 8) % 8);
        byte[] res = new byte[capacity];
        int n = bb.length / 8;
        for (int i = 0; i < n; i++) {
            res[i] = (byte) bb.byteAt(i);
        }
        // XOR with 0xEC ^ 0x11 swaps between the two pad values, giving 0xEC, 0x11, 0xEC and so
        // on.
        for (int i = n, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) {
            res[i] = (byte) pad;
        }
        return res;
    }

    /**
     * Splits the data into blocks (the shorter ones first), adds each block's Reed-Solomon
     * codewords and interleaves: data codewords column by column, then error correction codewords.
     */
    private static byte[] addEcc(byte[] data, int ver, int level) {
        int numBlocks = NUM_BLOCKS[level][ver];
        int eccLen = ECC_PER_BLOCK[level][ver];
        int total = totalCodewords(ver);
        // Version 5 at level Q has 134 codewords in 4 blocks: 134 % 4 = 2 short blocks of 33 (15
        // data plus 18 error correction) and 2 long blocks with 16 data codewords, 62 data
        // codewords in all.
        int numShort = numBlocks - total % numBlocks;
        int shortLen = total / numBlocks;
        int shortData = shortLen - eccLen;
        // One generator serves every block, since all blocks have the same number of error
        // correction codewords.
        byte[] generator = ReedSolomon.generator(eccLen);
        byte[][] dataBlocks = new byte[numBlocks][];
        byte[][] eccBlocks = new byte[numBlocks][];
        int k = 0;
        for (int i = 0; i < numBlocks; i++) {
            // Short blocks come first, each taking the next len data codewords in order.
            int len = shortData + (i < numShort ? 0 : 1);
            dataBlocks[i] = new byte[len];
            System.arraycopy(data, k, dataBlocks[i], 0, len);
            k += len;
            eccBlocks[i] = ReedSolomon.remainder(dataBlocks[i], generator);
        }
        byte[] res = new byte[total];
        int p = 0;
        // The last column, index shortData, exists only in long blocks; the length check skips
        // short blocks there.
        for (int col = 0; col <= shortData; col++) {
            for (int i = 0; i < numBlocks; i++) {
                if (col < dataBlocks[i].length) {
                    res[p++] = dataBlocks[i][col];
                }
            }
        }
        for (int col = 0; col < eccLen; col++) {
            for (int i = 0; i < numBlocks; i++) {
                res[p++] = eccBlocks[i][col];
            }
        }
        return res;
    }

    /**
     * Holds one bit per array element, most significant bit first; the capacity is fixed and an
     * append past it throws ArrayIndexOutOfBoundsException.
     */
    private static final class BitBuffer {
        private final byte[] bits;
        private int length;

        BitBuffer(int capacity) {
            bits = new byte[capacity];
        }

        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                bits[length++] = (byte) ((value >>> i) & 1);
            }
        }

        /**
         * Reads the eight bits of one whole byte, first bit as the high bit; encodeData only calls
         * it for bytes fully written.
         */
        int byteAt(int index) {
            int v = 0;
            for (int i = 0; i < 8; i++) {
                v = (v << 1) | bits[index * 8 + i];
            }
            return v;
        }
    }

    /**
     * Reed-Solomon over GF(256) with the field polynomial x^8+x^4+x^3+x^2+1; the generator has the
     * roots a^0 .. a^(n-1).
     */
    static final class ReedSolomon {

        /**
         * Carry-less multiplication over the bits of y from high to low, reducing by 0x11D
         * whenever z reaches bit 8; both arguments must be 0..255. For example multiply(0x80, 2)
         * shifts 0x80 to 0x100 and reduces it to 0x1D.
         */
        static int multiply(int x, int y) {
            int z = 0;
            for (int i = 7; i >= 0; i--) {
                z = (z << 1) ^ ((z >>> 7) * 0x11D);
                z ^= ((y >>> i) & 1) * x;
            }
            return z & 0xFF;
        }

        /**
         * Coefficients of the generator polynomial without the leading 1, highest degree first.
         */
        static byte[] generator(int degree) {
            byte[] result = new byte[degree];
            // Starts from the polynomial 1; each pass multiplies the running product by (x - root)
            // and then advances root by the field element 2. For degree 1 this leaves the single
            // coefficient 1, that is x + 1.
            result[degree - 1] = 1;
            int root = 1;
            for (int i = 0; i < degree; i++) {
                for (int j = 0; j < degree; j++) {
                    result[j] = (byte) multiply(result[j] & 0xFF, root);
                    if (j + 1 < degree) {
                        result[j] ^= result[j + 1];
                    }
                }
                root = multiply(root, 0x02);
            }
            return result;
        }

        static byte[] remainder(byte[] data, byte[] generator) {
            byte[] result = new byte[generator.length];
            // Long division held in one register: each data codeword, added to the leading
            // coefficient, becomes the factor by which the shifted register takes on the
            // generator; what remains is the block's error correction, as many codewords as the
            // generator has coefficients.
            for (int i = 0; i < data.length; i++) {
                int factor = (data[i] ^ result[0]) & 0xFF;
                System.arraycopy(result, 1, result, 0, result.length - 1);
                result[result.length - 1] = 0;
                for (int j = 0; j < result.length; j++) {
                    result[j] ^= multiply(generator[j] & 0xFF, factor);
                }
            }
            return result;
        }
    }

    /**
     * The symbol being built: modules[y][x] and which of them belong to function patterns.
     */
    static final class Matrix {
        final int version;
        final int size;
        final boolean[][] modules;
        final boolean[][] function;

        Matrix(int version) {
            this.version = version;
            // Version 1 gives 21 modules per side, version 40 gives 177.
            this.size = version * 4 + 17;
            this.modules = new boolean[size][size];
            this.function = new boolean[size][size];
        }

        /**
         * Every module written through set is flagged as function, so placeCodewords and applyMask
         * leave it alone.
         */
        private void set(int x, int y, boolean dark) {
            modules[y][x] = dark;
            function[y][x] = true;
        }

        void drawFunctionPatterns(int levelBits) {
            // Timing lines on row and column 6, dark at even indices; the finders drawn next
            // overwrite them where they cross.
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            // Finder centres are 3 modules in from the edges; the 9 by 9 square is clipped at the
            // symbol border, so only the separator sides facing inward are drawn.
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] align = alignmentPositions();
            int n = align.length;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Skips the three grid corners that would overlap the finders.
                    boolean nearFinder = (i == 0 && j == 0) || (i == 0 && j == n - 1) || (i == n - 1 && j == 0);
                    if (!nearFinder) {
                        drawAlignment(align[i], align[j]);
                    }
                }
            }
            // Reserves the format areas with mask 0 as a placeholder; calQrcode draws the real
            // bits for each mask later. Versions 7 and up also get their version blocks.
            drawFormatBits(levelBits, 0);
            drawVersion();
        }

        /**
         * The finder with its light separator: dark at distance 0, 1 and 3 from the centre.
         */
        private void drawFinder(int cx, int cy) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int x = cx + dx;
                    int y = cy + dy;
                    if (x >= 0 && x < size && y >= 0 && y < size) {
                        // Chebyshev distance: 0 and 1 form the dark 3 by 3 core, 2 a light ring, 3
                        // the dark outer ring, 4 the light separator.
                        int dist = Math.max(Math.abs(dx), Math.abs(dy));
                        set(x, y, dist != 2 && dist != 4);
                    }
                }
            }
        }

        /**
         * Dark centre and dark outer ring at distance 2, light ring at distance 1.
         */
        private void drawAlignment(int cx, int cy) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }

        int[] alignmentPositions() {
            if (version == 1) {
                return new int[0];
            }
            int numAlign = version / 7 + 2;
            // Positions are spaced evenly from size - 7 back toward 6, with the step rounded to an
            // even number. Version 7: 3 positions, step (28 + 6 + 1) / 4 * 2 = 16, size 45, giving
            // 6, 22 and 38.
            int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
            int[] res = new int[numAlign];
            res[0] = 6;
            for (int i = numAlign - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                res[i] = pos;
            }
            return res;
        }

        /**
         * 15 bits: level and mask, a BCH(15,5) remainder, XORed with 101010000010010.
         */
        static int formatBits(int levelBits, int mask) {
            // Five data bits: level code and mask. The loop divides data * 2^10 by 0x537 by shift
            // and XOR and keeps the 10-bit remainder. Level M with mask 0 gives data 0, remainder
            // 0, and the result 0x5412.
            int data = (levelBits << 3) | mask;
            int rem = data;
            for (int i = 0; i < 10; i++) {
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            return ((data << 10) | rem) ^ 0x5412;
        }

        void drawFormatBits(int levelBits, int mask) {
            int bits = formatBits(levelBits, mask);
            // First copy around the top-left finder, down column 8 and along row 8, stepping over
            // the timing modules at index 6.
            for (int i = 0; i <= 5; i++) {
                set(8, i, bit(bits, i));
            }
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) {
                set(14 - i, 8, bit(bits, i));
            }
            // Second copy: bits 0..7 along row 8 from the right edge, bits 8..14 down column 8
            // ending at the bottom edge.
            for (int i = 0; i < 8; i++) {
                set(size - 1 - i, 8, bit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                set(8, size - 15 + i, bit(bits, i));
            }
            set(8, size - 8, true);
        }

        /**
         * From version 7: the version in 6 bits with a BCH(18,6) remainder, in two 6x3 blocks.
         */
        private void drawVersion() {
            if (version < 7) {
                return;
            }
            // The loop leaves the 12-bit remainder of version * 2^12 divided by 0x1F25; with the 6
            // version bits it makes 18.
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = (version << 12) | rem;
            // Bit i goes to column size - 11 + i % 3, row i / 3 near the top-right finder and to
            // the transposed spot near the bottom-left one; version 7 (size 45) puts bit 0 at (34,
            // 0) and (0, 34).
            for (int i = 0; i < 18; i++) {
                boolean b = bit(bits, i);
                int a = size - 11 + i % 3;
                int c = i / 3;
                set(a, c, b);
                set(c, a, b);
            }
        }

        /**
         * Codeword bits go up and down two-module columns from the bottom right, skipping the
         * vertical timing column and function modules; leftover modules stay light.
         */
        void placeCodewords(byte[] codewords) {
            int i = 0;
            // Once all codeword bits are placed, the remaining non-function modules keep their
            // initial light value.
            int total = codewords.length * 8;
            for (int right = size - 1; right >= 1; right -= 2) {
                // Column 6 holds the vertical timing pattern, so the pair shifts left to columns 5
                // and 4, and later pairs are (3, 2) and (1, 0).
                if (right == 6) {
                    right = 5;
                }
                // Direction alternates pair by pair, starting upward at the right edge. Version 1:
                // right 20 goes up, 18 down, 16 up, and so on to 8 up, then 5 down, 3 up, 1 down.
                boolean upward = ((right + 1) & 2) == 0;
                for (int vert = 0; vert < size; vert++) {
                    int y = upward ? size - 1 - vert : vert;
                    // Within a pair the right module comes before the left one.
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        if (!function[y][x] && i < total) {
                            modules[y][x] = bit(codewords[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        /**
         * Inverts the data modules where the mask condition holds; applying it twice undoes it.
         */
        void applyMask(int mask) {
            // Only data modules change; format and version bits drawn through set keep their
            // value, which is what lets the format bits be redrawn per mask.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (!function[y][x] && maskHolds(mask, x, y)) {
                        modules[y][x] = !modules[y][x];
                    }
                }
            }
        }

        static boolean maskHolds(int mask, int x, int y) {
            switch (mask) {
                case 0:
                    return (x + y) % 2 == 0;
                case 1:
                    return y % 2 == 0;
                case 2:
                    return x % 3 == 0;
                case 3:
                    return (x + y) % 3 == 0;
                case 4:
                    return (x / 3 + y / 2) % 2 == 0;
                case 5:
                    return x * y % 2 + x * y % 3 == 0;
                case 6:
                    return (x * y % 2 + x * y % 3) % 2 == 0;
                default:
                    return ((x + y) % 2 + x * y % 3) % 2 == 0;
            }
        }

        /**
         * The four penalty rules: runs of 5 or more, 2x2 blocks, finder-like patterns and the
         * balance of dark and light.
         */
        int penalty() {
            // The score only ranks the eight masks in calQrcode, so only differences between masks
            // matter.
            int result = 0;
            int dark = 0;
            // For a given a, the row runs walk modules[a][b] (row a) and the column runs walk
            // modules[b][a] (column a), so one pass covers both directions; dark modules are
            // counted once, through modules[a][b].
            for (int a = 0; a < size; a++) {
                int runRow = 1;
                int runCol = 1;
                for (int b = 0; b < size; b++) {
                    if (modules[a][b]) {
                        dark++;
                    }
                    // A run that ends is scored at the first module that differs from it.
                    if (b > 0) {
                        if (modules[a][b] == modules[a][b - 1]) {
                            runRow++;
                        } else {
                            result += runPenalty(runRow);
                            runRow = 1;
                        }
                        if (modules[b][a] == modules[b - 1][a]) {
                            runCol++;
                        } else {
                            result += runPenalty(runCol);
                            runCol = 1;
                        }
                    }
                    // Each 11-module window starting at b in row a and in column a that matches a
                    // pattern adds 40.
                    if (b + 10 < size) {
                        if (finderLike(a, b, true)) {
                            result += 40;
                        }
                        if (finderLike(a, b, false)) {
                            result += 40;
                        }
                    }
                }
                // The runs still open at the end of row a and column a are scored here.
                result += runPenalty(runRow) + runPenalty(runCol);
            }
            // Every 2 by 2 block of one colour adds 3, and overlapping blocks count separately.
            for (int y = 0; y + 1 < size; y++) {
                for (int x = 0; x + 1 < size; x++) {
                    boolean c = modules[y][x];
                    if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) {
                        result += 3;
                    }
                }
            }
            int total = size * size;
            // Each full 5 percent away from half dark adds 10: 57 percent dark gives 7 / 5 * 10 =
            // 10, while anything from 46 to 54 gives 0.
            int percent = dark * 100 / total;
            result += Math.abs(percent - 50) / 5 * 10;
            return result;
        }

        private static int runPenalty(int run) {
            // A run of 5 scores 3 and each further module 1 more: 6 scores 4.
            return run >= 5 ? run - 2 : 0;
        }

        /**
         * FINDER_LEFT is dark, light, three dark, light, dark followed by four light; FINDER_RIGHT
         * is the same sequence seen from the other side.
         */
        private static final boolean[] FINDER_LEFT = {true, false, true, true, true, false, true, false, false, false, false};
        private static final boolean[] FINDER_RIGHT = {false, false, false, false, true, false, true, true, true, false, true};

        private boolean finderLike(int line, int start, boolean inRow) {
            boolean left = true;
            boolean right = true;
            for (int k = 0; k < 11; k++) {
                // inRow reads along row line from column start, otherwise down column line from
                // row start; start + 10 must be inside the symbol, as the caller checks.
                boolean m = inRow ? modules[line][start + k] : modules[start + k][line];
                left &= m == FINDER_LEFT[k];
                right &= m == FINDER_RIGHT[k];
            }
            return left || right;
        }

        private static boolean bit(int value, int i) {
            return ((value >>> i) & 1) != 0;
        }
    }
}
