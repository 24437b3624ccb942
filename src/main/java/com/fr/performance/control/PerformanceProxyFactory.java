/*
 * Wraps an object in a dynamic proxy whose calls are routed through a SwitcherInvocationHandler
 * bound to the given switch.
 */
package com.fr.performance.control;

import com.fr.performance.contral.PerformanceSwitcher;

import java.lang.reflect.Proxy;

/**
 * 创建受Switcher控制的Recorder Proxy.
 */
public class PerformanceProxyFactory {
	
	public static<T> T createProxy(T object, PerformanceSwitcher switcher) {
		SwitcherInvocationHandler handler = new SwitcherInvocationHandler(object);
		handler.setSwitcher(switcher);
		@SuppressWarnings("unchecked")
		T proxy = (T)Proxy.newProxyInstance(PerformanceProxyFactory.class.getClassLoader(), object.getClass().getInterfaces(), handler);
		return proxy;
	}
		
}
