/*
 * Stand-in for the standardizer's strip-salts action (not available here): it keeps the
 * attributes it was configured with and the custom salt definitions by id, in the order added.
 */
package beldetia.standardizer.advancedactions;

import java.util.LinkedHashMap;
import java.util.Map;

import beldetia.struc.Molecule;

public class StripSaltsAction {

	private final Map<String, String> attributes;
	private final Map<String, Molecule> salts = new LinkedHashMap<>();

	/**
	 * @param attributes the action's XML attributes, keys lower-cased
	 */
	public StripSaltsAction(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public void addSalt(String id, Molecule salt) {
		salts.put(id, salt);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * The custom salts by id, in the order they were added.
	 */
	public Map<String, Molecule> getSalts() {
		return salts;
	}
}
