package beldetia.alchemist.reactor;

import beldetia.alchemist.MarvinBasedAlchemistApplication;
import beldetia.alchemist.utils.AlchemistErrorDialog;
import beldetia.alchemist.utils.AlchemistLaunchable;
import beldetia.license.LicenseHandler;
import beldetia.marvin.beans.splash.MarvinSplashScreen;
import beldetia.util.SplashScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Reactor Graphical user interface.
 */
@Deprecated
public class ReactorAlchemist implements AlchemistLaunchable {

	/**
	 * Creates and shows the GUI.
	 */
	public static void createAndShowGUI() {
		
		// Look and feel is set before any component, including the splash, is created.
		MarvinBasedAlchemistApplication.setLookAndFeel();
		SplashScreenUtils.showSplashScreen(
				SplashScreenUtils.Product.Reactor, 
				ReactorAlchemist.class.getResource(
						"/beldetia/alchemist/images/reactor_splash.png"));

        // License setup runs on a separate thread, so the event dispatch thread stays free while
        // the splash is up; the frame is then built and shown on the event dispatch thread. The
        // finally block closes the splash whether startup succeeded or failed. The executor is
        // shut down once the job is queued, so its thread ends with the job and does not keep the
        // program alive after the window closes.
        ExecutorService startup = Executors.newSingleThreadExecutor();
        startup.execute(() -> {
            try {
                LicenseHandler.getInstance().setGlobalLicenseEnvironment("BeldetiaGuiLicenseEnvironment");
                SwingUtilities.invokeAndWait(() -> {
                    ReactorAlchemistController controller = new ReactorAlchemistController();
                    controller.getAlchemist().getApplicationFrame().setVisible(true);
                });
            } catch (InvocationTargetException ex) {
                AlchemistErrorDialog.showError(ex.getCause());
            } catch (Exception ex) {
                AlchemistErrorDialog.showError(ex);
            } finally {
                MarvinSplashScreen.disposeSplash();
            }
        });
        startup.shutdown();
		
	}
	
	/**
	 * Main method.
	 * @param args  command line arguments
	 */
	public static void main(String[] args) {
		// Software information is set before the GUI job is queued, so it is in place when the
		// license environment is set later.
		LicenseHandler.getInstance().setSoftwareInformation("Beldetia", "Reactor GUI");
		//Schedule a job for the event dispatch thread: creating and showing this application's GUI.
		SwingUtilities.invokeLater(ReactorAlchemist::createAndShowGUI);
	}
  
	/**
	 * Launches the application.
	 */
	@Override
	public void launch() {
		// Launching through the interface is the same as starting from the command line with no
		// arguments.
		ReactorAlchemist.main(new String[0]);
	}

}
