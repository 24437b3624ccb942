/*
 * Describes a GIS map chart whose data come from report formulas. A category formula gives the
 * addresses, an optional address-name formula gives their names, and a list of series definitions
 * each pair a title with a value formula. createChartData evaluates these with a Calculator and
 * builds one area value per address, holding a title and number for each series. It pairs
 * addresses with names and passes both maps, plus the address-type and longitude-order flags, to a
 * GisMapData obtained from StableFactory. writeXML and readXML store the same state under one tag.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.BaseGisMapReportDefinition;
import com.fr.base.chartdata.BaseMapAreaValue;
import com.fr.base.chartdata.BaseMapTitleValue;
import com.fr.base.chartdata.BaseSeriesDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.GisMapData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GisMapReportDefinition extends ReportDataDefinition implements BaseGisMapReportDefinition{
	public static final String XML_TAG = "GisMapReportDefiniton";
	private static final long serialVersionUID = -5820049286411893167L;
	/**
	 * Holds SeriesDefinition objects; getTitleValueWithIndex and writeXML cast to that type, so
	 * only SeriesDefinition entries may be added.
	 */
	private List list;
	/**
	 * Formula or value for the address names, evaluated by getAddressNameWithDefinition; when
	 * null, writeXML writes no AddressName element.
	 */
	private Object addressName;
	private boolean isAddress;
	private boolean isLngFirst;
	
	/**
	 * Both flags start true, matching the defaults readXML uses when the AddressType attributes
	 * are missing.
	 */
	public GisMapReportDefinition(){
		this.list = new ArrayList<SeriesDefinition>();
		setAddressType(true);
		setLnglatOrder(true);
	}
	public void setAddressType(boolean isAddress){
		this.isAddress = isAddress;
	}
	// gis图运用专用接口，获取经纬度的顺序，以什么大经度为先还是以纬度为先
	public boolean isLngFirst(){
		return isLngFirst;
	}
	// gis图运用专用接口，设置经纬度顺序
	public void setLnglatOrder(boolean isLngFirst){
		this.isLngFirst = isLngFirst;
	}
	
	public void addTitleValue(SeriesDefinition definition){
		this.list.add(definition);
	}
	
	public void clearTitleValue(){
		this.list.clear();
	}
	
	public void setAddressName(Object addressNameString){
		this.addressName = addressNameString;
	}
	
	public Object getAddressName(){
		return this.addressName;
	}
	
	// 是否是gis图地区名转经纬度识别
	public boolean isAddress(){
		return this.isAddress;
	}
	
	public int getTitleValueSize(){
		return this.list.size();
	}
	
	public List getTittleValue(){
		return this.list;
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0..size-1.
	 */
	public BaseSeriesDefinition getTitleValueWithIndex(int index){
		if(index >=0 && index < this.list.size()){
			return (SeriesDefinition)list.get(index);
		}
		return null;
	}
	
	/**
	 * Compares the inherited state, both flags, the address-name object and the series list.
	 */
	public boolean equals(Object ob) {
		if(!(ob instanceof GisMapReportDefinition)) {
			return false;
		}
		return super.equals(ob) 
		&& ((GisMapReportDefinition)ob).isAddress == this.isAddress
		&& ((GisMapReportDefinition)ob).isLngFirst == this.isLngFirst
		&& ComparatorUtils.equals(this.addressName, ((GisMapReportDefinition)ob).getAddressName())
		&& ComparatorUtils.equals(this.list, ((GisMapReportDefinition)ob).getTittleValue());
	}
	
	public ChartData createChartData(Calculator cal) {
		// The concrete GisMapData is obtained by name from StableFactory rather than constructed
		// here.
		GisMapData gisData = (GisMapData)StableFactory.createNewObject("GisMapData");
		HashMap addressName = new HashMap();
		HashMap addressTittleValue = new HashMap();
		// Both maps are filled in place by dealDefinition4Gis before being handed to the chart
		// data.
		dealDefinition4Gis(addressName, addressTittleValue, this, cal);
		gisData.addGisMapData(addressName, addressTittleValue, 
				this.isAddress(), isLngFirst());
		return gisData;
	}
	/**
	 * 根据定义计算数据，放入gisData对应的数据集合中
	 * @param addressName
	 * @param addressTittleValue
	 * @param definition 公用的BaseGisMapReportDefinition
	 */
	private void dealDefinition4Gis(HashMap addressName, HashMap addressTittleValue, BaseGisMapReportDefinition definition, Calculator cal){
		// Evaluated addresses are matched by position: the i-th address takes the i-th value of
		// every series value list.
		ArrayList address = getAddressWithDefinition(definition, cal);
		int titleValueSize = definition.getTitleValueSize();
		// 根据系列名对整合值
		ArrayList valuesList = new ArrayList();
		// 系列名list
		ArrayList  titlesList = new ArrayList();
		// Builds two parallel lists, one title and one evaluated value list per series, so index k
		// in both refers to the same series.
		for(int i = 0; i < titleValueSize; i++) {
			BaseSeriesDefinition sd = definition.getTitleValueWithIndex(i);
			titlesList.add(sd.getSeriesName());
			ArrayList values = new ArrayList();
			FArray res = calculateChartDataDefinition(sd.getValue(), cal);
			dealFArrayInList(values, res);
			valuesList.add(values);
		}
		// Both lists grow together in the loop above, so this minimum equals the series count.
		int tittleSize = Math.min(titlesList.size(), valuesList.size());
		for(int i=0;i< address.size();i++){
			BaseMapAreaValue mapAreaValue = (BaseMapAreaValue)StableFactory.createNewObject("BaseMapAreaValue");
			// A duplicate address string replaces the earlier entry, so only the last area value
			// for that address is kept. An address with no usable series still gets an empty area
			// value.
			addressTittleValue.put(address.get(i).toString(), mapAreaValue);
			// 在address中找到目标在series中的所有sd
			if(tittleSize > 0){
				for(int tittleIndex = 0; tittleIndex < tittleSize; tittleIndex ++){
					Object title = titlesList.get(tittleIndex);
					ArrayList values  = (ArrayList)valuesList.get(tittleIndex);
					// A series whose value list is shorter than the address list adds nothing for
					// the later addresses. Example: addresses [A, B, C] with series pop = [1, 2]
					// give A pop 1, B pop 2, and C an empty area value.
					if(i < values.size()){
						Object value = values.get(i);
						// A series with a null or empty title is skipped for every address.
						if(title == null || StringUtils.isEmpty(title.toString()))
							continue;
						Number number = Utils.objectToNumber(value, false);
						BaseMapTitleValue titleValue = (BaseMapTitleValue)StableFactory.createNewObject("BaseMapTitleValue");
						titleValue.setTitle(title.toString());
						titleValue.setValue(number.doubleValue());
						mapAreaValue.addTitleValue(titleValue);
					}
				}
			}
		}
		// 地区名称对应
		ArrayList addressNames = getAddressNameWithDefinition(definition, cal);
		// Names are paired by position only when both lists have the same length; otherwise the
		// name map stays empty.
		if(address.size() == addressNames.size()){
			for(int i=0;i< address.size();i++){
				addressName.put(address.get(i).toString(), addressNames.get(i).toString());
			}
		}
	}
	
	private ArrayList getAddressWithDefinition(BaseGisMapReportDefinition definition, Calculator calculator){
		ArrayList areaNames = new ArrayList();
		if(definition != null){
			// The category-name formula provides the addresses, and dealFArrayInList flattens its
			// FArray result into the list.
			FArray res = calculateChartDataDefinition(definition.getCategoryName(), calculator);
			dealFArrayInList(areaNames, res);
		}
		return areaNames;
	}
	/**
	 * 获得地区名称集合
	 * @param definition
	 * @param calculator
	 */
	private ArrayList getAddressNameWithDefinition(BaseGisMapReportDefinition definition, Calculator calculator){
		ArrayList addressNames = new ArrayList();
		if(definition != null){
			FArray res = calculateChartDataDefinition(definition.getAddressName(), calculator);
			dealFArrayInList(addressNames, res);
		}
		return addressNames;
	}

	/**
	 * Writes AddressName only when it is set, then the inherited content, then one DefinitionList
	 * element per series, then the AddressType flags. readXML handles each of these children by
	 * its tag name.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if(this.getAddressName() != null) {
			writer.startTAG("AddressName");
			GeneralXMLTools.writeObject(writer, this.getAddressName());
			writer.end();
		}
		
		super.writeXML(writer);

		int size = list.size();
		if(size > 0) {
			for(int i=0; i<size;i++) {
				writer.startTAG("DefinitionList");
				SeriesDefinition definition = (SeriesDefinition) list.get(i);
				definition.writeXML(writer);
				writer.end();
			}
		}
		writer.startTAG("AddressType").attr("addressType", this.isAddress).
		attr("latLngOrder", this.isLngFirst).end();
		writer.end();
	}

	/**
	 * Runs once per node: after the inherited reading, each recognised child tag updates one part
	 * of the state. DefinitionList entries are appended to the current list, so reading into an
	 * object that already has series adds to them.
	 */
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if(ComparatorUtils.equals("DefinitionList",tagName)){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							SeriesDefinition definition = (SeriesDefinition)reader.readXMLObject(new SeriesDefinition());
							GisMapReportDefinition.this.addTitleValue(definition);
						}
					}
					
				});
			}else if(ComparatorUtils.equals("AddressName",tagName)){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if(reader.isChildNode() ) {
			    			// Only the O child carries the address-name object; other children are
			    			// ignored.
			    			if(ComparatorUtils.equals("O", reader.getTagName())) {
			    				addressName =  GeneralXMLTools.readObject(reader);
			    			}	
			    		}
					}
					
				});
			}else if(ComparatorUtils.equals("AddressType",tagName)){
				// Missing attributes fall back to true, the same as the constructor.
				this.setAddressType(reader.getAttrAsBoolean("addressType", true));
				this.setLnglatOrder(reader.getAttrAsBoolean("latLngOrder", true));
			}
		}
	}
}
