package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * Creates abbreviated groups from group definitions, each an abbreviation and the group
 * structure with a "*" attachment point. Stored as &lt;CreateGroup&gt; with one
 * &lt;GroupDefinition abbr="…"&gt; child per group, whose text is the group as SMILES.
 */
@Deprecated
public class CreateGroupElement extends ConfigElement {

	public static final String		PROPERTY_KEY_GROUPDATA	= "GroupData";

	private Map<String, Molecule>	groups					= new LinkedHashMap<>();


	@Override
	public boolean isDefault() {
		return groups.isEmpty();
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "CreateGroup");
		groups.forEach((abbr, group) -> e.addElement("GroupDefinition").addAttribute("abbr", abbr)
				.addText(MolExporter.toFormat(group, "smiles")));
	}


	/**
	 * Needs at least one group.
	 */
	@Override
	protected void validate() {
		setValid(!groups.isEmpty());
	}


	/**
	 * Adds the group, or replaces the group with the same abbreviation.
	 */
	public void addGroupData(String abbr, Molecule group) {
		groups.put(abbr, group);
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_GROUPDATA, false, true);
		validate();
	}


	public void removeGroupData(String abbr) {
		groups.remove(abbr);
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_GROUPDATA, false, true);
		validate();
	}


	/**
	 * @return the groups by abbreviation, in the order added (read-only)
	 */
	public Map<String, Molecule> getGroupData() {
		return Collections.unmodifiableMap(groups);
	}


	@Override
	public CreateGroupElement clone() throws CloneNotSupportedException {
		CreateGroupElement clone = (CreateGroupElement) super.clone();
		clone.groups = new LinkedHashMap<>();
		groups.forEach((abbr, group) -> clone.groups.put(abbr, group.clone()));
		return clone;
	}
}
