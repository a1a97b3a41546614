package beldetia.alchemist.configbuilder;

import beldetia.license.LicenseHandler;

/**
 * Checks the licences of configuration elements with the licence handler.
 */
@Deprecated
public class MarvinLicenseSupport {

	/**
	 * @return whether the element may be used: true when it names no licence
	 */
	public boolean isLicensed(ConfigElement element) {
		String name = element.getLicenseName();
		return name == null || LicenseHandler.getInstance().isLicensed(name);
	}
}
