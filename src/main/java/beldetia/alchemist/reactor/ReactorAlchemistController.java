/*
 * Drives the Reactor wizard. Four pages share the controller's state, and the last page runs a
 * ReactorAlchemistTask built on that same state. Finishing checks the output file, detaches the
 * manual-selection listener from the previous task and schedules a new run with it. Cancelling
 * only saves the properties, whose file is the dotfile at the path below.
 */
package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistController;
import beldetia.alchemist.AlchemistPage;
import beldetia.alchemist.utils.AlchemistIconFactory;
import beldetia.common.util.DotfileUtil;

import com.beldetia.version.VersionInfo;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Reactor Controller.
 */
@Deprecated
public class ReactorAlchemistController extends AlchemistController {
	
	private static final String PERSISTENT_PROPERTY_PATH = "/alchemist/.reactor";
	public static final String DEFAULT_TITLE = "Reactor "+VersionInfo.getVersion();
	private ReactorProgressPanel progressPanel;
	
	/**
	 * Fired by the running task when a reaction gives more than one result in manual mode.
	 * progressPanel is assigned in initializePages, which the constructor calls before any task can
	 * run.
	 */
	private final PropertyChangeListener listener = evt -> progressPanel.showManualSelectionPanel();
	
	/**
	 * Creates a new ReactorAlchemistController with default title.
	 */
	public ReactorAlchemistController() {
		this(DEFAULT_TITLE);
	}
	
	public ReactorAlchemistController(String title) {
		this(title, AlchemistIconFactory.getImage("/beldetia/alchemist/images/reactor.png"));
	}

	/**
	 * initializePages runs before initAlchemist, so the page list is complete when initAlchemist
	 * is called and progressPanel is assigned before any run can fire the listener.
	 */
	public ReactorAlchemistController(String title, Image icon) {
		super(title, icon);
		initializePages();
		initAlchemist();
		
	}

	protected void initializePages() {
        
		AlchemistPage page = new ReactorInputPanel(true);
		page.setTopText("Select Reaction", "Select a reaction from the list or open a reaction file.");
		page.setTopTextVisible(true);
		page.setBottomText("Press \'Next\' to specify reactants");
		page.setBottomTextVisible(true);
		addPage("Select Reaction", page);
		
		page = new ReactorReactantSelector();
		page.setTopText("Specify Reactants", "Specify reactants of the selected reaction in the same order as drawn in the scheme.");
		page.setTopTextVisible(true);
		page.setBottomText("Press \'Next\' to set reactor options.");
		page.setBottomTextVisible(true);
		addPage("Specify Reactants", page);        
		
		page = new ReactorOptionsPanel();
		page.setTopText("Set Reactor Options", "Set the reaction processing parameters.");
		page.setTopTextVisible(true);
		addPage("Set Reactor Options", page);
		
		// The task gets the same state object the earlier pages fill, and initializeTask reads
		// their keys by name, so renaming a property key in a page must be matched in the task.
		progressPanel = new ReactorProgressPanel(DONE_ACTION, new ReactorAlchemistTask(state));
		addPage("Run Reactor", progressPanel);
	}
	
	@Override
	protected void cancelPressed() {
		saveProperties();
	}
	
	@Override
	protected void finishPressed() {
		
		// The output path comes from the options page; when that file already exists the user is
		// asked before it is overwritten.
		File outFile = new File((String)state.getProperty("ReactorOptionsPanel_OutputPath"));
		// Choosing No re-enables the navigation buttons and returns without running, so the user
		// can change the output path.
		if (outFile.exists() && 
				JOptionPane.showConfirmDialog(
				null, 
				outFile.getAbsolutePath()+" exists.\nDo you want to overwrite?", 
				"Output file exists",
				JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			FINISH_ACTION.setEnabled(true);
			CANCEL_ACTION.setEnabled(true);
			BACK_ACTION.setEnabled(true);
			return;
		}
		
		// The same listener instance is handed to every run, so it is first removed from the task
		// of the previous run; otherwise that older task could still open the manual selection
		// panel.
		ReactorAlchemistTask currentTask = progressPanel.getCurrentTask();
		if (currentTask != null) {
			currentTask.getPropertyChangeSupport().
				removePropertyChangeListener(listener);
		}
		progressPanel.setPanelState(1);
		// The run is queued on the event dispatch thread, so it starts only after the current
		// button handling has returned.
		SwingUtilities.invokeLater(() -> progressPanel.runTask(4, listener));
	}
	
	@Override
	public File getPropertiesFile() {
		return DotfileUtil.getDotFile(PERSISTENT_PROPERTY_PATH);
	}

	@Override
	public String getHelpURL() {
		return "https://docs.beldetia.com/display/docs/Reactor";
	}
}
