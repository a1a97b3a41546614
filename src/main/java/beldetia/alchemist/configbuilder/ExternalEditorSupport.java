package beldetia.alchemist.configbuilder;

/**
 * An element that can also be edited in an external editor. Its editor mode is "default" or
 * "external"; a change fires the bound property "Editormode", and the configuration builder shows
 * the external editor while the mode is "external".
 */
@Deprecated
public interface ExternalEditorSupport {

	String getEditorMode();

	void setEditorMode(String editorMode);

	ConfigElementEditor getExternalEditor();

	void setExternalEditor(ConfigElementEditor externalEditor);

	/**
	 * @return the class name of the external editor, created reflectively
	 */
	String getExternalEditorClassName();
}
