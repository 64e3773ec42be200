package se.belbezo.babar.ui.workbench.help;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.HTMLUtil;

/**
 * Provides functionality to lookup help pages. The help pages are on a wiki site.
 */
public class HelpSystem {
    /**
     * One shared instance; showDialog, search and getURL synchronize on it.
     */
    static HelpSystem instance = new HelpSystem();
    private boolean connected;
    private boolean connecting;
    String prefix;
    boolean local;
    private SearchHelpEngine searchEngine;
    private String searchPrefix;

    /** Get the single instance */
    public static HelpSystem getInstance() {
        return instance;
    }

    /**
     * Connect to the wiki server, either an external host or the local help pages
     */
    public void connect() {
        // The probe runs once. After a failure, later calls reuse the local fallback and do not
        // retry the external host.
        if (!connected) {
            try {
                connecting = true;
                // The external wiki is tried first. Any Throwable from the probe switches to the
                // local pages.
                String externalPrefix =
                        Resources.getDefaultString("wiki.url.external");
                String localPrefix = Resources.getDefaultString("wiki.url.local");
                try {
                    checkPrefix(externalPrefix);
                    // searchPrefix is set only when the external host answered. Local mode uses
                    // SearchHelpEngine instead.
                    searchPrefix = Resources.getDefaultString("wiki.url.external.search");
                } catch (Throwable e) {
                    Resources.log("Failed to connect", e);
                    local = true;
                    prefix = localPrefix;
                    e.printStackTrace();
                }
                // Set after a fallback as well, so connected means a prefix was chosen, not that
                // the host was reached.
                connected = true;
            } finally {
                // Cleared even when reading the resource strings throws, so showDialog is not
                // blocked forever.
                connecting = false;
            }
        }
    }
    /**
     * Checks that the web site is reachable
     * @param prefix The URL prefix
     *
     * @throws Exception If the site is not reachable
     */
    private void checkPrefix(String prefix) throws Exception {
        URLConnection connection = new URL(prefix + "HomePage").openConnection();
        // A short connect timeout keeps the probe quick when the host is unreachable.
        connection.setConnectTimeout(250);
        connection.getInputStream().close();
        // Assigned only after HomePage was read, so a failed probe leaves prefix for the fallback.
        this.prefix = prefix;
    }

    /**
     * Show the document for the specified class
     * @param c The class
     */
    public synchronized void showDialog(Class<?> c) {
        // Requests made while a connect is running are dropped, not queued.
        if (connecting) {
            return;
        }
        if (!connected) {
            // The first request connects on a new thread so the caller does not wait for the
            // network probe.
            connectAndDisplay(c);
        } else {
            display(c);
        }
    }

    private void connectAndDisplay(Class<?> c) {
        new Thread(new ConnectRunnable(c)).start();
    }
    /**
     * Displays the wiki page for the specified class
     *
     * @param c The class
     */
    private synchronized void display(Class<?> c) {
        try {
            URI uri = getURL(c).toURI();
            Desktop.getDesktop().browse(uri);
        } catch (Exception e) {
            Resources.log("Failed to open browser", e);
            e.printStackTrace();
        }
    }

    /**
     * Searches for the specified text in the wiki
     * @param text The search text
     */
    public synchronized void search(String text) {
        if (!connected) {
            connect();
        }
        URI uri = null;
        if (local) {
            if (searchEngine == null) {
                searchEngine = new SearchHelpEngine();
            }
            File f = searchEngine.search(text);
            if (f != null) {
                uri = f.toURI();
            }
        } else {
            try {
                uri = new URI(searchPrefix + URLEncoder.encode(text, "UTF-8"));
            } catch (URISyntaxException e) {
                Resources.log("URI problem", e);
            } catch (UnsupportedEncodingException e) {
                Resources.log("URI problem", e);
            }
        }
        if (uri != null) {
            try {
                Desktop.getDesktop().browse(uri);
            } catch (IOException e) {
                Resources.log("Failed to open browser", e);
            }
        }
    }

    /** @return true if connected, otherwise false. */
    public boolean isConnected() {
        return connected;
    }

    /**
     *
     * @return true if connecting, otherwise false
     */
    public boolean isConnecting() {
        return connecting;
    }
    /**
     * Get the URL for the specified class
     * @param c The class
     */
    public synchronized URL getURL(Class<?> c) throws Exception {
        if (!connected) {
            throw new Exception("Not connected");
        }
        // Still null when the local fallback resource gave no value.
        if (prefix == null) {
            throw new Exception("Cannot connect");
        }
        String bundle = Resources.getDefaultString("wiki.bundle");
        String url = prefix + Resources.getString(bundle, c.getName());
        // Local pages are files named after the bundle value plus ".html".
        if (local) {
            url = url + ".html";
        }
        return new URL(url);
    }

    /**
     * Handles connecting to the wiki site and displaying the page. It runs on
     * a separate thread.
     */
    private class ConnectRunnable implements Runnable {
        private final Class<?> clazz;

        public ConnectRunnable(Class<?> clazz) {
            this.clazz = clazz;
        }

        /**
         * Connects and then shows the page on this background thread.
         */
        public void run() {
            connect();
            display(clazz);
        }
    }
}
