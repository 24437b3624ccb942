/*
 * Creates the calculation's box elements and box cells. Each public create method first reports
 * one new item to the runtime performance monitor and then calls a protected new method that
 * builds the concrete object. Subclasses such as FormBoxFactory change the types by overriding
 * only the protected hooks, so the counting in the public methods still happens.
 */
package com.fr.report.core.cal;

import com.fr.performance.PerformanceManager;

public class BoxFactory {
    public BoxFactory()  {
    }
    
    public BE createBE(PE left, PE up) {
    	// The BE counter and the box-cell counter are separate; createBoxCE and createBoxCEExtend
    	// both feed the box-cell one.
    	monitorAddBe();
    	return newBE(left, up);
    }
    
    protected BE newBE(PE left, PE up) {
    	return new BE(left, up);
    }
    
    public BoxCE createBoxCE(Object ce, BE be) {
    	monitorAddBoxCe();
    	return newBoxCE(ce, be);
    }
    
    protected BoxCE newBoxCE(Object ce, BE be) {
    	return new BCE(ce, be);
    }
    
    public BoxCE_Extend createBoxCEExtend(int[] locations, Object ce, BE be) {
    	monitorAddBoxCe();
    	return newBoxCEExtend(locations, ce, be);
    }
    
    protected BoxCE_Extend newBoxCEExtend(int[] locations, Object ce, BE be) {
    	return new BCE_Extend(locations, ce, be);
    }
    
    private void monitorAddBoxCe() {
    	PerformanceManager.getRuntimeMonitor().checkAddBoxCeCount(1);
    }
    
    private void monitorAddBe() {
    	PerformanceManager.getRuntimeMonitor().checkAddBeCount(1);
    }

}
