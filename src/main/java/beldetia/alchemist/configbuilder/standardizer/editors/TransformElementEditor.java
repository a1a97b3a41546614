/*
 * Presents a Swing editor for a transform element: an editable name combo holding named templates,
 * a structure view, and checkboxes that write search options back to the element. Templates are
 * Info records (name, structure text, search options text) kept in the combo's model. The save and
 * remove actions edit that model, and loadFromProfile and saveToProfile move it to and from the
 * profile under one key. Choosing a template copies its options and structure into the element and
 * the view. The transformTemplatesLoading flag holds back name and structure write-backs while the
 * combo is set by code, and updatingOptions keeps saveSearchOptions idle while the checkboxes are
 * synced. Double-clicking an unlocked structure switches the element to "external" editor mode,
 * and editorListener reloads the view once the mode goes back to "default".
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.AlchemistProfile;
import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.AlchemistProfileSupport;
import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.alchemist.configbuilder.ExternalEditorSupport;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;
import beldetia.alchemist.utils.AlchemistIconFactory;
import beldetia.alchemist.utils.AlchemistMoleculePainter;
import beldetia.alchemist.utils.SimpleAlchemistMoleculeView;
import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.sss.search.MolSearchOptions;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * This class allows the user to edit the {@link TransformElement}.<br>
 * It maintains the transform templates on name base.<br>
 * It enables load/save/delete the templates into/from Alchemist profile.
 * 
 */
@Deprecated
public class TransformElementEditor extends AbstractConfigElementEditor implements AlchemistProfileSupport {

    private static final String PROPERTY_KEY_SERIAL = "serial";
    /**
     * Key under which saveToProfile stores the List of Info entries and from which loadFromProfile
     * reads it back.
     */
    private static final String PROFILE_KEY_TEMPLATELIST = "alchemist.configbuilder.standardizer.editor.transform.templates";

    /**
     * This class contains all the data for one transform template. Name, molecule and search options.
     * 
     */
    public static class Info {
        private String name = null;
        /**
         * Structure as text; the combo's item listener parses it in query mode, and the save
         * action fills it from the view exported with format "cxsmarts:+c".
         */
        private String molecule = null;
        /**
         * Text form of a MolSearchOptions; the item listener passes it to setOptions on a fresh
         * options object, and the save and remove actions take it from the element's current
         * options via toString.
         */
        private String searchOptions = null;

        /**
         * The default constructor.
         */
        public Info() {
            // Delegates to the boolean constructor with false, so a default Info has null name and
            // molecule but a search options string built from MolSearchOptions(4).
            this(null, null, false);
        }

        /**
         * Creates an info without search options.
         * 
         * @param name
         *            is the name of the transform template.
         * @param molecule
         *            is the structure of the template as an internal cxsmarts string.
         */
        public Info(String name, String molecule) {
            // The null resolves to the String overload, so searchOptions stays null here.
            this(name, molecule, null);
        }

        /**
         * The constructor for new info created via the UI.
         * 
         * @param name
         *            is the name of the transform template.
         * @param molecule
         *            is the structure of the template as an internal cxsmarts string.
         * @param searchOptions
         *            is the internal search options string.
         */
        public Info(String name, String molecule, String searchOptions) {
            this.name = name;
            this.molecule = molecule;
            this.searchOptions = searchOptions;
        }

        /**
         * Creates an info whose search options are derived from the given flag.
         * 
         * @param name
         *            is the name of the transform template.
         * @param molecule
         *            is the structure of the template as an internal cxsmarts string.
         * @param exact
         *            selects the search type of the created search options.
         */
        @Deprecated
        public Info(String name, String molecule, boolean exact) {
            // The cast picks the String overload; the field is then overwritten, with true giving
            // MolSearchOptions(2) and false giving MolSearchOptions(4), stored as its toString.
            this(name, molecule, (String) null);
            this.searchOptions = new MolSearchOptions(exact ? 2 : 4).toString();
        }

        /**
         * Returns the name of the transform template.
         * 
         * @return the name of the transform template.
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the name of the transform template.
         * 
         * @param name
         *            is the name of the transform template.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the structure of the template as an internal cxsmarts string.
         * 
         * @return the structure of the template as an internal cxsmarts string.
         */
        public String getMolecule() {
            return molecule;
        }

        /**
         * Sets the structure of the template as an internal cxsmarts string.
         * 
         * @param molecule
         *            is the structure of the template as an internal cxsmarts string.
         */
        public void setMolecule(String molecule) {
            this.molecule = molecule;
        }

        /**
         * Returns the internal search options as string.
         * 
         * @return the internal search options as string.
         */
        public String getSearchOptions() {
            return searchOptions;
        }

        /**
         * Sets the internal search options as string.
         * 
         * @param searchOptions
         *            is the internal search options as string.
         */
        public void setSearchOptions(String searchOptions) {
            this.searchOptions = searchOptions;
        }

        /**
         * Returns true if all the fields are equal between two instances.
         * 
         * @param obj
         *            is an instance.
         * 
         * @return whether the two object are equal or not.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Info) {
                Info info = (Info) obj;
                // All three fields are compared case-sensitively, whereas isNameExists and the
                // overwrite loop match names ignoring case.
                return name.equals(info.name) && molecule.equals(info.molecule) && searchOptions.equals(info.searchOptions);
            }
            // For anything that is not an Info this falls back to Object identity, so a String
            // such as a typed name never equals an entry.
            return super.equals(obj);
        }

        /**
         * Returns the name of the transform template.
         * 
         * @return the name of the transform template.
         */
        @Override
        public String toString() {
            // The combo renders entries through this, and the autocompletion and the sorted insert
            // in the save action compare entries by this name.
            return name;
        }

        /**
         * Returns the hash code for an instance.
         * 
         * @return the hash code for an instance.
         */
        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal templates get equal hash codes.
            return name.hashCode() * searchOptions.hashCode() + molecule.hashCode();
        }

    }

    private JComboBox transformNameCombo = null;
    private JLabel transformNameLabel = null;
    private JLabel title = null;
    /**
     * Set by updateOptions while it pushes the element's options into the checkboxes;
     * saveSearchOptions returns immediately while it is true.
     */
    private boolean updatingOptions = false;
    private JButton removeTemplateButton = null;
    private JButton saveTemplateButton = null;
    private SimpleAlchemistMoleculeView moleculeView = null;
    private JLabel moleculeViewLabel = null;
    /**
     * Set around combo changes made by code in initialize and loadFromProfile; while true, the
     * document and item listeners do not write the name, structure or molecule into the element.
     */
    private boolean transformTemplatesLoading = false;
    private JTabbedPane tabbedPane = null;
    private JPanel structurePanel = null;
    private JPanel optionsPanel = null;
    private JCheckBox exactMatchQueryAtomCheck = null;
    private JCheckBox exactMatchQueryBondCheck = null;
    private JCheckBox exactMatchFragmentCheck = null;
    private JCheckBox exactMatchUndefinedRAtomsCheck = null;

    /**
     * Builds a template from the combo's current text, the view's molecule exported as
     * "cxsmarts:+c" and the element's current search options, then adds it to the model or
     * replaces the entry with the same name.
     */
    @SuppressWarnings("unchecked")
    private final Action SAVE_TEMPLATE_ACTION = new AbstractAction() {
        private static final long serialVersionUID = 3581577743658787153L;

        @Override
        public void actionPerformed(ActionEvent e) {

            DefaultComboBoxModel model = (DefaultComboBoxModel) getTransformNameCombo().getModel();
            String name = getTransformNameCombo().getSelectedItem().toString();

            Info info = new Info(name, MolExporter.toFormat(getMoleculeView().getMolecule(0, 0), "cxsmarts:+c"), ((TransformElement) getElement()).getSearchOptions().toString());

            // An empty model simply gets the template appended; otherwise a new name goes before
            // the first entry that sorts after it by compareTo. For example, with "Amide" and
            // "Nitro", saving "Ester" moves past "Amide", stops at "Nitro" and is inserted at
            // index 1.
            if (model.getSize() > 0) {
                if (!isNameExists(name)) {
                    int insertPos = 0;
                    while (insertPos < model.getSize() && name.compareTo(model.getElementAt(insertPos).toString()) > 0) {
                        insertPos++;
                    }
                    model.insertElementAt(info, insertPos);
                } else {
                    // Any answer but yes, including closing the dialog, leaves the model unchanged.
                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(getMainPanel().getRootPane(), "Do you want to overwrite this transform template?", "Overwrite confirmation", JOptionPane.YES_NO_OPTION)) {
                        // Names match ignoring case, as in isNameExists, so saving "nitro" over an
                        // entry "Nitro" replaces it at the same index and then selects the new
                        // template.
                        for (int i = 0; i < model.getSize(); i++) {
                            if (((Info) model.getElementAt(i)).getName().equalsIgnoreCase(name)) {
                                model.removeElementAt(i);
                                model.insertElementAt(info, i);
                                model.setSelectedItem(info);
                            }
                        }
                    }
                }
            } else {
                model.addElement(info);
            }

        }
    };

    /**
     * Removes an entry only when it equals, field by field, a template built from the current
     * name, the view's structure and the element's options; if the structure or options were
     * changed after selecting, nothing matches and the model is left as it is.
     */
    @SuppressWarnings("unchecked")
    private final Action REMOVE_TEMPLATE_ACTION = new AbstractAction() {
        private static final long serialVersionUID = -2863495397405418796L;

        @Override
        public void actionPerformed(ActionEvent e) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) getTransformNameCombo().getModel();
            // Index -1 means the editor text is not one of the model's entries, so nothing is
            // removed.
            if (getTransformNameCombo().getSelectedIndex() != -1) {
                String name = getTransformNameCombo().getSelectedItem().toString();
                Info info = new Info(name, MolExporter.toFormat(getMoleculeView().getMolecule(0, 0), "cxsmarts:+c"), ((TransformElement) getElement()).getSearchOptions().toString());

                for (int i = 0; i < model.getSize(); i++) {
                    if (model.getElementAt(i).equals(info)) {
                        model.removeElementAt(i);
                    }
                }
            }
        }
    };

    /**
     * The double-click handler registers this for "Editormode" before the element goes to external
     * mode. When the new value is "default", it unregisters itself, so each double-click yields
     * one reload, and it reparses the element's structure into the view.
     */
    private PropertyChangeListener editorListener = evt -> {

        if (evt.getSource() == getElement()) {
            if (evt.getNewValue().equals("default")) {
                getElement().removePropertyChangeListener("Editormode", getEditorListener());
                Molecule mol = new Molecule();
                String cxs = ((TransformElement) getElement()).getStructure();
                // An empty structure, or an IOException while reading, leaves a blank Molecule in
                // the view instead of the previous content.
                if (!"".equals(cxs)) {
                    try (MolImporter importer = new MolImporter(new ByteArrayInputStream(cxs.getBytes()))) {
                        // Query mode is used here just as in initialize and the item listener, so
                        // all three read structure text the same way.
                        importer.setQueryMode(true);
                        mol = importer.nextDoc().getPrimaryMolecule();
                    } catch (IOException ex) {
                    }
                }
                getMoleculeView().setMolecule(0, 0, mol);
                getMainPanel().requestFocus();
            }
        }

    };

    /**
     * Adds the components to the UI.
     */
    @Override
    protected void addComponents() {
        // Both buttons are built from these actions, so the icons set here appear on them.
        SAVE_TEMPLATE_ACTION.putValue(Action.SMALL_ICON, AlchemistIconFactory.getIcon("/beldetia/alchemist/images/toolbar/savedocument.gif"));
        REMOVE_TEMPLATE_ACTION.putValue(Action.SMALL_ICON, AlchemistIconFactory.getIcon("/beldetia/alchemist/images/toolbar/clear.gif"));
        CellConstraints cc = new CellConstraints();
        // Positions refer to getMainLayout: the title spans columns 2 to 10 of row 2, the name
        // label, combo and both buttons sit in row 4, and the tabs fill the growing row 6.
        mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 9));
        mainPanel.add(getTransformNameLabel(), cc.xy(2, 4));
        mainPanel.add(getTransformNameCombo(), cc.xy(4, 4));
        mainPanel.add(getSaveTemplateButton(), cc.xy(6, 4));
        mainPanel.add(getRemoveTemplateButton(), cc.xy(8, 4));

        mainPanel.add(getTabbedPane(), cc.xyw(2, 6, 9));
    }

    /**
     * Returns the {@link LayoutManager} of the component.
     * 
     * @return the {@link LayoutManager} of the component.
     */
    @Override
    protected LayoutManager getMainLayout() {
        // Eleven columns alternate gaps and cells; only column 4, the name combo, grows
        // horizontally, and only row 6, the tabs, grows vertically.
        return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 2dlu, default, 2dlu, default, 2dlu, default, 4dlu",
                "4dlu, min, 2dlu, default, 2dlu, fill:default:grow, 4dlu");
    }

    /**
     * Returns the label that contains the name of the {@link ConfigElement} as
     * a title.
     * 
     * @param text
     *            is the title of the UI.
     * @return the label that contains the name of the {@link ConfigElement} as
     *         a title.
     */
    @Override
    protected JLabel getTitle(String text) {
        // The superclass builds the label on the first call; later calls only replace its text,
        // wrapped in bold HTML, so initialize can refresh the title for the current element.
        if (title == null) {
            title = super.getTitle(text);
        } else {
            title.setText("<html><b>" + text + "</b></html>");
        }
        return title;
    }

    /**
     * Initializes the components of the UI.<br>
     * Sets the lock status.
     */
    @Override
    protected void initialize() {
        super.initialize();

        // Same parse as in editorListener, but any exception is swallowed and leaves an empty
        // molecule.
        Molecule mol = new Molecule();
        String cxs = ((TransformElement) getElement()).getStructure();
        if (!"".equals(cxs)) {
            try (MolImporter importer = new MolImporter(new ByteArrayInputStream(cxs.getBytes()))) {
                importer.setQueryMode(true);
                mol = importer.nextDoc().getPrimaryMolecule();
            } catch (Exception e) {
            }
        }

        // The flag covers the view update and the name selection, so the document and item
        // listeners neither rename the element nor copy the view back into its structure and
        // molecule.
        setTransformTemplatesLoading(true);
        getMoleculeView().setMolecule(0, 0, mol);

        getTransformNameCombo().setSelectedItem(getElement().getName());

        // Brings the checkboxes in line with the element's current search options.
        updateOptions();

        setTransformTemplatesLoading(false);
        getTitle(getElement().getTooltip());

        // A locked element hides the double-click hint and disables the name combo; the
        // double-click handler also checks the lock before starting external editing.
        getMoleculeViewLabel().setVisible(!((TransformElement) getElement()).isLocked());
        getTransformNameCombo().setEnabled(!((TransformElement) getElement()).isLocked());

    }

    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            tabbedPane.add("Scheme", getStructurePanel());
            tabbedPane.add("Options", getOptionsPanel());
            tabbedPane.setFont(new Font("SansSerif", Font.PLAIN, 12));
        }
        return tabbedPane;
    }

    private JPanel getStructurePanel() {
        if (structurePanel == null) {
            structurePanel = new JPanel();
            // The structure view fills the growing row 2, and the hint label sits centred in row 4
            // below it.
            structurePanel.setLayout(new FormLayout("4dlu, fill:pref:grow, 4dlu", "4dlu, fill:pref:grow, 2dlu, min, 4dlu"));
            CellConstraints cc = new CellConstraints();
            structurePanel.add(getMoleculeView(), cc.xy(2, 2));
            structurePanel.add(getMoleculeViewLabel(), cc.xy(2, 4, "center, center"));
        }
        return structurePanel;
    }

    private JPanel getOptionsPanel() {
        if (optionsPanel == null) {
            optionsPanel = new JPanel();
            // Rows 2, 4, 6 and 8 hold the atom, bond, undefined R-atom and fragment boxes in that
            // order.
            optionsPanel.setLayout(new FormLayout("4dlu, fill:pref:grow, 4dlu", "4dlu, min, 2dlu, min, 2dlu, min, 2dlu, min, 4dlu"));
            CellConstraints cc = new CellConstraints();
            optionsPanel.add(getExactMatchQueryAtomCheck(), cc.xy(2, 2));
            optionsPanel.add(getExactMatchQueryBondCheck(), cc.xy(2, 4));
            optionsPanel.add(getExactMatchUndefinedRAtomsCheck(), cc.xy(2, 6));
            optionsPanel.add(getExactMatchFragmentCheck(), cc.xy(2, 8));
        }
        return optionsPanel;
    }

    /**
     * All four checkboxes call saveSearchOptions on click, which rebuilds the element's options
     * from the states of all four at once.
     */
    private JCheckBox getExactMatchQueryAtomCheck() {
        if (exactMatchQueryAtomCheck == null) {
            exactMatchQueryAtomCheck = new JCheckBox(new AbstractAction("Exact Match Query Atom") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSearchOptions();
                }
            });
        }
        return exactMatchQueryAtomCheck;
    }

    private JCheckBox getExactMatchQueryBondCheck() {
        if (exactMatchQueryBondCheck == null) {
            exactMatchQueryBondCheck = new JCheckBox(new AbstractAction("Exact Match Query Bond") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSearchOptions();
                }
            });
        }
        return exactMatchQueryBondCheck;
    }

    private JCheckBox getExactMatchFragmentCheck() {
        if (exactMatchFragmentCheck == null) {
            exactMatchFragmentCheck = new JCheckBox(new AbstractAction("Exact Match Fragment") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSearchOptions();
                }
            });
        }
        return exactMatchFragmentCheck;
    }

    private JCheckBox getExactMatchUndefinedRAtomsCheck() {
        if (exactMatchUndefinedRAtomsCheck == null) {
            exactMatchUndefinedRAtomsCheck = new JCheckBox(new AbstractAction("Exact Match Undefined R-atoms") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSearchOptions();
                }
            });
        }
        return exactMatchUndefinedRAtomsCheck;
    }

    /**
     * Creates new options with search type 7 when the fragment box is checked and 2 otherwise,
     * then calls clonecopyOptions on the current options with them. It sets exact bond and exact
     * query atom matching from their boxes and the undefined R-atom value to 1 or 0, then stores
     * the result on the element.
     */
    protected void saveSearchOptions() {
        if (updatingOptions) {
            return;
        }
        MolSearchOptions options = ((TransformElement) getElement()).getSearchOptions();
        MolSearchOptions newOptions = new MolSearchOptions(getExactMatchFragmentCheck().isSelected() ? 7 : 2);
        options.clonecopyOptions(newOptions);
        newOptions.setExactBondMatching(getExactMatchQueryBondCheck().isSelected());
        newOptions.setExactQueryAtomMatching(getExactMatchQueryAtomCheck().isSelected());
        newOptions.setUndefinedRAtom(getExactMatchUndefinedRAtomsCheck().isSelected() ? 1 : 0);
        ((TransformElement) getElement()).setSearchOptions(newOptions);
        // Re-reading the stored options keeps the boxes matching what the element actually holds
        // after the set call.
        updateOptions();
    }

    protected void updateOptions() {
        // The flag stays true only while the four boxes are set. The fragment box is checked
        // exactly when the search type is 7, and the undefined R-atom box when the value is 1,
        // mirroring saveSearchOptions.
        updatingOptions = true;
        MolSearchOptions options = ((TransformElement) getElement()).getSearchOptions();
        getExactMatchQueryBondCheck().setSelected(options.isExactBondMatching());
        getExactMatchQueryAtomCheck().setSelected(options.isExactQueryAtomMatching());
        getExactMatchFragmentCheck().setSelected(7 == options.getSearchType());
        getExactMatchUndefinedRAtomsCheck().setSelected(1 == options.getUndefinedRAtom());
        updatingOptions = false;
    }

    protected JComboBox getTransformNameCombo() {
        if (transformNameCombo == null) {

            transformNameCombo = new JComboBox();
            // Editable, so a name that is not in the model can be typed, and the save action can
            // then store it as a new template.
            transformNameCombo.setEditable(true);

            transformNameCombo.setModel(new DefaultComboBoxModel());
            // The model is still empty, so the selected item is this String rather than an Info,
            // and the selected index stays -1.
            transformNameCombo.setSelectedItem("Transform");

            transformNameCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));

            transformNameCombo.setAlignmentY(0.5F);
            JTextField field = (JTextField) transformNameCombo.getEditor().getEditorComponent();
            // Any change to the editor text, whether typed or set by code, renames the element to
            // the whole current text unless templates are loading.
            field.getDocument().addDocumentListener(new DocumentListener() {

                private void handleChanges(DocumentEvent e) {
                    String newValue = "";
                    try {
                        // On BadLocationException, newValue stays "" and the element is renamed to
                        // an empty name.
                        newValue = e.getDocument().getText(0, e.getDocument().getLength());
                    } catch (BadLocationException e1) {
                    }

                    if (!isTransformTemplatesLoading()) {
                        getElement().setName(newValue);
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    handleChanges(e);
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    handleChanges(e);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    handleChanges(e);
                }
            });
            // When the selection is a model entry, that entry's stored options and structure
            // replace the element's options and the view's molecule, whether or not templates are
            // loading. Outside loading, the element then takes the selected name, the view's
            // structure exported as "cxsmarts:+c" and the view's molecule.
            transformNameCombo.addItemListener(evt -> {

                // Index -1 covers a typed name that is not in the model, so the cast to Info below
                // is reached only for real entries.
                if (getTransformNameCombo().getSelectedIndex() != -1) {
                    Info info = (Info) getTransformNameCombo().getSelectedItem();

                    // The options start from type 2 and are then overwritten from the stored
                    // string, so a template keeps the options it was saved with.
                    MolSearchOptions options = new MolSearchOptions(2);
                    options.setOptions(info.getSearchOptions());
                    ((TransformElement) getElement()).setSearchOptions(options);

                    updateOptions();
                    Molecule mol = new Molecule();
                    // Any exception while reading the stored structure leaves an empty molecule in
                    // the view.
                    try (MolImporter importer = new MolImporter(new ByteArrayInputStream(info.getMolecule().getBytes()))) {
                        importer.setQueryMode(true);
                        mol = importer.nextDoc().getPrimaryMolecule();
                    } catch (Exception ee) {
                    }
                    getMoleculeView().setMolecule(0, 0, mol);
                }

                if (!isTransformTemplatesLoading()) {
                    Object item = getTransformNameCombo().getSelectedItem();
                    // A null selection becomes an empty name.
                    getElement().setName(item == null ? "" : item.toString());

                    ((TransformElement) getElement()).setStructure(MolExporter.toFormat(getMoleculeView().getMolecule(0, 0), "cxsmarts:+c"));
                    ((TransformElement) getElement()).setMolecule(getMoleculeView().getMolecule(0, 0));
                }
            });
            transformNameCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    super.keyTyped(e);
                    // autocompletes the typed text with the first template name it prefixes
                    SwingUtilities.invokeLater(() -> {

                        // This runs after the key event, so the editor text already contains the
                        // typed character. For example, with "Amide" and "Nitro", typing "ni"
                        // fills in "Nitro" and selects "tro", so the next key replaces the
                        // suggestion. Filling the field also renames the element through the
                        // document listener.
                        String current = getTransformNameCombo().getEditor().getItem().toString();
                        DefaultComboBoxModel model = (DefaultComboBoxModel) getTransformNameCombo().getModel();
                        for (int i = 0; i < model.getSize(); i++) {
                            // Names shorter than the typed text cannot start with it, and skipping
                            // them keeps the substring call in bounds.
                            if (current.length() > model.getElementAt(i).toString().length()) {
                                continue;
                            }
                            if (current.equalsIgnoreCase(model.getElementAt(i).toString().substring(0, current.length()))) {

                                // Enter selects the matching entry, which runs the item listener.
                                // Delete and Backspace skip completion so the user can shorten the
                                // text without it being filled back in.
                                if (e.getKeyChar() == '\n') {
                                    getTransformNameCombo().setSelectedIndex(i);
                                } else if (e.getKeyChar() != '\u007f' && e.getKeyChar() != '\b') {
                                    ((JTextField) getTransformNameCombo().getEditor().getEditorComponent()).setText(model.getElementAt(i).toString());
                                    ((JTextField) getTransformNameCombo().getEditor().getEditorComponent()).setSelectionStart(current.length());
                                    ((JTextField) getTransformNameCombo().getEditor().getEditorComponent()).setSelectionEnd(model.getElementAt(i).toString().length());
                                }
                                // Only the first matching entry in model order is used.
                                break;
                            }
                        }

                    });
                }
            });

        }
        return transformNameCombo;
    }

    /**
     * getView is overridden so the double-click listener is attached once, on the call that first
     * creates the table.
     */
    protected SimpleAlchemistMoleculeView getMoleculeView() {
        if (moleculeView == null) {
            moleculeView = new SimpleAlchemistMoleculeView(1, 1) {

                private static final long serialVersionUID = 7404632231400676190L;

                @Override
                protected JTable getView() {
                    if (view == null) {
                        super.getView();
                        view.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent e) {

                                // A double-click on an unlocked element reparses the element's
                                // molecule from its stored structure. It then registers
                                // editorListener and switches the element to "external" editor
                                // mode; the listener is registered first so it is in place when
                                // the mode later returns to "default".
                                if (e.getClickCount() == 2) {
                                    if (!((TransformElement) TransformElementEditor.this.getElement()).isLocked()) {
                                        // If importMol throws MolFormatException, the element's
                                        // molecule is not replaced, but external editing still
                                        // starts.
                                        try {
                                            ((TransformElement) TransformElementEditor.this.getElement()).setMolecule(MolImporter.importMol(((TransformElement) TransformElementEditor.this.getElement()).getStructure()));
                                        } catch (MolFormatException e1) {
                                        }
                                        TransformElementEditor.this.getElement().addPropertyChangeListener("Editormode", TransformElementEditor.this.getEditorListener());
                                        ((ExternalEditorSupport) TransformElementEditor.this.getElement()).setEditorMode("external");
                                    }
                                }
                            }
                        });
                    }
                    return view;
                }
            };
            moleculeView.setMoleculeLabelVisible(false);
            moleculeView.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
            moleculeView.setDispOpts(AlchemistMoleculePainter.HIDE_IMPLICIT_HYDROGENS);
        }
        return moleculeView;
    }

    private JButton getSaveTemplateButton() {
        if (saveTemplateButton == null) {
            saveTemplateButton = new JButton(SAVE_TEMPLATE_ACTION);
        }
        return saveTemplateButton;
    }

    private JButton getRemoveTemplateButton() {
        if (removeTemplateButton == null) {
            removeTemplateButton = new JButton(REMOVE_TEMPLATE_ACTION);
        }
        return removeTemplateButton;
    }

    private JLabel getTransformNameLabel() {
        if (transformNameLabel == null) {
            transformNameLabel = new JLabel("Name:");
        }
        return transformNameLabel;
    }

    private JLabel getMoleculeViewLabel() {
        if (moleculeViewLabel == null) {
            moleculeViewLabel = new JLabel("<Double click to edit structure>");
        }
        return moleculeViewLabel;
    }

    /**
     * Scans the whole model, ignoring case, and casts each entry to Info; the save action uses it
     * to choose between inserting and overwriting.
     */
    protected boolean isNameExists(String name) {
        DefaultComboBoxModel transformTemplatesModel = (DefaultComboBoxModel) getTransformNameCombo().getModel();

        boolean exists = false;

        for (int i = 0; i < transformTemplatesModel.getSize(); i++) {
            if (((Info) transformTemplatesModel.getElementAt(i)).getName().equalsIgnoreCase(name)) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Loads the templates from profile.<br>
     * The previous state of the edited element is kept.
     * 
     * @param profile
     *            is the Alchemist profile.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void loadFromProfile(AlchemistProfile profile) {
        // The element is cloned before the model is swapped and restored afterwards, because the
        // item listener copies a selected entry's options into the element even while the loading
        // flag is set. The flag blocks the other write-backs meanwhile.
        setTransformTemplatesLoading(true);
        try {
            ConfigElement oldElement = getElement().clone();
            List<Info> templateList = (List<Info>) profile.get(PROFILE_KEY_TEMPLATELIST);
            // Without a stored list, the current model, including templates not yet saved, stays
            // in place.
            if (templateList != null) {
                getTransformNameCombo().setModel(new DefaultComboBoxModel(templateList.toArray()));
            }
            // If clone throws CloneNotSupportedException, neither the model nor the element is
            // replaced, and the flag below is still cleared.
            setElement(oldElement);
        } catch (CloneNotSupportedException e) {
        }
        setTransformTemplatesLoading(false);

    }

    /**
     * Save to profile.
     * 
     * @param profile
     *            is the Alchemist profile.
     */
    @Override
    public void saveToProfile(AlchemistProfile profile) {
        // Copies the combo's entries in display order into a new list under
        // PROFILE_KEY_TEMPLATELIST; each entry is cast to Info, so the model may hold only Info
        // objects.
        List<Info> templateList = new ArrayList<Info>(getTransformNameCombo().getItemCount());
        for (int i = 0; i < getTransformNameCombo().getItemCount(); i++) {
            templateList.add((Info) getTransformNameCombo().getItemAt(i));
        }
        profile.put(PROFILE_KEY_TEMPLATELIST, templateList);
    }

    /**
     * Sets the {@link PropertyChangeListener} of this editor.
     * 
     * @param editorListener
     *            is the {@link PropertyChangeListener} of this editor.
     */
    protected void setEditorListener(PropertyChangeListener editorListener) {
        // Replaces the listener that the double-click handler registers and that removes itself
        // when the editor mode returns to "default".
        this.editorListener = editorListener;
    }

    /**
     * Returns the {@link PropertyChangeListener} of this editor.
     * 
     * @return the {@link PropertyChangeListener} of this editor.
     */
    protected PropertyChangeListener getEditorListener() {
        return editorListener;
    }

    /**
     * Sets the <code>transformTemplatesLoading</code> flag, which is true while the templates are
     * loaded and shown in the {@link JComboBox}.
     * 
     * @param transformTemplatesLoading
     *            is the new value of the flag.
     */
    protected void setTransformTemplatesLoading(boolean transformTemplatesLoading) {
        this.transformTemplatesLoading = transformTemplatesLoading;
    }

    /**
     * Returns true, if the templates are loaded and showed in the {@link JComboBox}.<br>
     * 
     * @return true, if the templates are loaded and showed in the {@link JComboBox}.
     */
    protected boolean isTransformTemplatesLoading() {
        return transformTemplatesLoading;
    }

}
