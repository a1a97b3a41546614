/*
 * Lets the user choose a reaction library file, reads every molecule in it into a keyword-filtered
 * list with a preview, and switches to a reaction editor or a sketch pane. The content panel is a
 * CardLayout with normal, disabled and sketch cards, and the editor card is added only while the
 * editor is open. The panelState field follows the card shown, and each change is reported through
 * getNotifier under PROPERTY_KEY_PANEL_STATE. enterPage restores the recent file paths, the last
 * directory and the last file from an AlchemistState, and leavePage writes them back with the
 * selected reaction. Code that changes the combo selection wraps the change in
 * setInitializing(true) and setInitializing(false), because otherwise the combo's listener reads
 * the file again.
 */
package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistPage;
import beldetia.alchemist.reactor.reactioneditor.ReactionEditorPanel;
import beldetia.alchemist.utils.AbstractFilterListModel;
import beldetia.alchemist.utils.AlchemistErrorDialog;
import beldetia.alchemist.utils.AlchemistFileChooserForJChem;
import beldetia.alchemist.utils.AlchemistGraphicsUtilities;
import beldetia.alchemist.utils.AlchemistIconFactory;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.alchemist.utils.ListableMolecule;
import beldetia.alchemist.utils.NumberedRenderer;
import beldetia.alchemist.utils.SimpleAlchemistMoleculeView;
import beldetia.formats.MolImporter;
import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Most components are built lazily by their getters and cached in fields. The constructor's call
 * to getContentPanel builds the normal, disabled and sketch cards, while the editor is built on
 * the first call to getEditor.
 */
@Deprecated
public class ReactorInputPanel extends AlchemistPage {

    /**
     * constants for Alchemist Page functionality
     */
    private static final String PROPERTY_KEY_SERIAL = "serial";

    /**
     * addItemToCombo removes the bottom entry once the combo holds more than this many entries.
     * For example, with 10 paths listed, an eleventh inserted at the top pushes out the entry at
     * index 10.
     */
    private static final int NUMBER_OF_RECENT_FILES = 10;

    /**
     * Followed by a 1-based position, for example "ReactorInputPanel_RecentFile1". enterPage reads
     * these keys in order and stops at the first index that has no value.
     */
    public static final String PROPERTY_KEY_RECENT_FILES_PREFIX = "ReactorInputPanel_RecentFile";

    /*
     * Opens the reaction editor with the selected reaction when it is double clicked.
     * If no file is selected and manual mode is allowed, a new reaction editor opens.
     */
	private final MouseAdapter doubleClickListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only left-button double clicks count. The same listener is attached to the list and
			// to the preview's view, so a double click on either one reaches this code.
			if ((e.getClickCount() == 2) && (e.getButton() == MouseEvent.BUTTON1)) {
				// The combo's file selection decides between edit and new, not the list selection.
				if (getCmbReactionFile().getSelectedItem() != null) {
					// The command string is what performSetState tests, so this works like
					// pressing the Edit button.
					SET_STATE_ACTION.actionPerformed(new ActionEvent(this, 0, STATE_SHOW_EDITOR_EDIT));
				} else {
					if (allowManualMode) {
						SET_STATE_ACTION.actionPerformed(new ActionEvent(this, 0, STATE_SHOW_EDITOR_NEW));
					}
				}
			}
		}
	};

	
    /**
     * leavePage stores only the file's name here, not its path, or "Sketched reaction" when no
     * file is selected.
     */
    public static final String PROPERTY_KEY_REACTION_FILE_NAME = "ReactorInputPanel_ReactionFileName";

    /**
     * Stored 1-based by leavePage, so the first row is 1 and no selection gives 0.
     */
    public static final String PROPERTY_KEY_REACTION_INDEX = "ReactorInputPanel_Index";

    /**
     * Fired on every list selection change, with the model's elements as the new value.
     */
    public static final String PROPERTY_KEY_REACTION_LIST = "ReactorInputPanel_ReactionList";

    /**
     * Holds the reverse checkbox state written by leavePage.
     */
    public static final String PROPERTY_KEY_REVERSED = "ReactorInputPanel_Reversed";

    /**
     * Holds the absolute path of the chooser's current directory, which enterPage applies again.
     */
    public static final String PROPERTY_KEY_REACTION_LAST_USED_DIR = "ReactorInputPanel_LastUsedDir";

    /**
     * Persisted by leavePage and also fired by the combo listener, with "" when nothing is
     * selected. enterPage reloads it only if the file can be read.
     */
    public static final String PROPERTY_KEY_REACTION_LAST_USED_REACTION_FILE =
            "ReactorInputPanel_LastUsedReactionFile";

    /**
     * Holds the selected entry's molecule. leavePage sets this key and the name key only when a
     * list row is selected.
     */
    public static final String PROPERTY_KEY_SELECTED_REACTION = "ReactorInputPanel_SelectedReaction";
    public static final String PROPERTY_KEY_SELECTED_REACTION_NAME =
            "ReactorInputPanel_SelectedReactionName";

    /**
     * Fired after each card switch with the new panelState as the value and null as the old value.
     */
    public static final String PROPERTY_KEY_PANEL_STATE = "ReactorInputPanel_Initialized";

    /**
     * The card that holds the split pane with the list and the preview. isCorrect requires
     * panelState to equal this.
     */
    public static final String PANEL_NORMAL = "Panel_Normal";

    /**
     * The card that paints the snapshot in disabledImage while a file is being read.
     */
    public static final String PANEL_DISABLED = "Panel_Disabled";

    /**
     * The editor card. performSetState adds it to the content panel when the editor opens and
     * removes it when the panel returns to normal.
     */
    public static final String PANEL_EDITOR = "Panel_Editor";

    /**
     * The card with the sketch pane and its Accept and Cancel buttons. hideSketch leaves it for
     * the normal card.
     */
    public static final String PANEL_SKETCH = "Panel_Sketch";

    /**
     * Stays null until getContentPanel sets it to PANEL_NORMAL during construction, and holds one
     * of the card names afterwards.
     */
    private String panelState = null;

    /* constants for examples*/
    protected static final String PROPERTY_EXAMPLE = "EXAMPLE";

    /**
     * Used both as the button text and as the command. The buttons set no explicit command, so
     * Swing uses their text, and performSetState compares it case-insensitively.
     */
    protected static final String STATE_SHOW_EDITOR_EDIT = "Edit...";

    /**
     * Opens the editor with an empty file name and reaction 0.
     */
    protected static final String STATE_SHOW_EDITOR_NEW = "New...";


    private static final long serialVersionUID = -264880069432070545L;

    /**
     * Panel holding the file selector, the reaction list and the filter
     */
    private JPanel pnlContent = null;

    /**
     * Paints only the snapshot image.
     */
    private JPanel disabledPanel = null;

    private JCheckBox chkReversed = null;

    private JScrollPane scrlpReactions = null;

    /**
     * Holds ListableMolecule elements in an AbstractFilterListModel, whose filter is set up in
     * getLstReactions.
     */
    protected JList lstReactions = null;

    /**
     * Holds path strings, and addItemToCombo keeps them free of exact duplicates.
     */
    protected JComboBox cmbReactionFile = null;

    protected JPanel pnlFile = null;

    protected JLabel lblReactionFile = null;

    private JButton buttOpenFile = null;

    /**
     * Stays null if creating it in initialize throws, and OPEN_ACTION then does nothing.
     */
    protected AlchemistFileChooserForJChem openDialog = null;

    private JPanel pnlInfo = null;

    /*
     * MoleculeViewer for the examples
     */
    private ClickableSimpleAlchemistMoleculeView mview = null;

    /*
     * Reaction Editor Panel
     */
    private ReactionEditorPanel editor = null;

    /*
     * Edit Button to edit the reaction editor
     */
    private JButton buttEdit = null;


    /*
     * New button to open an empty reaction editor
     */
    private JButton buttNew = null;
    
    /**
     * Empties the list and clears the combo selection.
     */
    private JButton clearButton = null;

    private MSketchPane sketchPane = null;

    private JPanel sketchPanel = null;

    /**
     * Its text supplies the keywords for the list filter, and every edit re-runs that filter.
     */
    private JTextArea filterText = null;

    
    /**
     * This field tells whether the page is in initialization state or not.
     */
    private boolean initializing = false;

    /**
     * A snapshot of the content panel, taken just before the disabled card is shown so that card
     * displays a frozen copy.
     */
    private BufferedImage disabledImage = null;

    /**
     * When true, an empty list shows a hint, and a double click with no file selected opens an
     * empty editor.
     */
    private final boolean allowManualMode;

    private final Action OPEN_ACTION = new AbstractAction() {
        private static final long serialVersionUID = 8190137561307637751L;

        @Override
		public void actionPerformed(ActionEvent e){

            if (openDialog != null) {
                // The dialog is shown without a parent frame, and it does nothing unless the user
                // approves a file.
                int rVal = openDialog.showOpenDialog(null);
                if (rVal == JFileChooser.APPROVE_OPTION) {
                    File file = openDialog.getSelectedFile();
                    // The file loads asynchronously through openReactionFile, so the list is not
                    // yet filled when this returns.
                    setReactionFilePath(file.getAbsolutePath());
                }
            }
        }
    };

    /*
     * Pushes the edit or new button
     * creates a new Thread to load the reaction file to the reaction editor
     */
    protected final Action SET_STATE_ACTION = new AbstractAction() {
        private static final long serialVersionUID = -5052201959456212554L;

        @Override
		public void actionPerformed(final ActionEvent event) {
            // Both buttons, double clicks and the editor's own callbacks all pass through
            // performSetState, so overriding it changes all of them.
            performSetState(event);
        }
    };

    private JSplitPane splitPane = null;

    private JPanel contentPanel = null;

    /**
     * default constructor which calls initialize()
     */
    public ReactorInputPanel() {
        // Manual drawing is off by default.
        this(false);
    }

    /**
     * Constructs a ReactorInputPanel that properly handles the setting of the
     * allowManualMode feature
     * @param allowManualMode a boolean signaling whether drawing of reactions is to be allowed or not
     */
    public ReactorInputPanel(final boolean allowManualMode) {
        // Assigned before initialize, so the field is set before any component that reads it
        // exists.
        this.allowManualMode = allowManualMode;
        initialize();

	}

    /**
     * Edit... and New... open the editor card and load it on a background thread. Any other
     * command returns to the normal card. These other commands include the ones the editor sends
     * back through SET_STATE_ACTION, which it was given in getEditor. Both paths fire
     * "Alchemist_Enable", disabling on entry to the editor and enabling on return.
     */
    protected void performSetState(final ActionEvent event) {
        final String actionCommand = event.getActionCommand();
		if (!actionCommand.equalsIgnoreCase(STATE_SHOW_EDITOR_EDIT)
				&& !actionCommand.equalsIgnoreCase(STATE_SHOW_EDITOR_NEW)) {
			// The card switch is queued on the event thread. When this method itself runs on that
			// thread, the switch takes effect after the reload below has finished.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setTopTextVisible(true);
					// Clearing and removing the editor leaves only the three fixed cards, and the
					// editor is added again the next time it opens.
					getEditor().clear();
					getEditor().setVisible(false);
					getContentPanel().remove(getEditor());
					setPanelState(PANEL_NORMAL);
					((CardLayout) getContentPanel().getLayout())
							.show(getContentPanel(), PANEL_NORMAL);
					getNotifier()
							.firePropertyChange(PROPERTY_KEY_PANEL_STATE, null,
									getPanelState());
				}
			});

			// Saved before the reload, because readReactionFile clears the list and selects row 0.
			final int selectedIndex = lstReactions.getSelectedIndex();

			// A bare "Apply" reloads the file selected in the combo. "Apply" followed by a path
			// loads that path and adds it to the recent files; for example, "Apply/data/rxn.mrv"
			// loads "/data/rxn.mrv". The combo's own reload is skipped, as the file is read here.
			if (event.getActionCommand().equalsIgnoreCase("Apply")) {
				readReactionFile(new File(cmbReactionFile.getSelectedItem()
						.toString()), true);
			} else if (event.getActionCommand().startsWith("Apply")) {
				readReactionFile(
						new File(event.getActionCommand().substring("Apply".length())),
						true);
				// The initializing flag stops the combo listener from reading the file a second
				// time when the path is selected.
				setInitializing(true);
				setItemToCombo(event.getActionCommand().substring("Apply".length()));
				setInitializing(false);
			}

			// Restores the earlier row when the reloaded list still has it. For example, a saved
			// row 5 in a reloaded list of 3 entries selects row 0 instead.
			lstReactions.setSelectedIndex(lstReactions.getModel().getSize() > selectedIndex ? selectedIndex : 0);
			// Enables again the listeners that were disabled when the editor opened.
			getNotifier().firePropertyChange("Alchemist_Enable", false, true);
			updateButtonState();
		} else {
			// The card is added at once, before the queued show runs, so CardLayout can find
			// PANEL_EDITOR by name.
			getContentPanel().add(getEditor(), PANEL_EDITOR);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setTopTextVisible(false);
					// The editor takes the whole size of this panel while it is shown.
					getEditor().setPreferredSize(getSize());
					getEditor().setEnabled(false);
					setPanelState(PANEL_EDITOR);
					((CardLayout) getContentPanel().getLayout()).show(
							getContentPanel(), PANEL_EDITOR);
					getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE,
							null, getPanelState());
				}
			});

			// Fills the editor away from the event thread and finishes with refresh().
			final Thread loadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (cmbReactionFile.getSelectedItem() != null) {
						// The editor counts reactions by their position in the file, so the
						// filtered selection is mapped to its unfiltered position. For example, if
						// the filter shows only file entry 7 in row 0, the index is 7. A negative
						// result, as with no selection, is clamped to 0.
						int index = ((AbstractFilterListModel) getLstReactions()
								.getModel()).getUnfilteredIndexOf(lstReactions
								.getSelectedValue());
						if (index < 0) {
							index = 0;
						}
						// Edit passes the current path and the mapped index, while New passes an
						// empty name and index 0.
						getEditor().setReactionFile(
								actionCommand
										.equalsIgnoreCase(STATE_SHOW_EDITOR_EDIT) ? cmbReactionFile
										.getSelectedItem().toString() : "");
						getEditor()
								.setSelectedReaction(
										actionCommand
												.equalsIgnoreCase(STATE_SHOW_EDITOR_EDIT) ? index : 0);
						getEditor()
								.setLastSelected(
										actionCommand
												.equalsIgnoreCase(STATE_SHOW_EDITOR_EDIT) ? index : 0);
					} else {
						// With no file selected, the editor starts empty whichever command was
						// given.
						getEditor().clear();
						getEditor().setReactionFile("");
					}
					getEditor().refresh();
				}
			});

			// Starting the thread from a queued event means it begins after the queued editor card
			// switch above. Priority 4 is one below Thread.NORM_PRIORITY.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					loadThread.setPriority(4);
					loadThread.start();
				}
			});
			// Enabled again by the return path of this method.
			getNotifier().firePropertyChange("Alchemist_Enable", true, false);
		}
    }

    /**
     * @return the reaction editor panel
     */
    protected ReactionEditorPanel getEditor() {
        if (editor == null) {
            // Receives SET_STATE_ACTION so its buttons report back to performSetState.
            editor = new ReactionEditorPanel(1, SET_STATE_ACTION);
        }
        return editor;
    }

    /**
     * Initialize the dialog
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(351, 338));
        // Calling getContentPanel here builds the card tree and sets panelState to PANEL_NORMAL.
        this.add(getContentPanel(), BorderLayout.CENTER);

        // dialog to open reaction file
        try {
            // An exception here is swallowed, which leaves openDialog null.
            openDialog = new AlchemistFileChooserForJChem();
            openDialog.addReactionOpenFileFilters();
            openDialog.setDialogTitle("Open reaction library");
        } catch (final Exception e) {
            // ignored
        }
    }

    /**
     * true:
     * <ul>
     * <li>one molecule is selected in the list</li>
     * <li>the selected molecule is a reaction</li>
     * <li>the panelState is in the normal state</li>
     * </ul>
     * false:
     * <ul>
     * <li>the selected object is not an instance of ListableMolecule</li>
     * <li>||the mol is not a reaction</li>
     * <li>||panel is not in the normal state</li>
     * </ul>
     */
    @Override
	public boolean isCorrect(){
        // A filter that hides every row, or an empty list, leaves no selected value, so the page
        // then reports false.
        final Object selected = getLstReactions().getSelectedValue();
        if (selected instanceof ListableMolecule) {
            return ((ListableMolecule) selected).getMolecule().isReaction() && PANEL_NORMAL.equals(panelState);
        } else {
            return false;
        }
    }

    /**
     * This method initializes pnlContent
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPnlContent() {
        if (pnlContent == null) {
            pnlContent = new JPanel();
            final CellConstraints cc = new CellConstraints();
            // Components sit in column 2 on even rows, odd rows are spacing, and only the list row
            // grows.
            pnlContent.setLayout(new FormLayout("4dlu, fill:min:grow, 4dlu", "4dlu, " // top
                    + "min, " // fileChooser
                    + "2dlu, " // spacing
                    + "fill:pref:grow, " // molList
                    + "2dlu, " // spacing
                    + "min, " // filterText
                    + "2dlu, " //spacing
                    + "min, " // checkboxes
                    + "4dlu" // bottom
                    ));
            pnlContent.add(getPnlFile(), cc.xy(2, 2));
            pnlContent.add(getScrlpReactions(), cc.xy(2, 4));
            pnlContent.add(getFilterText(), cc.xy(2, 6));
            pnlContent.add(getChkReversed(), cc.xy(2, 8));
        }
        return pnlContent;
    }

    private JCheckBox getChkReversed() {
        if (chkReversed == null) {
            // The box is read only by leavePage, which stores its state.
            chkReversed = new JCheckBox("Reverse direction");
        }
        return chkReversed;
    }

    /**
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrlpReactions() {
        if (scrlpReactions == null) {
            scrlpReactions = new JScrollPane();
            scrlpReactions.setViewportView(getLstReactions());
        }
        return scrlpReactions;
    }

    /**
     * @return javax.swing.JList
     */
    private JList getLstReactions() {
        if (lstReactions == null) {
            // Paints a hint on an empty list when manual mode is allowed. The hint is drawn after
            // super so it appears on top.
            lstReactions = new JList() {
                @Override
				protected void paintComponent(final Graphics g) {
                    super.paintComponent(g);
                    if (allowManualMode && lstReactions.getModel().getSize() < 1) {
                        AlchemistGraphicsUtilities.renderMessageOnComponent(
                                g,
                                "<Open a reaction file, or double-click here to draw a reaction>",
                                Color.GRAY,
                                getWidth(),
                                getHeight());
                    }
                }
            };
            // An element passes when every space-separated keyword occurs in its NAME, AUTHOR and
            // REFERENCES values, lowercased and joined with spaces, and missing values are
            // skipped. For example, the filter "diels alder" passes a reaction named "Diels-Alder
            // adduct".
            lstReactions.setModel(new AbstractFilterListModel() {
                @Override
                protected boolean filter(final Object element) {
                    // filterText is built after the list in getPnlContent, so it can be null when
                    // the model first filters. An empty filter passes everything.
                    if (filterText != null && !filterText.getText().isEmpty()) {
                        final Molecule molecule = ((ListableMolecule) element).getMolecule();
                        final String description = Stream.of(
                                MPropHandler.getPropertyString(molecule, "NAME"),
                                MPropHandler.getPropertyString(molecule, "AUTHOR"),
                                MPropHandler.getPropertyString(molecule, "REFERENCES"))
                                .filter(Objects::nonNull)
                                .map(String::toLowerCase)
                                .collect(Collectors.joining(" "));
                        // The text is split on single spaces. A doubled space gives an empty
                        // keyword, and that keyword matches any description.
                        final String[] keyWords = filterText.getText().toLowerCase().split(" ");
                        return Arrays.stream(keyWords).allMatch(description::contains);
                    } else {
                        return true;
                    }
                }
            });
            lstReactions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lstReactions.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3)); // equal space from the edges of molecule view
            // Each change refreshes the preview and the Edit button, then publishes the model's
            // elements.
            lstReactions.addListSelectionListener(new ListSelectionListener() {
            	@Override
                public void valueChanged(final ListSelectionEvent e) {
                    updateReactionView();
                    updateButtonState();
                    getNotifier().firePropertyChange(
                            PROPERTY_KEY_REACTION_LIST,
                            null,
                            ((AbstractFilterListModel) lstReactions.getModel()).elements());
                }
            });
            //add numbering
            lstReactions.setCellRenderer(new NumberedRenderer(lstReactions.getCellRenderer()));

            // Shares the listener with the preview view.
            lstReactions.addMouseListener(getDoubleClickListener());

        }
        return lstReactions;
    }

    /**
     * Enables the edit button if a file is selected and the list is not empty.
     */
    protected void updateButtonState() {
        // Both conditions are needed, so a sketched reaction with no file keeps Edit disabled.
        getButtEdit().setEnabled(lstReactions.getModel().getSize() != 0 && getCmbReactionFile().getSelectedItem() != null);
    }

    private JTextArea getFilterText(){
    	if (filterText == null) {
    		// Draws a grey hint over the empty field, after super.paint so the hint is on top.
    		filterText = new JTextArea() {
    			@Override
    			public void paint(final Graphics g){
    				super.paint(g);
    				if (filterText.getText().isEmpty()) {
                        AlchemistGraphicsUtilities.renderMessageOnComponent(
                                g,
                                "<Type keywords to narrow reaction list>",
                                Color.GRAY,
                                getWidth(),
                                getHeight());
    				}
    			}
    		};
    		// Every insert, remove or attribute change re-runs the filter over the whole list.
    		filterText.getDocument().addDocumentListener(new DocumentListener() {
    			private void handleChanges(final DocumentEvent e) {
    				((AbstractFilterListModel) getLstReactions().getModel()).filter();
    			}
    			@Override
    			public void removeUpdate(final DocumentEvent e) {
    				handleChanges(e);
    			}
				@Override
				public void insertUpdate(final DocumentEvent e) {
					handleChanges(e);
				}
				@Override
				public void changedUpdate(final DocumentEvent e) {
					handleChanges(e);
				}
    		});
    		filterText.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    	}
        return filterText;
    }

    /**
     * This method initializes cmbReactionFile
     *
     * @return javax.swing.JComboBox
     */
    protected JComboBox getCmbReactionFile() {
        if (cmbReactionFile == null) {
            cmbReactionFile = new JComboBox();
            // The prototype fixes the combo's preferred width to the width of this text, not the
            // longest path. The renderer's tooltip then shows the full path.
            cmbReactionFile.setPrototypeDisplayValue("use my width");
            cmbReactionFile.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 5556329563453275147L;

				@Override
				public Component getListCellRendererComponent(
                        final JList list,
                        final Object value,
                        final int index,
                        final boolean isSelected,
                        final boolean cellHasFocus) {
                    final JLabel label = (JLabel) super.getListCellRendererComponent(
                            list,
                            value,
                            index,
                            isSelected,
                            cellHasFocus);
                    // Each entry's tooltip repeats its full text.
                    label.setToolTipText(label.getText());
                    return label;
                }
            });
            cmbReactionFile.setEditable(false);
            // On every selection change, this updates the tooltip and fires the last-used file. It
            // reloads the list only when not initializing and a path is selected.
            cmbReactionFile.addActionListener(new ActionListener() {
            	@Override
                public void actionPerformed(final ActionEvent e) {
                    cmbReactionFile.setToolTipText(cmbReactionFile.getSelectedItem() == null ? "No file selected" : cmbReactionFile.getSelectedItem()
                            .toString());
                    getNotifier().firePropertyChange(
                            PROPERTY_KEY_REACTION_LAST_USED_REACTION_FILE,
                            null,
                            cmbReactionFile.getSelectedItem() ==null?"":cmbReactionFile.getSelectedItem().toString());

                    if (!initializing && cmbReactionFile.getSelectedItem() != null) {
                        final File f = new File(cmbReactionFile.getSelectedItem().toString());
                        ((AbstractFilterListModel) lstReactions.getModel()).clear();

                        // For a file that cannot be read, an error dialog is shown and the list
                        // stays cleared.
                        if (f.canRead()) {
                            // The snapshot is taken before the disabled card is shown, so that
                            // card displays the list as it looked.
                            setDisabledImage(AlchemistGraphicsUtilities.createDisabledImage(getContentPanel()));
                            getNotifier().firePropertyChange("Alchemist_Enable", true, false);

                            setPanelState(PANEL_DISABLED);
                            ((CardLayout) getContentPanel().getLayout()).show(getContentPanel(), PANEL_DISABLED);
                            getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE, null, getPanelState());

                            // Reading is queued, so the disabled card can paint first. Afterwards
                            // the normal card and the "Alchemist_Enable" listeners are restored.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
								public void run() {
                                    readReactionFile(f, true);

                                    setPanelState(PANEL_NORMAL);
                                    ((CardLayout) getContentPanel().getLayout()).show(
                                            getContentPanel(),
                                            PANEL_NORMAL);
                                    getNotifier().firePropertyChange(
                                            PROPERTY_KEY_PANEL_STATE,
                                            null,
                                            getPanelState());
                                    getNotifier().firePropertyChange(
                                            "Alchemist_Enable",
                                            false,
                                            true);
                                }
                            });
                        } else {
                            AlchemistErrorDialog.showError("Could not open file: "
                                    + f.getAbsolutePath());
                        }
                    }
                }
            });
        }
        return cmbReactionFile;
    }

    protected JPanel getPnlFile() {
        if (pnlFile == null) {
            lblReactionFile = new JLabel();

            lblReactionFile.setText("Reaction File:");
            final CellConstraints cc = new CellConstraints();
            // Columns from left to right hold the label, the combo (which takes the spare width),
            // Clear, Open, New and Edit, with spacing columns between them.
            pnlFile = new JPanel(new FormLayout("2dlu, "
                + "min, "
                + "2dlu, "
                + "fill:min:grow, "
                + "2dlu, "
                + "min, " // CLEAR_BUTTON
                + "2dlu, "
                + "min, " // open button
                + "2dlu, "
                + "min, " // new button
                + "2dlu, "
                + "min, " // edit button
                + "4dlu",
                "4dlu, fill:pref, 4dlu"));
            pnlFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            pnlFile.add(lblReactionFile, cc.xy(2, 2));
            pnlFile.add(getCmbReactionFile(), cc.xy(4, 2));
            pnlFile.add(getClearButton(), cc.xy(6, 2));
            pnlFile.add(getButtOpenFile(), cc.xy(8, 2));
            pnlFile.add(getButtNew(), cc.xy(10, 2));
            pnlFile.add(getButtEdit(), cc.xy(12, 2));
        }
        return pnlFile;
    }

	protected JButton getClearButton() {
		if (clearButton == null) {
			// The action has no text and shows only the icon.
			clearButton = new JButton(
			    	    new AbstractAction("", AlchemistIconFactory.getIcon("/beldetia/alchemist/images/toolbar/clear.gif")){
			    	        @Override
			    	        public void actionPerformed(final ActionEvent e){
			    	            ((AbstractFilterListModel) lstReactions.getModel()).clear();
			    	            // With the selection null, the combo listener fires an empty
			    	            // last-used file and reads nothing.
			    	            getCmbReactionFile().setSelectedItem(null);
			    	        }
			    	    });
		}
		return clearButton;
	}

    /**
     * This method initializes open button
     *
     * @return javax.swing.JButton
     */
    protected JButton getButtOpenFile() {
        if (buttOpenFile == null) {
            // The text is set after construction because OPEN_ACTION carries no name.
            buttOpenFile = new JButton(OPEN_ACTION);
            buttOpenFile.setText("Open...");
        }
        return buttOpenFile;
    }

    /**
     * This method initializes edit button
     *
     * @return javax.swing.JButton
     */
    protected JButton getButtEdit() {
        if (buttEdit == null) {
            // Shares SET_STATE_ACTION with New, and the button text serves as the command that
            // tells them apart.
            buttEdit = new JButton(SET_STATE_ACTION);
            buttEdit.setText(STATE_SHOW_EDITOR_EDIT);
            buttEdit.setMnemonic(KeyEvent.VK_E);
        }
        return buttEdit;
    }

	/**
	 * @return buttNew
	 */
	protected JButton getButtNew() {
		if (buttNew == null) {
			// The text "New..." is the command that performSetState receives.
			this.buttNew = new JButton(SET_STATE_ACTION);
			this.buttNew.setText(STATE_SHOW_EDITOR_NEW);
		}
		return this.buttNew;
	}

    /**
     * Clears the list, then appends a ListableMolecule for each molecule until read() returns
     * null. It selects the first row if there is one and moves the chooser to the file's folder.
     * When an IOException occurs, rows read before the failure stay in the list, and the dialog
     * appears only if silent is false. Every caller shown passes true.
     */
    protected void readReactionFile(final File fileToRead, boolean silent) {
        MolImporter importer = null;
        try {
            ((AbstractFilterListModel) lstReactions.getModel()).clear();
            importer = new MolImporter(fileToRead, "");
            Molecule mol = importer.read();
            while (mol != null) {
                final ListableMolecule item = new ListableMolecule(mol);
                ((AbstractFilterListModel) lstReactions.getModel()).addElement(item);
                mol = importer.read();
            }
            importer.close();

            if (lstReactions.getModel().getSize() != 0) {
                // Selecting row 0 fires the selection listener, which updates the preview and the
                // Edit button.
                lstReactions.setSelectedIndex(0);
            }

            // The next Open dialog starts in this file's folder.
            openDialog.setCurrentDirectory(fileToRead.getParentFile());

        } catch (final IOException e) {
        	if (!silent) {
        		AlchemistErrorDialog.showError("Error occurred while opening file", e);
        	}
        } finally {
            try {
                if (importer != null) {
                    importer.close();
                }
            } catch (final IOException e) {
            }
        }
    }

    /**
     * This method initializes pnlInfo
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPnlInfo() {
        if (pnlInfo == null) {
            pnlInfo = new JPanel();
            // The preview sits below the list in the split pane, with a preferred height of 100.
            pnlInfo.setPreferredSize(new Dimension(0, 100));

            pnlInfo.setLayout(new BorderLayout());
            pnlInfo.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0)); // 5 padding from the top and bottom
            mview = new ClickableSimpleAlchemistMoleculeView();
            mview.setMinimumSize(new Dimension(0, 100));
            pnlInfo.add(mview, BorderLayout.CENTER);

        }
        return pnlInfo;
    }

    /**
     * With no selected row, an empty molecule is shown. When the selected molecule has an EXAMPLE
     * property, that text is parsed and its first molecule is shown instead of the reaction. Any
     * exception during display or parsing falls back to an empty molecule.
     */
    protected void updateReactionView() {
        if (lstReactions.getSelectedIndex() != -1) {
            final Molecule selectedmolecule = ((ListableMolecule) lstReactions.getSelectedValue()).getMolecule();
            if (MPropHandler.getPropertyString(selectedmolecule, PROPERTY_EXAMPLE) != null) {
                final String examples = MPropHandler.getPropertyString(
                        selectedmolecule,
                        PROPERTY_EXAMPLE);

                if (examples != null) {
                    // getBytes() encodes with the platform's default charset before parsing.
                    final ByteArrayInputStream bis = new ByteArrayInputStream(examples.getBytes());
                    try (MolImporter imp = new MolImporter(bis)) {
                        final Molecule xmol = imp.read();
                        mview.setMolecule(0,0, xmol);
                    } catch (final Exception e) {

                        mview.setMolecule(0,0, new Molecule());
                    }
                } else {
                    try {

                        mview.setMolecule(0,0, selectedmolecule);
                    } catch (final Exception e) {
                        mview.setMolecule(0,0, new Molecule());
                    }
                }
            } else {
                try {

                    mview.setMolecule(0,0, selectedmolecule);
                } catch (final Exception e) {

                    mview.setMolecule(0,0, new Molecule());
                }
            }
        } else {

            mview.setMolecule(0,0, new Molecule());
        }
    }

    /**
     * @see AlchemistPage#enterPage(AlchemistState)
     */
    @Override
	public void enterPage(final AlchemistState state) {
    	// Set for the whole restore, so adding and selecting recent paths does not make the combo
    	// listener read files.
    	setInitializing(true);
        // The editor restores its own state first.
        getEditor().enterPage(state);

        // Reads RecentFile1, RecentFile2 and so on until a key is missing. Each path goes through
        // addItemToCombo, which skips duplicates and keeps at most ten entries.
        int index = 1;
        String recent = null;
        do {
            recent = (String) state.getProperty(PROPERTY_KEY_RECENT_FILES_PREFIX + index);
            if (recent != null) {
                addItemToCombo(recent);
            }
            index++;
        } while (recent != null);

        final String path = (String) state.getProperty(PROPERTY_KEY_REACTION_LAST_USED_DIR);
        if (path != null) {
            this.openDialog.setCurrentDirectory(new File(path));
        }

        final String lastfile = (String) state.getProperty(PROPERTY_KEY_REACTION_LAST_USED_REACTION_FILE);
        // A missing or unreadable last file is skipped, and the combo keeps its current selection.
        if (lastfile != null && new File(lastfile).canRead()) {
            setItemToCombo(lastfile);
            // The initializing flag stops the combo listener from loading, so the file is read
            // here unless the list already has rows.
            if (lstReactions.getModel().getSize() == 0) {
                readReactionFile(new File(lastfile), true);
            }
        }

        // Unlike updateButtonState, this checks only the list size.
        getButtEdit().setEnabled(lstReactions.getModel().getSize() != 0);
        setInitializing(false);
    }

    /**
     * @see AlchemistPage#leavePage(AlchemistState)
     */
    @Override
	public void leavePage(final AlchemistState state) {
        // The directory, the last file and the recent paths go through setPersistentProperty, and
        // the remaining values go through setProperty.
        getEditor().leavePage(state);
        // openDialog is dereferenced here without a null check.
        state.setPersistentProperty(
                PROPERTY_KEY_REACTION_LAST_USED_DIR,
                openDialog.getCurrentDirectory().getAbsolutePath());
        if (getCmbReactionFile().getSelectedItem() != null) {
            state.setPersistentProperty(
                    PROPERTY_KEY_REACTION_LAST_USED_REACTION_FILE,
                    cmbReactionFile.getSelectedItem().toString());
            state.setProperty(
                    PROPERTY_KEY_REACTION_FILE_NAME,
                    new File(getReactionFilePath()).getName());
        } else {
            //no file is open
        	state.setProperty(
                    PROPERTY_KEY_REACTION_LAST_USED_REACTION_FILE,
                    null);
            state.setProperty(
                    PROPERTY_KEY_REACTION_FILE_NAME,
                    "Sketched reaction");
        }
        final ListableMolecule reaction = (ListableMolecule) lstReactions.getSelectedValue();
        if (reaction != null) {
            state.setProperty(PROPERTY_KEY_SELECTED_REACTION, reaction.getMolecule());
            state.setProperty(PROPERTY_KEY_SELECTED_REACTION_NAME, reaction.toString());
        }
        state.setProperty(PROPERTY_KEY_REVERSED, getChkReversed().isSelected());

        // Entry i is written under prefix plus i + 1, so the combo's top entry becomes
        // RecentFile1.
        for (int i = 0; i < cmbReactionFile.getModel().getSize(); ++i) {
            state.setPersistentProperty(PROPERTY_KEY_RECENT_FILES_PREFIX + (i + 1), cmbReactionFile.getItemAt(i).toString());
        }

        // The row is stored 1-based, so no selection gives 0.
        state.setProperty(PROPERTY_KEY_REACTION_INDEX, getLstReactions().getSelectedIndex()+1);
    }

    public void setReactionFilePath(final String path) {
        // The load runs later on the event thread, through openReactionFile.
        openReactionFile(new File(path));
    }

    public String getReactionFilePath() {
        // Returns null when no file is selected.
        return getCmbReactionFile().getSelectedItem() == null ? null : getCmbReactionFile().getSelectedItem().toString();
    }

    /**
     * This method initializes splitPane
     *
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getSplitPane() {
        // A resize weight of 1.0 gives all extra height to the list above, and the preview keeps
        // its size.
        if (splitPane == null) {
            splitPane = new JSplitPane();
            splitPane.setBorder(null);
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splitPane.setName("splitPane");
            splitPane.setBottomComponent(getPnlInfo());
            splitPane.setTopComponent(getPnlContent());
            splitPane.setResizeWeight(1.0);
        }
        return splitPane;
    }

    /*
     * Loads the file on the event dispatch thread, which owns the list, the combo and the cards,
     * and sets the combo "SelectedItem".
     */
    protected synchronized void openReactionFile(final File file) {
        // The snapshot is taken on the caller's thread, before the loading step is queued.
        setDisabledImage(AlchemistGraphicsUtilities.createDisabledImage(getContentPanel()));
        // Shows the disabled card and a wait cursor, reads the file, adds and selects its path in
        // the combo, enables Edit by list size, and then returns to the normal card.
        final Runnable loading = new Runnable() {
            @Override
			public void run(){

                getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ((CardLayout) getContentPanel().getLayout()).show(getContentPanel(), PANEL_DISABLED);
                setPanelState(PANEL_DISABLED);
                getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE, null, getPanelState());

                // Read silently, so a failed read shows no dialog.
                readReactionFile(file, true);
                setItemToCombo(file.getAbsolutePath());

                getButtEdit().setEnabled(lstReactions.getModel().getSize() != 0);

                ((CardLayout) getContentPanel().getLayout()).show(getContentPanel(), PANEL_NORMAL);
                setPanelState(PANEL_NORMAL);
                getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE, null, getPanelState());

                // The default cursor comes back only after the normal card is shown again.
                getContentPanel().setCursor(Cursor.getDefaultCursor());
            }
        };
        SwingUtilities.invokeLater(loading);
    }

    /**
     * Selecting the item fires the combo listener, which loads the file unless initializing is
     * set. That is why performSetState and enterPage set the flag around this call.
     */
    protected void setItemToCombo(final String item) {
        addItemToCombo(item);
        getCmbReactionFile().setSelectedItem(item);
    }

    /**
     * Searches for an equal string, and inserts a new path at index 0. A path already present
     * keeps its position. At most one removal is needed, because each call inserts at most one
     * item.
     */
    private void addItemToCombo(final String item) {
        boolean found = false;
        for (int i = 0; i < getCmbReactionFile().getModel().getSize() && !found; ++i) {
            // Matching is exact String equality, so two spellings of the same file count as
            // different entries.
            if (getCmbReactionFile().getItemAt(i).equals(item)) {
                found = true;
            }
        }

        if (!found) {
            ((MutableComboBoxModel) cmbReactionFile.getModel()).insertElementAt(item, 0);
        }
        if (cmbReactionFile.getModel().getSize() > NUMBER_OF_RECENT_FILES) {
            ((MutableComboBoxModel) cmbReactionFile.getModel()).removeElementAt(cmbReactionFile.getModel().getSize() - 1);
        }
    }

    /**
     * This method initializes disabledPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getDisabledPanel() {
        if (disabledPanel == null) {
            disabledPanel = new JPanel() {
				private static final long serialVersionUID = -4094584661561155032L;

				@Override
				public void paintComponent(final Graphics g) {
                    // Draws nothing until a snapshot exists. It does not call super, so no
                    // background is filled.
                    if (getDisabledImage() != null) {
                        g.drawImage(getDisabledImage(), 0, 0, null);
                    }
                }
            };
        }
        return disabledPanel;
    }

    /**
     * This method initializes contentPanel
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getContentPanel() {
        // The three fixed cards are added here, and the editor card is added later by
        // performSetState.
        if (contentPanel == null) {
            contentPanel = new JPanel();
            final CardLayout cl = new CardLayout();
            contentPanel.setLayout(cl);
            contentPanel.add(getSplitPane(), PANEL_NORMAL);
            contentPanel.add(getDisabledPanel(), PANEL_DISABLED);
            contentPanel.add(getSketchPanel(), PANEL_SKETCH);
            cl.show(contentPanel, PANEL_NORMAL);
            // The state is set before the first PROPERTY_KEY_PANEL_STATE event, which happens
            // during construction.
            setPanelState(PANEL_NORMAL);
            getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE, null, getPanelState());
        }
        return contentPanel;
    }

    private MSketchPane getSketchPane() {
        if (sketchPane == null) {
            sketchPane = new MSketchPane();
        }
        return sketchPane;
    }

    private void hideSketch() {
        // Returns to the list, then refreshes the preview because Accept may have changed the
        // list.
        panelState = PANEL_NORMAL;
        ((CardLayout) getContentPanel().getLayout()).show(getContentPanel(), PANEL_NORMAL);
        getNotifier().firePropertyChange(PROPERTY_KEY_PANEL_STATE, null, panelState);
        updateReactionView();
    }

    private JPanel getSketchPanel() {
        if (sketchPanel == null) {
            sketchPanel = new JPanel(new BorderLayout());
            sketchPanel.add(getSketchPane(), BorderLayout.CENTER);
            final JPanel southPanel = new JPanel();
            southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
            // Glue on both sides centres Accept and Cancel.
            southPanel.add(Box.createHorizontalGlue());
            southPanel.add(new JButton(new AbstractAction("Accept") {

				@Override
				public void actionPerformed(final ActionEvent e) {
					// Takes a clone of the sketch's main molecule, named "Sketched reaction" so
					// leavePage's fallback name matches.
					final Molecule mol = getSketchPane().getDocument().cloneMainMolecule();
					mol.setProperty("NAME", "Sketched reaction");
					// An empty list receives the sketch as its only row. Otherwise the sketch
					// replaces row 0, whichever row is selected.
					if (lstReactions.getModel().getSize() < 1) {
                        ((AbstractFilterListModel) getLstReactions().getModel()).addElement(new ListableMolecule(mol));
                    } else {
                    	((AbstractFilterListModel) getLstReactions().getModel()).setElementAt(new ListableMolecule(mol), 0);
                    }
					hideSketch();
				}
			}));
            southPanel.add(new JButton(new AbstractAction("Cancel") {

				@Override
				public void actionPerformed(final ActionEvent e) {
					// Leaves the sketch unchanged in the pane and the list untouched.
					hideSketch();
				}
			}));
            southPanel.add(Box.createHorizontalGlue());
            sketchPanel.add(southPanel, BorderLayout.SOUTH);
        }
        return sketchPanel;
    }

	public RxnMolecule[] getReactions() {
		// Builds one RxnMolecule per row the list model reports, in model order.
		final RxnMolecule[] reactions = new RxnMolecule[getLstReactions().getModel().getSize()];
		for(int i = 0; i < reactions.length; ++i) {
			reactions[i] = RxnMolecule.getReaction(((ListableMolecule) getLstReactions().getModel().getElementAt(i)).getMolecule());
		}
		return reactions;
	}
	
	/**
	 * Returns:
	 * <ul>
	 * <li>Panel_Normal if the ui is in normal state</li>
	 * <li>Panel_Disabled if the ui is in disabled state</li>
	 * <li>Panel_Editor if the rxn editor is visible</li>
	 * </ul>
	 * @return the current panel state
	 */
    public String getPanelState() {
        return panelState;
    }

    public void setReverseOptionVisible(final boolean visible) {
        // Changes only visibility, and leavePage saves the checkbox state even while it is hidden.
        getChkReversed().setVisible(visible);
    }

    public boolean isReverseOptionVisible() {
        return getChkReversed().isVisible();
    }
    
	public void setInitializing(final boolean b) {
		// While true, the combo listener updates the tooltip and the last-used file but reads no
		// file.
		initializing = b;
	}    
	/**
	 * Molecule view that opens the reaction editor on double click.
	 *
	 */
	private final class ClickableSimpleAlchemistMoleculeView extends SimpleAlchemistMoleculeView {
		private static final long serialVersionUID = -1261058181862222612L;

		private ClickableSimpleAlchemistMoleculeView() {
			super(1, 1, false);
			// view is inherited. Adding the shared listener lets a double click on the preview act
			// like one on the list.
			view.addMouseListener(getDoubleClickListener());
		}

	}

    protected MouseAdapter getDoubleClickListener() {
		return doubleClickListener;
	}

    protected void setDisabledImage(final BufferedImage disabledImage) {
		this.disabledImage = disabledImage;
	}

    protected BufferedImage getDisabledImage() {
		return disabledImage;
	}

	protected void setPanelState(final String panelState) {
		// Only stores the value. Callers switch the card and fire PROPERTY_KEY_PANEL_STATE
		// themselves.
		this.panelState = panelState;
	}

	public boolean isInitializing() {
		return initializing;
	}

}
