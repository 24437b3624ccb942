/*
 * Invocation handler that forwards each proxied call to the wrapped object, except that void calls
 * are skipped while the bound switch is off. setSwitcher must be called before the first invoke,
 * since invoke reads the switch unconditionally.
 */
package com.fr.performance.control;

import com.fr.performance.contral.PerformanceSwitcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 当Switcher的开关为关时，不执行相应的语句，直接返回。
 */
public class SwitcherInvocationHandler implements InvocationHandler {
	
	private PerformanceSwitcher switcher;
	private Object object;
	
	public SwitcherInvocationHandler(Object object) {
		this.object = object;
	}

	public void setSwitcher(PerformanceSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] paramArray)
			throws Throwable {
		// Calls with a return value still run when the switch is off, so callers never receive a
		// missing result; only side-effect calls are dropped, returning null.
		if(!switcher.isEnabled() && method.getReturnType() == void.class)
			return null;
		try {
			return method.invoke(object, paramArray);
		} catch(InvocationTargetException e) {
			// Unwrapping passes the target's own exception to the proxy's caller instead of the
			// reflection wrapper.
			throw e.getTargetException(); 
		}
	}

}
