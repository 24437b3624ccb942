/*
 * Holds five ordered lists of file or folder entries (design, view, form, write and Excel submit
 * rights) plus a set of data-set names, and moves them to and from XML. Each kind has the same
 * add, count, get, clear and remove methods. Adding skips an entry already present by
 * FileFrag.equals, so each list keeps insertion order without duplicates. readXML runs once for
 * the attribute pass and once per child node: the attribute pass empties the five lists, and each
 * known child tag then fills one list or replaces the data-set set. writeXML emits only non-empty
 * groups, so an empty Allocation writes just its wrapper tag.
 */
package com.fr.privilege.allocation;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 分配对象
 */
public class Allocation implements XMLable {
    private static final long serialVersionUID = -2914825417693733767L;

    /**
     * Wrapper element name written by writeXML; AuthorityAllocation.readXML looks for a child with
     * this same name before reading it into an Allocation.
     */
    public static final String XML_TAG = "Allocation";
    /**
     * Entries granting design rights; Allow.allowDesign and allowFileFolderDesign read them
     * through getDesignCount and getDesign.
     */
    private FileFragList designList = new FileFragList();
    private FileFragList viewList = new FileFragList();
    private FileFragList formList = new FileFragList();
    private FileFragList writeList = new FileFragList();
    private FileFragList excelSubmitList = new FileFragList();

    /**
     * Data-set names, stored in XML as DSName elements with a dsName attribute. Being a HashSet,
     * repeated names collapse to one, and the order they are written in is hash order, not the
     * order they were added.
     */
    private HashSet<String> dsPrivilegeSet = new HashSet<String>();

    public Allocation() {

    }

    /**
     * Keeps the given set itself, so later changes by the caller show up here; the set must not be
     * null, because the DS methods and writeXML call it directly.
     */
    public Allocation(HashSet<String> dsPrivilege) {
        this.dsPrivilegeSet = dsPrivilege;
    }

    public void addDSPrivilege(String roleName) {
        dsPrivilegeSet.add(roleName);
    }

    /**
     * Same sharing as the constructor; readXML uses this to swap in a freshly read set as a whole.
     */
    public void setDSPrivilege(HashSet<String> dsPrivilegeSet) {
        this.dsPrivilegeSet = dsPrivilegeSet;
    }

    /**
     * Returns the live set, so adding to or removing from it changes this allocation.
     */
    public HashSet<String> getDSPrivilege() {
        return dsPrivilegeSet;
    }

    public void removeDSPrivilege(String roleName) {
        dsPrivilegeSet.remove(roleName);
    }

    public void clearDSPrivilege() {
        dsPrivilegeSet.clear();
    }

    /**
     * FileFragList.addFileFrag also refuses an equal entry. Equality compares the raw path and the
     * folder flag, so "/a" as a file and "/a" as a folder are two entries.
     */
    public void addDesign(FileFrag fileFrag) {
        if (!designList.contains(fileFrag)) {
            designList.addFileFrag(fileFrag);
        }
    }

    /**
     * A null or empty array does nothing; each element goes through the single-entry add, so
     * repeats inside the array are dropped too.
     */
    public void addDesign(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                addDesign(fileFrags[i]);
            }
        }
    }

    public int getDesignCount() {
        return designList.size();
    }

    public String designString() {
        return StableUtils.join(this.designList.toArray(), ",");
    }

    /**
     * An index outside 0..count-1 yields null rather than an exception, because
     * FileFragList.getFileFrag range-checks it.
     */
    public FileFrag getDesign(int index) {
        return designList.getFileFrag(index);
    }

    public void clearDesign() {
        designList.clear();
    }

    /**
     * Removal matches by FileFrag.equals, so the argument needs the same raw path and folder flag
     * as the stored entry; an entry that is not present is ignored.
     */
    public void removeDesign(FileFrag fileFrag) {
        designList.remove(fileFrag);
    }

    public void removeDesign(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                removeDesign(fileFrags[i]);
            }
        }
    }

    /**
     * Same duplicate rule as addDesign; these entries feed Allow.allowView and
     * allowFileFolderView.
     */
    public void addView(FileFrag fileFrag) {
        if (!viewList.contains(fileFrag)) {
            viewList.addFileFrag(fileFrag);
        }
    }

    public void addView(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                addView(fileFrags[i]);
            }
        }
    }

    public int getViewCount() {
        return viewList.size();
    }

    public FileFrag getView(int index) {
        return viewList.getFileFrag(index);
    }

    public void clearView() {
        viewList.clear();
    }

    public void removeView(FileFrag fileFrag) {
        viewList.remove(fileFrag);
    }

    public void removeView(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                removeView(fileFrags[i]);
            }
        }
    }

    /**
     * Same duplicate rule as addDesign; these entries feed Allow.allowForm and
     * allowFileFolderForm.
     */
    public void addForm(FileFrag fileFrag) {
        if (!formList.contains(fileFrag)) {
            formList.addFileFrag(fileFrag);
        }
    }

    public void addForm(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                addForm(fileFrags[i]);
            }
        }
    }

    public int getFormCount() {
        return formList.size();
    }

    public FileFrag getForm(int index) {
        return formList.getFileFrag(index);
    }

    public void clearForm() {
        formList.clear();
    }

    public void removeForm(FileFrag fileFrag) {
        formList.remove(fileFrag);
    }

    public void removeForm(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                removeForm(fileFrags[i]);
            }
        }
    }

    /**
     * Same duplicate rule as addDesign; these entries feed Allow.allowWrite and
     * allowFileFolderWrite.
     */
    public void addWrite(FileFrag fileFrag) {
        if (!writeList.contains(fileFrag)) {
            writeList.addFileFrag(fileFrag);
        }
    }

    public void addWrite(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                addWrite(fileFrags[i]);
            }
        }
    }

    public int getWriteCount() {
        return writeList.size();
    }

    public FileFrag getWrite(int index) {
        return writeList.getFileFrag(index);
    }

    public void clearWrite() {
        writeList.clear();
    }

    public void removeWrite(FileFrag fileFrag) {
        writeList.remove(fileFrag);
    }

    public void removeWrite(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                removeWrite(fileFrags[i]);
            }
        }
    }

    /**
     * Same duplicate rule as addDesign; these entries feed Allow.allowExcelSubmit, which matches
     * only a file or its parent folder.
     */
    public void addExcelSubmit(FileFrag fileFrag) {
        if (!excelSubmitList.contains(fileFrag)) {
            excelSubmitList.addFileFrag(fileFrag);
        }
    }

    public void addExcelSubmit(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                addExcelSubmit(fileFrags[i]);
            }
        }
    }

    public int getExcelSubmitCount() {
        return excelSubmitList.size();
    }

    public FileFrag getExcelSubmit(int index) {
        return excelSubmitList.getFileFrag(index);
    }

    public void clearExcelSubmit() {
        excelSubmitList.clear();
    }

    public void removeExcelSubmit(FileFrag fileFrag) {
        excelSubmitList.remove(fileFrag);
    }

    public void removeExcelSubmit(FileFrag[] fileFrags) {
        if (fileFrags != null && fileFrags.length > 0) {
            for (int i = 0; i < fileFrags.length; i++) {
                removeExcelSubmit(fileFrags[i]);
            }
        }
    }

    /**
     * 读取XMLable
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        // Clearing on the attribute pass makes reading into an existing object replace the five
        // lists instead of appending to them. The data-set set is not touched here; it changes
        // only when a DSPrivilege child is read.
        if (reader.isAttr()) {
            clearDesign();
            clearView();
            clearForm();
            clearWrite();
            clearExcelSubmit();
        }
        // Each child tag name selects one list, and unknown tags are ignored. Entries go through
        // the add methods, so a FileFrag element repeated in the XML ends up once.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (ComparatorUtils.equals("Designs", name)) {
                FileFrag[] ffs = readFileFrags(reader);
                addDesign(ffs);
            } else if (ComparatorUtils.equals("Views", name)) {
                FileFrag[] ffs = readFileFrags(reader);
                addView(ffs);
            } else if (ComparatorUtils.equals("Forms", name)) {
                FileFrag[] ffs = readFileFrags(reader);
                addForm(ffs);
            } else if (ComparatorUtils.equals("Writes", name)) {
                FileFrag[] ffs = readFileFrags(reader);
                addWrite(ffs);
            } else if (ComparatorUtils.equals("ExcelSubmit", name)) {
                FileFrag[] ffs = readFileFrags(reader);
                addExcelSubmit(ffs);
            } else if (ComparatorUtils.equals("DSPrivilege", name)) {
                // Names are gathered into a fresh set that then replaces the current one, so a
                // DSPrivilege element overrides earlier names rather than merging with them.
                // DSName elements without a dsName attribute are skipped.
                final HashSet<String> dsNames = new HashSet<String>();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("DSName".equals(reader.getTagName())) {
                            reader.readXMLObject(new XMLReadable() {
                                @Override
                                public void readXML(XMLableReader reader) {
                                    if (reader.isAttr()) {
                                        String tmpValue = null;
                                        if ((tmpValue = reader.getAttrAsString("dsName", null)) != null) {
                                            dsNames.add(tmpValue);
                                        }
                                    }
                                }

                            });

                        }
                    }

                });
                setDSPrivilege(dsNames);
            }
        }
    }

    /**
     * Reads each FileFrag child of the current element into a FileFragList, which drops equal
     * repeats, and returns them in document order. Other child tags are ignored, and an element
     * with none gives an empty array.
     */
    private FileFrag[] readFileFrags(XMLableReader reader) {
        final FileFragList ffList = new FileFragList();
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if ("FileFrag".equals(reader.getTagName())) {
                    FileFrag fileFrag = new FileFrag();
                    reader.readXMLObject(fileFrag);
                    ffList.addFileFrag(fileFrag);
                }
            }
        });
        return ffList.toArray();
    }

    /**
     * XMLable对象
     *
     * @param writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // Output is an Allocation element wrapping optional Designs, Views, Forms, Writes,
        // ExcelSubmit and DSPrivilege groups. These are the same tag names readXML matches.
        writer.startTAG(XML_TAG);
        if (this.designList.size() > 0) {
            writer.startTAG("Designs");
            for (int i = 0; i < this.designList.size(); i++) {
                // Each entry writes itself as a FileFrag element carrying its normalised path: a
                // leading slash, plus a trailing slash for folders.
                this.designList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (this.viewList.size() > 0) {
            writer.startTAG("Views");
            for (int i = 0; i < this.viewList.size(); i++) {
                this.viewList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (this.formList.size() > 0) {
            writer.startTAG("Forms");
            for (int i = 0; i < this.formList.size(); i++) {
                this.formList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (this.writeList.size() > 0) {
            writer.startTAG("Writes");
            for (int i = 0; i < this.writeList.size(); i++) {
                this.writeList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (this.excelSubmitList.size() > 0) {
            writer.startTAG("ExcelSubmit");
            for (int i = 0; i < this.excelSubmitList.size(); i++) {
                this.excelSubmitList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }

        // The names are written in the set's hash iteration order, not in the order they were
        // added.
        if (this.dsPrivilegeSet.size() > 0) {
            writer.startTAG("DSPrivilege");
            Iterator<String> it = this.dsPrivilegeSet.iterator();
            while (it.hasNext()) {
                String dsName = it.next();
                writer.startTAG("DSName");
                writer.attr("dsName", dsName);
                writer.end();
            }
            writer.end();
        }
        // Closes the Allocation tag opened at the start; each group above has closed its own tag
        // already.
        writer.end();

    }

    /**
     * 克隆
     *
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a field-by-field copy that still shares the lists. The design, view,
        // form and write lists and the data-set set are then replaced with new ones below.
        Allocation newPrivilege = (Allocation) super.clone();

        FileFragList nDesignList = new FileFragList();
        for (int i = 0; i < this.designList.size(); i++) {
            // Entries are cloned one by one, so changing a FileFrag in the copy leaves the
            // original's entry as it was.
            nDesignList.addFileFrag((FileFrag) this.designList.getFileFrag(i).clone());
        }
        newPrivilege.designList = nDesignList;

        FileFragList nViewList = new FileFragList();
        for (int i = 0; i < this.viewList.size(); i++) {
            nViewList.addFileFrag((FileFrag) this.viewList.getFileFrag(i).clone());
        }
        newPrivilege.viewList = nViewList;

        FileFragList nFormList = new FileFragList();
        for (int i = 0; i < this.formList.size(); i++) {
            nFormList.addFileFrag((FileFrag) this.formList.getFileFrag(i).clone());
        }
        newPrivilege.formList = nFormList;

        FileFragList nWriteList = new FileFragList();
        for (int i = 0; i < this.writeList.size(); i++) {
            nWriteList.addFileFrag((FileFrag) this.writeList.getFileFrag(i).clone());
        }
        newPrivilege.writeList = nWriteList;

        // A new set over the same strings is enough, since strings cannot be changed.
        newPrivilege.dsPrivilegeSet = new HashSet<String>(this.dsPrivilegeSet);

        return newPrivilege;
    }

}
