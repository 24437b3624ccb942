/*
 * Turns an XML document read from a DataSource into a table. Rows are the elements reached by
 * following the xPath names level by level, and columns are the tags whose names match the
 * configured columns. Loading is lazy: getRowCount and getValueAt call init, which validates the
 * columns, reads and wraps the document, walks it with ReadXMLLayer and ReadXMLColumn, and then
 * lets dealWithRowList merge the attribute-marked rows into the node rows. The result is cached in
 * row_list, so one model reads its source once.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.AbstractDataModel;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataSource;
import com.fr.general.data.TableDataException;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XMLDataModel extends AbstractDataModel {
    private static final String STARTTAG = "<XML>";//在最外层给它加一个标记，不然可能出现不标准的xml文件
    private static final String ENDTAG = "</XML>";
    /**
     * Marker values kept in slot 0 of each raw row, so that dealWithRowList can tell whether the
     * row's last event was a child element or the row element's own attribute event.
     */
    private static final String CHILDNODE = "CHILDNODE";//对于下一层节点的标记
    private static final String ATTR = "ATTR";//对于属性的标记
    private DataSource dataSource;
    /**
     * Null until a load succeeds. After dealWithRowList each entry is an Object[] of exactly
     * columns.length values, with the marker slot removed.
     */
    protected List row_list = null;
    private String[] xPath;
    private String charSet;
    private XMLColumnNameType[] columns;
    private Parameter[] params;

    public XMLDataModel(DataSource dataSource, Parameter[] params, String[] xPath, String charSet, XMLColumnNameType[] columns) {
        this.dataSource = dataSource;
        this.params = params;
        this.xPath = xPath;
        this.charSet = charSet;
        this.columns = columns;
    }


    public int getColumnCount() throws TableDataException {
        return columns.length;
    }


    public String getColumnName(int columnIndex) throws TableDataException {
        if (columnIndex < 0 || columnIndex >= columns.length) {
            return null;
        }
        String columnName = columns[columnIndex] == null ? null : columns[columnIndex].getName();
        return columnName;
    }


    public int getRowCount() throws TableDataException {
        init();
        return row_list == null ? 0 : row_list.size();
    }


    /**
     * Out-of-range indexes give null instead of an exception. The direct [columnIndex] lookup
     * works only because dealWithRowList has already stripped the marker slot.
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        init();
        boolean flag = rowIndex < 0 || rowIndex >= row_list.size() ||
                columnIndex < 0 || columnIndex >= columns.length;
        if (flag) {
            return null;
        }
        return ((Object[])row_list.get(rowIndex))[columnIndex];
    }


    /**
     * Does the full load at most once, because any later call returns as soon as row_list is set.
     * Any failure is rethrown as TableDataException with the original message, including a
     * conversion RuntimeException from ReadXMLColumn.
     */
    protected void init() throws TableDataException {
        if (row_list != null) {
            return;
        }
        checkNameAndType();
        try {
            InputStream in = getDataSourceStream();//获取输入流
            if (in != null) {
                readerXMLSource(in);//主要方法,在这里将xml文件中的数据读出到row_list中
                in.close();
            }
        } catch (Exception e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }


    protected InputStream getDataSourceStream() throws Exception {
        return dataSource.getSourceStream(params);
    }


    /**
     * The whole stream is read into memory and decoded with charSet. After the wrapper tags are
     * added, the text is re-encoded with the same charSet, so the reader gets bytes that match the
     * declared encoding.
     */
    protected void readerXMLSource(InputStream in) throws Exception {

        String xmlString = new String(GeneralUtils.inputStream2Bytes(in),charSet);
        String stringXml = addTag(xmlString);
        InputStream input =new ByteArrayInputStream(stringXml.getBytes(charSet));

        readXMLSource(new InputStreamReader(input, charSet));
    }
    /**
     * Inserts <XML> right after the first '>' and appends </XML> at the end, so a leading
     * declaration stays in front and everything else sits under one root. Example: "<?xml
     * version='1.0'?><a/><b/>" becomes "<?xml version='1.0'?><XML><a/><b/></XML>". With no '>' at
     * all, indexOf gives -1, so the first part is empty and the whole text is wrapped.
     */
    private String addTag(String string){

        int beginIndex=0;
        int firstIndex= string.indexOf(">");
        int endIndex= string.length();
        String firstPart = string.substring(beginIndex,firstIndex+1);
        String secondPart = "<XML>";
        String thirdPart = string.substring(firstIndex+1,endIndex);
        String lastPart = "</XML>";

        String stringWithTag= firstPart+secondPart+thirdPart+lastPart;
        return stringWithTag;
    }

    /**
     * row_list is created only when the reader could be built. Otherwise it stays null, and the
     * next init call tries the load again.
     */
    protected void readXMLSource(Reader reader) throws Exception {
        XMLableReader xmlReader = XMLableReader.createXMLableReader(reader);
        if (xmlReader != null) {
            row_list = new ArrayList();
            xmlReader.readXMLObject(new ReadXMLLayer(0));

            dealWithRowList();
        }
    }

    /**
     * 这个是来处理属性的，先处理完同层的节点，再把属性读入到row_list中
     */
    private void dealWithRowList() {
        // First pass over the raw rows. A CHILDNODE row with any non-null value is kept, without
        // its marker. An ATTR row contributes only its last non-null value and that value's column
        // index. Rows with no values or no marker are dropped.
        List row_list_m = new ArrayList();//存放同级的数据
        List row_list_o = new ArrayList();//存放属性
        List index_list = new ArrayList();//存放这些属性对应原先节点的位置
        int row_list_size = row_list.size();
        if (row_list_size > 0) {
            for (int i = 0; i < row_list_size; i++) {
                int flag = 0;//flag=-1表示是节点，大于0表示是属性
                int elem = 0;//标识第几个属性元素
                Object[] row_list_elem = (Object[]) row_list.get(i);//row_list中每个类型都是个Object[]
                int row_list_elem_length = row_list_elem.length;
                Object[] row_list_elem_m = new Object[row_list_elem_length - 1];
                if (ComparatorUtils.equals(row_list_elem[0], CHILDNODE)) {//同级节点
                    for (int j = 1; j < row_list_elem_length; j++) {
                        if (row_list_elem[j] != null) {
                            flag = -1;//表示是节点
                        }
                        row_list_elem_m[j - 1] = row_list_elem[j];
                    }
                } else if (ComparatorUtils.equals(row_list_elem[0], ATTR)) {//属性
                    for (int j = 1; j < row_list_elem_length; j++) {
                        if (row_list_elem[j] != null) {
                            flag++;//得到属性的个数
                            elem = j;//记录属性对应的位置
                        }
                    }
                }
                if (flag > 0) {//如果此元素为属性
                    row_list_o.add(row_list_elem[elem]);
                    index_list.add(elem - 1);
                } else if (flag == -1) {//如果此元素为无属性节点
                    row_list_m.add(row_list_elem_m);
                }

            }
            int row_list_m_size = row_list_m.size();
            int row_list_o_size = row_list_o.size();

            // Second pass: every attribute value is copied into its column of every kept row, in
            // order, so a later value for the same column wins. Example: [CHILDNODE,"a",null],
            // [ATTR,null,"x"], [CHILDNODE,"b",null] give ["a","x"] and ["b","x"]. If there are
            // only ATTR rows, the result is empty.
            for (int i = 0; i < row_list_m_size; i++) { //row_list_m行数
                Object[] row_list_elem = (Object[]) row_list_m.get(i);
                for (int j = 0; j < row_list_o_size; j++) {
                    int index = Integer.parseInt(index_list.get(j).toString());
                    row_list_elem[index] = row_list_o.get(j); //加属性
                }
            }
            row_list = row_list_m;
        }

    }


    /**
     * Fails before any reading starts. Every column must be non-null and have a non-blank name. A
     * date column must also be an XMLColumnNameDateType, because convertStringValue casts to that
     * type to get the date format.
     */
    protected void checkNameAndType() throws TableDataException {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == null) {
                throw new TableDataException("Column index:" + i + " is null");
            }

            if (StringUtils.isBlank(columns[i].getName())) {
                throw new TableDataException("ColumnName index:" + i + " is null");
            }

            if (columns[i].getType() == XMLTableData.COLUMN_TYPE_DATE && !(columns[i] instanceof XMLColumnNameDateType)) {
                throw new TableDataException("ColumnType index:" + i + " is not a date");
            }
        }
    }


    public void release() throws Exception {
    }


    /**
     * 按xPath逐层读取节点，到达最后一层时读出每一行数据
     */
    private class ReadXMLLayer implements XMLReadable {
        /**
         * Index into xPath for this level. Once it is -1, every later event for this level is
         * ignored.
         */
        private int layer = -1;

        public ReadXMLLayer(int layer) {
            this.layer = layer;
        }

        public void readXML(XMLableReader reader) {
            if (layer < 0) {
                return;
            }

            if (reader.isAttr()) {//如果标签名与当前层的路径不符，则不再读取

                String nodeName = xPath[layer];

                if (!nodeName.equals(reader.getTagName())) {
                    layer = -1;
                }
            }

            // Children are followed only while xPath has a deeper entry, so an xPath with fewer
            // than two names never yields a row.
            if (reader.isChildNode() && xPath.length > layer + 1) {//如果还有子节点并且path长度大于当前表示的数字
                String nodeName = xPath[layer + 1];

                boolean flag = false;
                for (int i = 0; i < columns.length; i++) {
                    if (ComparatorUtils.equals(columns[i].getName(), reader.getTagName())) {
                        flag = true;//如果underXML中有和columns相同的标签,那我就认为它是要转成row_list了,存到row_list中
                        break;
                    }
                }

                // A child is taken if it matches either the next xPath name or any column name. A
                // column-named tag is therefore taken even where the path expects another name.
                if (!ComparatorUtils.equals(nodeName, reader.getTagName()) && !flag) {//如果underXML中有许多新的tag,并且和columns中的名字不同,那我就越过它
                    return;
                }

                // Trace with xPath {A, B, C}. At layer 0, child B gives 3 != 2, so reading
                // descends to layer 1. There, child C gives 3 == 1 + 2, so each C element becomes
                // one raw row.
                if (xPath.length == layer + 2) {//下一层是路径的最后一层
                    Object[] obj = new Object[columns.length + 1];//第一格为标记
                    reader.readXMLObject(new ReadXMLColumn(obj));
                    row_list.add(obj);
                    return;
                }

                reader.readXMLObject(new ReadXMLLayer(layer + 1));//将于此相同的tag读出来,layer加1
                return;
            }

        }
    }


    private class ReadXMLColumn implements XMLReadable {
        private Object[] objects = null;

        public ReadXMLColumn(Object[] objects) {
            this.objects = objects;
        }


        public void readXML(XMLableReader reader) {
            // Slot 0 records the kind of the latest child or attribute event, whether or not its
            // tag matches a column. A row element with children therefore ends as CHILDNODE, and
            // one without children ends as ATTR.
            if (reader.isChildNode() || reader.isAttr()) {
                if(reader.isChildNode()){
                    objects[0] = CHILDNODE;
                }else{
                    objects[0] = ATTR;
                }
                String tagName = reader.getTagName();

                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getName().equals(tagName)) {
                        String tmpVal = reader.getElementValue();
                        Object columnValue = null;
                        if (tmpVal != null) {
                            try {
                                columnValue = convertStringValue(tmpVal.trim(), columns[i]);
                            } catch (Exception e) {
                                // readXML declares no checked exceptions, so a conversion failure
                                // is wrapped here, carrying the tag and raw text, and init turns
                                // it into a TableDataException.
                                throw new RuntimeException("Exception with ColumnName:" + tagName + ", Value:" + tmpVal + ".\n" + e.getMessage(), e);
                            }
                        }
                        // A repeated tag is appended after a ';', which turns the slot into a
                        // String. For example, <v>a</v><v>b</v> in one row gives "a;b".
                        if(objects[i + 1]!=null){
                            objects[i + 1]=objects[i + 1]+";"+columnValue;
                            return;
                        }
                        objects[i + 1] = columnValue;
                        return;
                    }
                }
            }
        }
    }



    /**
     * Converts text according to the column's type code. Strings are returned as they are, and
     * numbers go through StableUtils.string2Number. Booleans are true only for "true" in any
     * letter case. Dates use the column's own pattern, and unparsable date text gives null. Any
     * other type code also gives null.
     */
    private static Object convertStringValue(String value, XMLColumnNameType type) throws Exception {
        if (type.getType() == XMLTableData.COLUMN_TYPE_STRING) {
            return value;
        } else if (type.getType() == XMLTableData.COLUMN_TYPE_NUMBER) {
            return StableUtils.string2Number(value);
        } else if (type.getType() == XMLTableData.COLUMN_TYPE_BOOLEAN) {
            return Boolean.valueOf(value);
        } else if (type.getType() == XMLTableData.COLUMN_TYPE_DATE) {
            SimpleDateFormat sdf = new SimpleDateFormat(((XMLColumnNameDateType) type).getFormat());
            try {
                String lock = "";
                Date date;
                synchronized (lock) {//SimpleDateFormat非线程安全，所以在此加把锁
                    date = sdf.parse(value);
                }
                return date;
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

}
