/*
 * Holds a template workbook embedded as a sub-report, along with parameter key-values and a flag
 * for inheriting the owner's parameters. execute runs the workbook with a supplied parameter map
 * and the "page" actor and wraps the result in a ResultSubReport. readXML rebuilds the workbook
 * from the class name on a packee child, wrapping a lone report type in a new WorkBook. It reads
 * the parameters and the flag from their own children, the same children writeXML emits. clone
 * copies the workbook and each parameter entry.
 */
package com.fr.report.cell.cellattr.core;

import com.fr.base.FRContext;
import com.fr.base.core.KV;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.LinkWorkBookTemplate;
import com.fr.main.impl.WorkBook;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.stable.ActorFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 子 Report，用于把一个 Report 作为另一个 Report 的一个单元。
 */
public class SubReport implements XMLable {
    public static final String XML_TAG = "SubReport";
    private TemplateWorkBook packee;
    /**
     * May be null: writeXML then writes an empty KVS element, and clone leaves it null.
     */
    private KV[] parameterKVS; // 传递给子报表的参数

    /**
     * writeXML writes this only when it is true; if readXML finds no attribute, the current value
     * is kept.
     */
    private boolean isExtendOwnerParameters = false;


    public SubReport() {
        this(new WorkBook());
    }

    public SubReport(TemplateWorkBook packee) {
        this.packee = packee;
    }

    /**
     * 返回封装的工作簿。
     * @return 封装的工作簿
     */
    public TemplateWorkBook getPackee() {
        return this.packee;
    }

    /**
     * 指定封装的工作簿。
     * @param packee 封装的工作簿
     */
    public void setPackee(TemplateWorkBook packee) {
        this.packee = packee;
    }

    /**
     * 返回参数数组。
     * @return 参数数组
     */
    public KV[] getParameterKVS() {
        return this.parameterKVS;
    }

    /**
     * 设置参数数组。
     * @param ktvs 参数数组
     */
    public void setParameterKVS(KV[] ktvs) {
        this.parameterKVS = ktvs;
    }

    /**
     * 是否接受从主报表传来的参数
     * @return boolean
     */
    public boolean isExtendOwnerParameters() {
        return isExtendOwnerParameters;
    }

    /**
     * 设置是否接受从主报表传来的参数
     * @param isExtend ，是否接受
     */
    public void setExtendOwnerParameters(boolean isExtend) {
        this.isExtendOwnerParameters = isExtend;
    }

    /**
     * 执行
     * @param parameterMap Map
     * @return ResultSubReport
     */
    public ResultSubReport execute(Map parameterMap) {
        // Uses only the given map; parameterKVS and isExtendOwnerParameters are not consulted
        // here.
        return new ResultSubReport(this.packee.execute(parameterMap, ActorFactory.getActor("page")));
    }

    /**
     * 从XML读取
     *
     * @param reader 输入流读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if (tmpName.equals("packee")) {
                String tmpVal;
                if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
                    try {
                        TemplateWorkBook tpl = null;
                        Object rt = null;
                        // Class names ending in .LinkReportTemplate or .LinkWorkBookTemplate
                        // become a LinkWorkBookTemplate without reflection. Other names are loaded
                        // without initialisation and instantiated only if they are a
                        // TemplateWorkBook or a TemplateReport.
                        if (tmpVal.endsWith(".LinkReportTemplate")
                            || tmpVal.endsWith(".LinkWorkBookTemplate")) {
                            rt = new LinkWorkBookTemplate();
                        } else {
                            Class clazz = Class.forName(tmpVal, false, SubReport.class.getClassLoader());
                            if (TemplateWorkBook.class.isAssignableFrom(clazz)
                                || TemplateReport.class.isAssignableFrom(clazz)) {
                                rt = clazz.newInstance();
                            }
                        }
                        if (rt instanceof TemplateWorkBook) {
                            tpl = (TemplateWorkBook) rt;
                            this.setPackee(tpl);
                            reader.readXMLObject(tpl);
                        } else if (rt instanceof TemplateReport) {
                            // A lone report is added to a new WorkBook under a temporary name and
                            // set as packee. It is then read, and the sheet at index 0 is renamed
                            // to sheet1.
                            tpl = new WorkBook();
                            tpl.addReport("Compatible0651WorkSheet", (TemplateReport) rt);
                            this.setPackee(tpl);
                            reader.readXMLObject((Report) rt);
                            tpl.setReportName(0, "sheet1");
                        }
                    } catch (Exception e) {
                        // Failures are only logged. The packee keeps its earlier value unless
                        // setPackee already ran before the exception.
                        FRContext.getLogger().error("Failed to read subReport" + e.getMessage());
                    }
                }

            } else if ("KVS".equals(tmpName) || "KTVS".equals(tmpName)) {
                // KVS and KTVS tags are read the same way, and each replaces the whole array.
                this.parameterKVS = KV.readKTVArray(reader);
            } else if ("SubReportAttr".equals(tmpName)) {
                String tmpVal;
                if ((tmpVal = reader.getAttrAsString("extendOwnerParameter", null)) != null) {
                    // Boolean.valueOf gives true only for the text "true", ignoring case; any
                    // other text sets the flag to false.
                    this.isExtendOwnerParameters = Boolean.valueOf(tmpVal).booleanValue();
                }
            }
        }
    }

    /**
     * 使用XMLPrintWriter输出XML
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        // SubReportAttr is always written, and it is an empty element when the flag is false.
        writer.startTAG("SubReportAttr");
        if (this.isExtendOwnerParameters) {
            writer.attr("extendOwnerParameter", this.isExtendOwnerParameters);
        }
        writer.end();

        writer.startTAG("packee").attr("class", this.packee.getClass().getName());
        this.packee.writeXML(writer);
        writer.end();

        writer.startTAG("KVS");
        // A null array writes an empty KVS element, and null entries inside the array are skipped.
        int len = this.parameterKVS == null ? 0 : parameterKVS.length;
        for (int i = 0; i < len; i++) {
            if (this.parameterKVS[i] != null) {
                this.parameterKVS[i].writeXML(writer);
            }
        }
        writer.end();
        
    }

    /**
     * 克隆对象
     * @return Object
     * @throws CloneNotSupportedException 不支持克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        SubReport cloneSubReport = (SubReport) super.clone();
        cloneSubReport.setPackee((TemplateWorkBook) this.packee.clone());
        // Null entries stay null in the copy and every other entry is cloned, so the clone gets
        // its own array.
        if (this.parameterKVS != null) {
            List ktvList = new ArrayList();
            for (int i = 0; i < this.parameterKVS.length; i++) {
                if (this.parameterKVS[i] == null) {
                    ktvList.add(null);
                } else {
                    ktvList.add(this.parameterKVS[i].clone());
                }
            }
            cloneSubReport.setParameterKVS((KV[]) ktvList.toArray(new KV[ktvList.size()]));
        }
        return cloneSubReport;
    }
}
