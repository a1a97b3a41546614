package beldetia.alchemist.utils;

import beldetia.alchemist.AlchemistPage;
import beldetia.alchemist.AlchemistTask;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The wizard page that runs a task. It has three states: 0 ready (the summary message), 1 running
 * (captions, progress bar, status line, the custom components and a Stop button) and 2 finished
 * (the task's statistics, the result panel with the result button and view, and a Done button).
 * Each run works on a clone of {@link #task}; {@link #timer} refreshes the display while that clone
 * runs and switches to state 2 when it has ended.
 */
@Deprecated
public abstract class ProgressPanel extends AlchemistPage {

	private static final long serialVersionUID = 1L;

	private static final int REFRESH_RATE = 500;

	/** The configured task; every run clones it. */
	protected AlchemistTask task;

	/** Calls {@link #refreshInformations()} while the current task runs. */
	protected Timer timer;

	private final Action doneAction;
	private AlchemistTask currentTask;
	private int panelState;
	private String outputFilePath;

	private final JLabel[] captionLabels = { new JLabel(), new JLabel() };
	private final JLabel statusLabel = new JLabel(" ");
	private final JTextArea summaryArea = new JTextArea();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private JPanel progressBox;
	private JPanel customBox;
	private JPanel resultBox;
	private JPanel resultCustomHolder;
	private JScrollPane summaryScrollPane;
	private JButton stopButton;
	private JButton resultButton;
	private JPanel donePanel;
	private SimpleAlchemistMoleculeView resultView;

	/**
	 * @param doneAction the action of the Done button shown when a run has finished
	 * @param task the task to run (cloned for every run)
	 */
	public ProgressPanel(Action doneAction, AlchemistTask task) {
		this.doneAction = doneAction;
		this.task = task;
		timer = new Timer(REFRESH_RATE, e -> checkTask());
		initialize();
		setPanelState(0);
	}

	/**
	 * Builds the page; subclasses add their components after calling it.
	 */
	protected void initialize() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.add(getProgressBox());
		center.add(getSummaryScrollPane());
		center.add(getResultBox());
		add(center, BorderLayout.CENTER);
		add(getDonePanel(), BorderLayout.SOUTH);
	}

	private JPanel getProgressBox() {
		if (progressBox == null) {
			progressBox = new JPanel();
			progressBox.setLayout(new BoxLayout(progressBox, BoxLayout.Y_AXIS));
			for (JLabel caption : captionLabels) {
				caption.setAlignmentX(0.5f);
				caption.setHorizontalAlignment(SwingConstants.CENTER);
			}
			statusLabel.setAlignmentX(0.5f);
			progressBar.setStringPainted(true);
			progressBar.setAlignmentX(0.5f);
			progressBar.setMaximumSize(new Dimension(Integer.MAX_VALUE, progressBar.getPreferredSize().height));
			progressBox.add(captionLabels[0]);
			progressBox.add(Box.createVerticalStrut(5));
			progressBox.add(progressBar);
			progressBox.add(Box.createVerticalStrut(5));
			progressBox.add(captionLabels[1]);
			progressBox.add(statusLabel);
			progressBox.add(getCustomBox());
			JPanel stopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			stopPanel.add(getStopButton());
			progressBox.add(stopPanel);
		}
		return progressBox;
	}

	private JPanel getCustomBox() {
		if (customBox == null) {
			customBox = new JPanel();
			customBox.setLayout(new BoxLayout(customBox, BoxLayout.Y_AXIS));
		}
		return customBox;
	}

	private JScrollPane getSummaryScrollPane() {
		if (summaryScrollPane == null) {
			summaryArea.setEditable(false);
			summaryArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, summaryArea.getFont().getSize()));
			summaryScrollPane = new JScrollPane(summaryArea);
		}
		return summaryScrollPane;
	}

	private JPanel getResultBox() {
		if (resultBox == null) {
			resultBox = new JPanel(new BorderLayout());
			resultCustomHolder = new JPanel(new BorderLayout());
			resultCustomHolder.add(getResultButton(), BorderLayout.EAST);
			resultBox.add(resultCustomHolder, BorderLayout.NORTH);
			getResultView().setVisible(false);
			resultBox.add(getResultView(), BorderLayout.CENTER);
		}
		return resultBox;
	}

	protected JButton getStopButton() {
		if (stopButton == null) {
			stopButton = new JButton("Stop");
			stopButton.addActionListener(e -> getCurrentTask().stop());
		}
		return stopButton;
	}

	private JPanel getDonePanel() {
		if (donePanel == null) {
			donePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			donePanel.add(new JButton(doneAction));
		}
		return donePanel;
	}

	/**
	 * The button that loads the output file into the result view.
	 */
	public JButton getResultButton() {
		if (resultButton == null) {
			resultButton = new JButton("Show results");
			resultButton.addActionListener(e -> showResults());
		}
		return resultButton;
	}

	/**
	 * The grid the results are shown in.
	 */
	public SimpleAlchemistMoleculeView getResultView() {
		if (resultView == null) {
			resultView = new SimpleAlchemistMoleculeView(1, 1, false);
			resultView.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		}
		return resultView;
	}

	/**
	 * Fills the result view with the first rows x columns molecules of the output file.
	 */
	private void showResults() {
		SimpleAlchemistMoleculeView view = getResultView();
		view.clear();
		try (MolImporter importer = new MolImporter(new File(outputFilePath), "")) {
			Molecule molecule = importer.read();
			for (int i = 0; molecule != null && i < view.getRowCount() * view.getColCount(); i++) {
				view.setMolecule(i / view.getColCount(), i % view.getColCount(), molecule);
				molecule = importer.read();
			}
		} catch (IOException e) {
			AlchemistErrorDialog.showError("Could not read the results from " + outputFilePath, e);
		}
		view.setVisible(true);
		revalidate();
	}

	/**
	 * Replaces the panel above the result view (which holds the result button by default).
	 */
	public void setResultCustomPanel(JPanel panel) {
		resultCustomHolder.removeAll();
		resultCustomHolder.add(panel, BorderLayout.CENTER);
		resultCustomHolder.revalidate();
	}

	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	/**
	 * Adds a component under the progress display, shown while the task runs.
	 */
	public void addProgressCustomComponent(Component component) {
		getCustomBox().add(component);
	}

	/**
	 * Sets caption 0 (above the progress bar) or 1 (under it).
	 */
	public void setCaption(String html, int index) {
		captionLabels[index].setText(html);
	}

	/**
	 * Sets message 0 (the summary before a run, the statistics after it) or 1 (the status line
	 * while running).
	 */
	public void setMessage(String text, int index) {
		if (index == 0) {
			summaryArea.setText(text);
			summaryArea.setCaretPosition(0);
		} else {
			statusLabel.setText(text);
		}
	}

	public void setProgressValue(int value) {
		progressBar.setValue(value);
	}

	/**
	 * 0 ready, 1 running, 2 finished.
	 */
	public void setPanelState(int state) {
		panelState = state;
		getProgressBox().setVisible(state == 1);
		getSummaryScrollPane().setVisible(state != 1);
		getResultBox().setVisible(state == 2);
		getDonePanel().setVisible(state == 2);
		revalidate();
		repaint();
	}

	/**
	 * A run can be started only from the ready state.
	 */
	@Override
	public boolean isCorrect() {
		return panelState == 0;
	}

	protected AlchemistTask getCurrentTask() {
		return currentTask;
	}

	protected void setCurrentTask(AlchemistTask currentTask) {
		this.currentTask = currentTask;
	}

	/**
	 * Runs a clone of the task with normal priority.
	 */
	public void runTask() {
		runTask(Thread.NORM_PRIORITY);
	}

	/**
	 * Runs a clone of the task with the given priority and starts the refresh.
	 */
	public void runTask(int priority) {
		try {
			setCurrentTask((AlchemistTask) task.clone());
		} catch (CloneNotSupportedException e) {
			AlchemistErrorDialog.showError("Could not start the task", e);
			return;
		}
		getCurrentTask().go(priority);
		startRefresh();
	}

	/**
	 * Starts the timer that follows the current task.
	 */
	public void startRefresh() {
		timer.start();
	}

	/**
	 * Shows the current task's progress; called by the timer while the task runs.
	 */
	public void refreshInformations() {
		int current = getCurrentTask().getCurrent();
		setProgressValue(current);
		if (current > 0) {
			setMessage("Running...", 1);
		}
	}

	private void checkTask() {
		if (getCurrentTask().isRunning()) {
			refreshInformations();
		} else {
			timer.stop();
			setMessage(getCurrentTask().getStatMessage(), 0);
			setPanelState(2);
		}
	}
}
