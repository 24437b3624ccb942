/*
 * Keeps the named SAPTransfer settings in one process-wide instance loaded from saptransfer.xml.
 * getInstance builds and reads it on first use; an environment change drops it so the next call
 * reloads, and readInputStream swaps in an instance parsed from a stream and writes it back as a
 * resource. Transfers sit in an ordered ListMap keyed by name; getSAPTransfer hands out clones,
 * and the XML methods wrap each entry in a SAPTransferElement.
 */
package com.fr.data.impl.sap;

import com.fr.file.XMLFileManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;

/**
 * SAPTransfer 管理类
 */
public class SAPTransferManager extends XMLFileManager implements XMLable {
	
    private static SAPTransferManager manager = null;
    
    static{
        // Registered once when the class loads, so every environment switch clears the cached
        // instance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener(){
            public void envChanged(){
                SAPTransferManager.envChanged();
            }
        });
    }
    public static synchronized SAPTransferManager getInstance(){
        if(manager == null){
            manager = new SAPTransferManager();
            // The file is read while the class lock is held, so concurrent callers never receive a
            // half-loaded instance.
            manager.readXMLFile();
        }
        return manager;
    }
    
    public static synchronized void readInputStream(InputStream input) throws Exception {
        SAPTransferManager m = new SAPTransferManager();
        XMLTools.readInputStreamXML(m, input);
        // The singleton is replaced only after parsing returns; if parsing throws, manager keeps
        // its previous value.
        manager = m;
        GeneralContext.getEnvProvider().writeResource(manager);
    }
    
    private static synchronized void envChanged(){
        manager = null;
    }

    public static final String XML_TAG = "SAPTransferManager";
    
    private ListMap transferMap;

    private SAPTransferManager() {
        transferMap = new ListMap();
    }
    
    public String fileName() {
         return "saptransfer.xml";
    }
    
    public Iterator getSAPTransferNameIterator() {
        return this.transferMap.keySet().iterator();
    }

    private SAPTransfer getStoredSAPTransfer(String name) {
        return (SAPTransfer) transferMap.get(name);
    }
    
    public SAPTransfer getSAPTransfer(String name) {
        SAPTransfer transfer = getStoredSAPTransfer(name);
        try{
            // Callers get a copy, so editing it does not change the stored entry until it is put
            // back; a failed clone is logged and yields null.
            return transfer == null ? null : (SAPTransfer)transfer.clone();
        }catch (CloneNotSupportedException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public void putSAPTransfer(String name, SAPTransfer transfer) {
    	if(transfer == null){
    		transferMap.remove(name);
    	}
    	transferMap.put(name, transfer); 
    }
    
    public boolean renameSAPTransfer(String oldName, String newName){
    	// Returns false when oldName is absent or newName is already taken, so an existing entry
    	// is never overwritten by a rename.
    	if(transferMap.containsKey(oldName) && !transferMap.containsKey(newName)){
    		int idx = transferMap.indexOf(oldName);
    		transferMap.put(idx, newName, transferMap.get(oldName));
    		return true;
    	}
    	return false;
    }
    
    public void removeWidgetConfig(String name) {
        transferMap.remove(name);
    }
    
    public void clearAllSAPTransfer(){
        transferMap.clear();
    }
    
    public void readXML(XMLableReader reader) {
    	// Root attributes are read before its children, so the map is emptied once before any
    	// entries are added.
    	if(reader.isAttr()){
    		this.clearAllSAPTransfer();
    	}
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
        	if("SAPTransferElement".equals(tagName)){
                final String name = reader.getAttrAsString("name", null);
                // An element without a name attribute is skipped entirely.
                if(name == null){
                    return;
                }
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode() && reader.getTagName().equals(SAPTransfer.XML_TAG)){
                            SAPTransfer transfer = new SAPTransfer();
                            reader.readXMLObject(transfer);
                            putSAPTransfer(name, transfer);
                            return;
                        }
                    }
                });
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
    	Iterator it = this.getSAPTransferNameIterator();
    	while(it.hasNext()){
    		String name = (String)it.next();
    		SAPTransfer transfer = this.getStoredSAPTransfer(name);
    		// Entries holding null are skipped and produce no SAPTransferElement.
    		if(transfer == null){
    			continue;
    		}
    		writer.startTAG("SAPTransferElement");
    		if(name != null){
    			writer.attr("name", name);
    		}
    		transfer.writeXML(writer);
            writer.end();
    	}
    	writer.end();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
