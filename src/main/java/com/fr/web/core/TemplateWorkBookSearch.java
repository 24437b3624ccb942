package com.fr.web.core;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * Picks the template a session really shows, e.g. another version of the template for some
 * parameters or actors.
 */
public interface TemplateWorkBookSearch {

    /**
     * @param workBookDefine the template the request named
     * @param map4Execute the parameters it runs with
     * @param showType the actor that shows it
     * @return the template to run
     */
    TemplateWorkBook search(TemplateWorkBook workBookDefine, Map map4Execute, Actor showType);
}
