/*
 * Saves only a template path, under a TemplatePath child after the inherited WorkBook children.
 * Execution is delegated to the template read from that path on every call. When the path is blank
 * or reading fails, execution falls back to this book's own content.
 */
package com.fr.main.impl;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.Actor;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * A book that stands for another template file (a linked sub report): only the path is saved, and
 * executing runs the template read from that path.
 */
public class LinkWorkBookTemplate extends WorkBook {

    private String templatePath;

    public LinkWorkBookTemplate() {
        super();
    }

    public LinkWorkBookTemplate(String templatePath) {
        super();
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * Executes the linked template; when it cannot be read, the (empty) book itself.
     */
    public ResultWorkBook execute(Map parameterMap, Actor actor) {
        TemplateWorkBook linked = null;
        // No copy of the linked book is kept: the read happens on every call, and a blank path
        // skips it.
        if (StringUtils.isNotBlank(templatePath)) {
            try {
                linked = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), templatePath);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        if (linked == null) {
            return super.execute(parameterMap, actor);
        }
        return linked.execute(parameterMap, actor);
    }

    protected void readOtherXML(XMLableReader reader, String tagName) {
        if ("TemplatePath".equals(tagName)) {
            String path = reader.getAttrAsString("path", null);
            // The path attribute wins; without it the element's text is used as the path.
            this.templatePath = path != null ? path : reader.getElementValue();
        } else {
            super.readOtherXML(reader, tagName);
        }
    }

    protected void writeOtherXML(XMLPrintWriter writer) {
        // Super writes the parameter attributes first. The path follows and is left out when null,
        // though an empty path is still written.
        super.writeOtherXML(writer);
        if (templatePath != null) {
            writer.startTAG("TemplatePath").attr("path", templatePath).end();
        }
    }
}
