/*
 * Base of the PDF exporters: it keeps the print flag and gives subclasses one font mapper shared
 * by the whole process. getSystemFontMapper builds it once under a lock. It scans the font
 * directories of common systems recursively, sets every registered font to Identity-H and
 * embedded, then makes unknown fallback names point at a CJK font found by name hints.
 * prepareFontMapper stores that shared mapper in fontMapper for the subclass to use while writing.
 */
package com.fr.io.exporter;

import com.fr.general.FRLogger;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;

import java.io.File;
import java.util.Iterator;

/**
 * Base of the PDF exporters: print or view mode, and the mapping of AWT fonts to PDF fonts over
 * the fonts installed on the machine.
 */
public abstract class PDFExporter extends AbstractAppExporter {

    /**
     * Built once and shared by all exporters and threads; only the synchronized
     * getSystemFontMapper reads or writes it.
     */
    private static DefaultFontMapper systemFontMapper;

    private boolean isPrint = false;

    protected FontMapper fontMapper;

    public PDFExporter() {
        this(false);
    }

    public PDFExporter(boolean isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * @return whether the output is meant for printing
     */
    public boolean isPrint() {
        return isPrint;
    }

    /**
     * Sets fontMapper to a mapper that knows the TrueType/OpenType fonts of the machine (scanned
     * once per process), written as Identity-H so that any script (CJK too) can be shown, and
     * returns it.
     */
    protected FontMapper prepareFontMapper() {
        // Every exporter gets the same mapper object, so a change made through fontMapper affects
        // all later exports.
        fontMapper = getSystemFontMapper();
        return fontMapper;
    }

    private static synchronized DefaultFontMapper getSystemFontMapper() {
        if (systemFontMapper == null) {
            DefaultFontMapper mapper = new DefaultFontMapper();
            String[] dirs = fontDirectories();
            for (int i = 0; i < dirs.length; i++) {
                insertDirectory(mapper, new File(dirs[i]), 0);
            }
            for (Iterator it = mapper.getMapper().values().iterator(); it.hasNext(); ) {
                DefaultFontMapper.BaseFontParameters p = (DefaultFontMapper.BaseFontParameters) it.next();
                // Set after all directories are scanned, so every registered font is encoded the
                // same way, whichever directory it came from.
                p.encoding = BaseFont.IDENTITY_H;
                p.embedded = BaseFont.EMBEDDED;
            }
            aliasMissingFonts(mapper);
            systemFontMapper = mapper;
        }
        return systemFontMapper;
    }

    // parts of the names of fonts that can show Chinese, Japanese and Korean text
    private static final String[] CJK_FONT_HINTS = {
            "SimSun", "NSimSun", "SimHei", "Microsoft YaHei", "Noto Sans CJK", "Noto Serif CJK",
            "Source Han", "WenQuanYi", "Droid Sans Fallback", "AR PL", "MingLiU", "PMingLiU",
            "MS Gothic", "MS Mincho", "Gulim", "Batang", "Heiti", "Songti", "STSong", "STHeiti"
    };

    // names under which the text of a cell may ask for a font that the machine does not have
    // (the default font of the cells, and the logical fonts AWT falls back to)
    private static final String[] FALLBACK_NAMES = {
            "SimSun", "\u5b8b\u4f53", "SimHei", "\u9ed1\u4f53", "Microsoft YaHei", "\u5fae\u8f6f\u96c5\u9ed1",
            "Dialog", "Dialog.plain", "Dialog.bold", "Dialog.italic", "Dialog.bolditalic",
            "SansSerif", "SansSerif.plain", "SansSerif.bold", "SansSerif.italic", "SansSerif.bolditalic",
            "Serif", "Serif.plain", "Serif.bold", "Serif.italic", "Serif.bolditalic"
    };

    /**
     * Fonts asked for by a name the machine does not know are written with a CJK font of the
     * machine, when there is one, so that such text does not disappear.
     */
    private static void aliasMissingFonts(DefaultFontMapper mapper) {
        String cjkFont = null;
        // Hints are tried in their listed order and the first hint matching any registered name
        // wins, so earlier hints take priority.
        for (int i = 0; i < CJK_FONT_HINTS.length && cjkFont == null; i++) {
            for (Iterator it = mapper.getMapper().keySet().iterator(); it.hasNext(); ) {
                String name = (String) it.next();
                if (name.toLowerCase().indexOf(CJK_FONT_HINTS[i].toLowerCase()) >= 0) {
                    cjkFont = name;
                    break;
                }
            }
        }
        if (cjkFont == null) {
            return;
        }
        for (int i = 0; i < FALLBACK_NAMES.length; i++) {
            // Only names the mapper does not know are aliased, so installed fonts keep their own
            // files; with no CJK font found nothing is aliased.
            if (mapper.getBaseFontParameters(FALLBACK_NAMES[i]) == null) {
                mapper.putAlias(FALLBACK_NAMES[i], cjkFont);
            }
        }
    }

    private static String[] fontDirectories() {
        // Roots of several operating systems; roots that do not exist are skipped by
        // insertDirectory.
        String windir = System.getenv("WINDIR");
        String home = System.getProperty("user.home");
        return new String[]{
                windir == null ? "C:/Windows/Fonts" : windir + "/Fonts",
                "/usr/share/fonts",
                "/usr/local/share/fonts",
                home + "/.fonts",
                home + "/.local/share/fonts",
                "/Library/Fonts",
                "/System/Library/Fonts",
                System.getProperty("java.home") + "/lib/fonts"
        };
    }

    private static void insertDirectory(DefaultFontMapper mapper, File dir, int depth) {
        // The depth limit of 5 below each root bounds the scan of deep or looping directory trees.
        if (depth > 5 || !dir.isDirectory()) {
            return;
        }
        try {
            // A failed directory is only logged; the scan goes on into its subdirectories.
            mapper.insertDirectory(dir.getAbsolutePath());
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                insertDirectory(mapper, children[i], depth + 1);
            }
        }
    }
}
