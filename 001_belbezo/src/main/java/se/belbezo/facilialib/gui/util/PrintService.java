/*
 * Prints a Printable with the default page format after the user confirms the print dialog;
 * cancelling prints nothing, and a printer failure is only printed to the error stream.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Simplifies the printing of Printables.
 *
 */
public class PrintService {

    public static void print(Printable printable) {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (job.printDialog()) {
            job.setPrintable(printable, job.defaultPage());
            try {
                job.print();
            } catch (PrinterException p) {
                p.printStackTrace();
            }
        }
    }
}
