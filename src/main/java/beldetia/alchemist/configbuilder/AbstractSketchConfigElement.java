/*
 * Keeps a molecule for a configuration element and records whether it is edited in place
 * ("default") or through an external editor ("external"). The mode and molecule setters re-run the
 * inherited validate after each change, and the mode setter fires an "Editormode" property change
 * before that. The accepted and canceled callbacks both end an editing session by switching back
 * to "default", and accepted stores the edited molecule before the switch.
 */
package beldetia.alchemist.configbuilder;

import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.Collection;

@Deprecated
public abstract class AbstractSketchConfigElement extends ConfigElement implements ExternalEditorSupport {
    public static final String PROPERTY_KEY_MOLECULE = "Molecule";

    private String editorMode = "default";

    /**
     * Starts as a newly constructed Molecule, so getMolecule and clone do not meet null unless
     * setMolecule(null) is called.
     */
    private Molecule molecule = new Molecule();

    /**
     * setEditorMode rejects any string outside this list, null included, with
     * IllegalArgumentException before any field changes.
     */
    private static final Collection<String> VALID_EDITORMODES = Arrays.asList(new String[]{"default",
                                                                                           "external"});

    private ConfigElementEditor editor = null;

    @Override
    public String getEditorMode() {
        return editorMode;
    }

    @Override
    public ConfigElementEditor getExternalEditor() {
        return editor;
    }

    @Override
    public void setEditorMode(String editorMode) {
        if (!VALID_EDITORMODES.contains(editorMode)) {
            throw new IllegalArgumentException("Allowed values: " + VALID_EDITORMODES);
        }

        String oldEditorMode = this.editorMode;
        this.editorMode = editorMode;

        getPropertyChangeSupport().firePropertyChange("Editormode", oldEditorMode, editorMode);
        validate();
    }

    @Override
    public void setExternalEditor(ConfigElementEditor externalEditor) {
        this.editor = externalEditor;
    }

    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
        validate();
    }

    public Molecule getMolecule() {
        return this.molecule;
    }

    @Override
    public AbstractSketchConfigElement clone() throws CloneNotSupportedException {
        AbstractSketchConfigElement clone = (AbstractSketchConfigElement) super.clone();
        clone.molecule = molecule.clone();
        clone.editor = this.editor;
        return clone;
    }

    @Override
    public String getExternalEditorClassName() {
        return ConfigElementSketchEditor.class.getName();
    }

    protected void accepted(Molecule molecule) {
        setMolecule(molecule);
        setEditorMode("default");
    }

    protected void canceled() {
        setEditorMode("default");
    }

    protected int getDefaultDispOpts() {
        return -1;
    }
}
