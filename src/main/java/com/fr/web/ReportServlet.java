/*
 * Acts as the web entry point. init points the current environment at the application's WEB-INF
 * folder and starts the engine module. GET and POST requests both go to ReportDispatcher. destroy
 * stops all modules. The environment must be set before the module starts, since the module runs
 * against the current environment.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.ModuleContext;
import com.fr.general.FRLogger;
import com.fr.web.core.ReportDispatcher;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * The program's start: sets the environment up on the web application's WEB-INF, starts the engine
 * module, and hands each request to the dispatcher.
 */
public class ReportServlet extends HttpServlet {

    public static final String ENGINE_MODULE = "com.fr.report.module.EngineModule";

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String webInf = config.getServletContext().getRealPath("/WEB-INF");
        FRLogger.getLogger().info("Environment: " + webInf);
        // The environment is set before the engine module starts, because the module and
        // everything it loads read the current environment.
        FRContext.setCurrentEnv(new LocalEnv(webInf));
        ModuleContext.startModule(ENGINE_MODULE);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        try {
            // Any exception other than an IOException is logged here and then wrapped in a
            // ServletException.
            ReportDispatcher.dealWithRequest(req, res);
        } catch (IOException e) {
            // I/O failures are rethrown unchanged and are not logged here.
            throw e;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            throw new ServletException(e);
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // POST gets exactly the same handling as GET, so parameters may come either way.
        doGet(req, res);
    }

    public void destroy() {
        // Modules are stopped before the servlet's own shutdown.
        ModuleContext.stopModules();
        super.destroy();
    }
}
