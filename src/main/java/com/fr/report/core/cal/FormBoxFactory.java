/*
 * Box factory whose protected hooks build the form types BE_Form, BCE_Form and BCE_Extend_Form;
 * the inherited public create methods still report each creation to the performance monitor.
 */
package com.fr.report.core.cal;

public class FormBoxFactory extends BoxFactory {
    public FormBoxFactory()  {
    }
    
    protected BE newBE(PE left, PE up) {
    	return new BE_Form(left, up);
    }
 
    protected BoxCE newBoxCE(Object ce, BE be) {
    	return new BCE_Form(ce, be);
    }
    
    protected BoxCE_Extend newBoxCEExtend(int[] locations, Object ce, BE be) {
    	return new BCE_Extend_Form(locations, ce, be);
    }

}
