package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.sss.search.MolSearchOptions;

/**
 * A transformation with a fixed structure from the catalogue bundle (solvent removal, mesomer
 * conversion). It is locked, so only its search options can be changed.
 */
@Deprecated
public class PreconfiguredTransformElement extends TransformElement {

	@Override
	public boolean isLocked() {
		return true;
	}


	/**
	 * The structure is fixed, so only the search options count.
	 */
	@Override
	public boolean isDefault() {
		return new MolSearchOptions(2).toString().equals(getSearchOptions().toString());
	}


	@Override
	public PreconfiguredTransformElement clone() throws CloneNotSupportedException {
		return (PreconfiguredTransformElement) super.clone();
	}
}
