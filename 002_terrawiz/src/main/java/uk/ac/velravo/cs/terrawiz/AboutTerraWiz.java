package uk.ac.velravo.cs.terrawiz;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * About window of TerraWiz: shows the logo for the current language
 * and an OK button that closes the window.
 */
public class AboutTerraWiz extends JFrame implements ActionListener {

	// --- FIELDS  ----

	//Set default window size
	private final int FRAME_WIDTH = 300;
	private final int FRAME_HEIGHT = 350;

	//Declare swing components
	private JButton btnOk;

	//Declare object of Advanced to translate texts and read the language
	private Advanced advanced;

	//Declare swing panel objects
	private JPanel panelSetting;
	private JPanel panelDown;
	private JPanel panelLogo;

	public AboutTerraWiz(Advanced aObj) {
		advanced = aObj;
		setTitle(advanced.translate("title.setting"));
		setSize(FRAME_WIDTH,FRAME_HEIGHT);
		// Centred with the fixed size before pack(). For example, on a 1920x1080 screen x =
		// (1920-300)/2 = 810 and y = (1080-350)/2 = 365.
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width-FRAME_WIDTH)/2
				,(Toolkit.getDefaultToolkit().getScreenSize().height-FRAME_HEIGHT)/2
				);
		createGUI();
		// pack() sizes the frame from the preferred sizes set in createGUI (content pane 300x350),
		// so createGUI must run first.
		pack();
		setVisible(true);
	}
	
	//Create GUI of the about window
	private void createGUI() {
		setDefaultLookAndFeelDecorated(true);
		// setUndecorated only works while the frame is not yet displayable. It is called here,
		// before pack() and setVisible(true).
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setIconImage(new ImageIcon(getResource(Common.iconPath)).getImage());
		
		//Container to package all swing components located in JFrame
		Container container = getContentPane();
		container.setPreferredSize(new Dimension(FRAME_WIDTH,FRAME_HEIGHT));
		container.setLayout(new BorderLayout());
		
		//Set basic container to panelSetting
		panelSetting = new JPanel();
		panelSetting.setPreferredSize(new Dimension(FRAME_WIDTH,250));
		panelSetting.setLayout(new BoxLayout(panelSetting,BoxLayout.X_AXIS));

		if(advanced.lang.equals("en-GB")){// English logo in about panel
			// Both languages use the same image path. Only the second PicPanel argument differs: 1
			// for en-GB, 2 for zh-CN.
			panelLogo = new PicPanel("res/about.png",1);
		}else if(advanced.lang.equals("zh-CN")){// Chinese logo in about panel
			panelLogo = new PicPanel("res/about.png",2);
		}		

		panelLogo.setPreferredSize(new Dimension(FRAME_WIDTH,300));
		
		JSeparator line = new JSeparator(JSeparator.VERTICAL);
		line.setOrientation(JSeparator.HORIZONTAL);
		
		panelDown = new JPanel();
		panelDown.setPreferredSize(new Dimension(200,50));
		panelDown.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		//--- Set up button named "OK", use to close panel
		btnOk = new JButton(advanced.translate(
				"btn.setting.ok"));
		// The frame listens to its own OK button.
		btnOk.addActionListener(this);
		panelDown.add(btnOk,constraints);
		
		container.add(BorderLayout.NORTH, panelLogo);
		container.add(BorderLayout.SOUTH, panelDown);		
	}

	// --- EVENT HANDLERS ---
	@Override
	public void actionPerformed(ActionEvent e) {	
		//If users click the "OK" button, close the window
		if(e.getSource() == btnOk) {
			
			//Vanish UI
			setVisible(false);
			
		}else{
			
			//Hide panel
			setVisible(false);
			
		}
	}

	/**
	 * Private helper method, to get the URL of a class path resource
	 */
	private URL getResource(String name) {
		// Resolved from the class loader root, so names are not relative to this package. Returns
		// null when the resource is absent.
		return getClass().getClassLoader().getResource(name);
	}
}
