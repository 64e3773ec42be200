package se.belbezo.facilialib.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers for Swing: showing a component in a frame, filling combo box models, reading
 * tree paths, brightening and darkening images, and finding and clipping components and text.
 */
public class GUIUtil {

    private static final String ELLIPSIS = "...";

    /**
     * Shows the component alone in a frame that ends the program when closed; used by the
     * demos' main methods.
     */
    public static void showPanel(Component component) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(component);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Adds the elements, in order, to the end of the model. A null collection adds nothing.
     */
    public static void copyInto(MutableComboBoxModel model, Collection<?> elements) {
        if (elements != null) {
            for (Object element : elements) {
                model.addElement(element);
            }
        }
    }

    public static void copyInto(MutableComboBoxModel model, Object[] elements) {
        if (elements != null) {
            for (Object element : elements) {
                model.addElement(element);
            }
        }
    }

    /**
     * Repaints the smallest area of the component that covers all the rectangles, for example the
     * old and the new bounds of something that moved.
     */
    public static void repaint(Component component, Rectangle... areas) {
        Rectangle union = null;
        for (Rectangle area : areas) {
            if (area != null) {
                union = union == null ? new Rectangle(area) : union.union(area);
            }
        }
        if (union != null) {
            component.repaint(union.x, union.y, union.width, union.height);
        }
    }

    /**
     * The user object of the last node of the path; the nodes are DefaultMutableTreeNodes.
     */
    public static Object getUserObject(TreePath path) {
        return getUserObject(path, path.getPathCount() - 1);
    }

    /**
     * The user object of the node at the index of the path, 0 being the root.
     */
    public static Object getUserObject(TreePath path, int index) {
        return ((DefaultMutableTreeNode) path.getPathComponent(index)).getUserObject();
    }

    /**
     * The user objects of the last nodes of the paths, in the paths' order; null paths give null.
     */
    public static List<Object> getUserObjects(TreePath[] paths) {
        if (paths == null) {
            return null;
        }
        List<Object> objects = new ArrayList<Object>(paths.length);
        for (TreePath path : paths) {
            objects.add(getUserObject(path));
        }
        return objects;
    }

    /**
     * A copy of the image with every color component scaled by percent/100 (below 100 darker,
     * above lighter, capped at full intensity); alpha is kept.
     */
    public static Image createImage(Image image, final int percent) {
        RGBImageFilter filter = new RGBImageFilter() {
            {
                canFilterIndexColorModel = true;
            }

            public int filterRGB(int x, int y, int rgb) {
                int r = Math.min(255, ((rgb >> 16) & 0xff) * percent / 100);
                int g = Math.min(255, ((rgb >> 8) & 0xff) * percent / 100);
                int b = Math.min(255, (rgb & 0xff) * percent / 100);
                return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        };
        Image result = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
        // Loads the filtered pixels now, so the image has its size when it is drawn or measured.
        return new ImageIcon(result).getImage();
    }

    public static Icon createIcon(ImageIcon icon, int percent) {
        return new ImageIcon(createImage(icon.getImage(), percent));
    }

    /**
     * The lighter image shown when the mouse is over a button.
     */
    public static Image createHighlightedImage(Image image) {
        return createImage(image, 120);
    }

    /**
     * Makes sure the worker is finished: one that is still running is cancelled. A null worker
     * (never started) is left alone.
     */
    public static void assertFinished(SwingWorker<?, ?> worker) {
        if (worker != null && !worker.isDone()) {
            worker.cancel(true);
        }
    }

    /**
     * Parses the HTML with the pane's editor kit and inserts it at the caret.
     */
    public static void insertHTML(JEditorPane pane, String html) {
        try {
            pane.getEditorKit().read(new StringReader(html), pane.getDocument(), pane.getCaretPosition());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first component, searched depth first below the container, whose name is the given
     * name; null if there is none.
     */
    public static Component getComponent(Container container, String name) {
        for (Component child : container.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = getComponent((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shortens the text from the end and adds "..." until it fits in width pixels; text that fits
     * is returned as it is.
     */
    public static String clipString(String text, int width, FontMetrics metrics) {
        if (metrics.stringWidth(text) <= width) {
            return text;
        }
        int length = text.length();
        while (length > 0 && metrics.stringWidth(text.substring(0, length) + ELLIPSIS) > width) {
            length--;
        }
        return text.substring(0, length) + ELLIPSIS;
    }
}
