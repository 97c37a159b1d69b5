/*
 * Tests start-up and the first-time window with JUnit, giving each test a fresh home directory and
 * closing every window afterwards. The tests check that TerraWiz.main shows an undecorated banner
 * and then the Initialize window. They check that LoadSetting.loadSettingDOM maps the saved mode
 * to 0 for Beginner, 1 for Advanced and -1 otherwise. They also check that OK on Initialize saves
 * the chosen settings and opens that mode's window.
 */
package uk.ac.velravo.cs.terrawiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start and the first-time window
 */
public class StartTest {
	private File home;

	@Before
	public void setUp() throws Exception {
		// Every test writes .terrawiz.xml under this directory, and the first check of
		// settingsNameTheWindowToOpen expects no settings there yet.
		home = Gui.newHome();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
	}

	@Test
	public void startShowsBannerThenFirstTimeWindow() throws Exception {
		TerraWiz.main(new String[0]);
		assertTrue(Gui.window(TerraWiz.class).isUndecorated());
		assertEquals(Common.initTitle, Gui.window(Initialize.class).getTitle());
	}

	@Test
	public void settingsNameTheWindowToOpen() throws Exception {
		LoadSetting loadSetting = new LoadSetting();
		// With no settings file yet, the result is -1, the same as for an unknown mode.
		assertEquals(-1, loadSetting.loadSettingDOM(Common.settingsFile));
		Gui.writeSettings(home, "en-GB", "Beginner");
		assertEquals(0, loadSetting.loadSettingDOM(Common.settingsFile));
		Gui.writeSettings(home, "zh-CN", "Advanced");
		assertEquals(1, loadSetting.loadSettingDOM(Common.settingsFile));
		Gui.writeSettings(home, "en-GB", "Expert");
		assertEquals(-1, loadSetting.loadSettingDOM(Common.settingsFile));
		// Unclosed tags make the XML unparseable, and this must give -1 rather than an exception.
		Files.writeString(new File(home, ".terrawiz.xml").toPath(), "<Setting><Mode>");
		assertEquals(-1, loadSetting.loadSettingDOM(Common.settingsFile));
	}

	@Test
	public void firstTimeWindowWritesSettingsAndOpensTheMode() throws Exception {
		SwingUtilities.invokeAndWait(Initialize::new);
		Initialize initialize = Gui.window(Initialize.class);
		Gui.click(Gui.button(initialize, "OK"));
		assertEquals("TerraWiz Beginner Mode - New", Gui.window(Beginner.class).getTitle());
		assertEquals(0, new LoadSetting().loadSettingDOM(Common.settingsFile));

		SwingUtilities.invokeAndWait(Initialize::new);
		initialize = Gui.window(Initialize.class);
		// Buttons are picked by their index in Gui.find's order, and choosing the second and
		// fourth is expected to select zh-CN and Advanced, as the saved XML shows below.
		Gui.find(initialize, JRadioButton.class).get(1).setSelected(true);
		Gui.find(initialize, JRadioButton.class).get(3).setSelected(true);
		Gui.click(Gui.button(initialize, "OK"));
		assertEquals("TerraWiz \u9ad8\u7ea7\u6a21\u5f0f", Gui.window(Advanced.class).getTitle());
		String settings = Files.readString(new File(home, ".terrawiz.xml").toPath());
		assertTrue(settings, settings.contains("<Language>zh-CN</Language><Mode>Advanced</Mode>"));
	}
}
