/*
 * Registers this module's performance components with PerformanceManager when the module starts,
 * then refreshes the performance control configuration. start lets the base module start first,
 * then init registers the components before applyConfig runs. The runtime monitor is registered as
 * the proxy built by PerformanceProxyFactory with the runtime-monitor switcher, not as the bare
 * instance. service4Register adds a PerformanceService to the services the base module already
 * reports.
 */
package com.fr.performance.module;

import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.performance.EnginePerformanceManager;
import com.fr.performance.PerformanceManager;
import com.fr.performance.contral.PerformanceSwitcher;
import com.fr.performance.control.PerformanceControlManager;
import com.fr.performance.control.PerformanceProxyFactory;
import com.fr.performance.info.InfoFactory;
import com.fr.performance.memory.MemoryEstimation;
import com.fr.performance.recorder.PerformanceRecorderManagerImpl;
import com.fr.performance.rumtime.RuntimeMonitor;
import com.fr.performance.service.PerformanceService;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;

public class PerformanceModule extends BaseModule {

    @Override
    public void start() {
        super.start();
        // Registration runs after super.start(), so the base module is started before any
        // performance component is registered.
        init();
    }

    /**
     * 系统初始化
     */
    private void init(){
        register4PerformanceManager();
        applyConfig();
    }

    private void applyConfig() {
        PerformanceControlManager.refreshConfig();
    }

    @Override
    public Service[] service4Register() {
        //加上性能服务
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{new PerformanceService()});
    }

    private void register4PerformanceManager(){
        PerformanceManager.registerExtendPerformanceManager(EnginePerformanceManager.getInstance());
        PerformanceManager.registerRecorderManager(PerformanceRecorderManagerImpl.getInstance());
        //增加代理,运行时监控
        PerformanceManager.registerRuntimeMonitor(PerformanceProxyFactory.createProxy(RuntimeMonitor.getInstance(), PerformanceSwitcher.RUNTIME_MONITOR_SWITCHER));
        PerformanceManager.registerMemoryEstimation(MemoryEstimation.getInstance());
        PerformanceManager.registerInfoFactory(InfoFactory.getInstance());
        // The same MemoryEstimation singleton is registered with both PerformanceManager and
        // EnginePerformanceManager, so both refer to one estimator.
        EnginePerformanceManager.registerMemoryEstimation(MemoryEstimation.getInstance());
    }


    @Override
    public String getInterNationalName() {
        return Inter.getLocText("performanceModule");
    }

}
