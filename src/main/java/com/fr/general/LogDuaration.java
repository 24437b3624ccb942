/*
 * Session contract that also exposes a prefix, a raw parameter map and a settable performance-info
 * object, so timing data can be attached to it and read back.
 */
package com.fr.general;

import com.fr.stable.web.SessionProvider;

import java.util.Map;

public interface LogDuaration extends SessionProvider {
    String getDuarationPrefix();
    Map duarationParameters();
    com.fr.performance.info.IReportPerformanceInfo getPerformanceInfo();
    void setPerformanceInfo(com.fr.performance.info.IReportPerformanceInfo performanceInfo);
}
