/*
 * Reports every SAX parse warning, error or fatal error the same way: a modal dialog with the
 * parser's message, then System.exit(1), so parsing never continues past a reported problem.
 */
package uk.ac.velravo.cs.terrawiz;

import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to override ErrorHandler methods: error, warning and fatalError
 */
class ErrorChecker extends DefaultHandler {	
	@Override
	public void error(SAXParseException e) {
		JOptionPane.showMessageDialog(null, "The file is invalid due to a parsing problem:" + "  " + e.getMessage());
		System.exit(1);
	}
	
	/**
	 * Warnings, which SAX uses for non-fatal conditions, also end the program here.
	 */
	@Override
	public void warning(SAXParseException e) {
		JOptionPane.showMessageDialog(null, "The file is invalid due to a parsing problem:" + "  " + e.getMessage());
		System.exit(1);
	}

	@Override
	public void fatalError(SAXParseException e) {
		JOptionPane.showMessageDialog(null, "The file is invalid due to a parsing problem:" + "  " + e.getMessage());
		System.exit(1);
	}
}
