/*
 * Stand-in for GeoTools, which no registry here serves: only the member that the game calls.
 */
package org.geotools.swing.data;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JFileDataStoreChooser {

	/**
	 * Shows a modal file chooser filtered to the extension. Returns the chosen file, or null on
	 * Cancel.
	 */
	public static File showOpenFile(String extension, Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
}
