/*
 * Stores seven Gantt chart data definitions (step, plan start, plan end, real start, real end,
 * progress and item) as untyped objects, evaluates them with a Calculator to build Gantt chart
 * data, and saves and restores them as XML. createChartData evaluates each definition through the
 * inherited calculateChartDataDefinition. It turns the step and item results into flat lists and
 * the other five results into two-dimensional lists, then fills a GanttData object obtained from
 * StableFactory. readXML handles one child node per call and sends each definition tag to a helper
 * that reads the nested O element. writeXML emits the same tags, and clone deep-copies only the
 * definitions that are FCloneable.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseGanttReportDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.GanttData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FCloneable;
import com.fr.stable.ListSet;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * Report Definition of gantt chart data, save the information user
 * defines of an gantt chart
 */
public class GanttReportDefinition extends ReportDataDefinition implements BaseGanttReportDefinition{

    private static final long serialVersionUID = 9023821727217536534L;
    /**
     * Name of the outer element that writeXML opens around all seven definition elements.
     */
    public static final String XML_TAG = "GanttReportDefinition";
	
    /**
     * Each definition is an untyped Object: calculateChartDataDefinition evaluates it,
     * GeneralXMLTools serializes it, and clone copies it deeply only when it is FCloneable.
     */
    private Object step; //step definition
    private Object planStart; //planStart definition
    private Object planEnd; //planEnd definition
    private Object realStart; //realStart definition
    private Object realEnd; //realEnd definition
    private Object progress; //progress definition
    private Object item; //item definition

    public GanttReportDefinition() {
    }

    /**
     * 设置real start的定义
     * 
     * @param realStart realStart的定义
     */
    public void setRealStart(Object realStart) {
        this.realStart = realStart;
    }

    /**
     * 获取real start的定义
     * 
     * @return realStart的定义
     */
    public Object getRealStart() {
        return realStart;
    }
	
    /**
     * 设置real end的定义
     * 
     * @param realEnd realEnd的定义
     */
    public void setRealEnd(Object realEnd) {
        this.realEnd = realEnd;
    }

    /**
     * 获取real end的定义
     * 
     * @return realEnd的定义
     */
    public Object getRealEnd() {
        return realEnd;
    }

    /**
     * 设置plan start的定义
     * 
     * @param planStart planStart的定义
     */
    public void setPlanStart(Object planStart) {
        this.planStart = planStart;
    }

    /**
     * 获取plan start的定义
     * 
     * @return planStart的定义
     */
    public Object getPlanStart() {
        return planStart;
    }

    /**
     * 设置plan end的定义
     * 
     * @param planEnd planEnd的定义
     */
    public void setPlanEnd(Object planEnd) {
        this.planEnd = planEnd;
    }

    /**
     * 获取plan end的定义
     * 
     * @return planEnd的定义
     */
    public Object getPlanEnd() {
        return planEnd;
    }
	
    /**
     * 设置step的定义
     * 
     * @param step 步骤的定义
     */
    public void setStep(Object step) {
        this.step = step;
    }

    /**
     * 获取step的定义
     * 
     * @return step的定义
     */
    public Object getStep() {
        return step;
    }

    /**
     * 设置item的定义
     * @param item item的定义
     */
    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * 获取item的定义
     * 
     * @return 定义
     */
    public Object getItem() {
        return item;
    }

	/**
	 * 设置进度条定义
	 * @param progress 进度条定义
	 */
	public void setProgress(Object progress) {
		this.progress = progress;
	}

	/**
	 * 获取进度条定义
	 * @return 进度条定义
	 */
	public Object getProgress() {
		return this.progress;
	}

	/**
     * 得到当前结果集创建的gantt图表终数据
     * @param cal 计算器
     * @return 当前结果集合所生成的图表数据.
     */
    public ChartData createChartData(Calculator cal) {
    	
		// New lists are made on every call, so repeated calls with different Calculators do not
		// pile up values from earlier runs.
		ArrayList stepList = new ArrayList();				//step列表		
		ArrayList planStart2D = new ArrayList(); 		//planstart二维数组
		ArrayList planEnd2D = new ArrayList(); 			//planend二维数组
		ArrayList realStart2D = new ArrayList(); 		//realstart二维数组
		ArrayList realEnd2D = new ArrayList(); 			//realend二维数组
		ArrayList progress2D = new ArrayList(); 		//progress二维数组
		ArrayList itemIDList = new ArrayList();			//itemID列表

		/** 1. 计算step的公有定义，得到步骤. */
		FArray res = calculateChartDataDefinition(getStep(), cal);
		dealFArrayInList(stepList, res);
		// Step values are collected into a ListSet, and its array becomes the step labels of the
		// result, while item ids stay a plain list.
		ListSet stepSet = new ListSet();
		for (int i = 0; i < stepList.size(); i++) {
			stepSet.add(stepList.get(i));
		}
		
		/** 2. 计算各个定义，得到结果. 		*/
		
		/** plan start */
		res = calculateChartDataDefinition(getPlanStart(), cal);
		// Each value definition yields one nested list, which list2Array2D later turns into the
		// Object[][] shape that initsData takes.
		dealValue2DList(res, planStart2D);
		
		/** plan end */
		res = calculateChartDataDefinition(getPlanEnd(), cal);
		dealValue2DList(res, planEnd2D);
		
		/** real start */
		res = calculateChartDataDefinition(getRealStart(), cal);
		dealValue2DList(res, realStart2D);

		/** real end */
		res = calculateChartDataDefinition(getRealEnd(), cal);
		dealValue2DList(res, realEnd2D);
	
		/** progress */
		res = calculateChartDataDefinition(getProgress(), cal);
		dealValue2DList(res, progress2D);

		/** item id */
		res = calculateChartDataDefinition(getItem(), cal);
		// Item ids are kept in evaluation order as a flat list, without the set conversion used
		// for steps.
		dealFArrayInList(itemIDList, res);

		/** 3. 创建gantt图表数据集. 			*/
		GanttData ganttaData= (GanttData) StableFactory.createNewObject("GanttData");
		ganttaData.initsData(stepSet.toArray(), BaseUtils.list2Array2D(planStart2D), BaseUtils.list2Array2D(planEnd2D),
				BaseUtils.list2Array2D(realStart2D), 
				BaseUtils.list2Array2D(realEnd2D), BaseUtils.list2Array2D(progress2D),
				itemIDList.toArray());
		return ganttaData;
	}


    /**
     * 读取XML文件里该类的定义。
     * @param reader XMLableReader类，读取文件里的对象信息。
     */
     public void readXML(XMLableReader reader) {
     	// The parent reads its own part first. A child node then matches at most one definition
     	// tag, and any other tag is ignored here.
     	super.readXML(reader);
        if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (ComparatorUtils.equals("realStartDefinition",tagName)) {
				this.readRealStar(reader);
			} else if (ComparatorUtils.equals("realEndDefinition", reader.getTagName())) {
				this.readRealEnd(reader);
			} else if (ComparatorUtils.equals("planStartDefinition", reader.getTagName())) {
				this.readPlanStar(reader);
			} else if (ComparatorUtils.equals("planEndDefinition", reader.getTagName())) {
				this.readPlanEnd(reader);
			} else if (ComparatorUtils.equals("itemDefinition", reader.getTagName())) {
				this.readItem(reader);
			} else if (ComparatorUtils.equals("progressDefinition", reader.getTagName())) {
				this.readProgress(reader);
			} else if (ComparatorUtils.equals("stepDefinition", reader.getTagName())) {
				this.readStep(reader);
			}
        }
    }
    
    private void readRealStar(XMLableReader reader) {
    	// The anonymous reader looks only at child elements named O and stores the object that
    	// GeneralXMLTools reads from it. Every helper below repeats this pattern and differs only
    	// in the setter it calls.
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						// The read result replaces any earlier realStart. If no O child appears,
						// the previous value stays.
						GanttReportDefinition.this.setRealStart(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    private void readRealEnd(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setRealEnd(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    private void readPlanStar(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setPlanStart(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    
    private void readPlanEnd(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setPlanEnd(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    private void readItem(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setItem(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    private void readProgress(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setProgress(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }
    private void readStep(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if ("O".equals(reader.getTagName())) {
						GanttReportDefinition.this.setStep(GeneralXMLTools.readObject(reader));
					}
				}
			}
		});
    }

	/**
	 * 把Gantt图表的一些定义写到xml文件中，供模板保存时使用。
	 * @param writer 保存文件句柄。
	 */
    public void writeXML(XMLPrintWriter writer) {
    	// Each definition is wrapped in its own named element, matching the tags readXML
    	// dispatches on. The element order here differs from the order of readXML's checks, which
    	// does not matter because reading matches by tag name.
    	writer.startTAG(XML_TAG);
		writer.startTAG("realStartDefinition");
		GeneralXMLTools.writeObject(writer, this.getRealStart());
		writer.end();
		writer.startTAG("realEndDefinition");
		GeneralXMLTools.writeObject(writer, this.getRealEnd());
		writer.end();
		writer.startTAG("planStartDefinition");
		GeneralXMLTools.writeObject(writer, this.getPlanStart());
		writer.end();
		writer.startTAG("planEndDefinition");
		GeneralXMLTools.writeObject(writer, this.getPlanEnd());
		writer.end();
		writer.startTAG("stepDefinition");
		GeneralXMLTools.writeObject(writer, this.getStep());
		writer.end();
		writer.startTAG("itemDefinition");
    	GeneralXMLTools.writeObject(writer, this.getItem());
		writer.end();
		writer.startTAG("progressDefinition");
    	GeneralXMLTools.writeObject(writer, this.getProgress());
		writer.end();
    	// Closes the outer XML_TAG element opened first.
    	writer.end();
    }
	
	/*
	 * clone出一个一样的GanttReportDefinition对象
	 * @return 分配出的GanttReportDefinition对象
	 * @throws CloneNotSupportedException
	 */
    public Object clone() throws CloneNotSupportedException {
    	// super.clone leaves the copy sharing every definition object. Each definition that is
    	// FCloneable is replaced with its own clone, while any other kind, such as a plain String,
    	// stays shared.
    	GanttReportDefinition cloned = (GanttReportDefinition) super.clone();
    	
    	if (this.getRealStart() instanceof FCloneable) {
    		cloned.setRealStart(((FCloneable)this.getRealStart()).clone());
    	}
    	if (this.getRealEnd() instanceof FCloneable) {
    		cloned.setRealEnd(((FCloneable)this.getRealEnd()).clone());
    	}
    	if (this.getPlanStart() instanceof FCloneable) {
    		cloned.setPlanStart(((FCloneable)this.getPlanStart()).clone());
    	}
    	if (this.getPlanEnd() instanceof FCloneable) {
    		cloned.setPlanEnd(((FCloneable)this.getPlanEnd()).clone());
    	}
    	if (this.getStep() instanceof FCloneable) {
    		cloned.setStep(((FCloneable)this.getStep()).clone());
    	}
    	if (this.getProgress() instanceof FCloneable) {
    		cloned.setProgress(((FCloneable)this.getProgress()).clone());
    	}
    	if (this.getItem() instanceof FCloneable) {
    		cloned.setItem(((FCloneable)this.getItem()).clone());
    	}
    	return cloned;
    }
}
