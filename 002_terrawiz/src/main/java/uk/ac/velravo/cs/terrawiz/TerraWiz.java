/*
 * Entry point that shows an undecorated banner frame centred on screen. After Common.bannerTime it
 * hides the banner and opens the next window according to the saved settings. main sizes and
 * centres the frame, builds the banner panel and starts a Swing timer whose tick arrives in
 * actionPerformed. There the settings file under the user's home directory is parsed, and a result
 * of 0 opens Beginner, 1 opens Advanced and -1 opens Initialize.
 */
package uk.ac.velravo.cs.terrawiz;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Root frame
 * 
 */
public class TerraWiz extends JFrame implements ActionListener {
	/**
	 * The delay is in milliseconds and this frame is the listener; a Swing Timer repeats until
	 * stopped.
	 */
	private Timer timer = new Timer(Common.bannerTime, this);
	private JPanel panelLogo;
	private LoadSetting loadSetting;

	/**
	 * Main method
	 * @param args main method args
	 */
	public static void main(String[] args) {
		TerraWiz terraWiz = new TerraWiz();
		terraWiz.setSize(Common.startupWidth, Common.startupHeight);
		terraWiz.setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width - Common.startupWidth) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - Common.startupHeight) / 2);
		terraWiz.createGUI();
		terraWiz.setVisible(true);
	}

	private void createGUI() {
		setDefaultLookAndFeelDecorated(true);
		setUndecorated(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setIconImage(new ImageIcon(getResource(Common.iconPath)).getImage());

		Container cont = getContentPane();

		panelLogo = new PicPanel("res/banner.png", 0);
		cont.add(panelLogo);
		timer.start();
	}

	/**
	 * Listen to the timer
	 * @param event Timer event
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == timer) {
			// Stopping first keeps further ticks from opening the next window again.
			timer.stop();
			setVisible(false);
			loadSetting = new LoadSetting();
			int settingStatus = loadSetting.loadSettingDOM(Common.settingsFile);
			if (settingStatus == 0) {
				new Beginner();
			}
			else if (settingStatus == 1) {
				new Advanced();
			}
			else if (settingStatus == -1) {
				new Initialize();
			}
		}
	}

	private URL getResource(String resource) {
		return getClass().getClassLoader().getResource(resource);
	}
}
