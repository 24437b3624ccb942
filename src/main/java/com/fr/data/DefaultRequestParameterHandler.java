/*
 * Supplies the default lookups that DataUtils.getHTTPRequestEncodeParameter chains through:
 * request parameters, request attributes, a JSON map in the __parameters__ parameter, session
 * attributes, and a JSON request body. One shared instance is created lazily under a class-level
 * lock. The body lookup reads the stream once and stores the raw bytes under DataUtils.REQ_IN. It
 * also copies every top-level JSON key into a request attribute and marks the request, so later
 * calls answer from attributes.
 */
package com.fr.data;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.fun.RequestParameterHandler;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultRequestParameterHandler implements RequestParameterHandler {
	private static DefaultRequestParameterHandler instance;  
	/**
	 * The lock ensures that concurrent first calls still create only one instance.
	 */
	public synchronized static DefaultRequestParameterHandler getInstance() {
		if(instance==null) {
			instance = new DefaultRequestParameterHandler();
		}
		return instance;
	}
	
	/**
	 * 通过标准选参数的方式获得请求参数
	 */
	public Object getParameterFromRequest(HttpServletRequest req, String name) {
		return req.getParameter(name);
	}

	/**
	 * 通过内部转发获得请求参数
	 */
	public Object getParameterFromAttribute(HttpServletRequest req, String name) {
		return req.getAttribute(name);
	}

	/**
	 * 从__parameters__参数中找到想要的参数
	 */
	public Object getParameterFromJSONParameters(HttpServletRequest req, String paraName) {
        Object returnValue = null;
        
        // The value is cjk-decoded and parsed as a JSON map, and only the requested key is
        // returned.
        String typeSensitiveParameter = req.getParameter("__parameters__"); 
        if (typeSensitiveParameter != null) {
            try {
            	typeSensitiveParameter = CodeUtils.decodeText(typeSensitiveParameter);
                Map tMap = GeneralUtils.jsonString2Map(typeSensitiveParameter);
                returnValue = tMap.get(paraName);
            } catch (JSONException e) {
            	// Malformed JSON returns null silently; any other exception logs only the
            	// parameter name and also returns null.
            	return returnValue;
            } catch(Exception e) {
            	FRLogger.getLogger().info(paraName);
            }
        }
        
        return returnValue;
	}

	/**
	 * 从session中获取参数
	 */
    public Object getParameterFromSession(HttpServletRequest req, String paraName) {
        Object returnValue = null;
        
        // Passing false means a lookup never creates a session; with no session the result is
        // null.
        HttpSession httpSession = req.getSession(false);
        if (httpSession != null) {
            returnValue = httpSession.getAttribute(paraName);
        }
        
        return returnValue;
    }

    /**
     * 从流中获取参数
     */
    public Object getParameterFromRequestInputStream(HttpServletRequest req, String name) {
        Object returnValue = null;
        
        // Every Exception and Error raised while reading or parsing the body is swallowed, and
        // null is returned.
        try {
            // 请求流只能读一次, 读过之后从属性中取
            if(req.getAttribute("__STREAMCLOSED__") != null) {
                // Once the request is marked, a name missing from the body gives whatever
                // attribute has that name, or null.
                return req.getAttribute(name);
            }
            
            InputStream in = req.getInputStream();

            if (in == null) {
                return returnValue;
            }
            byte[] bytes = GeneralUtils.inputStream2Bytes(in);
            // The marker is set straight after reading and before parsing, so an empty or non-JSON
            // body is also never read again.
            req.setAttribute("__STREAMCLOSED__", "");
            if (bytes == null || bytes.length == 0) {
                return returnValue;
            }
            
            // The raw bytes are kept so that DataUtils.getRequestInputStream can replay the body.
            req.setAttribute(DataUtils.REQ_IN, bytes);            
            // The body is decoded as UTF-8 whatever charset the request declares.
            String paraStr = new String(bytes, "UTF-8");

            JSONObject jo = new JSONObject(paraStr);
            Iterator<String> it = jo.keys();
            
            while(it.hasNext()) {
                String  key = it.next();
                // Copying every key means later getParameterFromAttribute calls find the body
                // values too, as JSON types such as JSONObject, JSONArray, String or numbers.
                req.setAttribute(key, jo.get(key));
            }
            // JSONObject.get throws when the name is absent, which ends in null, but the
            // attributes have already been set.
            returnValue = jo.get(name);
        	
        } catch (Exception e) {
        	
        } catch(Error e) {
        	
        }
        
        return returnValue;
    }
}
