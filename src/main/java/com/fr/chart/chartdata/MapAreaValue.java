/*
 * Holds the values of one map area as a list of title/value pairs, one per series, and turns them
 * into JSON for the chart. The chart-data builders create one per address and append a pair for
 * each series. Readers then check for emptiness, take the first value or fetch a pair by index.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.BaseMapAreaValue;
import com.fr.base.chartdata.BaseMapTitleValue;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MapAreaValue implements BaseMapAreaValue{
	//地图图表专用
	private List titleValues;
	public MapAreaValue(){
		this.titleValues = new ArrayList();
	}
	public MapAreaValue(BaseMapTitleValue titleValue){
		this.titleValues = new ArrayList();
		this.titleValues.add(titleValue);
	}
	
	/**
	 * 地图图表专用，判断是否有值
	 */
	public boolean isTitleValueNull(){
		// Returns true when the list is empty or every title is empty; one non-empty title makes
		// it false.
		if(this.titleValues.size() <= 0)
			return true;
		boolean isAllTitleNull = true;
		for(int i=0,len=this.titleValues.size();i<len;i++){
			BaseMapTitleValue titleValue = (BaseMapTitleValue)this.titleValues.get(i);
			if(StringUtils.isNotEmpty(titleValue.getTitle())){
				isAllTitleNull = false;
				break;
			}
		}
		return isAllTitleNull;
	}
	
	/**
	 * 地图图表专用，获取第一个值对象
	 */
	public double getFirstTitleValue(){
		// An area with no pairs reports 0.
		if(this.titleValues.size() <= 0)
			return 0;
		BaseMapTitleValue mapTitleValue = (BaseMapTitleValue)this.titleValues.get(0);
		return mapTitleValue.getValue();
	}
	
	/**
	 * 地图图表专用，清空
	 */
	public void clearTitleValues(){
		this.titleValues.clear();
	}
	
	/**
	 * 地图图表专用，添加领域对象值
	 * @param titleValue
	 */
	public void addTitleValue(BaseMapTitleValue titleValue){
		this.titleValues.add(titleValue);
	}
	
	/**
	 * 地图图表专用，获取对应index的领域值对象
	 * @param index
	 */
	public MapTitleValue getTitleValue(int index){
		// An out-of-range index appends a new empty MapTitleValue and returns it, so reads can
		// grow the list. With two pairs, getTitleValue(5) adds a third pair at index 2. Stored
		// elements must be MapTitleValue for the cast to succeed.
		if(index >= 0 && index < this.titleValues.size()){
			return (MapTitleValue)this.titleValues.get(index);
		}
		MapTitleValue newTitleValue = new MapTitleValue();
		this.addTitleValue(newTitleValue);
		return newTitleValue;
	}
	
	/**
	 * 地图图表专用，获取值集合大小
	 */
	public int titleValueSize(){
		return this.titleValues.size();
	}
	
	/**
	 * Produces {"titleValues": [...]} with one entry per pair, in list order, each built by
	 * MapTitleValue.toJSONObject.
	 */
	public JSONObject toJSONObject() throws JSONException{
		JSONObject js = new JSONObject();
		JSONArray arrays = new JSONArray();
		for(int i=0, len=this.titleValues.size();i<len;i++){
			MapTitleValue titleValue = (MapTitleValue)this.titleValues.get(i);
			arrays.put(titleValue.toJSONObject());
		}
		js.put("titleValues", arrays);
		return js;
	}
}
