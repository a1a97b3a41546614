package beldetia.alchemist;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The wizard window: the list of steps on the left, the current page's header above it, the pages
 * in a card panel, the page's bottom text, and the Help, Back, Next, Finish and Cancel buttons.
 * {@link AlchemistController} fills and drives it.
 */
@Deprecated
public class Alchemist {

	private final JFrame frame;
	private final JPanel stepPanel = new JPanel();
	private final List<JLabel> stepLabels = new ArrayList<>();
	private final JPanel headerPanel = new JPanel(new BorderLayout(0, 4));
	private final JLabel titleLabel = new JLabel();
	private final JLabel descriptionLabel = new JLabel();
	private final JPanel cardPanel = new JPanel(new CardLayout());
	private final JLabel bottomLabel = new JLabel();

	Alchemist(String title, Image icon, Action help, Action back, Action next, Action finish, Action cancel) {
		frame = new JFrame(title);
		frame.setIconImage(icon);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		stepPanel.setLayout(new BoxLayout(stepPanel, BoxLayout.Y_AXIS));
		stepPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(12, 12, 12, 16)));
		JLabel stepsTitle = new JLabel("Steps");
		stepsTitle.setFont(stepsTitle.getFont().deriveFont(Font.BOLD));
		stepPanel.add(stepsTitle);
		stepPanel.add(Box.createVerticalStrut(8));

		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2));
		headerPanel.setBackground(Color.WHITE);
		headerPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(8, 12, 8, 12)));
		headerPanel.add(titleLabel, BorderLayout.NORTH);
		headerPanel.add(descriptionLabel, BorderLayout.CENTER);

		bottomLabel.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));

		JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.add(headerPanel, BorderLayout.NORTH);
		pagePanel.add(cardPanel, BorderLayout.CENTER);
		pagePanel.add(bottomLabel, BorderLayout.SOUTH);

		JPanel navigationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		navigationPanel.add(new JButton(back));
		navigationPanel.add(new JButton(next));
		navigationPanel.add(new JButton(finish));
		navigationPanel.add(new JButton(cancel));
		JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		helpPanel.add(new JButton(help));
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
		buttonPanel.add(helpPanel, BorderLayout.WEST);
		buttonPanel.add(navigationPanel, BorderLayout.EAST);

		frame.getContentPane().add(stepPanel, BorderLayout.WEST);
		frame.getContentPane().add(pagePanel, BorderLayout.CENTER);
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		frame.setSize(860, 640);
		frame.setLocationRelativeTo(null);
	}

	public JFrame getApplicationFrame() {
		return frame;
	}

	/**
	 * Adds a step to the list and its page to the card panel.
	 */
	void addPage(String name, AlchemistPage page) {
		JLabel label = new JLabel((stepLabels.size() + 1) + ". " + name);
		label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		// Sized for the bold font, so marking the current step does not move the layout.
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setPreferredSize(label.getPreferredSize());
		stepLabels.add(label);
		stepPanel.add(label);
		cardPanel.add(page, String.valueOf(stepLabels.size() - 1));
	}

	/**
	 * Shows the page with the given index, marks its step and shows its texts.
	 */
	void showPage(int index, AlchemistPage page) {
		for (int i = 0; i < stepLabels.size(); i++) {
			JLabel label = stepLabels.get(i);
			label.setFont(label.getFont().deriveFont(i == index ? Font.BOLD : Font.PLAIN));
			label.setForeground(i == index ? Color.BLACK : Color.GRAY);
		}
		((CardLayout) cardPanel.getLayout()).show(cardPanel, String.valueOf(index));
		showTexts(page);
	}

	/**
	 * Shows the page's header and bottom text as the page asks.
	 */
	void showTexts(AlchemistPage page) {
		titleLabel.setText(page.getTopTitle());
		descriptionLabel.setText(page.getTopText() == null ? null : "<html>" + page.getTopText() + "</html>");
		headerPanel.setVisible(page.isTopTextVisible());
		bottomLabel.setText(page.getBottomText());
		bottomLabel.setVisible(page.isBottomTextVisible());
	}
}
