/*
 * Stand-in for the chemistry toolkit's splash helper (not available here): shows a product's
 * splash image until MarvinSplashScreen.disposeSplash() is called.
 */
package beldetia.util;

import beldetia.marvin.beans.splash.MarvinSplashScreen;

import java.net.URL;

public class SplashScreenUtils {

	public enum Product {
		Reactor
	}

	/**
	 * Shows image for the product; a null image shows nothing.
	 */
	public static void showSplashScreen(Product product, URL image) {
		MarvinSplashScreen.showSplash(image);
	}
}
