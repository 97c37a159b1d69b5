package uk.ac.velravo.cs.terrawiz;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Test helper: a fresh home folder, finding and clicking components, and the dialogs they open
 */
public class Gui {

	/**
	 * Point user.home at a new empty folder and return it
	 */
	public static File newHome() throws Exception {
		File home = Files.createTempDirectory("terrawiz").toFile();
		// The settings file is looked up under user.home, so each test gets its own empty folder.
		System.setProperty("user.home", home.getAbsolutePath());
		return home;
	}

	/**
	 * Write a settings file in the home folder
	 */
	public static void writeSettings(File home, String lang, String mode) throws Exception {
		Files.writeString(new File(home, ".terrawiz.xml").toPath(), "<Setting><RecentFile/><Language>"
				+ lang + "</Language><Mode>" + mode + "</Mode></Setting>");
	}

	/**
	 * Components of a type inside a container, in the order they were added
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, a container before its children; the indexes the tests use depend on this
		// order.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * The button with this text inside a container
	 */
	public static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Wait up to ten seconds for a value that is not null
	 */
	public static <T> T waitFor(Supplier<T> supplier) throws Exception {
		// 100 tries 100 ms apart, about ten seconds, then an AssertionError.
		for (int i = 0; i < 100; i++) {
			T value = supplier.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The visible window of a type
	 */
	public static <T> T window(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Disposed windows stay in Window.getWindows(), so only visible ones count.
				if (window.isVisible() && type.isInstance(window)) {
					return type.cast(window);
				}
			}
			return null;
		});
	}

	/**
	 * Click a button later on the event thread, as a user would
	 */
	public static void click(AbstractButton button) {
		// invokeLater, not invokeAndWait: a click that opens a modal dialog blocks the event
		// thread until the dialog closes, which would hang the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Close the message dialog that is showing and return its message
	 */
	public static String closeMessage() throws Exception {
		JOptionPane pane = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isVisible() && window instanceof JDialog
						&& !find((JDialog) window, JOptionPane.class).isEmpty()) {
					return find((JDialog) window, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		// Dispose on the event thread; the message stays readable from the pane afterwards.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage().toString();
	}

	/**
	 * Click a Save button, choose the filter and type the name in the file chooser
	 */
	public static void save(AbstractButton btnSave, String filter, File file) throws Exception {
		click(btnSave);
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isVisible() && window instanceof JDialog
						&& !find((JDialog) window, JFileChooser.class).isEmpty()) {
					return find((JDialog) window, JFileChooser.class).get(0);
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			// If no description matches, the chooser keeps its current filter.
			for (FileFilter fileFilter : chooser.getChoosableFileFilters()) {
				if (fileFilter.getDescription().equals(filter)) {
					chooser.setFileFilter(fileFilter);
				}
			}
			chooser.setSelectedFile(file);
			// Approving closes the chooser; the window under test then writes the file.
			chooser.approveSelection();
		});
	}

	/**
	 * Wait for a file to be saved, then parse it
	 */
	public static Element saved(File file) throws Exception {
		// The file is written after the chooser closes, so retry until it exists and parses in
		// full.
		return waitFor(() -> {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			}
			catch (Exception e) {
				return null;
			}
		});
	}

	/**
	 * Dispose every window the test left open
	 */
	public static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
