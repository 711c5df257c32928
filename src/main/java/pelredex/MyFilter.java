package pelredex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension, such as ".zip"; folders are always shown.
 */
public class MyFilter extends FileFilter {

	private final String extension;

	public MyFilter(String extension) {
		this.extension = extension;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return "*" + extension;
	}
}
