/*
 * Prepares a per-user install of the launcher. It finds a JDK javaw.exe, first from a registry
 * value and then by scanning folders under the running Java home, wipes and recreates the
 * application directory, writes a one-line startup.txt describing how to launch startup.jar, and
 * then runs start.bat. Diagnostics pile up in trace, and failures of the directory steps or any
 * unexpected Throwable set text, which the finally block shows in a dialog.
 */
package se.belbezo.babar.startup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class Install {

    public static void main(String[] args) {

        String text = null;
        String trace = "";
        try {
            String key = "HKLM\\Software\\JavaSoft\\Java Development Kit\\1.6";
            String jdkKey = "JavaHome";
            File jdkExcutable = null;
            try {
                // readRegistry shells out to REG.EXE and returns null when the value is absent.
                // Any exception goes to the catch, which adds the raw query output to trace for
                // the error dialog.
                String jdkHome = Util.readRegistry(key, jdkKey);
                trace += jdkHome + "\n";
                if (jdkHome != null) {
                    jdkExcutable = new File(jdkHome, "bin/javaw.exe");
                }
            } catch (Exception e) {
                
                try {
                    String s = Util.readExecText("REG.EXE QUERY \""+key+"\"");
                    trace+=s+"\n";
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                trace += " Could not locate JDK from registry"+"\n";
            }

            if (jdkExcutable == null || !jdkExcutable.exists()) {
                File javaHome = new File(System.getProperty("java.home"));
                // Walks up from the running JRE until it reaches a directory named exactly Java,
                // whose children are then searched for JDK folders.
                while (javaHome != null && !javaHome.getName().equals("Java")) {
                    javaHome = javaHome.getParentFile();
                }
                System.out.println(javaHome);
                FilenameFilter nameFilter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.contains("jdk1.6");
                    }
                };
                File jdkDir = null;
                File[] files = javaHome.listFiles(nameFilter);
                if (files != null && files.length > 0) {
                    // listFiles gives no ordering guarantee, so the chosen folder is whichever
                    // match the file system lists last.
                    jdkDir = files[files.length - 1];
                    if (jdkDir.exists()) {
                        jdkExcutable = new File(jdkDir, "bin/javaw.exe");
                    }
                }
            }
            if (jdkExcutable == null || !jdkExcutable.exists()) {
                JOptionPane.showMessageDialog(null, "Failed to locate JDK "+trace);
                return;
            }

            File appDir = Util.getApplicationDir();
            boolean success = true;
            if (appDir.exists()) {
                // An existing application directory is deleted entirely, so any earlier library
                // copy or startup.txt is discarded before it is recreated.
                success = Util.deleteRecursively(appDir);
                if (!success) {
                    text = "Failed to delete "+appDir.getAbsolutePath();
                }
            }
            
            if (success) {
                success = appDir.mkdirs();
                if (!success) {
                    text = "Failed to create "+appDir.getAbsolutePath();
                }
            }
            
            // Both directory failures set text first, so this return still reaches the failure
            // dialog in finally.
            if (!success) {
                return;
            }
            
            File startupInfo = new File(appDir, "startup.txt");
            try {
                String className = "-jar startup.jar";
                String dllPath = getLibraryPath(appDir);
                String jdkPath = '"'+jdkExcutable.getCanonicalPath() + "\" -server"+" -Djava.library.path="+dllPath;
                String classpath = "\""+new File("startup.jar").getCanonicalPath()+"\"";
                String memory = "512";
                System.out.println("Writing startup.txt");
                System.out.println("Path: " + startupInfo.getAbsolutePath());
                System.out.println("JDK:" + jdkPath);
                System.out.println("classpath:" + classpath);
                System.out.println("startClass:" + className);
                FileOutputStream fos = new FileOutputStream(startupInfo);
                PrintWriter pw = new PrintWriter(fos);
                // One pipe-separated line: the quoted javaw path with -server and the library
                // path, the launch argument "-jar startup.jar", the quoted startup.jar path
                // resolved against the working directory, and the memory figure 512.
                pw.println(jdkPath + "|" + className + "|" + classpath + "|"+memory);
                pw.flush();
                pw.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Failed to write startup info:" + startupInfo);
                return;
            }
            System.out.println("Auto-launching start.bat");
            try {
                // start.bat is resolved against the working directory, and readExecText blocks
                // until its output ends and it exits.
                Util.readExecText(new String[]{"start.bat"});
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Failed to autolaunch startup.bat");
            }
        } catch (Throwable t) {
            text = Util.getStackTrace(t);
        }finally {
            if(text != null) {
                JOptionPane.showMessageDialog(null, "Failed to run install:"+text+trace);
            }
        }
    }

    /**
     * Any data model other than "64", including a missing property, selects the 32-bit folder; the
     * result is already quoted for the command line.
     */
    private static String getLibraryPath(File installDir) {
        if("64".equals(System.getProperty("sun.arch.data.model"))) {
            return "\""+installDir.getAbsolutePath()+"\\lib\\dll\\64"+"\"";
        }else {
            return "\""+installDir.getAbsolutePath()+"\\lib\\dll\\32"+"\"";
        }
    }
}
