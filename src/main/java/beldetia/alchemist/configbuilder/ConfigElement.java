package beldetia.alchemist.configbuilder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.SwingPropertyChangeSupport;

import org.dom4j.Element;

/**
 * 
 * ConfigElement represents a typical element in a UPU configuration.
 * <p>
 * Elements are Swing compatible: They can be used in Swing's drag&drop mechanism through dnd.
 * They can be shown in a JList.
 * <p>
 * This class supports PropertyChanges.
 *
 * @see ConfigBuilderPanel
 * 
 */
@Deprecated
public abstract class ConfigElement implements Transferable, Cloneable {
    /**
     * The one flavor this element offers for drag and drop. isDataFlavorSupported compares only
     * MIME types against it.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(ConfigElement.class, "ConfigElement");

    public static final String PROPERTY_KEY_VALID = "ConfigElement_Valid";
    public static final String PROPERTY_KEY_EDITABLE = "ConfigElement_editable";
    public static final String PROPERTY_KEY_ID = "ConfigElement_id";
    public static final String PROPERTY_KEY_NAME = "ConfigElement_name";
    public static final String PROPERTY_KEY_ICON = "ConfigElement_icon";
    public static final String PROPERTY_KEY_DISABLEDICON = "ConfigElement_disabledicon";
    public static final String PROPERTY_KEY_DEFAULTICON = "ConfigElement_defaulticon";
    public static final String PROPERTY_KEY_TOOLTIP = "ConfigElement_tooltip";
    public static final String PROPERTY_KEY_HELPTEXT = "ConfigElement_helptext";

    private String id = null;

    private String name = null;

    private Icon icon = null;

    private ImageIcon disabledIcon = null;

    private ImageIcon invalidIcon = null;

    private String tooltip = null;

    private String helpText = null;

    private List<String> groups = null;

    private List<String> tags = null;

    private SwingPropertyChangeSupport propertyChangeSupport = null;

    private boolean editable = true;

    /**
     * Elements start invalid. getIcon() shows the invalid icon until a subclass's validate() calls
     * setValid(true), and the constructor never calls validate().
     */
    private boolean valid = false;

    private boolean licensed = true;

    private String license = null;

    /**
     * Default ConfigElement constructor.
     */
    protected ConfigElement() {
        // All shorter constructors chain to the six-argument one with these defaults: id
        // "Undefined", name "Unnamed", no icons, and an empty tooltip and help text.
        this("Undefined");
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     */
    protected ConfigElement(String id) {
        this(id, "Unnamed");
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     * @param name String, element name
     */
    protected ConfigElement(String id, String name) {
        this(id, name, null);
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     * @param name String, element name
     * @param icon Icon instance, which will be shown in the cfgbeditor.
     */
    protected ConfigElement(String id, String name, Icon icon) {
        this(id, name, icon, "");
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     * @param name String, element name
     * @param icon Icon instance, which will be shown in the cfgbeditor.
     * @param tooltip String, tooltip text
     */
    protected ConfigElement(String id, String name, Icon icon, String tooltip) {
        this(id, name, icon, tooltip, "");
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     * @param name String, element name
     * @param icon Icon instance, which will be shown in the cfgbeditor.
     * @param tooltip String, tooltip text
     * @param helpText String, help text
     */
    protected ConfigElement(String id, String name, Icon icon, String tooltip, String helpText) {
        this(id, name, icon, null, tooltip, helpText);
    }

    /**
     * ConfigElement constructor.
     * 
     * @param id String, unique identifier
     * @param name String, element name
     * @param icon Icon instance, which will be shown in the cfgbeditor.
     * @param disabledIcon Icon instance, which will be show if element disabled
     * @param tooltip String, tooltip text
     * @param helpText String, help text
     */
    protected ConfigElement(String id, String name, Icon icon, ImageIcon disabledIcon, String tooltip, String helpText) {
        // The warning icon is looked up for every instance. If the resource is missing,
        // invalidIcon stays null and getIcon() returns null for invalid elements.
        URL invalidIconURL = ConfigElement.class.getResource("/beldetia/alchemist/images/warning24.png");
        if (invalidIconURL != null) {
            this.invalidIcon = new ImageIcon(invalidIconURL);
        }

        this.id = id;
        this.name = name;
        this.icon = icon;
        this.disabledIcon = disabledIcon;
        this.tooltip = tooltip;
        this.helpText = helpText;
        // This must happen before any setter runs, because every setter calls
        // getPropertyChangeSupport() without a null check. Replacing it later with
        // setPropertyChangeSupport drops all listeners already added.
        setPropertyChangeSupport(new SwingPropertyChangeSupport(this));
        // Groups and tags always start as empty lists, never null, so the has/get methods need no
        // null checks.
        this.groups = new ArrayList<>();
        this.tags = new ArrayList<>();
    }

    /**
     * @return element's name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set's elements's name
     * @param name Element's name
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;

        // Text and editable setters fire their own event first and then call validate(), which may
        // fire a second event under PROPERTY_KEY_VALID.
        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_NAME, oldName, name);
        validate();
    }

    /**
     * @return Element's icon
     */
    public Icon getIcon() {
        return this.isValid() ? getDefaultIcon() : this.invalidIcon;
    }

    /**
     * Gets the disabled status icon for the element. This icon is displayed only
     * when the element is disabled.
     * @return Disabled status icon.
     */
    public ImageIcon getDisabledIcon() {
        return this.disabledIcon;
    }

    /**
     * Sets the disabled status icon for the element. This icon will be displayed only when the element is disabled in the configuration.
     * @param disabledIcon Disabled status icon
     */
    public void setDisabledIcon(ImageIcon disabledIcon) {
        ImageIcon oldDisabledIcon = this.disabledIcon;
        this.disabledIcon = disabledIcon;

        // Unlike the text setters, the two icon setters do not call validate().
        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_DISABLEDICON, oldDisabledIcon, disabledIcon);
    }

    /**
     * Sets the default displayed icon for this element.
     * @param icon Element icon when valid
     */
    public void setDefaultIcon(Icon icon) {
        Icon oldIcon = this.icon;
        this.icon = icon;

        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_ICON, oldIcon, icon);
    }

    /**
     * Gets the default displayed icon for this element, even if the element is invalid.
     * @return Element icon
     */
    public Icon getDefaultIcon() {
        return this.icon;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(String tooltip) {
        String oldTooltip = this.tooltip;

        this.tooltip = tooltip;

        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TOOLTIP, oldTooltip, tooltip);
        validate();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        String oldId = this.id;
        this.id = id;

        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_ID, oldId, id);
        validate();
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        String oldHelpText = this.helpText;
        this.helpText = helpText;

        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_HELPTEXT, oldHelpText, helpText);
        validate();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean oldEditable = this.editable;
        this.editable = editable;

        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_EDITABLE, oldEditable, editable);
        validate();
    }

    // implements Transferable

    /**
     * {@inheritDoc}
     * Returns ConfigElement
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            // The element itself is handed to the drop target, not a copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * {@inheritDoc}
     * Returns ConfigElement.FLAVOR
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    /**
     * {@inheritDoc}
     * Returns whethre that specific data flavor is supported. ConfigElement supports
     * only ConfigElement.FLAVOR
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.isMimeTypeEqual(FLAVOR);
    }

    // implements Property Changes

    /**
     * Adds a PropertyChangeListener for the change of any of the elements properties.
     * @param listener PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    /**
     * Adds a PropertyChangeListener for the change of the specific property.
     * @param propertyName Name of the property to listen
     * @param listener PropertyChangeListener
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes PropertyChangeListener for the change of any of the elements properties.
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    /**
     * Removes PropertyChangeListener for the change of the specific property.
     * @param propertyName Name of the property to listen
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    /**
     * @return the element is valid
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * Sets the valid property of the element
     * @param valid the element is valid
     */
    protected void setValid(boolean valid) {
        boolean oldValue = isValid();
        this.valid = valid;
        // The valid flag is boxed to a non-null Boolean, so PropertyChangeSupport fires this event
        // only when the flag actually changes.
        getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_VALID, oldValue, valid);
    }

    /**
     * Checks whether the element is valid or not.
     */
    protected abstract void validate();

    public void store(Element parent) {
        // The element's id is used as the XML tag name as well as its ID attribute.
        store(parent, getId());
    }

    protected Element store(Element parent, String xmlTag) {
        Element e = parent.addElement(xmlTag);
        e.addAttribute("ID", getId());

        // Groups are joined with commas and no spaces, so ["a", "b"] is written as Groups="a,b".
        // The attribute is left out when there are no groups.
        if (hasGroups()) {
            StringBuilder buff = new StringBuilder();
            String[] groups = this.groups.toArray(new String[0]);
            // The loop stops one short to avoid a trailing comma. The hasGroups() guard ensures
            // the array has at least one entry, so groups.length - 1 is a valid index.
            for (int i = 0; i < groups.length - 1; i++) {
                buff.append(groups[i]);
                buff.append(',');
            }
            buff.append(groups[groups.length - 1]);

            e.addAttribute("Groups", buff.toString());
        }

        return e;
    }

    public abstract boolean isDefault();

    public void addGroup(String groupName) {
        // Groups are kept free of duplicates. Tags, in contrast, are appended even when already
        // present.
        if (!this.groups.contains(groupName)) {
            this.groups.add(groupName);
        }
    }

    public String[] getGroups() {
        return this.groups.toArray(new String[0]);
    }

    public boolean hasGroup(String groupName) {
        return this.groups.contains(groupName);
    }

    public boolean hasGroups() {
        return !(this.groups.isEmpty());
    }

    public void addTag(String tag) {
        this.tags.add(tag);
    }

    public String[] getTags() {
        return this.tags.toArray(new String[0]);
    }

    public boolean hasTag(String tag) {
        return this.tags.contains(tag);
    }

    public boolean hasTags() {
        return !(this.tags.isEmpty());
    }

    public boolean isLicensed() {
        return licensed;
    }

    /**
     * The license setters fire no property change and do not revalidate.
     */
    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public String getLicenseName() {
        return this.license;
    }

    public void setLicenseName(String licenseName) {
        this.license = licenseName;
    }

    /**
     * Creates a new instance, which is a copy of this.
     * 
     * @return ConfigElement, which is a copy of this, or null if it cannot be cloned
     */
    @Deprecated
    public ConfigElement cloneElement() {
        try {
            // Returns null instead of propagating the exception. Callers must check the result.
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    /**
     * Sets the support object that fires this element's property changes.
     * @param propertyChangeSupport
     */
    public void setPropertyChangeSupport(SwingPropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }
    
    
    /**
     * Getter for propertyChangeSupport
     * @return the propertyChangeSupport.
     */
    public SwingPropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    /*
     * The clone gets its own property change support, so it does not share the listeners of this element.
     */
    @Override
    public ConfigElement clone() throws CloneNotSupportedException {
        // This is a shallow copy, but the groups and tags lists are copied, so adding a group or a
        // tag to one element does not change the other.
        ConfigElement clone = (ConfigElement) super.clone();
        clone.groups = new ArrayList<>(groups);
        clone.tags = new ArrayList<>(tags);
        // The new support is bound to the clone, so its events name the clone as source.
        clone.propertyChangeSupport = new SwingPropertyChangeSupport(clone);
        return clone;
    }
}
