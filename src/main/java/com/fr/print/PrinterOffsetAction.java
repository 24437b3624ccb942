/*
 * Holds one printer-offset record and maps it onto table SET_PRINTER_OFFSET through OBJECT_MAPPER.
 * Its query and delete helpers each open a DAO session from SetPrinterOffsetService. A record
 * holds an IP, a template name, X and Y offsets stored as strings, and a sign value. getList looks
 * first for records with the caller's own IP, template and sign. If there are none,
 * getRelativeList looks for records whose ids are mother ids of OffsetIPRelativeAction rows whose
 * CHILDIP is that IP.
 */
package com.fr.print;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.web.core.service.SetPrinterOffsetService;
import com.fr.web.core.service.Type;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterOffsetAction {
	public static final String TABLE_NAME = "SET_PRINTER_OFFSET";
	
	//settingID  主键id
	private long id = -1;
	
	//IP 客户端
    private String IP = "IP";
	
	//CPTNAME 参数集名
	private String CPTNAME = "CPTNAME";
	
	//OFFSET_X  OFFSET_Y 打印偏移
	private String OFFSET_X = "OFFSET_X";
	private String OFFSET_Y = "OFFSET_Y";
	
	//I_SIGN  外部I标记
	private String I_SIGN = "I_SIGN";
    
    /**
     * Each mapper names a field and a column of the same name. id is the INTEGER primary key. IP
     * holds up to 20 characters, CPTNAME and both offsets 50, and I_SIGN 10.
     */
    public static final ObjectTableMapper OBJECT_MAPPER=new ObjectTableMapper(PrinterOffsetAction.class,
            new Table(TABLE_NAME), 
            new FieldColumnMapper[] {
                    new PrimaryKeyFCMapper("id", Types.INTEGER, 
                            new ColumnSize(20),
                            false, true),
                    new CommonFieldColumnMapper("IP", Types.VARCHAR, "IP", new ColumnSize(20),true),
                    new CommonFieldColumnMapper("CPTNAME", Types.VARCHAR, "CPTNAME", new ColumnSize(50), true),  
                    new CommonFieldColumnMapper("OFFSET_X", Types.VARCHAR, "OFFSET_X", new ColumnSize(50), true),                      
                    new CommonFieldColumnMapper("OFFSET_Y", Types.VARCHAR, "OFFSET_Y", new ColumnSize(50), true),
                    new CommonFieldColumnMapper("I_SIGN", Types.VARCHAR, "I_SIGN", new ColumnSize(10), true)
                    });
    
    public PrinterOffsetAction() {
    }
    
    /**
     * offset needs at least two elements: index 0 becomes X and index 1 becomes Y, both as
     * strings. For example, {1.5f, -2.0f} is stored as "1.5" and "-2.0".
     */
    public PrinterOffsetAction(String remote_IP, float[] offset, String cptName, String sign) {
        this.IP = remote_IP;
        this.CPTNAME = cptName;
        this.OFFSET_X = String.valueOf(offset[0]);
        this.OFFSET_Y = String.valueOf(offset[1]);
        this.I_SIGN = sign;
    }
    
    public PrinterOffsetAction(long id, String remote_IP, float[] offset, String cptName, String sign) {
        this(remote_IP, offset, cptName, sign);
        this.id = id;
    }
    
    public List listByFieldValue(String fieldName, String fieldValue){
        return SetPrinterOffsetService.createDAOSession().listByFieldValue(PrinterOffsetAction.class, fieldName, fieldValue);
    }
    
    /**
     * 根据值查询列表
     * 
     * @param fieldValue
     */
    public List listDistinctIP(String fieldValue, String sign) {
        // Loads the whole table and filters in memory. It keeps records with the given sign whose
        // IP differs from fieldValue.
        List sqlList = SetPrinterOffsetService.createDAOSession().list(PrinterOffsetAction.class);
        List iList = new ArrayList();
        Iterator iter = sqlList.iterator();
        while (iter.hasNext()) {
        	PrinterOffsetAction printerOffsetAction = (PrinterOffsetAction)iter.next();
        	if (printerOffsetAction.getI_Sign().equals(sign) && 
				(!printerOffsetAction.getIP().equals(fieldValue))) {
        		iList.add(printerOffsetAction);
        	}
        }
        return iList;
    }
    
    /**
     * 删除表中与map中字段值匹配的记录
     */
    public void deleteByMap(Map map){
        SetPrinterOffsetService.createDAOSession().deleteByFields(PrinterOffsetAction.class, map);
    }
    
    public List getList(String IP, String cptName, String sign, Type type) {
    	List sqlList = listByFieldValue("IP", IP);

		List iList = new ArrayList();
		
		Iterator iter = sqlList.iterator();
		while (iter.hasNext()) {
			PrinterOffsetAction printerOffsetAction = (PrinterOffsetAction)iter.next();
			// cptName and sign must be non-null here, and type must be non-null when a match is
			// found. type ends up holding the IP of the last match.
			if (cptName.equals(printerOffsetAction.getCptName()) && 
					sign.equals(printerOffsetAction.getI_Sign())) {
				iList.add(printerOffsetAction);
				type.setIP(printerOffsetAction.getIP());
			}
		}
		
		if (!iList.isEmpty()) {
			return iList;
		}  
		// Used only when the caller's IP has no matching record of its own.
		return getRelativeList(IP, cptName, sign, type);
    }
    
    public boolean insertOrUpdate(Object object) {
    	return SetPrinterOffsetService.createDAOSession().saveOrUpdate(object);
    }
    
    /**
     * 得到对应此IP的所有参数父亲
     * @param IP
     * @param sign
     * @return
     */
    public List getRelativeList(String IP, String cptName, String sign, Type type) {
    	// Ids are compared as strings because getRelativeIdList stores String.valueOf of each
    	// mother id. For example, mother id 7 becomes "7" and matches the record whose id is 7.
    	List idList = getRelativeIdList(IP);
		List sqlList = listByFieldValue("CPTNAME", cptName);
		List iList = new ArrayList();
		
		Iterator iter = sqlList.iterator();
		while (iter.hasNext()) {
			PrinterOffsetAction printerOffsetAction = (PrinterOffsetAction)iter.next();
			if (idList.contains(String.valueOf(printerOffsetAction.getId())) &&
					sign.equals(printerOffsetAction.getI_Sign())) {
				iList.add(printerOffsetAction);
				// type may be null here, which is how removeLinkSetting calls this method.
				if (type != null) {
					type.setIP(printerOffsetAction.getIP());
				}
			}
		}
		return iList;
    }
    
    /**
     * 移除参数集及关系表设置
     * @param map
     */
    public void removeSetting(Map map) {
    	// Matching records are deleted first; then the relation rows linking the IP to the records
    	// found through getRelativeList are removed.
    	deleteByMap(map);
    	removeLinkSetting(map);
    }
    
    public void removeLinkSetting(Map map) {
    	// The map is expected to hold String values under the keys "IP", "CPTNAME" and "I_SIGN".
    	List iList = getRelativeList((String)map.get("IP"), (String)map.get("CPTNAME"), 
    									(String)map.get("I_SIGN"), null);
    	PrinterOffsetAction printerOffsetAction = new PrinterOffsetAction();
    	Iterator iter = iList.iterator();
    	while (iter.hasNext()) {
    		printerOffsetAction = (PrinterOffsetAction)iter.next();
    		
    		OffsetIPRelativeAction offsetIPRelativeAction = new OffsetIPRelativeAction();
    		
    		List lList = offsetIPRelativeAction.getRelativeList(printerOffsetAction.getId(), 
    															(String) map.get("IP"));
    		Iterator iter2 = lList.iterator();
    		while (iter2.hasNext()) {
    			offsetIPRelativeAction = (OffsetIPRelativeAction)iter2.next();
    			// Each relation row is deleted by its primary key, through a new session for every
    			// delete.
    			SetPrinterOffsetService.createDAOSession().deleteByPrimaryKey(OffsetIPRelativeAction.class, offsetIPRelativeAction.getId());
    		}
    	}
    	
    }
    
    private List getRelativeIdList(String IP) {
    	List relativeIdList = getRelativeIPClassList(IP);
    	List iList = new ArrayList();
    	Iterator iter = relativeIdList.iterator();
    	while (iter.hasNext()) {
    		OffsetIPRelativeAction offsetIPRelativeAction = (OffsetIPRelativeAction)iter.next();
    		// The mother id is the id of a record that this IP reaches through the relation table.
    		long id = offsetIPRelativeAction.getMotherId();
    		iList.add(String.valueOf(id));
    	}
    	return iList;
    }
    
    private List getRelativeIPClassList(String IP) {
    	return SetPrinterOffsetService.createDAOSession().listByFieldValue(OffsetIPRelativeAction.class, "CHILDIP", IP);
    }
    
    public long getId() {
    	return this.id;
    }
    
    public String getIP() {
    	return this.IP;
    }
    
    public String getCptName() {
    	return this.CPTNAME;
    }
    
    public String getOffset_X() {
    	return this.OFFSET_X;
    }
    
    public String getOffset_Y() {
    	return this.OFFSET_Y;
    }
    
    public String getI_Sign() {
    	return this.I_SIGN;
    }
    
    public void setId(long id) {
    	this.id = id;
    }
}
