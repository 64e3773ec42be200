/*
 * A static facade for application-wide resources: the application directory and its log, a lazily
 * created temp directory, classpath streams and images, typed values from resource bundles, and
 * typed user preferences. Preferences live under Preferences.userRoot() as applicationPrefix plus
 * the caller's key. The getters without a default argument take their fallback from the bundle set
 * by setDefaultBundlePath and memoize the result in a shared static map, which the put methods
 * update. Call setApplicationName, setDefaultBundlePath and setApplicationPrefix before the
 * getters that depend on them, because directories and cached values are computed from the state
 * at first use.
 */
package se.belbezo.facilialib.resources;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdesktop.swingx.util.OS;

import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.util.StringUtil;

public class Resources
{
  /**
   * Prepended to every stored preference key. setApplicationPrefix makes sure it ends with a dot.
   */
  private static String applicationPrefix = "se.belbezo.facilialib.";
  /**
   * Stays null until setDefaultBundlePath runs. ResourceBundle.getBundle throws
   * NullPointerException for a null name, so every getDefault* call needs this set first.
   */
  private static String defaultBundlePath = null;
  
  private static String applicationName = null;
  /**
   * Only its getter and setter read or write it in this class.
   */
  private static String packagePrefix = "se.belbezo.facilialib.";
  private static File cachedApplicationDir;
  /**
   * Holds preference values under the unprefixed key as String, Integer, Long or Boolean,
   * depending on which getter or putter stored them. Read each key through one type only, because
   * every getter casts the cached object to its own type.
   */
  private static Map<String, Object> cache = new HashMap<String, Object>();
  private static File logFile;
  /**
   * Null until createTempFile or createTempDir first needs it, and reset to null by
   * deleteApplicationTempDir.
   */
  private static File tempDir;
  
  public static File getApplicationDir()
  {
    // Resolved once and then reused, so a later setApplicationName has no effect unless
    // setApplicationDir replaces the value. A null result is not cached and is recomputed on the
    // next call.
    if (cachedApplicationDir == null)
    {
      cachedApplicationDir = getApplicationDir(applicationName);
    }
    return cachedApplicationDir;
  }
  
  public static File getApplicationDir(String name)
  {
    // On Linux and macOS the working directory is used and name is ignored. On other systems a
    // subdirectory named name under IOUtil.getApplicationDir() is used, and a null name gives
    // null.
    if (OS.isLinux() || OS.isMacOSX())
    {
      return new File(System.getProperty("user.dir"));
    }
    else if (name != null)
    {
      File appDir = new File(IOUtil.getApplicationDir(), name); 
      if (!appDir.exists())
      {
        // mkdir creates only the last level, so the parent directory must already exist.
        appDir.mkdir();
      }

      return appDir;
    }
    
    return null;
  }
  
  public static void setApplicationDir(File dir)
  {
    cachedApplicationDir = dir;
  }
  
  public static boolean isApplicationDirSet()
  {
    return cachedApplicationDir != null;
  }

  public final static void log(String message, Throwable e)
  {
    if (logFile == null)
    {
      // If getApplicationDir() is null, File treats the null parent as absent, and the log goes to
      // log/log.txt relative to the working directory. The file is fixed on first use.
      File logDir = new File(getApplicationDir(), "log");
      if (!logDir.exists())
      {
        logDir.mkdirs();
      }
      logFile = new File(logDir, "log.txt");
    }
    
    StringBuilder builder = new StringBuilder();
        
    // An entry is the full US-locale date, a space, the full time, a tab, the message and a line
    // separator. When e is given, the entry adds class:message and one tab-indented line per stack
    // frame, and a trailing blank line separates entries.
    DateFormat format = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);   
    builder.append(format.format(Calendar.getInstance().getTime()));
    builder.append(" ");
            
    format = DateFormat.getTimeInstance(DateFormat.FULL, Locale.US);   
    builder.append(format.format(Calendar.getInstance().getTime()));

    builder.append("\t").append(message);
    builder.append(StringUtil.getLineSeparator());
    
    if (e != null)
    {
      builder.append(e.getClass().getCanonicalName()).append(":").append(e.getMessage()).append(StringUtil.getLineSeparator());
      StackTraceElement[] t = e.getStackTrace();
      for (StackTraceElement element : t)
      {
        builder.append("\t").append(element.toString()).append(StringUtil.getLineSeparator());
      }
    }

    builder.append(StringUtil.getLineSeparator());
    try
    {
      // Appends to the file. A write failure only prints a stack trace, so logging never throws to
      // the caller.
      IOUtil.writeText(builder.toString(), logFile, true);
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
  }
  
  public static File readResourceToFile(String path) throws java.io.IOException
  {
    InputStream fis = getResourceAsStream(path);
    
    // The prefix is the text after the last slash, so "img/a.png" gives the prefix "a.png" and the
    // suffix "temp". File.createTempFile throws IllegalArgumentException for a prefix shorter than
    // three characters.
    String name = path.substring(path.lastIndexOf("/")+1); 
    
    File file = createTempFile(name, "temp");

    IOUtil.copyToFile(fis, file);
    
    return file;
  }
  
  public static File getApplicationTempDir() throws IOException
  {
    // Never creates the directory, so it returns null until a temp file or temp dir has been made.
    return getApplicationTempDir(false);
  }
  
  private static File getApplicationTempDir(boolean create) throws IOException
  {
    if (create && tempDir == null)
    {
      // Created once and reused for every later temp file and temp dir until
      // deleteApplicationTempDir.
      tempDir = IOUtil.createTempDir(applicationName);
    }
    
    return tempDir;
  }
  
  public static File createTempFile(String prefix, String suffix) throws IOException
  {
    return File.createTempFile(prefix, suffix, getApplicationTempDir(true));
  }
  
  public static File createTempDir(String name) throws IOException
  {
    return IOUtil.createTempDir(name, getApplicationTempDir(true));
  }
  
  public static void deleteApplicationTempDir() 
  {
    if (tempDir != null)
    {
      try
      {
        IOUtil.deleteRecursively(tempDir);
      }
      finally
      {
        // Cleared even if the deletion throws, so the next create call makes a fresh directory.
        tempDir = null;
      }
    }
  }
  
  public static InputStream getResourceAsStream(String path)
  {
    // The path is resolved from the classpath root by the class loader, so it takes no leading
    // slash.
    return ResourceAnchor.class.getClassLoader().getResourceAsStream(path);
  }

  public static URL getResourceAsURL(String path)
  {
    return ResourceAnchor.class.getClassLoader().getResource(path);
  }
  
  public static BufferedImage getImage(String path)
  {
    ImageCache cache = ImageCache.getInstance();
    
    // On a hit the cached image is returned. On a miss the image is loaded and stored; an
    // IOException prints a notice and returns null.
    BufferedImage image = cache.get(path);
    if (image == null)
    {
      try
      {
        ClassLoader l = ResourceAnchor.class.getClassLoader();
        // For a missing resource, getResource yields null and ImageIO.read throws
        // IllegalArgumentException. That exception is not caught here and reaches the caller.
        image = ImageIO.read(l.getResource(path));
        cache.put(path, image);
      }
      catch (IOException ioe)
      {
        // Ugly, but this is normally not a serious problem
        System.out.println("Image missing for: " + path);
      }
    }
    
    return image;
  }

  public static Icon getImageIcon(String path)
  {
    try
    {
      // Any RuntimeException from loading the image or building the icon ends in a printed notice
      // and a null return.
      return new ImageIcon(getImage(path));
    }
    catch (RuntimeException e)
    {
      // Ugly, but this is normally not a serious problem
      System.out.println("Image missing for: " + path);
      return null;
    }
  }
  
  public static String getDefaultString(String key) throws IllegalArgumentException
  {
    // The getDefault* methods pass defaultBundlePath to the matching typed getter below.
    return getString(defaultBundlePath, key);
  }
  
  public static int getDefaultInt(String key) throws IllegalArgumentException
  {
    return getInt(defaultBundlePath, key);
  }
  
  public static long getDefaultLong(String key) throws IllegalArgumentException
  {
    return getLong(defaultBundlePath, key);
  }
  
  public static double getDefaultDouble(String key) throws IllegalArgumentException
  {
    return getDouble(defaultBundlePath, key);
  }
  
  public static boolean getDefaultBoolean(String key) throws IllegalArgumentException
  {
    return getBoolean(defaultBundlePath, key);
  }
  
  public static File getDefaultFile(String key) throws IllegalArgumentException
  {
    return getFile(defaultBundlePath, key);
  }
  
  public static String getString(String bundleName, String key)
  {
    // Uses the default locale. ResourceBundle throws MissingResourceException when the bundle or
    // the key is absent.
    return ResourceBundle.getBundle(bundleName).getString(key);
  }
  
  public static Object getObject(String bundleName, String key)
  {
    return ResourceBundle.getBundle(bundleName).getObject(key);
  }
  
  public static int getInt(String bundleName, String key)
  {
    // getObject runs before the try, so a missing bundle or key still throws
    // MissingResourceException. Only a parse or cast failure becomes IllegalArgumentException.
    Object o = getObject(bundleName, key);
    
    try
    {
      if (o instanceof String)
      {
        // String values are parsed, for example "42" gives 42. Any other value must be an Integer,
        // so a stored Long fails the cast.
        return Integer.parseInt((String)o);
      }
      else
      {
        return ((Integer)o).intValue();
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Resource " + key + " does not exist or is not a number");
    }
  }
  
  public static long getLong(String bundleName, String key)
  {
    Object o = getObject(bundleName, key);
    
    try
    {
      if (o instanceof String)
      {
        return Long.parseLong((String)o);
      }
      else
      {
        // A non-String value must be a Long, so an Integer value fails the cast.
        return ((Long) o).longValue();
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Resource " + key +" does not exist or is not a number");
    }
  }
 
  public static double getDouble(String bundleName, String key)
  {
    Object o = getObject(bundleName, key);
    
    try
    {
      if (o instanceof String)
      {
        return Double.parseDouble((String)o);
      }
      else
      {
        return ((Double) o).doubleValue();
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Resource " + key +" does not exist or is not a number");
    }
  }
  
  public static File getFile(String bundleName, String key)
  {
    Object o = getObject(bundleName, key);
    
    try
    {
      if (o instanceof String)
      {
        return new File((String)o);
      }
      else
      {
        return (File) o;
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Resource " + key + " does not exist or is not a file");
    }
  }
  
  public static boolean getBoolean(String bundleName, String key)
  {
    Object o = getObject(bundleName, key);
    
    try
    {
      if (o instanceof String)
      {
        // Boolean.valueOf gives true only for "true" in any case. Every other string gives false
        // instead of an error.
        return Boolean.valueOf((String)o);
      }
      else
      {
        return (Boolean) o; 
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Resource " + key + " does not exist or is not a boolean");
    }
  }

  public static String getStringPreference(String key) throws IllegalArgumentException
  {
    // On a miss, the default is read from the bundle before the stored preference. That makes the
    // bundle key required even when a preference is stored, and a missing key throws.
    String value = (String)cache.get(key); 
    
    if (value == null)
    {
      String defaultValue = getDefaultString(key);
      // For example, bundle default "light" and stored value "dark" give "dark", which is then
      // cached.
      value = getStringPreference(key, defaultValue);
      cache.put(key, value);
    }
    
    return value;
  }
  
  public static String getStringPreference(String key, String defaultValue)
  {
    return Preferences.userRoot().get(applicationPrefix + key, defaultValue);
  }
  
  public static void removePreference(String key)
  {
    // Clears both the stored value and the cache, so the next typed getter falls back to the
    // bundle default again.
    Preferences.userRoot().remove(applicationPrefix + key);
    if (cache.containsKey(key))
    {
      cache.remove(key);
    }
  }
  
  public static void putStringPreference(String key, String value)
  {
    Preferences.userRoot().put(applicationPrefix + key, value);
    // Writes through to the store and the cache, so later reads skip the store.
    cache.put(key, value);
  }
  
  public static int getIntPreference(String key) throws IllegalArgumentException
  {
    Integer value = (Integer)cache.get(key);
    
    if (value == null)
    {
      int defaultValue = getDefaultInt(key);
      value = Integer.valueOf(getIntPreference(key, defaultValue));
      cache.put(key, value);
    }
    
    return value;
  }
  
  public static int getIntPreference(String key, int defaultValue)
  {
    // A stored non-numeric string makes parseInt throw NumberFormatException.
    return Integer.parseInt(getStringPreference(key, Integer.toString(defaultValue)));
  }
  
  public static void putIntPreference(String key, int value)
  {
    Preferences.userRoot().put(applicationPrefix + key, Integer.toString(value));
    cache.put(key, Integer.valueOf(value));
  }

  public static long getLongPreference(String key) throws IllegalArgumentException
  {
    Long value = (Long)cache.get(key);
    
    if (value == null)
    {
      long defaultValue = getDefaultLong(key);
      value = Long.valueOf(getLongPreference(key, defaultValue));
      cache.put(key, value);
    }
    
    return value;
  }
  
  public static long getLongPreference(String key, long defaultValue)
  {
    return Long.parseLong(getStringPreference(key, Long.toString(defaultValue)));
  }
  
  public static void putLongPreference(String key, long value)
  {
    Preferences.userRoot().put(applicationPrefix + key, Long.toString(value));
    cache.put(key, Long.valueOf(value));
  }

  public static boolean getBooleanPreference(String key) throws IllegalArgumentException
  {
    Boolean value = (Boolean)cache.get(key);
    
    if (value == null)
    {
      boolean defaultValue = getDefaultBoolean(key);
      value = Boolean.valueOf(getBooleanPreference(key, defaultValue));
      cache.put(key, value);
    }
    
    return value;
  }

  public static boolean getBooleanPreference(String key, boolean defaultValue)
  {
    return Boolean.parseBoolean(getStringPreference(key, Boolean.toString(defaultValue)));
  }
  
  public static void putBooleanPreference(String key, boolean value)
  {
    // putStringPreference caches a String. The next line replaces it with a Boolean so
    // getBooleanPreference's cast succeeds, and this order must be kept.
    putStringPreference(key, Boolean.toString(value));
    cache.put(key, Boolean.valueOf(value));
  }

  public static File getFilePreference(String key) throws IllegalArgumentException
  {
    // Not memoized: the bundle default is read on every call.
    File defaultValue = getDefaultFile(key);
    
    return getFilePreference(key, defaultValue);
  }
  
  public static File getFilePreference(String key, File defaultFile)
  {
    // A null default is passed to Preferences.get, which then returns null when nothing is stored.
    String s = getStringPreference(key, (defaultFile == null) ? null : defaultFile.getAbsolutePath());
    
    if (s != null)
    {
      return new File(s);
    }
    
    return defaultFile;
  }
  
  public static void putFilePreference(String key, File file)
  {
    // file must be non-null. The absolute path is stored, and the cache holds it as a String.
    putStringPreference(key, file.getAbsolutePath());
  }
  
  public static Preferences getPreferencesNode(String key)
  {
    // The key is used as a node path under the user root without applicationPrefix.
    return Preferences.userRoot().node(key);
  }

  public static String getApplicationPrefix()
  {
    return applicationPrefix;
  }

  public static void setApplicationPrefix(String prefix)
  {
    // For example, "app" becomes "app.". Cached values read under the old prefix stay in the
    // cache.
    if (!prefix.endsWith("."))
    {
      prefix = prefix + ".";
    }
    
    applicationPrefix = prefix;
  }

  public static String getPackagePrefix()
  {
    return packagePrefix;
  }

  public static void setPackagePrefix(String prefix)
  {
    if (!prefix.endsWith("."))
    {
      prefix = prefix + ".";
    }

    packagePrefix = prefix;
  }
  
  public static void setApplicationName(String name)
  {
    applicationName = name; 
  }
  
  public static String getApplicationName()
  {
    return applicationName; 
  }
  
  public static void setDefaultBundlePath(String path)
  {
    defaultBundlePath = path;
  }
  
  /**
   * Removes keys on the user root whose names start with the given prefix; child nodes are left
   * in place.
   */
  public static void removeAllApplicationPreferences(String prefix)
  {
    Preferences pref = Preferences.userRoot();
    try
    {
      // The prefix is matched against the stored key without adding applicationPrefix. The cache
      // is not cleared, so values already read are still returned. A BackingStoreException prints
      // a stack trace and ends the removal.
      String[] childNames = pref.keys();
      if (childNames != null)
      {
        for (String name : childNames)
        {
          if (name.startsWith(prefix))
          {
            pref.remove(name);
          }
        }
      }
    } catch (BackingStoreException e)
    {
      e.printStackTrace();
    }
    
  }
}
