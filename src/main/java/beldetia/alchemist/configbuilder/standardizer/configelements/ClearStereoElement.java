/*
 * Chooses which stereo features the ClearStereo action clears: tetrahedral (Chirality) and
 * double-bond stereo by default, and single up-or-down bonds optionally. Each setter fires its
 * property change and revalidates. At least one flag must be on for the element to be valid.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

@Deprecated
public class ClearStereoElement extends ConfigElement {

	/**
	 * Also the attribute name; the public keys double as the tokens written into it.
	 */
	private static final String	PROPERTY_KEY_TYPE			= "Type";

	public static final String	PROPERTY_KEY_TETRAHEDRAL	= "Chirality";
	public static final String	PROPERTY_KEY_DOUBLEBOND		= "DoubleBond";
	public static final String	PROPERTY_KEY_SINGLEUPORDOWNBOND	= "SingleUpOrDownBond";

	private boolean				tetrahedral				= true;
	private boolean				doubleBond				= true;
	private boolean				singleUpOrDownBond		= false;


	@Override
	public boolean isDefault() {
		// Only the first two flags are checked, so isDefault stays true whether or not
		// singleUpOrDownBond is set.
		return tetrahedral && doubleBond;
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "ClearStereo");

		// The Type attribute is omitted only when all three flags are on. The defaults (true,
		// true, false) write "Chirality,DoubleBond", and with only the single-bond flag set it
		// writes "SingleUpOrDownBond". Commas go only between tokens that are present.
		if (!tetrahedral || !doubleBond || !singleUpOrDownBond) {
			StringBuilder buffer = new StringBuilder();
			if (tetrahedral) {
				buffer.append(PROPERTY_KEY_TETRAHEDRAL);
			}
			if (doubleBond) {
				if (buffer.length() > 0)
					buffer.append(',');
				buffer.append(PROPERTY_KEY_DOUBLEBOND);
			}
			if (singleUpOrDownBond) {
				if (buffer.length() > 0)
					buffer.append(',');
				buffer.append(PROPERTY_KEY_SINGLEUPORDOWNBOND);
			}
			e.addAttribute(PROPERTY_KEY_TYPE, buffer.toString());
		}
	}


	@Override
	protected void validate() {
		setValid(tetrahedral || doubleBond || singleUpOrDownBond);
	}


	public boolean isTetrahedral() {
		return tetrahedral;
	}


	public void setTetrahedral(boolean tetrahedral) {
		boolean _old = this.tetrahedral;
		this.tetrahedral = tetrahedral;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TETRAHEDRAL, _old, tetrahedral);
		validate();
	}


	public boolean isDoubleBond() {
		return doubleBond;
	}


	public void setDoubleBond(boolean doubleBond) {
		boolean _old = this.doubleBond;
		this.doubleBond = doubleBond;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_DOUBLEBOND, _old, doubleBond);
		validate();
	}


	public boolean isSingleUpOrDownBond() {
		return singleUpOrDownBond;
	}


	public void setSingleUpOrDownBond(boolean singleUpOrDownBond) {
		boolean _old = this.singleUpOrDownBond;
		this.singleUpOrDownBond = singleUpOrDownBond;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_SINGLEUPORDOWNBOND, _old, singleUpOrDownBond);
		validate();
	}


	@Override
	public ClearStereoElement clone() throws CloneNotSupportedException {
		return (ClearStereoElement) super.clone();
	}
}
