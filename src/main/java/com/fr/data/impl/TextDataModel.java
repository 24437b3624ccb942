/*
 * Exposes a delimited text file, read from a local path or an http URL, as a table of strings.
 * Data is loaded lazily: the first call to getColumnCount, getRowCount or getValueAt runs initial,
 * which reads every line into rowValueList and derives the column and row counts. getColumnName
 * separately rereads only the first line through loadColumnName. Both loaders open the source
 * through getfileInputStream, which resolves template parameters in the path first. Each loader
 * runs at most once, because its list field doubles as the "already loaded" flag.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.AbstractDataModel;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class TextDataModel extends AbstractDataModel {
    
    /**
     * Path or URL; getfileInputStream overwrites it with the parameter-resolved form each time a
     * stream is opened.
     */
    private String filePath = null;
    
    private Parameter[] params;
    
    private String delimiter = null;
    
    /**
     * Header cells from the first line; null until loadColumnName runs, then non-null even if
     * reading failed.
     */
    private List columnNameList = null;
    
    /**
     * One List of trimmed cell strings per data line, header excluded; rows may differ in length.
     * Null means not yet loaded.
     */
    private List rowValueList = null;
    
    /**
     * Widest row seen, counting the header line too, because it is measured before the header row
     * is removed.
     */
    private int columnCount = 0;
    
    private int rowCount = 0;
    
    private boolean needColumnName = false;
    
    /**
     * 是否忽略一个以上的分隔符。如果"甲,乙,,丙"
     * 忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=丙
     * 不忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=""，MM[3]=丙
     **/
    private boolean isIgnoreOneMoreDelimiter = true;
    
    /**
     * Blank means the readers fall back to the platform default charset.
     */
    private String charset = "";
    
    /** 构造函数，filePath为文件路径，delimiter为文件的数据分隔符，
     * needColumnName表明数据文件是否有一个文件表头，isIgnoreOneMoreDelimiter表示数据文件中是否包含
     * 一个以上的分隔符，如果包含，那么"甲,乙,,丙"
     * 忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=丙
     * 不忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=""，MM[3]=丙
     * params 参数集合 
     * */
    public TextDataModel(String filePath, String delimiter,
            boolean needColumnName, boolean isIgnoreOneMoreDelimiter,Parameter[] params,String charset){
        this.filePath = filePath;
        this.delimiter = delimiter;
        this.needColumnName = needColumnName;
        this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
        this.params = params;
        this.charset = charset;
    }

    /**
     * 返回列数
     */
    public int getColumnCount() {
        initial();
        return columnCount;
    }
    
    /**
     * 返回路columnIndex位置上的名称
     * @param columnIndex 列序号
     * @return 列名称
     */
    public String getColumnName(int columnIndex) {
        loadColumnName();
        if (needColumnName) {
            // Indices past the header's width give null rather than an exception.
            return columnIndex < columnNameList.size() ? columnNameList.get(columnIndex).toString() : null;
        }
        else {//如果数据不从文件取列名，首列为#1...第二列为#2，依次类推
            // Without a header, names are one-based: column index 0 is "#1" and index 2 is "#3".
            String columnNameOrder = "#";
            return columnNameOrder + (columnIndex + 1);
        }
    }
    
    /**
     * 返回行数
     */
    public int getRowCount() {
        initial();
        return rowCount;
    }
    
    /**
     * 获取数据集的rowIndex行，columnIndex列数据。
     * @return 对应的object
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        initial();
        // rowIndex is not range-checked, so a value outside 0..rowCount-1 makes List.get throw; a
        // short row instead yields null for its missing columns.
        List rowDataList = (List) rowValueList.get(rowIndex);
        return columnIndex < rowDataList.size() ? rowDataList.get(columnIndex) : null;
    }
    
    /**
     * 如果数据集有表头，那么记录第一行表头到columnNameList中
     */
    private void loadColumnName(){
        if (columnNameList != null) {
            return;
        }
        // Assigned before reading, so a failed read is not retried and later calls see an empty
        // list.
        columnNameList = new ArrayList();
        try {
            InputStreamReader reader;
            if(StringUtils.isNotBlank(charset)){
              reader = new InputStreamReader(getfileInputStream(),charset);
            }else{
              reader = new InputStreamReader(getfileInputStream());
            }
            BufferedReader bufferedReader = new BufferedReader(reader);
            String lineText = null;
            if ((lineText = bufferedReader.readLine()) != null) {
                // Unlike initial, the header line is trimmed at both ends before splitting.
                lineText = lineText.trim();
                String[] items = StableUtils.splitString(lineText, delimiter);
                // In ignore mode empty names are dropped and later names shift left, matching how
                // initial builds data rows.
                if(isIgnoreOneMoreDelimiter){
                    for (int i = 0; i < items.length; i++){
                        if(StringUtils.isNotEmpty(items[i])){
                            columnNameList.add(items[i].trim());
                        }
                    }
                } else{
                    for (int i = 0; i < items.length; i++){
                        columnNameList.add(items[i].trim());
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception exp) {
        	FRLogger.getLogger().error(exp.getMessage(), exp);
        }
    }
    /**
     * 得到文件流
     * @return 文件流
     */
    private InputStream getfileInputStream(){
        InputStream fileInputStream = null;
        try{
        	// The resolved path is written back into the field, so the next call resolves the
        	// already-resolved text again.
        	filePath = ParameterHelper.analyze4Templatee(filePath, params);
            // Any path containing "http" anywhere is opened as a URL; everything else is opened as
            // a local file.
            if(filePath.indexOf("http") != -1){
                URL url = new URL(filePath);
                URLConnection con = url.openConnection();
                fileInputStream = con.getInputStream();
            } else{
                fileInputStream = new FileInputStream(filePath);
            }
        }catch(Exception e){
        	// On failure only the message is logged and null is returned; the caller's
        	// InputStreamReader constructor then throws on the null stream, and the caller's catch
        	// logs it.
        	FRLogger.getLogger().error(e.getMessage());
        }
        return fileInputStream;
    }
    /**
     * 从数据文件中读取数据，填充rowValueList
     */
    private void initial() {
        if (rowValueList != null) {
            return;
        }
        // Assigned before reading, so a failed load leaves whatever rows were read and is never
        // repeated.
        rowValueList = new ArrayList();
        try {
            InputStreamReader reader;
            if(StringUtils.isNotBlank(charset)){
              reader = new InputStreamReader(getfileInputStream(),charset);
            }else{
              reader = new InputStreamReader(getfileInputStream());
            }
            BufferedReader bufferedReader = new BufferedReader(reader);
            String lineText = null;
            while ((lineText = bufferedReader.readLine()) != null) {  
                List rowDataList = new ArrayList();
                // Only trailing whitespace is stripped here; leading spaces are removed per cell
                // by trim below.
                lineText = lineText.replaceAll("\\s*$", ""); 
                //防止读入数据最后的空格在replace的时候去不掉的问题
                String[] items = StableUtils.splitString(lineText, delimiter);
                // Example with delimiter ",": "a,b,,c" becomes [a,b,c] in this branch and
                // [a,b,"",c] in the other, and columnCount grows to 3 or 4 accordingly.
                if(isIgnoreOneMoreDelimiter){
                    for (int i = 0; i < items.length; i++) {
                        if(StringUtils.isNotEmpty(items[i])){//如果不包括空格，那么加入到队列里
                            rowDataList.add(items[i].trim());
                        }
                        columnCount = columnCount < rowDataList.size() ? rowDataList.size() : columnCount;
                    }
                }
                else{
                    for (int i = 0; i < items.length; i++) {
                        rowDataList.add(items[i].trim());
                        columnCount = columnCount < rowDataList.size() ? rowDataList.size() : columnCount;
                    }
                }
                rowValueList.add(rowDataList);//将当前行加入到rowValueList中
            }
            bufferedReader.close();
        } catch (Exception exp) {
            // A read error stops at the failing line; rows already read stay in the list and are
            // counted.
            FRLogger.getLogger().error(exp.getMessage(), exp);
        }
        // The header row is removed only after column counting, and the isEmpty check keeps an
        // empty or unreadable file from failing here.
        if (needColumnName && !rowValueList.isEmpty()) {
            rowValueList.remove(0);//如果数据集有表头，那么第一行为表头，去掉
        }
        rowCount = rowValueList.size();
    }

	public void release() throws Exception {
	}
}
