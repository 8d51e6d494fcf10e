/* Stand-in for the missing info.aduna.clustermap.export.HtmlFileFilter: lets a file chooser show
 * directories and .html/.htm files. */
package info.aduna.clustermap.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HtmlFileFilter extends FileFilter {

	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".html") || name.endsWith(".htm");
	}

	public String getDescription() {
		return "HTML files (*.html, *.htm)";
	}
}
