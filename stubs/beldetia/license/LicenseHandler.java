/*
 * Stand-in for the chemistry toolkit's licence server client (not available here): it records the
 * software information and licence environment it is given, and refuses every licence.
 */
package beldetia.license;

public class LicenseHandler {

	private static final LicenseHandler INSTANCE = new LicenseHandler();

	private String environment;
	private String vendor;
	private String product;

	public static LicenseHandler getInstance() {
		return INSTANCE;
	}

	public void setGlobalLicenseEnvironment(String environment) {
		this.environment = environment;
	}

	public void setSoftwareInformation(String vendor, String product) {
		this.vendor = vendor;
		this.product = product;
	}

	/**
	 * Always false: there is no licence server here, so no licence is ever granted.
	 */
	public boolean isLicensed(String licenseName) {
		return false;
	}
}
