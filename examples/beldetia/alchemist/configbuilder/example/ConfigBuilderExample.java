/*
 * Shows a standardizer configuration builder panel in a frame with a File menu. Open reads a
 * chosen XML file into the panel's entries, and Save writes the panel's entries back to a chosen
 * file. Read and write errors appear in a dialog.
 */
package beldetia.alchemist.configbuilder.example;

import beldetia.alchemist.configbuilder.ConfigBuilderPanel;
import beldetia.alchemist.configbuilder.ConfigBuilderPanelFactory;
import beldetia.alchemist.configbuilder.standardizer.StandardizerConfigurationReader;
import beldetia.alchemist.configbuilder.standardizer.StandardizerConfigurationWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the standardizer configuration builder in a frame, with File › Open and File › Save for
 * standardizer XML configurations.
 */
@Deprecated
public class ConfigBuilderExample {

	public static void main(String[] args) {
		// Swing components are created and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			ConfigBuilderPanel panel = ConfigBuilderPanelFactory.createStandardizerPanel();
			JFrame frame = new JFrame("Standardizer Configuration Builder");
			// Open and Save share one chooser, so each dialog starts in the folder the last one
			// used.
			JFileChooser chooser = new JFileChooser();

			JMenu fileMenu = new JMenu("File");
			fileMenu.add("Open...").addActionListener(e -> {
				if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					// Try-with-resources closes the stream even when reading fails.
					try (InputStream in = new FileInputStream(chooser.getSelectedFile())) {
						// The reader builds the entries with the panel's own element factory. The
						// panel's entries are replaced only after the whole file has been read.
						panel.setConfigElements(new StandardizerConfigurationReader(panel.getConfigElementFactory(), in).readConfiguration());
					} catch (Exception ex) {
						// A failure of any kind, including a malformed file, lands here and leaves
						// the panel's entries unchanged.
						JOptionPane.showMessageDialog(frame, ex.toString(), "Open failed", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			fileMenu.add("Save...").addActionListener(e -> {
				if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
					try (OutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
						// The entries are written in the order of the panel's configuration list.
						new StandardizerConfigurationWriter(out).writeConfiguration(panel.getConfigElements());
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(frame, ex.toString(), "Save failed", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(fileMenu);

			frame.setJMenuBar(menuBar);
			frame.add(panel);
			// Closing the frame ends the application.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(900, 650);
			frame.setVisible(true);
		});
	}
}
