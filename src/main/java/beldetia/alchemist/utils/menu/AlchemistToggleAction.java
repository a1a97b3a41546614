/*
 * Abstract Swing action that mirrors a boolean property as its selected state, registered as the
 * property's change listener; subclasses name the property and attach the listener.
 */
package beldetia.alchemist.utils.menu;

import beldetia.marvin.uif.action.support.AbstractExtendedAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

@Deprecated
public abstract class AlchemistToggleAction extends AbstractAction
        implements PropertyChangeListener {

    private static final long serialVersionUID = -864904019435943489L;

    protected AlchemistToggleAction() {
        // The radio flag is read once here, so isRadio must give its final answer during
        // construction.
        AbstractExtendedAction.setRadio(this, isRadio());
    }

    public boolean isRadio() {
        return false;
    }

    /**
     * propertyChange compares event names against this value.
     */
    protected abstract String getPropertyName();

    public abstract void initializeListener();

    /**
     * Updates the selected state when the watched property changes to a boolean value.
     *
     * @param evt the property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Null or non-Boolean values leave the selection unchanged.
        if (evt.getPropertyName().equals(getPropertyName()) && (evt.getNewValue() instanceof Boolean)) {
            AbstractExtendedAction.setSelected(this, (Boolean) evt.getNewValue());
        }
    }

}
