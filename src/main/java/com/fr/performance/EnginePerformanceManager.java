/*
 * Engine-side session support that binds the calling thread to a session found by id. It can read
 * that binding back as a SessionIDInfor and list the sessions whose status is operating. Session
 * records come from SessionDealWith, and the per-thread binding is stored in PerformanceManager's
 * thread-local. A separately registered engine memory estimation sits in a static field that
 * starts as the empty implementation.
 */
package com.fr.performance;

import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import java.util.ArrayList;
import java.util.List;

public class EnginePerformanceManager implements ExtendPerformanceManager{
    private static final EnginePerformanceManager INSTANCE = new EnginePerformanceManager();

    private EnginePerformanceManager() {
    }

    public static EnginePerformanceManager getInstance() {
        return INSTANCE;
    }

    private static EngineMemoryEstimation memoryEstimation = EmptyEngineMemoryEstimation.getInstance();

    public static EngineMemoryEstimation getMemoryEstimation() {
        return memoryEstimation;
    }

    public static void registerMemoryEstimation(EngineMemoryEstimation memoryEstimation) {
        EnginePerformanceManager.memoryEstimation = memoryEstimation;
    }

    /**
     * Returns null both when nothing is bound and when the bound provider is some other
     * SessionProvider type, since instanceof is false for null.
     */
    public static SessionIDInfor getThreadSession() {
        SessionProvider session = PerformanceManager.getThreadSession();
        if(session instanceof SessionIDInfor){
            return (SessionIDInfor)session;
        }
        return null;
    }

    /**
     * Turns the id into a SessionIDInfor through SessionDealWith and stores it as this thread's
     * session. getThreadSession then returns that object.
     */
    public void bindSessionInfo(String sessionId) {
        PerformanceManager.bindSessionInfo(SessionDealWith.getSessionIDInfor(sessionId));
    }

    /**
     * Builds a new list on each call, which is empty when no session reports an operating status.
     */
    public List<SessionIDInfor> getOperatingSessionInfo(){
        List<SessionIDInfor> allSession = SessionDealWith.getAllSession();
        List<SessionIDInfor> operatingSessionInfoList = new ArrayList<SessionIDInfor>();
        for(SessionIDInfor session : allSession){
            if(session.getStatus().isOperate()){
                operatingSessionInfoList.add(session);
            }
        }
        return operatingSessionInfoList;
    }

}
