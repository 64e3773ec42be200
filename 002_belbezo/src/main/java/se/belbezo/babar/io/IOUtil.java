package se.belbezo.babar.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.util.DefaultProgressSupport;

/**
 * Exports a project to a tab-separated text file: the project's title, author and comment first,
 * as on the project sheet of the Excel export, then each data set appended to the same file.
 */
public class IOUtil {

	/**
	 * Starts the file anew with the project's description.
	 */
	public static void exportProjectAsText(BabarProject project, File file, DefaultProgressSupport ps) throws IOException {
		// Opening without append truncates the file, so each project export starts over. The data
		// sets written afterwards are appended behind this header.
		PrintWriter writer = open(file, false);
		try {
			writer.println("Title\t" + text(project.getName()));
			writer.println("Author\t" + text(project.getAuthor()));
			writer.println("Comment\t" + text(project.getComment()));
			writer.println();
		} finally {
			writer.close();
		}
		ps.notifyProgress(100);
	}

	/**
	 * Appends the data set: its name, a row of column titles, then its rows.
	 */
	public static void exportDataAsText(ColumnBasedData data, File file, DefaultProgressSupport ps) throws IOException {
		// Appends, so this belongs after exportProjectAsText on the same file. Otherwise it adds
		// to whatever the file held before.
		PrintWriter writer = open(file, true);
		try {
			writer.println(data.getName());
			StringBuilder line = new StringBuilder();
			for (int col = 0; col < data.getColumnCount(); col++) {
				// The tab goes before every column but the first, so lines carry no trailing tab.
				// For titles A, B, C the line is "A\tB\tC".
				line.append(col == 0 ? "" : "\t").append(text(data.getColumnTitle(col)));
			}
			writer.println(line);
			int rows = data.getRowCount();
			for (int row = 0; row < rows; row++) {
				line.setLength(0);
				for (int col = 0; col < data.getColumnCount(); col++) {
					line.append(col == 0 ? "" : "\t").append(text(data.getValueAt(row, col)));
				}
				writer.println(line);
				// Reports rows done out of the total, e.g. 50 of 200 after the fiftieth row.
				ps.notifyProgress(row + 1, rows, "Exporting " + data.getName());
			}
			writer.println();
		} finally {
			writer.close();
		}
	}

	private static PrintWriter open(File file, boolean append) throws IOException {
		// UTF-8 whatever the platform's default charset is.
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
	}

	private static String text(Object value) {
		// A null cell becomes an empty field, so the later columns keep their place.
		return value == null ? "" : value.toString();
	}
}
