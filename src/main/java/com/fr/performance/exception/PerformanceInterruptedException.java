/*
 * Marks an interrupted performance operation. The no-argument form uses the class name as its
 * message, and the others delegate to PerformanceException.
 */
package com.fr.performance.exception;

public class PerformanceInterruptedException extends PerformanceException {

	public PerformanceInterruptedException(){
		this("PerformanceInterruptedException");
	}
	
	public PerformanceInterruptedException(String msg){
		super(msg);
	}

	public PerformanceInterruptedException(Throwable cause){
		super(cause);
	}
}
