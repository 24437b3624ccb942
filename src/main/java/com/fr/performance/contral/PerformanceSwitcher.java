/*
 * Holds one process-wide on/off flag per core module, each with a lookup name; all flags start
 * off.
 */
package com.fr.performance.contral;

/**
 * 控制本系统核心模块的开关
 */
public enum PerformanceSwitcher {
	
	RECORDER_SWITCHER("recorder"),	// recorder的开关
	RUNTIME_MONITOR_SWITCHER("runtime_monitor"),	// 运行监控组件的开关
	MEMORY_MONITOR_SWITCHER("memory_monitor");		// 内存监控组件的开关
	
	PerformanceSwitcher(String name) {
		this.name = name;
	}
	
	private boolean isEnabled = false;

	private final String name;
	
	public boolean isEnabled() {
		return isEnabled;
	}

	public void turnOn() {
		isEnabled = true;
	}

	public void turnOff() {
		isEnabled = false;
	}

	public void setEnabled(boolean enabled) {
		if(enabled)
			turnOn();
		else 
			turnOff();
	}
	
	/**
	 * Only "true" or "false", in any case, changes the flag; any other text or null leaves it as
	 * it was.
	 */
	public void setEnabled(String enabled) {
		if("true".equalsIgnoreCase(enabled))
			turnOn();
		else if("false".equalsIgnoreCase(enabled))
			turnOff(); 
	}

	public String getName() {
		return name;
	}

}
