/*
 * Combines several recorders behind one PerformanceRecorder by serving as the InvocationHandler of
 * a dynamic proxy. buildRecorderChain creates the proxy; each interface call on it runs the
 * PointChecker, then checks whether the registered recorder manager is enabled for the current
 * thread. If it is, the call is forwarded to every recorder in the order they were added.
 * Recorders must be added before calls start arriving, because the list is read on every call.
 */
package com.fr.performance.recorder;

import com.fr.performance.PerformanceManager;
import com.fr.performance.rumtime.PointChecker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录器链
 */
class PerformanceRecorderChain implements InvocationHandler {
    private List<PerformanceRecorder> recorderList = new ArrayList<PerformanceRecorder>();

    private PointChecker pointChecker = new PointChecker();

    /**
     * 增加一个记录器
     * @param recorder 记录器
     */
    public void addRecorder(PerformanceRecorder recorder) {
        // A null recorder is dropped. This happens, for example, when the manager has no session
        // for the thread and its session recorder is absent.
        if (recorder != null){
            recorderList.add(recorder);
        }
    }

    public PerformanceRecorder buildRecorderChain() {
        // The proxy implements only PerformanceRecorder, whose methods all return void, so
        // returning null from invoke is valid for every dispatched call.
        PerformanceRecorder chain = (PerformanceRecorder) Proxy.newProxyInstance(PerformanceRecorderChain.class.getClassLoader(),
                new Class[]{PerformanceRecorder.class}, this);

        return chain;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // The point check runs on every call, even when recording is disabled for the thread.
            pointChecker.tryCheckPointInCalculating();
            if (!PerformanceManager.getRecorderManager().isEnabled()) {
                return null;
            }

            for (PerformanceRecorder recorder : recorderList) {
                method.invoke(recorder, args);
            }

        } catch (InvocationTargetException e) {
            // The reflective wrapper is removed so the caller sees the recorder's own exception.
            // That exception also stops the call from reaching the recorders later in the list.
            throw e.getTargetException();
        }
        return null;
    }
}
