/*
 * Configures the 2D Clean action: a type (Partial by default, or Full, TemplateBased or
 * RemoveZCoordinate) plus, for TemplateBased, a list of template molecules. Templates are added or
 * edited through the inherited sketch editor. addTemplateMolecule() or editTemplateMolecule(index)
 * records the target slot in selectedTemplate and opens the editor in external mode. The accepted
 * callback then appends a clone or replaces the entry at that slot. Every list change fires
 * TemplateMoleculeListChanged and revalidates.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.AbstractSketchConfigElement;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.dom4j.Element;

@Deprecated
public class Clean2DElement extends AbstractSketchConfigElement {

	private static final int				DEFAULT_DISPLAY_OPTS					 = 478156100;

	public static final String				PROPERTY_KEY_TYPE						 = "Type";
	public static final String				PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED = "TemplateMoleculeListChanged";
	public static final String				PROPERTY_VALUE_PARTIAL					 = "Partial";
	public static final String				PROPERTY_VALUE_FULL						 = "Full";
	public static final String				PROPERTY_VALUE_TEMPLATEBASED			 = "TemplateBased";
	public static final String				PROPERTY_VALUE_REMOVE_Z_COORDINATE		 = "RemoveZCoordinate";

	/**
	 * The allowed types are held in lowercase and the input is lowercased before matching, so
	 * "partial" and "PARTIAL" are both accepted, while the stored type keeps the caller's
	 * spelling.
	 */
	private static final Collection<String>	VALID_TYPE								 = Arrays.asList(
			PROPERTY_VALUE_FULL.toLowerCase(), PROPERTY_VALUE_PARTIAL.toLowerCase(),
			PROPERTY_VALUE_TEMPLATEBASED.toLowerCase(), PROPERTY_VALUE_REMOVE_Z_COORDINATE.toLowerCase());

	private String							type									 = PROPERTY_VALUE_PARTIAL;

	private List<Molecule>					templateMoleculeList					 = new ArrayList<>();
	/**
	 * -1 means the next accepted molecule is appended; any other value is the list index it
	 * replaces.
	 */
	private int								selectedTemplate						 = -1;


	@Override
	public boolean isDefault() {
		return type.equalsIgnoreCase(PROPERTY_VALUE_PARTIAL);
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Clean");
		e.addAttribute("Dim", "2");
		e.addAttribute("Type", type);

		// Each template is exported in the "cxsmarts:c" format and followed by a backslash and the
		// letter n, not a newline character; two templates A and B give the literal text A\nB\n.
		if (type.equalsIgnoreCase(PROPERTY_VALUE_TEMPLATEBASED)) {
			StringBuilder buff = new StringBuilder();

			Molecule mols[] = templateMoleculeList.toArray(new Molecule[templateMoleculeList.size()]);

			for (int i = 0; i < mols.length; i++) {
				buff.append(MolExporter.toFormat(mols[i], "cxsmarts:c"));
				buff.append("\\n");
			}
			e.addAttribute("Templates", buff.toString());
		}
	}


	@Override
	protected void validate() {
		boolean valid = VALID_TYPE.contains(type.toLowerCase());

		// For TemplateBased the list check replaces the type check, so an empty template list
		// makes the element invalid.
		if (type.equalsIgnoreCase(PROPERTY_VALUE_TEMPLATEBASED)) {
			valid = !templateMoleculeList.isEmpty();
		}

		setValid(valid);
	}


	@Override
	public Clean2DElement clone() throws CloneNotSupportedException {
		Clean2DElement element = (Clean2DElement) super.clone();
		// Templates are cloned one by one, so the copy and the original each hold their own
		// molecule objects.
		element.templateMoleculeList = new ArrayList<>(this.templateMoleculeList.size());
		for (Molecule molecule : this.templateMoleculeList) {
			element.templateMoleculeList.add(molecule.clone());
		}

		return element;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		if (!VALID_TYPE.contains(type.toLowerCase())) {
			throw new IllegalArgumentException("Invalid value '" + type + "'\nAllowed values: " + VALID_TYPE);
		}

		String _old = this.type;
		this.type = type;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TYPE, _old, type);
		validate();
	}


	public List<Molecule> getTemplateMoleculeList() {
		// Returns the live list; changes made through it skip both the change event and validate.
		return templateMoleculeList;
	}


	public void addTemplateMolecule() {
		selectedTemplate = -1;
		setMolecule(new Molecule());
		setEditorMode("external");
	}


	public void addTemplateMolecule(Molecule molecule) {
		templateMoleculeList.add(molecule);
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, false, true);
		validate();
	}


	public void editTemplateMolecule(int index) {
		selectedTemplate = index;
		setMolecule(templateMoleculeList.get(index));
		setEditorMode("external");
	}


	public void setTemplateMolecule(int index, Molecule molecule) {
		templateMoleculeList.set(index, molecule);
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, false, true);
		validate();
	}


	public void removeTemplateMolecule(int index) {
		// selectedTemplate resets to -1, so the next accepted molecule is appended instead of
		// being written to an index that may have shifted.
		templateMoleculeList.remove(index);
		selectedTemplate = -1;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, false, true);
		validate();
	}


	public int getTemplateMoleculeCount() {
		return templateMoleculeList.size();
	}


	@Override
	protected void accepted(Molecule molecule) {
		super.accepted(molecule);
		if (selectedTemplate == -1) {
			templateMoleculeList.add(molecule.clone());
		}
		else {
			templateMoleculeList.set(selectedTemplate, molecule.clone());
		}
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, false, true);
		validate();
	}


	@Override
	protected void canceled() {
		super.canceled();
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, false, true);
	}


	@Override
	protected int getDefaultDispOpts() {
		return DEFAULT_DISPLAY_OPTS;
	}
}
