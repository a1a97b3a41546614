/*
 * Shows the progress page of a reactor run and lets the user pick results by hand. During a run
 * the caption gives counts and timing, and when the checkbox is on a sample molecule is redrawn at
 * most every three seconds. enterPage writes a column-aligned summary of the options found in the
 * shared state. runTask clones the template task, starts it and starts the refresh.
 * showManualSelectionPanel stops the timer and turns each non-empty result into a tile on the
 * selection card; Accept passes the toggled-on results to the task and notifies it, and
 * reactorResults and selectionState carry the data between the two steps.
 */
package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistTask;
import beldetia.alchemist.utils.AlchemistMoleculePainter;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.alchemist.utils.ProgressPanel;
import beldetia.alchemist.utils.SimpleAlchemistMoleculeView;
import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.MolPrinter;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@Deprecated
public class ReactorProgressPanel extends ProgressPanel {

	
	/**
	 * Key under which enterPage reads the checkbox choice and leavePage stores it persistently; a
	 * missing value means samples are shown.
	 */
	public static final String PROPERTY_KEY_SHOW_SAMPLES = "ReactorProgressPanel_ShowSamples";	
	private static final String PROGRESS_CAPTION = "<html>Operation in progress...<br><br><br></html>";

	private static final long serialVersionUID = 6589131714283199389L;

	/**
	 * Milliseconds that must pass after lastChecked before the sample view is updated again.
	 */
	private static final int SAMPLE_REFRESH_RATE = 3000;
	
	/**
	 * Card names that getCardHolderPanel registers and that the show and hide methods switch
	 * between.
	 */
	private static final String SAMPLE_PANEL = "SamplePanel";
	private static final String SELECTION_PANEL = "SelectionPanel";
	
	private SimpleAlchemistMoleculeView sampleView;
	private JCheckBox sampleCheckBox;
	private JLabel messageLabel;
	private JPanel samplePanel;
	private JPanel cardHolderPanel;
	private JPanel selectorPanel;
	private JPanel selectorGrid;

	/**
	 * Time in milliseconds of the last sample update; starting at 0 makes the first check pass.
	 */
	private long lastChecked = 0;

	/**
	 * The task's current result set captured when the selection card is shown, including results
	 * with no molecules, which get no tile.
	 */
	private List<Molecule[]> reactorResults = null;
	
	/**
	 * One flag per tile, true while the tile is kept; tiles skip empty results, so indexes differ
	 * from reactorResults indexes.
	 */
	boolean[] selectionState = null;
	
	@Override
	public void refreshInformations() {
		super.refreshInformations();
		
		// The whole update runs on the event thread, so it reads the task and touches components
		// from there.
		SwingUtilities.invokeLater(() -> {
		setCaption("<html><center>"
				+ getCurrentTask().getReactionCount()
				+ " reactions performed, "
				+ getCurrentTask().getExportedMolecules()				
				+ ( getCurrentTask().isProductsNeeded() ? " products exported<br>" : " reactions exported<br>") + 
				"elapsed time: "
				+ getCurrentTask().getElapsedTime()
				+ "<br>estimated time left: "
				+ getCurrentTask().getEstimatedTime() + "</center></html>", 1);

		if (getSampleCheckBox().isSelected()) {
			try {
				// With lastChecked at 10000, a refresh at 12500 leaves the sample alone and one at
				// 13001 updates it; lastChecked moves only when a non-null sample arrives, so a
				// null sample is tried again on the next refresh.
				if ((getLastChecked() + SAMPLE_REFRESH_RATE) < System
						.currentTimeMillis()) {
					Molecule mol = getCurrentTask().getSampleMolecule();
					if (mol != null) {
						getSampleView().setMolecule(0, 0, mol);
						setLastChecked(System.currentTimeMillis());
					}
				}
			} catch (Exception e) {
				// some kind of invalid state, don't worry
			}
		}
		});
	}

	public ReactorProgressPanel(Action doneAction, AlchemistTask task) {
		super(doneAction,task);
	}

	@Override
	protected void initialize() {
		super.initialize();
		setSampleCheckBox(new JCheckBox("Show samples (may reduce performance)"));
		getSampleCheckBox().setOpaque(false);
		getSampleCheckBox().setAlignmentX(0.5f);
		
		// Only the molecule view is hidden, while the sample card itself stays in the card holder.
		getSampleCheckBox()
				.addActionListener(
						e -> getSampleView()
										.setVisible( getSampleCheckBox().isSelected() ));
		
		// Components are stacked in this order: spacer, checkbox, hidden message label, spacer,
		// card holder; the checkbox and label trade visibility in the show and hide methods.
		addProgressCustomComponent(Box.createVerticalStrut(20));
		addProgressCustomComponent(getSampleCheckBox());
		getMessageLabel().setVisible(false);
		addProgressCustomComponent(getMessageLabel());
		addProgressCustomComponent(Box.createVerticalStrut(20));
		addProgressCustomComponent(getCardHolderPanel());		
		// Stop also leaves the selection grid, so the page follows the canceled run to its end.
		getStopButton().addActionListener(e -> hideManualSelectionPanel());
	}

	@Override
	public void enterPage(AlchemistState state) {
		super.enterPage(state);
		setCaption(PROGRESS_CAPTION, 1);
		
		// Each Boolean option is unboxed directly, so a missing one throws NullPointerException;
		// reactantSources and ignore must also be present, because their length and text are used
		// below.
		String reactionName = (String) state.getProperty("ReactorInputPanel_SelectedReactionName");
		String[] reactantSources = (String[]) state.getProperty("ReactorReactantSelector_ReactantInputSources");
		String reverse = ((Boolean) state.getProperty("ReactorInputPanel_Reversed")).booleanValue() ? "yes" : "no";
		String unambiguous = ((Boolean) state.getProperty("ReactorOptionsPanel_Unambigous")).booleanValue() ? "yes" : "no";
		String unsuccessful = ((Boolean) state.getProperty("ReactorOptionsPanel_GenerateUnsuccesfulReactions")).booleanValue() ? "yes" : "no";
		String manual = ((Boolean) state.getProperty("ReactorOptionsPanel_ManualSelection")).booleanValue() ? "yes" : "no";
		String mapping = (String) state.getProperty("ReactorOptionsPanel_MappingStyleName");
		String ignore = (String) state.getProperty("ReactorOptionsPanel_IgnoreName");
		String outputType = (String) state.getProperty("ReactorOptionsPanel_OutputType");		
		String combination = (String) state.getProperty("ReactorOptionsPanel_MultipleProcMode");		
		String outputPath = (String) state.getProperty("ReactorOptionsPanel_OutputPath");
		String outputFormat = (String) state.getProperty("ReactorOptionsPanel_OutputFormat");
		int[] ratio = (int[]) state.getProperty("ReactorOptionsPanel_ReactantRatio");
				
		// Without a stored ratio every reactant counts once, so three sources give "1:1:1".
		if(ratio == null) {
			ratio = new int[reactantSources.length];
			Arrays.fill(ratio, 1);			
		}
		
		StringBuilder ratioStrBuff = new StringBuilder();
		for (int i = 0; i < ratio.length; i++) {
			ratioStrBuff.append(ratio[ i ]);
			if (i < ratio.length - 1) {
				ratioStrBuff.append(':');
			}
		}
		// Ignore rules arrive separated by '|' and are put one per line, indented under the value
		// column; no rules at all prints "none".
		ignore = ignore.replaceAll("\\|", "\n                        ");
		if("".equals(ignore)) {
			ignore = "none";
		}
	
		// Every label is padded to 24 characters so the values line up, and each reactant source
		// is followed by a line break and that indent.
		StringBuilder msgBuff = new StringBuilder(205);
		msgBuff.append("Reaction:               ");
		msgBuff.append(reactionName);
		msgBuff.append("\n\nReactant input:         ");
		for (int i = 0; i < reactantSources.length; i++) {
			msgBuff.append(reactantSources[i]);
			msgBuff.append("\n                        ");
		}
		msgBuff.append("\nReactant combination:   ");
		msgBuff.append(combination);
		msgBuff.append("\n\nMapping style:          ");
		msgBuff.append(mapping);
		msgBuff.append("\nRatio:                  ");
		msgBuff.append(ratioStrBuff);
		msgBuff.append("\nReverse direction:      ");
		msgBuff.append(reverse);
		msgBuff.append("\nUnambigous only:        ");
		msgBuff.append(unambiguous);
		msgBuff.append("\nUnsuccesful reactions:  ");
		msgBuff.append(unsuccessful);
		msgBuff.append("\nManual selection:       ");
		msgBuff.append(manual);
		msgBuff.append("\n\nIgnore rules:           ");
		msgBuff.append(ignore);
		msgBuff.append("\n\nOutput  type:           ");
		msgBuff.append(outputType	);
		msgBuff.append("\n        path:           ");
		msgBuff.append(outputPath	);		
		msgBuff.append("\n        format:         " +	 outputFormat	+ "\n");
			
		setMessage(msgBuff.toString(), 0);
		Boolean samplesVisible = (Boolean) state.getProperty(PROPERTY_KEY_SHOW_SAMPLES);
		// The checkbox defaults to checked when the state holds no saved choice.
		getSampleCheckBox().setSelected(samplesVisible == null ? true : samplesVisible.booleanValue());
		getSampleView().setVisible(getSampleCheckBox().isSelected() );		
		setOutputFilePath(outputPath);

		JPanel customResult = new JPanel();
		customResult.setOpaque(false);
		customResult.setLayout(new BorderLayout());
		customResult.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		customResult.add(getResultButton(), BorderLayout.EAST);
		setResultCustomPanel(customResult);
		
	    // Reaction output uses a single cell; any other output uses one column per included
	    // product and four rows, and requires the IncludedProducts property to be set.
	    if(outputType.equalsIgnoreCase("Reaction")) {
	      getResultView().setColCount(1);
	      getResultView().setRowCount(1);
	    } else {
		    int cols = ((int[]) state.getProperty("ReactorOptionsPanel_IncludedProducts")).length;
			getResultView().setColCount(cols);
			getResultView().setRowCount(4);
	    }
	}
	
	@Override
	protected ReactorAlchemistTask getCurrentTask() {
		return (ReactorAlchemistTask) super.getCurrentTask();
	}
	
	@Override
	public void runTask() {
		runTask(Thread.NORM_PRIORITY);
	}

	@Override
	public void runTask(int priority) {
		runTask(priority, null);
	}
	
	/**
	 * The progress, message and bottom text are reset at once on the calling thread, while
	 * cloning, starting and refreshing run later on the event thread. Each run works on a fresh
	 * clone of the template task, and the listener is attached before go so it hears events from
	 * the start. If cloning fails, the exception is dropped: nothing starts and the page keeps
	 * showing "Initializing...".
	 */
	public void runTask(int priority, PropertyChangeListener listener) {
		
		setProgressValue(0);
		setMessage("Initializing...", 1);		
		setBottomText("Initializing...");
		
		SwingUtilities.invokeLater(() -> {
			try {
				setCurrentTask((AlchemistTask) task.clone());
				if (listener != null) {
					getCurrentTask().getPropertyChangeSupport().addPropertyChangeListener(listener);
				}
				getCurrentTask().go(priority);
				startRefresh();
			} catch (CloneNotSupportedException e) {
			}					
		});
	}

	@Override
	public void leavePage(AlchemistState state) {
		// Both molecule views are emptied and the checkbox choice is saved so the next enterPage
		// restores it.
		super.leavePage(state);
		getSampleView().clear();
		getResultView().clear();
		state.setPersistentProperty(PROPERTY_KEY_SHOW_SAMPLES, getSampleCheckBox()
				.isSelected());		
	}

	@Override
	public void setPanelState(int state) {
		super.setPanelState(state);
		// In panel state 2 the result button is enabled only when the task exported at least one
		// molecule.
		if (state == 2) {
			getResultButton().setEnabled(getCurrentTask().getExportedMolecules() > 0);
		}
	}	

	protected void setSampleCheckBox(final JCheckBox sampleCheckBox) {
		this.sampleCheckBox = sampleCheckBox;
	}
	
	protected JCheckBox getSampleCheckBox() {
		return sampleCheckBox;
	}

	/**
	 * This getter and the ones below create their component on first use and reuse it afterwards.
	 */
	private JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel("Toggle out unwanted results");
			messageLabel.setAlignmentX(0.5f);
		}
		return messageLabel;
	}

	protected JPanel getSamplePanel() {
		if (samplePanel == null) {
			samplePanel = new JPanel(new BorderLayout());
			samplePanel.setBackground(Color.WHITE);
			samplePanel.add(getSampleView(), BorderLayout.CENTER);
		}
		return samplePanel;
	}

	protected void setLastChecked(long lastChecked) {
		this.lastChecked = lastChecked;
	}

	protected long getLastChecked() {
		return lastChecked;
	}

	protected SimpleAlchemistMoleculeView getSampleView() {
		if (sampleView == null) {
			// A one-by-one view, so it holds exactly one sample molecule at a time.
			sampleView = new SimpleAlchemistMoleculeView(1, 1, false);
			sampleView.setBorder(BorderFactory.createLineBorder(new Color(
					100, 100, 100), 1));
		}
		return sampleView;
	}	
	
	private JPanel getSelectorGrid() {
		if(selectorGrid == null) {
			selectorGrid = new JPanel();
			selectorGrid.setBackground(Color.WHITE);
			selectorGrid.setLayout(new BoxLayout(selectorGrid, BoxLayout.Y_AXIS));
		}
		return selectorGrid;		
	}
	

	
	private JPanel getSelectorPanel() {		
		if (selectorPanel == null) {
			CellConstraints cc = new CellConstraints();			
			// Columns are margins around two growing fillers that centre the preferred-width
			// button; rows are a growing list area, a small gap and the button row, and the scroll
			// pane spans columns 2 to 4.
			selectorPanel = new JPanel(new FormLayout("4dlu, " +
					"fill:min:grow, pref, fill:min:grow, 4dlu", "4dlu, " +
							"fill:min:grow, 2dlu, pref, 4dlu"));

			final JButton button = new JButton(new AbstractAction("Accept") {

				@Override
				public void actionPerformed(ActionEvent e) {		
					// The sample card returns and the timer restarts before the chosen results are
					// collected.
					hideManualSelectionPanel();
					List<Molecule[]> selectedMolecules = new ArrayList<Molecule[]>();
					// selectionState holds one entry per tile, and only results with products have
					// a tile. Only results whose tile is still toggled on are passed to the task.
					for(int i = 0, tile = 0;i < reactorResults.size(); i++) {
						// The tile counter advances only for non-empty results, in the same order
						// the tiles were built. Results of lengths 2, 0 and 1 map to tiles 0 and
						// 1, so with flags true and false only the first result is passed on.
						if(reactorResults.get(i).length > 0 && selectionState[tile++]) {
							selectedMolecules.add(reactorResults.get(i));
						}
					}
					getCurrentTask().setManualResult(selectedMolecules);
					// wake up the task waiting for the manual selection
					synchronized (getCurrentTask()) {
						getCurrentTask().notify();
					}					
				}
			});			
			selectorPanel.add(button, cc.xy(3, 4));
			
			// Horizontal scrolling is turned off, so tiles stack in one column and only scroll
			// vertically.
			JScrollPane scrollPane = new JScrollPane(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setViewportView(getSelectorGrid());
			scrollPane.setBorder(BorderFactory.createLineBorder(
						new Color(0.9f, 0.9f, .9f) ));	
			scrollPane.setBackground(Color.WHITE);
			selectorPanel.add(scrollPane,cc.xyw(2,2,3));
			selectorPanel.setBackground(Color.WHITE);
		}
		return selectorPanel;
	}

	private JPanel getCardHolderPanel() {
		if (cardHolderPanel == null) {
			CardLayout layout = new CardLayout();
			cardHolderPanel = new JPanel(layout);
			cardHolderPanel.add(getSamplePanel(), SAMPLE_PANEL);
			cardHolderPanel.add(getSelectorPanel(), SELECTION_PANEL);
			cardHolderPanel.setBackground(Color.WHITE);
			// The sample card is shown first; the selection card appears only when
			// showManualSelectionPanel switches to it.
			layout.show(cardHolderPanel, SAMPLE_PANEL);
		}
		return cardHolderPanel;
	}

	void showManualSelectionPanel() {
		// The timer is stopped so periodic refreshes do not run while the user chooses, but the
		// caption is updated once here.
		timer.stop();
		getSampleCheckBox().setVisible(false);
		getMessageLabel().setVisible(true);
		refreshInformations();
		reactorResults = getCurrentTask().getCurrentSet();		
		Molecule[] reactants = getCurrentTask().getCurrentReactants();
		List<Molecule> manualSelectionList = new ArrayList<Molecule>();
		
		 for (int i = 0; i < reactorResults.size(); i++) {
			 Molecule[] product = reactorResults.get(i);			 
			// Results with no molecules get no tile.
			if (product.length > 0) {
				// A result that already is a reaction is cloned and cleaned. Otherwise a reaction
				// is built from the current reactants on side 0 and the result molecules on side
				// 1, all as clones so the task's own molecules are left unchanged.
				if (product[0].isReaction()) {
					Molecule molecule = product[0].clone();
					Cleaner.clean(molecule, 2);					
					manualSelectionList.add(molecule);
				} else {
					RxnMolecule reaction = new RxnMolecule();
					for (int j = 0; j < reactants.length; j++) {
						reaction.addComponent(reactants[j].clone(), 0);
					}
					for (int j = 0; j < product.length; j++) {
						reaction.addComponent(product[j].clone(), 1);
					}
					Cleaner.clean(reaction, 2);		
					manualSelectionList.add(reaction);
				}
			}
		}
		// Tiles from the previous selection are removed before new ones are added.
		getSelectorGrid().removeAll();
			// Every tile starts out selected.
			selectionState = new boolean[manualSelectionList.size()];
			for (int i = 0; i < manualSelectionList.size(); i++) {
				final int index = i;
				final Molecule molecule = manualSelectionList.get(i);
				selectionState[i] = true;

				// Each tile draws its molecule scaled to the tile minus a 5-pixel margin on each
				// side, so at the preferred 270 by 140 it uses 260 by 130 starting at (5, 5).
				final JPanel panel = new JPanel() {

					@Override
					public void paintComponent(Graphics g) {
						super.paintComponent(g);
						MolPrinter printer = new MolPrinter(molecule);
						Dimension size = new Dimension(getWidth() - 10,
								getHeight() - 10);
						printer.setScale(printer.maxScale(size));
						printer.setDispopts(AlchemistMoleculePainter.DEFAULT_DISPLAY_OPTIONS);
						printer.setBackgroundColor(getBackground());
						AlchemistMoleculePainter.drawMolecule(5, 5, printer, g, size);
					}
				};
				panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createLineBorder(Color.LIGHT_GRAY),
						BorderFactory.createLoweredBevelBorder()));

				panel.setBackground(new Color(0.9f, 0.9f, .9f));
				// clicking toggles whether this result is kept
				panel.addMouseListener(new MouseAdapter() {

							@Override
							public void mouseClicked(MouseEvent e) {
								// Selected tiles have a lowered bevel on grey and deselected tiles
								// a raised bevel on white, so each click flips both the flag and
								// the look.
								selectionState[index] = !selectionState[index];
								if (selectionState[index]) {
									panel.setBorder(BorderFactory
											.createCompoundBorder(BorderFactory
													.createLineBorder(Color.LIGHT_GRAY),
													BorderFactory
															.createLoweredBevelBorder()));
									panel.setBackground(new Color(0.9f, 0.9f, 0.9f));
								} else {
									panel.setBorder(BorderFactory
											.createCompoundBorder(BorderFactory
													.createLineBorder(Color.LIGHT_GRAY),
													BorderFactory
															.createRaisedBevelBorder()));
									panel.setBackground(Color.WHITE);
								}
								getSelectorGrid().repaint();
							}
						});
				panel.setPreferredSize(new Dimension(270,140));	
				getSelectorGrid().add(panel);
			}
		((CardLayout) getCardHolderPanel().getLayout()).show(
				getCardHolderPanel(), SELECTION_PANEL);
	}

	/**
	 * Reached from Accept and from the stop button; it restarts the timer, brings back the
	 * checkbox and shows the sample card again.
	 */
	void hideManualSelectionPanel() {
		timer.start();
		getMessageLabel().setVisible(false);
		getSampleCheckBox().setVisible(true);
		((CardLayout) getCardHolderPanel().getLayout()).show(
				getCardHolderPanel(), SAMPLE_PANEL);		
	}

}
