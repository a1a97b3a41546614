/*
 * Swing panel that edits molecules by switching a CardLayout holder inherited from the superclass
 * between the superclass's view and a sketch pane. The constructor gives the sketch its own user
 * settings and checker config, then builds the sketch card. When the toolbar is enabled, it also
 * adds a north panel with add, remove and edit buttons, and Apply/Cancel buttons under the sketch.
 * showEditor and hideEditor flip the card, the north panel's visibility and this panel's enabled
 * state, and report the switch through the optional notifier as an "Alchemist_Enable" property
 * change. close saves the sketch settings before delegating to the superclass.
 */
package beldetia.alchemist.utils;

import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.common.UserSettings;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.SwingPropertyChangeSupport;

@Deprecated
public class AlchemistMoleculeEditor extends AbstractAlchemistMoleculeEditor {
    
    private JPanel sketchPanel = null;
    private JPanel buttonHolderPanel = null;
    private JButton applyEditButton = null;
    private JButton cancelEditButton = null;
    
    private JButton addMoleculeButton = null;
    private JButton editMoleculeButton = null;
    private JButton removeMoleculeButton = null;    
    
    /**
     * Settings are handed to the sketch in the constructor and written back in close, so sketch
     * preferences persist under this properties file name.
     */
    private final UserSettings sketchUserSettings = new UserSettings("AlchemistMoleculeEditor_Marvin.properties");
    
    private JPanel northPanel = null;
    private JToolBar toolBar = null;
    
    public final static String PROPERTY_KEY_EXAMPLE_EDITED = "ReactionExampleEditor_ExampleEdited";
    public final static String PROPERTY_KEY_EXAMPLE_ADDED = "ReactionExampleEditor_ExampleAdded";
    
    private static final long serialVersionUID = 3614400467166560723L;
    
    public AlchemistMoleculeEditor(int defaultRowNum, int defaultColNum, boolean isToolbarVisible, SwingPropertyChangeSupport notifier) {
        // Uses a maximum grid of 15 rows by 15 columns when no limits are given.
        this(defaultRowNum, defaultColNum, 15, 15, isToolbarVisible, notifier);
    }
    
    public AlchemistMoleculeEditor(int defaultRowNum, int defaultColNum, int maxRowNum, int maxColNum, boolean isToolbarVisible, SwingPropertyChangeSupport notifier) {
        super(defaultRowNum, defaultColNum, maxRowNum, maxColNum, notifier, new MSketchPane());
        // The checker config is set on the settings object before the settings are given to the
        // sketch.
        sketchUserSettings.setCheckerConfigURL("AlchemistMoleculeEditor_MarvinSketch_checkerconfig.xml");
        sketch.setUserSettings(sketchUserSettings);
        // Must be assigned before initialize, because initialize and getSketchPanel both read it
        // to decide whether to build the toolbar and the Apply/Cancel buttons.
        this.isToolbarVisible = isToolbarVisible;
        initialize();
    }
    
    private void initialize() {
        if (isToolbarVisible) {
            this.add(getNorthPanel(), BorderLayout.NORTH);
        }
        
        // The first getSketchPanel call builds the panel and the second returns the same instance,
        // so the card is registered under "sketchPanel", the name showEditor later shows.
        holderPanel.add(getSketchPanel(), getSketchPanel().getName());
    }
    
    private JPanel getSketchPanel() {
        if (sketchPanel == null) {
            sketchPanel = new JPanel();
            sketchPanel.setLayout(new BorderLayout());
            sketchPanel.setName("sketchPanel");
            sketchPanel.add(sketch, BorderLayout.CENTER);
            // The sketch starts with an empty Molecule, so it never holds a null molecule before
            // the first edit.
            sketch.setMol(new Molecule());
            
            // Without the toolbar no Apply/Cancel buttons are added, so the edit actions must then
            // be triggered from elsewhere.
            if (isToolbarVisible) {                
                sketchPanel.add(getButtonHolderPanel(), BorderLayout.SOUTH);
            }
        }
        return sketchPanel;
    }
    
    private JPanel getButtonHolderPanel() {
        if (buttonHolderPanel == null) {
            buttonHolderPanel = new JPanel();
            buttonHolderPanel.setOpaque(false);
            buttonHolderPanel.setLayout(new BoxLayout(buttonHolderPanel, BoxLayout.X_AXIS));
            
            applyEditButton = new JButton(APPLY_MOLECULE_EDIT_ACTION);
            // Setting text after construction replaces the label the button took from its action.
            applyEditButton.setText("Apply");
            cancelEditButton = new JButton(CANCEL_MOLECULE_EDIT_ACTION);
            cancelEditButton.setText("Cancel");
                                    
            buttonHolderPanel.add(applyEditButton);
            // Five-pixel gap between the Apply and Cancel buttons.
            buttonHolderPanel.add(Box.createHorizontalStrut(5));
            buttonHolderPanel.add(cancelEditButton);
        }
        return buttonHolderPanel;
    }
    
    /**
     * This method initializes northPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getNorthPanel() {
        if (northPanel == null) {
            northPanel = new JPanel();
            northPanel.setLayout(new BorderLayout());
            northPanel.add(getToolBar(), BorderLayout.NORTH);
            // Stacks the toolbar above the superclass's top panel, so both are hidden and shown
            // together by showEditor and hideEditor.
            northPanel.add(getTopPanel(), BorderLayout.CENTER);
        }
        return northPanel;
    }

    /**
     * This method initializes toolBar    
     *     
     * @return javax.swing.JToolBar
     */
    public JToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new JToolBar();
            // Buttons appear in the order add, remove, edit, which differs from the order of their
            // getters.
            toolBar.add(getAddMoleculeButton());
            toolBar.add(getRemoveMoleculeButton());
            toolBar.add(getEditMoleculeButton());
            toolBar.setFloatable(false);
            toolBar.setRollover(true);
            toolBar.setBorder(null);
        }
        return toolBar;
    }
    
    /**
     * Reads the sketchPanel field directly, so it depends on initialize having built the panel in
     * the constructor; it fires old true, new false so listeners always see a change.
     */
    @Override
    protected void showEditor() {
        ((CardLayout) holderPanel.getLayout()).show(holderPanel, sketchPanel.getName());
        // While the sketch is shown, the toolbar and top panel are hidden, so add, remove and edit
        // cannot be used mid-edit.
        if (isToolbarVisible) this.getNorthPanel().setVisible(false);
        if (notifier!=null) notifier.firePropertyChange("Alchemist_Enable", true, false);
        this.setEnabled(false);
    }
    
    @Override
    protected void hideEditor() {
        ((CardLayout) holderPanel.getLayout()).show(holderPanel, view.getName());
        if (isToolbarVisible) this.getNorthPanel().setVisible(true);
        if (notifier!=null) notifier.firePropertyChange("Alchemist_Enable", false, true);
        this.setEnabled(true);
    }
    
    /**
     * This method initializes addMoleculeButton    
     *     
     * @return javax.swing.JButton        
     */
    private JButton getAddMoleculeButton() {
        if (addMoleculeButton == null) {
            // Create a button with the action stored in actions
            addMoleculeButton = new JButton(ADD_MOLECULE_ACTION);
            // The description goes on the shared action, so it becomes the tooltip of every
            // component built from that action, not just this button.
            ADD_MOLECULE_ACTION.putValue(Action.SHORT_DESCRIPTION, "Add a molecule to the list");
        }
        return addMoleculeButton;
    }
    
    /**
     * This method initializes editMoleculeButton    
     *     
     * @return javax.swing.JButton        
     */
    private JButton getEditMoleculeButton() {
        if (editMoleculeButton == null) {
            // Create a button with the action stored in actions
            editMoleculeButton = new JButton(EDIT_MOLECULE_ACTION);
            EDIT_MOLECULE_ACTION.putValue(Action.SHORT_DESCRIPTION, "Edit the selected molecule");
        }
        return editMoleculeButton;
    }
    
    /**
     * This method initializes removeMoleculeButton    
     *     
     * @return javax.swing.JButton        
     */
    private JButton getRemoveMoleculeButton() {
        if (removeMoleculeButton == null) {
            // Create a button with the action stored in actions
            removeMoleculeButton = new JButton(REMOVE_MOLECULE_ACTION);
            REMOVE_MOLECULE_ACTION.putValue(Action.SHORT_DESCRIPTION, "Removes the selected molecule from the list");
        }
        return removeMoleculeButton;
    }
    
    @Override
    public void close() {
        try {
            // Settings are saved before super.close runs; an IOException is ignored so closing
            // still proceeds.
            sketchUserSettings.save("Save");
        } catch (IOException e) {
            
        }
        super.close();
    }
}
