/*
 * Reads Apache POI spreadsheet cells into plain Java values, and converts a print width into a
 * designer width. Both cell readers branch on the cell type. Text has non-breaking spaces turned
 * into ordinary spaces, and numbers become either a Date or a number. Formulas have their $
 * absolute markers stripped before being wrapped in a formula object built by StableFactory.
 * checkPOIJarExist and checkPOI test whether POI's OOXML support is available, first on the class
 * path and then as a jar read through the environment provider from its lib location. All members
 * are static, and the only shared state is constants and compiled patterns.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Excel文件导入导出工具类
 */
public class ExcelUtils {
    public final static String XLS = "xls";
    public final static String XLSX = "xlsx";

    /**
     * A character equal to ASCII_LATIN in a text cell is replaced by ASCII_NORMAL in both cell
     * readers, so imported text holds ordinary spaces only.
     */
    private static char ASCII_NORMAL  = ' ';    // ASCII值32
    private static char ASCII_LATIN   = '\u00A0';  // unicode 值160

    /**
     * These constants are used only by printWidth2Design, apart from JDK_5, which is the lowest
     * major Java version checkPOIJarExist accepts.
     */
    private static double rate = 0.75;
    private static int n = 4;
    private static int increase_30 = 30;
    private static int colWidth_20 = 20;
    private static int colWidth_40 = 40;
    private static int colWidth_50 = 50;
    private static int colWidth_70 = 70;
    private static int JDK_5 = 5;
    /**
     * 将打印宽度换算成设计器中的宽度
     * @param pw 打印宽度
     * @return 设计宽度
     **/
    public static short printWidth2Design (short pw) {

        // Zero and negative widths map to 0.
        if(pw <= 0){
            return 0;
        }
        // Scales by rate and truncates toward zero, then subtracts vd. vd grows by n for each full
        // 70-unit step of pw+30, plus 0 to 3 for the remainder. Example: pw 100 becomes 75; 75+30
        // = 105; 105/70 = 1 gives vd 4; the remainder 35 lies in [20,40), so vd is 5 and the
        // result is 70.
        pw = (short)(pw * rate);

        short vd = (short) (((pw + increase_30) / colWidth_70 ) * n);
        short mv = (short) ((pw + increase_30) % colWidth_70);
        // Remainder bands: [0,20) adds 0, [20,40) adds 1, [40,50] adds 2, and (50,70) adds 3, so a
        // remainder of exactly 50 adds 2.
        if( !(mv >= 0 && mv < colWidth_20) ){
            if( mv >= colWidth_20 && mv < colWidth_40) {
                vd += 1;
            } else if( mv >= colWidth_40 && mv <= colWidth_50){
                vd += 2;
            } else if( mv > colWidth_50 && mv < colWidth_70){
                vd += 3;
            }
        }
        return (short)(pw - vd);
    }



    /**
     * 获取HSSF工作表单元格的值
     * @param cell HSSF工作表单元格对象
     * @return Object
     */
    public static Object getHSSFCellValue(HSSFCell cell) {
        // A null cell reads as an empty string rather than null.
        if (cell == null) {
            return "";
        }

        Object value = null;

        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            char[] array = cell.getRichStringCellValue().getString().toCharArray();

            for(int i = 0; i < array.length; i++){
                int k = array[i];
                if(array[i] == ASCII_LATIN) {
                    array[i] = ASCII_NORMAL;
                }
            }
            // Returns straight away; the other branches fall through to the shared return at the
            // end.
            return String.valueOf(array);

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            //时间格式
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue();
            }

            // Non-date numbers pass through the same StableUtils string-to-number conversion that
            // getCellValue uses.
            value = StableUtils.string2Number(StableUtils.convertNumberStringToString(new Double(cell.getNumericCellValue()), true));
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            value = cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            // Formula text made only of '=' signs is kept as a raw string; anything else has its $
            // markers removed and is wrapped by string2formula. Any exception here is swallowed,
            // leaving the value null.
            try {
                String formulaString = cell.getCellFormula();
                if (formulaString != null) {
                	if (formulaString.trim().matches("^[\\=]+$")) {
                		value = formulaString;
                	} else {
                		formulaString = resolveDColumnRowFString(formulaString);
                		value = string2formula(formulaString);
                	}
                } else {
                	value = string2formula(formulaString);
                }
            } catch (Exception e) {
                //instead of ignore
            }
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
			// Error cells become the decimal text of POI's error code byte.
			value = "" + cell.getErrorCellValue();
        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
            value = "";
        }

        // Cell types not handled above return null.
        return value;
    }

    /**
     * 获取单元格中的值
     * @param cell  文件中的单元格的信息
     * @return 所有类型的值
     */
    public static Object getCellValue(Cell cell) {
        // Gives the same mapping as getHSSFCellValue for any POI Cell, with two differences: the
        // cell must not be null, and exceptions from the formula branch are not caught but reach
        // the caller.
        Object value = null;
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
            value = "";

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            value = cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
            value = "" + cell.getErrorCellValue();

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            //时间格式
            if (DateUtil.isCellDateFormatted(cell)) {
                value = cell.getDateCellValue();

            } else {
                value = StableUtils.string2Number(StableUtils.convertNumberStringToString(new Double(cell.getNumericCellValue()), true));
            }

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            char[] array = cell.getRichStringCellValue().getString().toCharArray();

            for(int i = 0; i < array.length; i++){
                int k = array[i];
                if(array[i] == ASCII_LATIN) {
                	array[i] = ASCII_NORMAL;
                }
            }
            value = String.valueOf(array);

        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
			String formulaString = cell.getCellFormula();

			if (formulaString != null) {
            	if (formulaString.trim().matches("^[\\=]+$")) {
            		value = formulaString;
            	} else {
            		formulaString = resolveDColumnRowFString(formulaString);
            		value = string2formula(formulaString);
            	}
			} else {
            	value = string2formula(formulaString);
            }
        }

        return value;
    }

    /**
     * Builds the object StableFactory creates for the name "Formula" and sets its content; the
     * cast requires that object to implement FormulaProvider.
     */
    private static FormulaProvider string2formula(String content){
        FormulaProvider fp = (FormulaProvider) StableFactory.createXmlObject("Formula");
        fp.setContent(content);
        return fp;
    }

    /**
     * Pattern 1 matches references starting with $, such as $A$1 or $A1. Pattern 2 matches a $
     * only before the row, such as A$1. In both, the row number must start with 1-9.
     */
    private static final Pattern PATTERN_$_COLUMNROW_1 = Pattern.compile("[\\$]{1}[a-zA-Z]+[\\$]?[1-9][0-9]*");
    private static final Pattern PATTERN_$_COLUMNROW_2 = Pattern.compile("[a-zA-Z]+[\\$]{1}[1-9][0-9]*");
    private static final Pattern PATTERN_$ = Pattern.compile("\\$");

    /**
     * Runs the two passes in order. Example: SUM($A$1,B$2) becomes SUM(A1,B$2) after pass 1 and
     * SUM(A1,B2) after pass 2.
     */
    private static String resolveDColumnRowFString(String str){
        str = resolveDColumnRowFString(PATTERN_$_COLUMNROW_1, str);
        return resolveDColumnRowFString(PATTERN_$_COLUMNROW_2, str);
    }

    private static String resolveDColumnRowFString(Pattern pattern, String str) {
        Matcher m = pattern.matcher(str);

        StringBuffer sb = new StringBuffer();

        while (m.find() == true) {
            String msMatchVal = m.group();

            // Dropping every $ before appendReplacement matters, because that method reads $ in
            // the replacement text as a group reference.
            msMatchVal = PATTERN_$.matcher(msMatchVal).replaceAll("");

            m.appendReplacement(sb, msMatchVal);
        }
        // Copies the text after the last match; without it the rest of the formula would be lost.
        m.appendTail(sb);

        return sb.toString();
    }
    
    /**
     * Reports the jar as absent on a major Java version below 5, or when POI's OOXML classes are not on
     * the class path and the environment returns a null stream for it. The stream is opened only to test presence and is closed at once.
     */
    public static boolean checkPOIJarExist() {

    	// JDK 需要大于1.5
    	if(StableUtils.getMajorJavaVersion() < JDK_5){
    		return false;
    	}

    	try {
    		// If the OOXML workbook class loads, the jar is not looked for.
    		Class.forName("org.apache.poi.xssf.usermodel.XSSFWorkbook");
    		return true;
    	} catch (ClassNotFoundException e) {
    		// not on the class path: the jar in lib is looked for
    	}

    	InputStream in = null;
    	
    	// The name built here is poi2007_fat.jar; a null stream from readBean means it is absent.
    	StringBuilder builder = new StringBuilder("poi");
    	
    	builder.append("2007_fat").append(".jar");
    	
    	// An exception from readBean or close is logged, and the method goes on to return true.
    	try {
			in = GeneralContext.getEnvProvider().readBean(builder.toString(), "lib");
	    	
	    	if(in == null) {
	    		return false;
	    	}else {
	    		in.close();
	    	}
		} catch (Exception e) {
    		FRLogger.getLogger().error(e.getMessage());
		}

    	return true;
	}
    
    /**
     * Turns a false result from checkPOIJarExist into a RuntimeException carrying the localized
     * NS_excel_poi text.
     */
    public static void checkPOI(){
    	if (!checkPOIJarExist()) {
    		throw new RuntimeException(Inter.getLocText("NS_excel_poi"));
    	}
    }

}
