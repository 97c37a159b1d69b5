/*
 * Shows a picture loaded from the classpath on a white background, then draws extra text chosen by
 * the category given to the constructor. The main image is read once, in the constructor.
 * Categories 1 and 2 read a second image on every paint, draw it to the right of the first, and
 * add black text lines below it. Category 0 adds only a version line in the shared version colour,
 * and any other category shows just the picture.
 */
package uk.ac.velravo.cs.terrawiz;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Picture panel
 * 
 */
public class PicPanel extends JPanel
{
	BufferedImage img;
	BufferedImage img2;
	private int category;

	public PicPanel(String imgPath, int category)
	{
		this.category = category;
		try
		{
			img = getImage(imgPath);
		}
		catch(Exception e)
		{
			System.err.println("PicPanel: could not load image " + imgPath + " - " + e);
		}
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.white);
		// Fills the fixed startup-frame area, not the panel's current size, before the image is
		// drawn over it.
		g.fillRect(0, 0, Common.startupWidth, Common.startupHeight);
		g.drawImage(img, 0, 0, this);
		if (category == 0)
		{
			g.setColor(Common.versionColour);
			g.drawString("Version 1.0 (6th April 2009)", 80, 120);
		}
		else if (category == 1)
		{
			img2 = getImage("res/stirling.png");
			g.drawImage(img2, 170, 0, this);
			g.setColor(Common.versionColour);
			g.drawString("Version 1.0 (6th April 2009)", 5, 170);
			g.setColor(Color.black);
			g.drawString("Developer: Alex Morgan", 160, 230);
			g.drawString("Supervisor: Sam Carter", 160, 250);
		}
		else if (category == 2)
		{
			img2 = getImage("res/stirling.png");
			g.drawImage(img2, 170, 0, this);
			g.setColor(Common.versionColour);
			g.drawString("Version 1.0 (6th April 2009)", 5, 170);
			g.setColor(Color.black);
			g.drawString("Alex Morgan: \u8bbe\u8ba1", 160, 230);
			g.drawString("\u5bfc\u5e08: Sam Carter", 160, 250);
		}
	}

	private InputStream getResourceStream(String name) { return this.getClass().getClassLoader().getResourceAsStream(name); }

	public BufferedImage getImage(String imgPath)
	{
		BufferedImage img = null;
		try												// To catch any errors reading the image file
		{
			// When the resource is absent the stream is null, so ImageIO.read throws
			// IllegalArgumentException; the catch turns that into a null return.
			img = ImageIO.read(getResourceStream(imgPath));
			repaint();
		}
		catch(Exception e)								// Report the failure and return null
		{
			System.err.println("PicPanel: could not load image " + imgPath + " - " + e.toString());
		}
		return(img);
	}
}
