package beldetia.alchemist.configbuilder;

import beldetia.alchemist.AlchemistProfile;

/**
 * An editor that keeps state (e.g. templates) in the user profile.
 */
@Deprecated
public interface AlchemistProfileSupport {

	void loadFromProfile(AlchemistProfile profile);

	void saveToProfile(AlchemistProfile profile);
}
