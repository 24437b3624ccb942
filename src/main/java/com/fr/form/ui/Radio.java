package com.fr.form.ui;

/**
 * A radio button
 */
public class Radio extends ToggleButton{
    
	/**
	 * 
	 * @return
	 * 		return the Type name of this Widget.
	 */
	@Override
	public String getXType() {
		return "radio";
	}
	@Override
	public boolean equals(Object obj) {
		// A Radio only equals another Radio whose parent state matches.
		return super.equals(obj) && obj instanceof Radio;
	}
	
	
}
