package se.belbezo.babar.ui.workbench.help;

import java.awt.Desktop;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.map.ReferenceMap;

import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;

/**
 * Searches the local help pages in lib/help/en by file name and by body text, and writes the
 * results as an HTML page to a temporary file.
 */
public class SearchHelpEngine {
    File dir = new File(Resources.getApplicationDir(), "lib/help/en");
    List<File> allFiles;
    List<String> allFileNames;
    ReferenceMap textCache;
    private String styleSheet;

    /**
     * test
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        SearchHelpEngine engine = new SearchHelpEngine();
        File resultsFile = engine.search("ion");
        Desktop dt = Desktop.getDesktop();
        dt.browse(resultsFile.toURI());
    }

    /** Initializes the search engine. */
    public SearchHelpEngine() {
        // Keys are held strongly and values softly, so cached page text can be reclaimed when
        // memory runs low and is read again on the next lookup.
        textCache = new ReferenceMap(ReferenceMap.HARD,
                ReferenceMap.SOFT);
    }

    /**
     * Searches for the specified text
     * @param text The search terms
     *
     * @return The HTML file containing the results
     */
    public File search(String text) {
        // searchText must run before styleSheet is appended, because getText fills styleSheet from
        // the first page that has a body.
        List<File> titleHits = searchTitles(text);
        List<File> contentHits = searchText(text);
        StringBuilder b = new StringBuilder();
        b.append(styleSheet).append("<body>");
        b.append("<h1>Search results for \"" + text + "\"</h1>\n");
        b.append("<h2>" + titleHits.size() + " page(s) containing " + text + " in the page name:</h2>\n");
        // The list tags are written only when there are hits, so an empty section shows just its
        // heading with count 0.
        if (titleHits.size() > 0) {
            b.append("<ul>");
        }
        for (File f: titleHits) {
            b.append("<li>");
            b.append("<a href=\"file://" +f.getAbsolutePath() + "\">");
            appendName(b, f);
            b.append("</a></li>\n");
        }
        if (titleHits.size() > 0) {
            b.append("</ul>");
        }
        b.append("<h2>" + contentHits.size() + " page(s) containing " + text + " in the page text:</h2>\n");
        if (contentHits.size() > 0) {
            b.append("<ul>");
        }
        for (File f: contentHits) {
            b.append("<li>");
            b.append("<a href=\"file://" +f.getAbsolutePath() + "\">");
            appendName(b, f);
            b.append("</a></li>\n");
        }
        if (contentHits.size() > 0) {
            b.append("</ul>");
        }
        b.append("</body></html>");
        try {
            File f = File.createTempFile("search", ".html");
            IOUtil.writeText(b.toString(), f);
            return f;
        } catch (IOException e) {
            Resources.log("Failed to write search results file", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts the file name, replacing +(s) with spaces
     * @param b
     * @param file
     */
    private void appendName(StringBuilder b, File file) {
        String name = file.getName();
        // Only the part before the first dot is shown, so "Data+Import.html" becomes "Data
        // Import". A name without a dot appends nothing.
        int dotIndex = name.indexOf('.');
        for (int i = 0; i < dotIndex; i++) {
            char ch = name.charAt(i);
            if (ch == '+') {
                ch = ' ';
            }
            b.append(ch);
        }
    }

    /**
     * Searches the contents of all help pages for the search terms
     * @param text The search terms
     *
     * @return The list of matching files or no results
     */
    private List<File> searchText(String text) {
        List<File> fileList = getFiles();
        List<File> results = new ArrayList<File>();
        for (File f: fileList) {
            String content = getText(f);
            if (matches(text, content)) {
                results.add(f);
            }
        }
        return results;
    }

    /**
     * Retrieves the content for a help text. The content is stored in a reference
     * map that frees memory when running low.
     *
     * @param f The file to get content from
     * @return The page text
     */
    private String getText(File f) {
        String text = (String)textCache.get(f);
        if (text == null) {
            try {
                text = IOUtil.readText(f);
                // Only text from "<body>" onward is searched, so markup in the head never matches.
                // A page without a body tag is searched whole.
                int bodyIndex = text.indexOf("<body>");
                if (bodyIndex == -1) {
                    System.out.println();
                } else {
                    if (styleSheet == null) {
                        // The head of the first page read becomes the head of every results page.
                        styleSheet = text.substring(0, bodyIndex);
                    }
                    text = text.substring(bodyIndex);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            textCache.put(f, text);
        }
        return text;
    }

    /**
     * Searches the titles of all help pages for the search terms
     * @param text The search terms
     *
     * @return The list of matching files or no results
     */
    private List<File> searchTitles(String text) {
        List<File> fileList = getFiles();
        List<File> results = new ArrayList<File>();
        for (File f: fileList) {
            if (matches(text, f.getName())) {
                results.add(f);
            }
        }
        return results;
    }

    /**
     * Checks if the search term exists in the string
     * @param text The search terms
     * @param s The string to search
     *
     * @return true if the search text is found, otherwise false
     */
    private boolean matches(String text, String s) {
        // This is a case-insensitive substring test. An empty search text matches every string,
        // and text longer than s never matches.
        for (int i = 0; i <= s.length()-text.length(); i++) {
            if (s.regionMatches(true, i, text, 0, text.length())) {
                return true;
            }
        }
        return false;
    }

    private List<String> getFileNames() {
        if (allFileNames == null) {
            List<File> files = getFiles();
            allFileNames = new ArrayList<String>(files.size());
            for (File f: files) {
                allFileNames.add(f.getName());
            }
        }
        return allFileNames;
    }

    /**
     * Gets a list of all files with help pages.
     *
     * @return A list of files
     */
    private List<File> getFiles() {
        // The listing is read once per engine, so pages added later are not seen until a new
        // engine is created.
        if (allFiles == null) {
            allFiles = Arrays.asList(dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".xhtml")) {
                        return true;
                    }
                    if (name.endsWith(".html")) {
                        return true;
                    }
                    System.out.println("Help page not found");
                    return false;
                }
            }));
        }
        return allFiles;
    }
}
