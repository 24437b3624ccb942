/*
 * Answers cluster queries without a session. alive only shows that the node handles requests.
 * nodes reads the cluster configuration manager and resolves this node, the main node and the
 * other nodes, turning each into a small JSON object through toJSON. The list of other nodes
 * depends on resolving this node first.
 */
package com.fr.web.core.service;

import com.fr.file.ClusterConfigManager;
import com.fr.file.ClusterService;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.List;

/**
 * Cluster helpers: op=fr_cluster&cmd=alive answers "ok" (nodes ask each other whether they
 * run); cmd=nodes answers {useCluster, self, main, others:[...]} with each node's ip, port and
 * name from the cluster settings.
 */
public class ClusterUtilService implements Service {

    private static final ActionNoSessionCMD[] ACTIONS = new ActionNoSessionCMD[]{
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "alive";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    // The text "ok" is the whole answer; no configuration is read.
                    WebUtils.printAsString(res, "ok");
                }
            },
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "nodes";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    ClusterConfigManager manager = ClusterConfigManager.getInstance();
                    JSONObject jo = new JSONObject();
                    jo.put("useCluster", manager.isUseCluster());
                    // Kept in a variable because the other nodes below are asked for relative to
                    // it.
                    ClusterService self = manager.resolveSelfServices();
                    jo.put("self", toJSON(self));
                    jo.put("main", toJSON(manager.resolveMainServices()));
                    JSONArray others = new JSONArray();
                    // When this node cannot be resolved, others stays an empty array.
                    if (self != null) {
                        List list = manager.getOtherServices(self);
                        // The loop condition treats a null list as empty.
                        for (int i = 0; list != null && i < list.size(); i++) {
                            others.put(toJSON((ClusterService) list.get(i)));
                        }
                    }
                    // others is put into every answer, whether empty or not.
                    jo.put("others", others);
                    WebUtils.printAsJSON(res, jo);
                }
            }
    };

    public String actionOP() {
        return "fr_cluster";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, ACTIONS);
    }

    private static Object toJSON(ClusterService service) throws Exception {
        if (service == null) {
            // JSONObject.NULL keeps the key with a JSON null; putting a Java null would drop the
            // key from the answer.
            return JSONObject.NULL;
        }
        JSONObject jo = new JSONObject();
        jo.put("ip", service.getIp());
        jo.put("port", service.getPort());
        jo.put("name", service.getServiceName());
        return jo;
    }
}
