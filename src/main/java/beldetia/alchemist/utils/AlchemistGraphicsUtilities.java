package beldetia.alchemist.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Painting helpers.
 */
@Deprecated
public class AlchemistGraphicsUtilities {

	private static final Color DISABLED_VEIL = new Color(255, 255, 255, 150);

	/**
	 * Paints the message centred in a width x height area, e.g. a hint on an empty list.
	 */
	public static void renderMessageOnComponent(Graphics g, String msg, Color color, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(color);
		FontMetrics metrics = g2.getFontMetrics();
		g2.drawString(msg, (width - metrics.stringWidth(msg)) / 2, (height - metrics.getHeight()) / 2 + metrics.getAscent());
		g2.dispose();
	}

	/**
	 * A snapshot of the component as it looks now, veiled in white so it looks disabled.
	 */
	public static BufferedImage createDisabledImage(Component component) {
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		component.paint(g);
		g.setColor(DISABLED_VEIL);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		return image;
	}
}
