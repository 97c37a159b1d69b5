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
	private Timer timer = new Timer(2000, this);
	private JPanel panelLogo;
	private LoadSetting loadSetting;

	/**
	 * Main method
	 * @param args main method args
	 */
	public static void main(String[] args) {
		TerraWiz terraWiz = new TerraWiz();
		terraWiz.setSize(600, 300);
		terraWiz.setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width - 600) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - 300) / 2);
		terraWiz.createGUI();
		terraWiz.setVisible(true);
	}

	private void createGUI() {
		setDefaultLookAndFeelDecorated(true);
		setUndecorated(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setIconImage(new ImageIcon(getResource("res/icon.png")).getImage());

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
			timer.stop();
			setVisible(false);
			loadSetting = new LoadSetting();
			int settingStatus = loadSetting.loadSettingDOM("/.terrawiz.xml");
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
		URL url = getClass().getClassLoader().getResource(resource);
		return url;
	}
}
