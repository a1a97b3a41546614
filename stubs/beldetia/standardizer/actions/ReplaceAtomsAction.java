/*
 * Stand-in for the standardizer's replace-atoms action (not available here): it keeps the
 * attributes it was configured with, so the configuration can be written back.
 */
package beldetia.standardizer.actions;

import java.util.Map;

public class ReplaceAtomsAction {

	private final Map<String, String> attributes;

	/**
	 * @param attributes the action's XML attributes, keys lower-cased
	 */
	public ReplaceAtomsAction(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
