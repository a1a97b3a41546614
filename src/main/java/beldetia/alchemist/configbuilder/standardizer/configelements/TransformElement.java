package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.AbstractSketchConfigElement;
import beldetia.formats.MolExporter;
import beldetia.sss.search.MolSearchOptions;
import beldetia.struc.Molecule;

import org.dom4j.Element;

/**
 * The standardizer's transformation: a reaction structure (a cxsmarts string, "" for none) applied
 * with the given search options. The structure is drawn in the external sketch editor. Stored as
 * &lt;Transformation ID="name" Structure="…" SearchOptions="…"&gt;: the reader takes the element
 * name from ID.
 */
@Deprecated
public class TransformElement extends AbstractSketchConfigElement {

	public static final String	PROPERTY_KEY_STRUCTURE		= "Structure";
	public static final String	PROPERTY_KEY_SEARCHOPTIONS	= "SearchOptions";

	private String				structure				= "";
	private MolSearchOptions	searchOptions			= new MolSearchOptions(2);


	/**
	 * Default while it has no structure and the default search options.
	 */
	@Override
	public boolean isDefault() {
		return structure.isEmpty() && new MolSearchOptions(2).toString().equals(searchOptions.toString());
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Transformation");
		e.addAttribute("ID", getName());
		e.addAttribute("Structure", structure);
		e.addAttribute("SearchOptions", searchOptions.toString());
	}


	/**
	 * Needs a name and a structure.
	 */
	@Override
	protected void validate() {
		setValid(getName() != null && !getName().isEmpty() && !structure.isEmpty());
	}


	public String getStructure() {
		return structure;
	}


	public void setStructure(String structure) {
		String _old = this.structure;
		this.structure = structure;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_STRUCTURE, _old, structure);
		validate();
	}


	/**
	 * @return the search options, never null
	 */
	public MolSearchOptions getSearchOptions() {
		return searchOptions;
	}


	public void setSearchOptions(MolSearchOptions searchOptions) {
		MolSearchOptions _old = this.searchOptions;
		this.searchOptions = searchOptions;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_SEARCHOPTIONS, _old, searchOptions);
		validate();
	}


	/**
	 * A locked transform (a preconfigured one) cannot be edited.
	 */
	public boolean isLocked() {
		return false;
	}


	/**
	 * The structure follows the accepted molecule before the mode returns to "default", so the
	 * listeners of the mode change see the new structure.
	 */
	@Override
	protected void accepted(Molecule molecule) {
		setStructure(MolExporter.toFormat(molecule, "cxsmarts:+c"));
		super.accepted(molecule);
	}


	@Override
	public TransformElement clone() throws CloneNotSupportedException {
		TransformElement clone = (TransformElement) super.clone();
		clone.searchOptions = new MolSearchOptions(searchOptions.getSearchType());
		searchOptions.clonecopyOptions(clone.searchOptions);
		return clone;
	}
}
