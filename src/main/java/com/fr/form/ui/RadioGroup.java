package com.fr.form.ui;

/**
 * Radio Group
 */
public class RadioGroup extends ButtonGroup {
	/**
	 * 
	 * @return
	 * 		return the Type name of this Widget
	 */
	@Override
	public String getXType() {
		return "radiogroup";
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof RadioGroup) && super.equals(obj);
	}

	/**
	 * Matches equals, which adds only a type check to the parent's comparison.
	 */
	@Override
	public int hashCode() {
		int hash = super.hashCode();
		return hash;
	}
}
