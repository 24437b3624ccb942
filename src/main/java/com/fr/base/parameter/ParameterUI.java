package com.fr.base.parameter;

import com.fr.stable.xml.XMLable;

/**
 * The interface (parameter pane) of a template's parameters, saved in the template as
 * &lt;ParameterUI class="..."&gt;.
 */
public interface ParameterUI extends XMLable {
}
