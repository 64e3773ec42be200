/*
 * Prints the modification times of the two files named by the first two arguments and exits with
 * status 1 if the first is strictly newer, otherwise 0, so a script can branch on it.
 */
package se.belbezo.babar.startup;

import java.io.File;

public class CompareDate {
    public static void main(String[] args) {
        File fa = new File(args[0]);
        File fb = new File(args[1]);

        System.out.println("Comparing "+fa+":"+fa.lastModified());
        System.out.println("with "+fb+":"+fb.lastModified());
        
        if(fa.lastModified() > fb.lastModified()) {
            System.out.println("A last modified");
            System.exit(1);
        }
        System.out.println("B last modified");
        System.exit(0);
    }

}
