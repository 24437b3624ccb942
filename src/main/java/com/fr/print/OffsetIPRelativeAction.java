/*
 * A persistent record that links a parent id (MOTHERID) to a client IP, stored in the
 * OFFSET_IP_RELATIVE table. The static OBJECT_MAPPER maps it, with id as primary key.
 * getRelativeList loads every row for a parent id through the DAO session from
 * SetPrinterOffsetService. It then keeps only the rows whose CHILDIP equals the given IP.
 */
package com.fr.print;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.web.core.service.SetPrinterOffsetService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OffsetIPRelativeAction {

	private long id = -1;
	private long MOTHERID = -1;
	/**
	 * 客户端的IP地址
	 */
	private String CHILDIP = "CHILDIP";

    public static final ObjectTableMapper OBJECT_MAPPER;
    
    public static final String TABLE_NAME =  "OFFSET_IP_RELATIVE";
    
    /**
     * Leaves id and MOTHERID at -1 and CHILDIP at its default string until the setters fill them.
     */
    public OffsetIPRelativeAction(){
    	
    }

    public OffsetIPRelativeAction(long _id, long _motherId, String ip){
    	this.id = _id;
    	this.MOTHERID = _motherId;
    	this.CHILDIP = ip;
    	
    }
    
    /**
     * Uses only its arguments, not this instance's fields, and returns a new list that may be
     * empty.
     */
    public List getRelativeList(long _motherId, String ip){
    
    	// The parent id is matched as its decimal string form on the MOTHERID field.
    	List sqlList = SetPrinterOffsetService.createDAOSession().listByFieldValue(OffsetIPRelativeAction.class, "MOTHERID", String.valueOf(_motherId));
    	
    	//只保留childIP与ip相同的纪录
    	List iList = new ArrayList();
    	Iterator iter = sqlList.iterator();
    	while(iter.hasNext()){
    		OffsetIPRelativeAction offsetIPRelativeAction = (OffsetIPRelativeAction)iter.next();
    		// Exact string equality, so the same host written differently does not match.
    		if(offsetIPRelativeAction.getChildIP().equals(ip)){
    			iList.add(offsetIPRelativeAction);
    		}
    	}
    	
    	return iList;
    }
    
    static
    {
        // Runs once at class load, so the mapper exists before any instance is created. The names
        // id, MOTHERID and CHILDIP are the same as the field names declared above, and each column
        // gets size 20.
        OBJECT_MAPPER = new ObjectTableMapper(OffsetIPRelativeAction.class, new Table(TABLE_NAME), new FieldColumnMapper[] {
                new PrimaryKeyFCMapper("id", 4, new ColumnSize(20), false, true), 
                new CommonFieldColumnMapper("MOTHERID", 4, "MOTHERID", new ColumnSize(20), true),
                new CommonFieldColumnMapper("CHILDIP", 12, "CHILDIP", new ColumnSize(20), true),
               }
                );
    }
    
    /**
     * 返回childIP
     */
    public String getChildIP() {
        return CHILDIP;
    }
    
    /**
     * 返回主键
     */
    public long getId() {
        return id;
    }
    
    /**
     * 返回motherID
     */
    public long getMotherId() {
        return MOTHERID;
    }
    
    /**
     * 设置id
     */
    public void setId(long id) {
        this.id = id;
    }
    
    /**
     * 设置motherID
     */
    public void setMotherId(long MOTHERID) {
        this.MOTHERID = MOTHERID;
    }
    
    /**
     * 设置childIP
     */
    public void setChildIP(String IP) {
        this.CHILDIP = IP;
    }
    
    
}
