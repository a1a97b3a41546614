/*
 * Keeps twelve removal switches in one boolean array indexed in parallel with ATTRIBUTES. Each
 * getter and setter reaches its flag by a fixed index, and store walks both arrays together. Every
 * setter goes through setFlag, which fires a change named after the attribute and revalidates. The
 * element is always valid, and it counts as default only while every flag is off.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * Removes explicit hydrogens. Each flag also removes one special kind of explicit hydrogen (all
 * off by default). Stored as &lt;RemoveExplicitH&gt; with one "true"/"false" attribute per flag; the
 * flag's attribute name is also its property name.
 */
@Deprecated
public class RemoveExplicitHElement extends ConfigElement {

	/**
	 * The attribute names, in the order of the flags array.
	 */
	private static final String[]	ATTRIBUTES	= {"Charged", "Isotopic", "Lonely", "Mapped", "Radical", "Wedged",
			"Hconnected", "Polymerendgroup", "Sgroupend", "Sgroup", "Bridgehead", "Valenceerror"};

	/**
	 * Sized from ATTRIBUTES so both arrays always match in length. A new array starts all false.
	 */
	private boolean[]				flags		= new boolean[ATTRIBUTES.length];


	@Override
	public boolean isDefault() {
		for (boolean flag : flags) {
			if (flag) {
				return false;
			}
		}
		return true;
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "RemoveExplicitH");
		for (int i = 0; i < ATTRIBUTES.length; i++) {
			// All twelve attributes are written, false ones too: after only setLonely(true), store
			// gives Charged="false" Isotopic="false" Lonely="true" and so on.
			e.addAttribute(ATTRIBUTES[i], String.valueOf(flags[i]));
		}
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	/**
	 * The index must lie between 0 and 11. Each accessor passes the position of its name in
	 * ATTRIBUTES, so setMapped uses 3 for "Mapped".
	 */
	private void setFlag(int index, boolean value) {
		boolean _old = flags[index];
		flags[index] = value;
		getPropertyChangeSupport().firePropertyChange(ATTRIBUTES[index], _old, value);
		validate();
	}


	public boolean isCharged() {
		return flags[0];
	}


	public void setCharged(boolean charged) {
		setFlag(0, charged);
	}


	public boolean isIsotopic() {
		return flags[1];
	}


	public void setIsotopic(boolean isotopic) {
		setFlag(1, isotopic);
	}


	public boolean isLonely() {
		return flags[2];
	}


	public void setLonely(boolean lonely) {
		setFlag(2, lonely);
	}


	public boolean isMapped() {
		return flags[3];
	}


	public void setMapped(boolean mapped) {
		setFlag(3, mapped);
	}


	public boolean isRadical() {
		return flags[4];
	}


	public void setRadical(boolean radical) {
		setFlag(4, radical);
	}


	public boolean isWedged() {
		return flags[5];
	}


	public void setWedged(boolean wedged) {
		setFlag(5, wedged);
	}


	public boolean isHconnected() {
		return flags[6];
	}


	public void setHconnected(boolean hconnected) {
		setFlag(6, hconnected);
	}


	public boolean isPolymerendgroup() {
		return flags[7];
	}


	public void setPolymerendgroup(boolean polymerendgroup) {
		setFlag(7, polymerendgroup);
	}


	public boolean isSgroupend() {
		return flags[8];
	}


	public void setSgroupend(boolean sgroupend) {
		setFlag(8, sgroupend);
	}


	public boolean isSgroup() {
		return flags[9];
	}


	public void setSgroup(boolean sgroup) {
		setFlag(9, sgroup);
	}


	public boolean isBridgehead() {
		return flags[10];
	}


	public void setBridgehead(boolean bridgehead) {
		setFlag(10, bridgehead);
	}


	public boolean isValenceerror() {
		return flags[11];
	}


	public void setValenceerror(boolean valenceerror) {
		setFlag(11, valenceerror);
	}


	@Override
	public RemoveExplicitHElement clone() throws CloneNotSupportedException {
		RemoveExplicitHElement clone = (RemoveExplicitHElement) super.clone();
		// super.clone shares the array reference, so without this copy a change on the clone would
		// also change the original's flags.
		clone.flags = flags.clone();
		return clone;
	}
}
