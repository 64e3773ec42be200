/*
 * Builds Swing and SwingX components through one shared factory instance and keeps their fonts
 * under that instance's control. Static create methods fill in default arguments and delegate to
 * getFactory(), which lazily installs a default ComponentFactory. The instance createFactory
 * methods construct a component and apply a font through a ComponentUpdater. Where relevant they
 * also attach the shared table and tree renderers, and they record most results in a
 * weak-reference list. Font settings live in the resources table under a class name plus ".font",
 * are seeded from the look and feel at construction, and are resolved by walking superclasses;
 * factoryUpdateComponentUI re-applies them to every tracked component still alive, so
 * setLookAndFeel must run before the first factory exists.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.treetable.TreeTableModel;

import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.gui.component.matrix.ITreeConnectionModel;
import se.belbezo.facilialib.gui.component.table.BooleanTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.CategoryTableCellEditor;
import se.belbezo.facilialib.gui.component.table.CategoryTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.DateTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.HTMLTextTableCellEditor;
import se.belbezo.facilialib.gui.component.table.HTMLTextTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.SymbolTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.UnitTableCellEditor;
import se.belbezo.facilialib.gui.component.table.UnitTableCellRenderer;
import se.belbezo.facilialib.gui.component.table.ValueContainerTableModel;
import se.belbezo.facilialib.gui.component.textfield.SearchTextField;
import se.belbezo.facilialib.gui.component.textfield.SettingTextField;
import se.belbezo.facilialib.gui.component.tree.generic.GenericTreeCellRenderer;
import se.belbezo.facilialib.gui.component.wizard.JWizardDescriptionPanel;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.gui.util.GridBagAdder;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * This class creates components and binds factory settings and factory wide
 * utility functionality to all components that are created with the factory.
 * The factory keeps weak references to the components it creates and updates
 * their fonts from the factory resources when factoryUpdateComponentUI is called.
 */
public class ComponentFactory {

    /**
     * Snapshot of the fonts read from the look and feel when the factory was built; resources
     * starts as a copy of it, so setResource never alters this table.
     */
    protected UIDefaults defaultResources;
    /**
     * Working font table consulted by getFont; keys are a class name plus a suffix, e.g.
     * "javax.swing.JTable.font", and are looked up along the superclass chain.
     */
    protected UIDefaults resources;
    /**
     * Components handed out by the factory, held weakly so tracking does not keep a discarded
     * component reachable; cleared entries are dropped during factoryUpdateComponentUI.
     */
    private final List<WeakReference<JComponent>> components;
    /**
     * Maps a component class to the updater that applies its font; getComponentUpdater falls back
     * to the nearest superclass that has an entry.
     */
    protected Map<Class<?>, ComponentUpdater> updaters;
    protected Icon emptyIcon;
    /**
     * SwingX helper that builds action-bound buttons and menu items; one instance serves every
     * button and menu item this factory builds from an action.
     */
    private final ActionContainerFactory actionContainerFactory;

    //<editor-fold desc="Utils">
	protected Icon createEmptyIcon() {
		// Created on first use only; later calls return the same 16 by 16 instance, so all callers
		// share one icon object.
		if (emptyIcon == null) {
			emptyIcon = new EmptyIcon(16,16);
		}
		return emptyIcon;
	}

    /**
     * Must run before any factory exists: once getFactory or install has set the static instance,
     * an IllegalArgumentException is thrown inside the try block and, not being one of the caught
     * types, reaches the caller. Look-and-feel loading failures are only printed and are not
     * rethrown.
     */
    public static void setLookAndFeel(String className) {
        try {
        	if (factory != null)
        		throw new IllegalArgumentException("Must set look and feel before creating components with the ComponentFactory");
            UIManager.setLookAndFeel(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the shared UIManager defaults, not into this factory's resources, so the keys it
     * adds are visible to every component in the application. It runs first in the constructor, so
     * the control colours it copies come from whichever look and feel is active at that moment.
     */
    protected void setUIDefaults() {
        UIDefaults table = UIManager.getDefaults();

        // The system colours are read once here and copied into the matrix keys below; a later
        // look-and-feel change does not update those copies.
        Color window = table.getColor("window");
        Color controlHighlight = table.getColor("controlHighlight");
        Color controlLtHighlight = table.getColor("controlLtHighlight");
        Color controlShadow = table.getColor("controlShadow");
        Color controlDkShadow = table.getColor("controlDkShadow");
        Color controlText = table.getColor("controlText");

        // A UI class key maps a UI class ID to the delegate class name that UIManager instantiates
        // for components reporting that ID; here the toolbar button ID gets the plain basic button
        // delegate.
        table.put("ToolbarButtonUI", "javax.swing.plaf.basic.BasicButtonUI");

        // Each icon is wrapped in IconUIResource so it is marked as coming from the defaults table
        // rather than set by application code.
        Icon icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/Collapse16.png");
        table.put("matrix.collapseIcon", new IconUIResource(icon));
        icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/CollapsePressed16.png");
        table.put("matrix.collapsePressedIcon", new IconUIResource(icon));
        icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/CollapseHover16.png");
        table.put("matrix.collapseRolloverIcon", new IconUIResource(icon));
        icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/Expand16.png");
        table.put("matrix.expandIcon", new IconUIResource(icon));
        icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/ExpandPressed16.png");
        table.put("matrix.expandPressedIcon", new IconUIResource(icon));
        icon = Resources.getImageIcon("se/belbezo/facilialib/resources/images/matrix/ExpandHover16.png");
        table.put("matrix.expandRolloverIcon", new IconUIResource(icon));
        // Registers the delegate class for components whose UI class ID is "MatrixUI"; the matrix
        // keys that follow are the values such a delegate can read.
        table.put("MatrixUI", "se.belbezo.facilialib.gui.component.plaf.basic.BasicMatrixUI");
        table.put("matrix.foreground", controlText);
        table.put("matrix.background", window);
        table.put("matrix.highlight", controlHighlight);
        table.put("matrix.ltHighlight", controlLtHighlight);
        table.put("matrix.shadow", controlShadow);
        table.put("matrix.dkShadow", controlDkShadow);
        // The selection colours are fixed RGB values, unlike the colours above, which are taken
        // from the look and feel.
        table.put("matrix.selectionForeground", new ColorUIResource(0, 32, 64));
        table.put("matrix.selectionBackground", new ColorUIResource(128, 192, 255));
        table.put("matrix.font", new FontUIResource("Dialog", Font.PLAIN, 16));
		table.put("matrix.border", new BorderUIResource.TitledBorderUIResource("Lego"));
		table.put("matrix.titleFont", new FontUIResource("Dialog", Font.BOLD, 16));
        // Layout sizes are stored as boxed Integer values and the transparency flag as a Boolean,
        // so readers of these keys must expect those wrapper types.
        table.put("matrix.titleHeight", new Integer(20));
        table.put("matrix.cellSize", new Integer(96));
        table.put("matrix.regionsTransparent", new Boolean(true));
        // LazyInputMap keeps the key-stroke and action-name pairs as plain strings and builds the
        // InputMap only when it is first requested. Each pair binds a key stroke such as "ctrl C"
        // to an action name such as "copy", which the matrix's action map must supply.
        table.put("matrix.focusInputMap",
                new UIDefaults.LazyInputMap(new Object[]{
                    "DELETE", "delete",
                    "INSERT", "insert",
                    "ctrl C", "copy",
                    "ctrl X", "cut",
                    "ctrl V", "paste",
                    "ctrl F", "deleteBefore",
                    "ctrl alt F", "deleteAfter",
                    "ctrl I", "insertBefore",
                    "ctrl alt I", "insertAfter",
                    "H", "hide",
                    "ADD", "zoomIn",
                    "SUBTRACT", "zoomOut",
                    "alt A", "zoomAll",
                    "ctrl A", "selectAll",
                    "LEFT", "focus-left",
                    "RIGHT", "focus-right",
                    "UP", "focus-up",
                    "DOWN", "focus-down",
                }
        ));
    }

    /**
     * The order matters: the UIManager defaults are installed first, then the look-and-feel fonts
     * are captured, and only then is the working resources table filled from that snapshot. The
     * four updaters make JComponent the fallback for every component, while labels, tables and
     * titled panels get their own font keys.
     */
    public ComponentFactory() {
		setUIDefaults();

        // defaultResources is still null here, so getDefaultResources builds the snapshot and
        // assigns the field itself.
        defaultResources = getDefaultResources();
        resources = new UIDefaults();
        // putAll copies the entries, so later setResource calls change only the working table
        // while the snapshot stays as read from the look and feel.
        resources.putAll(defaultResources);
        components = new ArrayList<WeakReference<JComponent>>();
        updaters = new HashMap<Class<?>, ComponentUpdater>();
        installComponentUpdater(JComponent.class, new ComponentUpdater());
        installComponentUpdater(JLabel.class, new LabelUpdater());
        installComponentUpdater(JTable.class, new TableUpdater());
        installComponentUpdater(JXTitledPanel.class, new TitledPanelUpdater());
        actionContainerFactory = new ActionContainerFactory();
    }

    /**
     * Lazy: the first call reads Label.font and Table.font from the look-and-feel defaults and
     * stores them under the JComponent and JTable keys. Later calls return the same table, even if
     * the look and feel has changed in the meantime.
     */
    public UIDefaults getDefaultResources() {
        if (defaultResources == null) {
            defaultResources = new UIDefaults();
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            Font font = defaults.getFont("Label.font");
            defaultResources.put("javax.swing.JComponent.font", font);
            font = defaults.getFont("Table.font");
            defaultResources.put("javax.swing.JTable.font", font);
        }

        return defaultResources;
    }
    public UIDefaults getResources() {
        return resources;
    }
    /**
     * A new value applies to components created afterwards and to tracked components at the next
     * factoryUpdateComponentUI; existing components keep their current font until then.
     */
    public void setResource(String key, Object value) {
        resources.put(key, value);
    }
    /**
     * Called by the create methods. Components that skip this call, such as scroll panes, split
     * panes, panels and frames, are never reached by factoryUpdateComponentUI.
     */
    protected void store(JComponent item) {
        components.add(new WeakReference<JComponent>(item));
    }

    /**
     * Recurses up the superclass chain until a key exists or the null superclass of Object is
     * reached. Example: for JXTable with ".font" it tries the JXTable key first, then
     * "javax.swing.JTable.font", which the defaults supply, so SwingX tables resolve to the look
     * and feel's table font.
     */
    protected Object getResource(Class<?> comp, String suffix) {
        Object f = resources.get(comp.getName() + suffix);
        if (f == null) {
            Class<?> superComp = comp.getSuperclass();
            if (superComp == null) {
                return null;
            }

            return getResource(superComp, suffix);
        }
        return f;
    }

    /**
     * Returns null when no class in the chain has a font entry; the cast fails if a non-Font value
     * was stored under the key.
     */
    public Font getFont(Class<?> comp) {
        return (Font) getResource(comp, ".font");
    }

    /**
     * Stores under the exact class key, so the new font wins over any superclass entry for that
     * class and for its subclasses that have no entry of their own.
     */
    protected void setFont(Class<?> comp, Font value) {
        resources.put(comp.getName() + ".font", value);
    }
    /**
     * Each live component is refreshed with the updater found for its runtime class, which can
     * differ from the one used at creation. Example: a label resolves getFont(JLabel.class); with
     * no "javax.swing.JLabel.font" entry it falls back to the JComponent key, which holds the
     * look-and-feel Label.font.
     */
    public void factoryUpdateComponentUI() {
        Iterator<WeakReference<JComponent>> i = components.iterator();
        while (i.hasNext()) {
            WeakReference<JComponent> ref = i.next();
            JComponent c = ref.get();
            if (c != null) {
                getComponentUpdater(c.getClass()).updateComponent(c);
            } else {
                // Removing through the iterator keeps the traversal valid while pruning references
                // whose component has been garbage collected.
                i.remove();
            }
        }
    }
    public void installComponentUpdater(Class<?> type, ComponentUpdater updater) {
        updaters.put(type, updater);
    }
    /**
     * Walks superclasses until an entry is found; the walk stops when the next superclass is
     * Component or Object, yielding null. Example: JButton has no entry and neither does
     * AbstractButton, so the lookup reaches JComponent and returns the base ComponentUpdater.
     */
    public ComponentUpdater getComponentUpdater(Class<?> type) {
        ComponentUpdater updater = updaters.get(type);
        if (updater == null) {
            Class<?> superType = type.getSuperclass();
            if (superType != Component.class && superType != Object.class) {
                updater = getComponentUpdater(superType);
            }
        }
        return updater;
    }
	// </editor-fold>

	//<editor-fold desc="Updaters">
    public class ComponentUpdater {

        public void updateComponent(JComponent comp) {
            Font font = getFont(JComponent.class);
            comp.setFont(font);
        }
    }
    /**
     * Resolves the JLabel key first, so a font stored for JLabel through setFont or setResource
     * affects labels only.
     */
    public class LabelUpdater extends ComponentUpdater {

        public LabelUpdater() {
        }

        @Override
        public void updateComponent(JComponent comp) {
            Font font = getFont(JLabel.class);
            comp.setFont(font);
        }
    }

    /**
     * Components that are not JTables are left unchanged. The table body uses the JTable font
     * while its header gets the JComponent font, so the two can differ.
     */
    public class TableUpdater extends ComponentUpdater {

        public TableUpdater() {
        }

        @Override
        public void updateComponent(JComponent comp) {
            Font font = getFont(JTable.class);

            if (comp instanceof JTable) {
                JTable table = (JTable) comp;
                table.setFont(font);

                // The header can be null once it has been removed from the table, so it is checked
                // before use.
                if (table.getTableHeader() != null) {
                    table.getTableHeader().setFont(getFont(JComponent.class));
                }

            }
        }
    }

    /**
     * Expects a JXTitledPanel; getComponentUpdater returns this updater for that class and its
     * subclasses. The body and the title share one font, resolved from the JXTitledPanel key and
     * falling back up its superclass chain.
     */
    public class TitledPanelUpdater extends ComponentUpdater {

        public TitledPanelUpdater() {
        }

        @Override
        public void updateComponent(JComponent comp) {
            Font font = getFont(JXTitledPanel.class);
            JXTitledPanel panel = (JXTitledPanel) comp;
            panel.setFont(font);
            panel.setTitleFont(font);
        }
    }
	// </editor-fold>

	//<editor-fold desc="Factory Methods">
	private static ComponentFactory factory;

	/**
	 * Replaces the shared instance used by all static create methods; components made by a
	 * previous instance stay tracked only by that instance. After this call, setLookAndFeel
	 * throws.
	 */
	public static void install(ComponentFactory instance) {
		factory = instance;
	}

	/**
	 * Lazily builds and installs a default factory on first use, which also runs setUIDefaults and
	 * captures the look-and-feel fonts. A subclass installed later applies only to components
	 * created after it is installed.
	 */
	public static ComponentFactory getFactory() {
		if (factory == null) {
			install(new ComponentFactory());
		}

		return factory;
	};
	public static FormatedBoundedDoubleTextField createFormatedBoundedDoubleTextField(double min, double max, DecimalFormat format) {
		return getFactory().createFactoryFormatedBoundedDoubleTextField(min, max, format);
	}

	public static BoundedDoubleTextField createBoundedDoubleTextField(double min, double max) {
		return getFactory().createFactoryBoundedDoubleTextField(min, max);
	}

	public static BoundedIntegerTextField createBoundedIntegerTextField(int min, int max) {
		return getFactory().createFactoryBoundedIntegerTextField(min, max);
	}


	/**
	 * With no filter arguments, the panel gets an empty filter array and a null directory and
	 * title.
	 */
	public static BrowsePanel createBrowsePanel(FileFilter... filter) {
		// The File cast ties the call to the File-first overload below.
		return createBrowsePanel((File) null, null, filter);
	}

	/**
	 * The argument order differs from the delegate: the filter comes first here and the directory
	 * comes first there.
	 */
	public static BrowsePanel createBrowsePanel(FileFilter fileFilter, File defDir) {
		return createBrowsePanel(defDir, null, fileFilter);
	}

	public static BrowsePanel createBrowsePanel(FileFilter fileFilter, File defDir, String title) {
		return createBrowsePanel(defDir, title, fileFilter);
	}

	public static BrowsePanel createBrowsePanel(File defDir, String title, FileFilter... fileFilter) {
		return getFactory().createFactoryBrowsePanel(defDir, title, fileFilter);
	}

	public static AbstractButton createButton(Action action) {
		return createButton(action, null);
	}

	public static AbstractButton createButton(Action action, JComponent container) {
		return createButton(action, null, container);
	}

    /**
     * A null action makes the factory build a plain JButton that shows name, has rollover on and
     * is focusable.
     */
    public static AbstractButton createButton(String name) {
        return createButton(null, name, null);
    }

	/**
	 * Passes an empty string rather than null, so the text is explicitly set to "" on the new
	 * JButton.
	 */
	public static AbstractButton createButton() {
		return createButton(null, "",null);
	}

	/**
	 * All the regular button overloads end here. The resulting button uses the small icon, has
	 * rollover on and stays focusable.
	 */
	public static AbstractButton createButton(Action action, String name, JComponent container) {
		return getFactory().createFactoryButton(action, name, container);
	}

	/**
	 * Uses empty label text and no tooltip, and the check box starts unselected.
	 */
	public static JCheckBox createCheckBox() {
		return createCheckBox("");
	}

	public static JCheckBox createCheckBox(Action a) {
		return getFactory().createFactoryCheckBox(a);
	}

	public static JCheckBox createCheckBox(String text) {
		return createCheckBox(text,null,false,null);
	}

	public static JCheckBox createCheckBox(String text, Icon icon) {
		return createCheckBox(text,icon,false,null);
	}
	public static JCheckBox createCheckBox(String text, boolean selected) {
		return createCheckBox(text,null,selected,null);
	}
	public static JCheckBox createCheckBox(String text, String tooltip) {
		return createCheckBox(text,null,false,tooltip);
	}
	public static JCheckBox createCheckBox(String text, Icon icon, boolean selected, String tooltip) {
		return getFactory().createFactoryCheckBox(text, icon,selected,tooltip);
	}
	/**
	 * The action must be non-null, since the factory reads its NAME value.
	 */
	public static JCheckBoxMenuItem createCheckBoxMenuItem(Action a) {
		return getFactory().createFactoryCheckBoxMenuItem(a);
	}

	public static JCheckBoxMenuItem createCheckBoxMenuItem(String name) {
		return getFactory().createFactoryCheckBoxMenuItem(name);
	}
	
	public static CommentTextArea createCommentTextArea() {
		return getFactory().createFactoryCommentTextArea();
	}

	public static ConfirmPanel createConfirmPanel() {
		return createConfirmPanel(null);
	}

	public static ConfirmPanel createConfirmPanel(IConfirmable conf) {
		return getFactory().createFactoryConfirmPanel(conf);
	}
	/**
	 * The varargs contents are copied into a fresh DefaultComboBoxModel before the combo box is
	 * built.
	 */
	public static JComboBox createComboBox(Object... contents) {
		return getFactory().createFactoryComboBox(contents);
	}
	public static JComboBox createComboBox(ComboBoxModel model) {
		return getFactory().createFactoryComboBox(model);
	}

	/**
	 * Compact buttons are regular factory buttons with 4-pixel side margins and no top or bottom
	 * margin.
	 */
	public static AbstractButton createCompactButton(Action a) {
		return createCompactButton(a,null);
	}

	public static AbstractButton createCompactButton(Action a, JComponent container) {
		return getFactory().createFactoryCompactButton(a, container);
	}

	public static DoubleArrayTextField createDoubleArrayTextField() {
		return getFactory().createFactoryDoubleArrayTextField();
	}

    public static JEditorPane createEditorPane() {
        return getFactory().createFactoryEditorPane();
    }

	public static JFormattedTextField createFormattedTextField(Object format) {
		return getFactory().createFactoryFormattedTextField(format);
	}

	public static SearchTextField createSearchTextField() {
		return getFactory().createFactorySearchTextField();
	}

	/**
	 * Every label overload defaults to left alignment and no tooltip unless these are given.
	 */
	public static JLabel createLabel() {
		return createLabel("",null, JLabel.LEFT);
	}

	public static JLabel createLabel(String text) {
		return createLabel(text,null, JLabel.LEFT);
	}

    public static JLabel createLabel(String text, String tooltip) {
        return createLabel(text, null, JLabel.LEFT, tooltip);
    }

	public static JLabel createLabel(Icon icon) {
		return createLabel(null,icon, JLabel.LEFT);
	}

	public static JLabel createLabel(String text, Icon icon) {
		return createLabel(text,icon, JLabel.LEFT);
	}

	public static JLabel createLabel(String text, int alignment) {
		return createLabel(text,null, alignment);
	}

	public static JLabel createLabel(String text, Icon icon, int alignment) {
		return createLabel(text,icon, alignment,null);
	}

	public static JLabel createLabel(String text, Icon icon, int alignment,String tooltip) {
		return getFactory().createFactoryLabel(text, icon, alignment,tooltip);
	}

	/**
	 * An empty Vector selects the Object overload of createFactoryList, so the list renderer hook
	 * runs.
	 */
	public static JXList createList() {
		return getFactory().createFactoryList(new Vector());
	}

	/**
	 * Resolves to the ListModel overload, which does not call setRenderersAndEditors, unlike the
	 * Vector path.
	 */
	public static JXList createList(ListModel model) {
		return getFactory().createFactoryList(model);
	}

	public static JXList createList(Vector<?> v) {
		return getFactory().createFactoryList(v);
	}
    
	public static JMatrix createMatrix() {
		return createMatrix(null);
	}

    public static JMatrix createMatrix(ITreeConnectionModel matrixModel) {
        return getFactory().createFactoryMatrix(matrixModel);
    }

	/**
	 * Name-only menu: the action argument is null, so the name becomes the menu text.
	 */
	public static JMenu createMenu(String name) {
		return getFactory().createFactoryMenu(null, name);
	}

	public static JMenu createMenu(Action a) {
		return getFactory().createFactoryMenu(a, null);
	}

	public static JMenuItem createMenuItem() {
		return createMenuItem(null);
	}

	public static JMenuItem createMenuItem(Action action) {
		return createMenuItem(action, null,null);
	}
    

	public static JMenuItem createMenuItem(Action action, JComponent container) {
		return createMenuItem(action, null,container);
	}
    

	public static JMenuItem createMenuItem(Action action, String name, JComponent container) {
		return getFactory().createFactoryMenuItem(action, name, container);
	}

	public static JMenuBar createMenuBar() {
		return getFactory().createFactoryMenuBar();
	}

	/**
	 * A null name gives a popup without a label.
	 */
	public static JPopupMenu createPopupMenu() {
		return getFactory().createFactoryPopupMenu(null);
	}

	public static JPopupMenu createPopupMenu(String name) {
		return getFactory().createFactoryPopupMenu(name);
	}
    public static JProgressBar createProgressBar() {
        return getFactory().createFactoryProgressBar();
    }

	public static OnOffPanel createOnOffPanel() {
		return createOnOffPanel(null);
	}

	/**
	 * Uses the default labels "On" and "Off" with selection mode 1.
	 */
	public static OnOffPanel createOnOffPanel(Component comp) {
		return createOnOffPanel(comp, "On","Off");
	}

	public static OnOffPanel createOnOffPanel(String on, String off) {
		return createOnOffPanel(null,on,off);
	}

	public static OnOffPanel createOnOffPanel(String on, String off, int SelectionMode) {
		return createOnOffPanel(null,on,off,SelectionMode);
	}

	public static OnOffPanel createOnOffPanel(Component comp, String on, String off) {
		return createOnOffPanel(comp,on,off, 1);
	}
	public static OnOffPanel createOnOffPanel(Component comp, String on, String off,int SelectionMode) {
		return getFactory().createFactoryOnOffPanel(comp, on, off,SelectionMode);
	}
 	public static JRadioButton createRadioButton() {
		return getFactory().createFactoryRadioButton();
	}

 	/**
 	 * A String goes to the Object overload and becomes the button text.
 	 */
 	public static JRadioButton createRadioButton(String text) {
		return getFactory().createFactoryRadioButton(text);
	}

 	public static JRadioButton createRadioButton(Action a) {
		return getFactory().createFactoryRadioButton(a);
	}

	public static RecentFilesMenu createRecentFilesMenu(Action action) {
		return getFactory().createFactoryRecentFilesMenu(action);
	}

	public static RecentFilesMenu createRecentFilesMenu(String name) {
		return getFactory().createFactoryRecentFilesMenu(name);
	}


	/**
	 * Both scroll bars appear only when the content needs them.
	 */
	public static JScrollPane createScrollPane(Component c) {
		return createScrollPane(c, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
	}

	public static JScrollPane createScrollPane(Component c, int v, int h) {
		return getFactory().createFactoryScrollPane(c, v, h);
	}

	public static SettingTextField createSettingTextField(FunctionParameterMetadata<?> setting) {
		return getFactory().createFactorySettingTextField(setting);
	}

	/**
	 * Without text the result is a bare JSeparator; with text it is a panel that holds a label and
	 * a separator.
	 */
	public static JComponent createSeparator() {
		return createSeparator(null,JSeparator.HORIZONTAL);
	}

	public static JComponent createSeparator(String text) {
		return createSeparator(text,JSeparator.HORIZONTAL);
	}

	public static JComponent createSeparator(int orientation) {
		return createSeparator(null,orientation);
	}

	public static JComponent createSeparator(String text, int orientation) {
		return getFactory().createFactorySeparator(text, orientation);
	}

	public static JTabbedPane createTabbedPane() {
		return createTabbedPane(JTabbedPane.TOP);
	}

	public static JTabbedPane createTabbedPane(int pos) {
		return getFactory().createFactoryTabbedPane(pos);
	}

	/**
	 * A null model gives an empty JXTable that still gets the column control and the shared
	 * renderers.
	 */
	public static JXTable createTable() {
		return createTable(null);
	}

	public static JXTable createTable(TableModel model) {
		return getFactory().createFactoryTable(model);
	}

	public static JXTreeTable createTreeTable(TreeTableModel model) {
        return getFactory().createFactoryTreeTable(model);
    }

    public static TeamMemberLabel createTeamMemberLabel(TeamMemberLabel.TeamMember member) {
        return getFactory().createFactoryTeamMemberLabel(member);
    }
    
	/**
	 * Passing -1 for both rows and columns makes the factory use the no-argument JTextArea
	 * constructor.
	 */
	public static JTextArea createTextArea(String text) {
		return getFactory().createFactoryTextArea(text,-1,-1);
	}

	public static JTextArea createTextArea() {
		return getFactory().createFactoryTextArea("",-1,-1);
	}

	/**
	 * The text is null, so no setText call happens; the sized constructor is used only when
	 * neither r nor c is -1.
	 */
	public static JTextArea createTextArea(int r, int c) {
		return getFactory().createFactoryTextArea(null,r,c);
	}

	/**
	 * Size 0 with null text gives a JTextField with zero columns, so its width comes from the
	 * layout.
	 */
	public static JTextField createTextField() {
		return createTextField(0);
	}

	public static JTextField createTextField(int size) {
		return getFactory().createFactoryTextField(null, size);
	}

	/**
	 * With non-null text the -1 size is ignored, because the factory takes the text branch.
	 */
	public static JTextField createTextField(String text) {
		return getFactory().createFactoryTextField(text,-1);
	}

	public static JTextPane createTextPane() {
        return getFactory().createFactoryTextPane();
    }

	/**
	 * No custom text is set, so whatever text ActionContainerFactory assigned is kept.
	 */
	public static JToggleButton createToolBarToggleButton(Action action) {
		return createToolBarToggleButton(action, null, null);
	}

	public static JToggleButton createToolBarToggleButton(Action action, String name) {
		return createToolBarToggleButton(action, name, null);
	}

	public static JToggleButton createToolBarToggleButton(Action action, String name, JComponent container) {
		return getFactory().createFactoryToolBarToggleButton(action, name, container);
	}

	/**
	 * Unlike the toolbar toggle buttons, this one is built directly from the action, without icon
	 * decoration or tooltip binding.
	 */
	@Deprecated
	public static JToggleButton createToggleButton(Action action) {
		return getFactory().createFactoryToggleButton(action);
	}

	public static AbstractButton createTinyToolBarButton(Action action) {
		return createTinyToolBarButton(action,null);
	}

	public static AbstractButton createTinyToolBarButton(Action action, JComponent container) {
		return getFactory().createFactoryTinyToolBarButton(action, container);
	}

	public static JToolBar createToolBar() {
		return createToolBar(null,JToolBar.HORIZONTAL,false);
	}

	public static JToolBar createToolBar(int orientation) {
		return createToolBar(null,orientation,false);
	}

	/**
	 * The varargs actions become plain toolbar buttons, each labelled with its action's NAME.
	 */
	public static JToolBar createToolBar(Action... actions) {
		return createToolBar(actions,false);
	}

	/**
	 * The orientation is fixed at horizontal; a buttonGroup of true makes toggle buttons instead
	 * of plain ones.
	 */
	public static JToolBar createToolBar(Action[] actions, boolean buttonGroup) {
		return getFactory().createFactoryToolBar(actions,JToolBar.HORIZONTAL, buttonGroup);
	}

	public static JToolBar createToolBar(Action[] actions, int orts, boolean buttonGroup) {
		return getFactory().createFactoryToolBar(actions, orts, buttonGroup);
	}

	/**
	 * A null text keeps whatever text ActionContainerFactory assigned.
	 */
	public static AbstractButton createToolBarButton(Action a) {
		return createToolBarButton(a,null);
	}

	public static AbstractButton createToolBarButton(Action a, String text) {
		return createToolBarButton(a,text,null);
	}

	public static AbstractButton createToolBarButton(Action a, String text, JComponent container) {
		return getFactory().createFactoryToolBarButton(a,text,container);
	}
	
	public static JXTree createTree() {
		return createTree(null);
	}

	public static JXTree createTree(TreeModel model) {
		return getFactory().createFactoryTree(model);
	}

    /**
     * Builds the model from the type names and routes through the model overload, so both paths
     * share the same table setup.
     */
    public static ValueContainerTable createValueContainerTable(String... typeNames) {
        ValueContainerTableModel model = new ValueContainerTableModel(typeNames);
        return createValueContainerTable(model);
    }

    public static ValueContainerTable createValueContainerTable(ValueContainerTableModel model) {
        return getFactory().createFactoryValueContainerTable(model);
    }

	public static JPanel createPanel() {
		return getFactory().createFactoryPanel(null);
	}

	public static JPanel createPanel(LayoutManager lm) {
		return getFactory().createFactoryPanel(lm);
	}

	public static JFileChooser createFileChooser(File homeDir) {
		return getFactory().createFactoryFileChooser(homeDir);
	}

	/**
	 * Uses an empty title; frames are not tracked, so factoryUpdateComponentUI never updates them.
	 */
	public static JFrame createFrame() {
		return createFrame("");
	}

	public static JFrame createFrame(String title) {
		return getFactory().createFactoryFrame(title);
	}

    /**
     * Every tree gets the same shared GenericTreeCellRenderer instance.
     */
    public void setRenderersAndEditors(JTree tree) {
        tree.setCellRenderer(createTreeCellRenderer());
    }
    /**
     * Empty hook: lists and combo boxes get no renderers here unless a subclass overrides it.
     */
    public void setRenderersAndEditors(JList list) {
        // subs should implement
    }
    public void setRenderersAndEditors(JComboBox box) {
        // subs should implement
    }
    
    /**
     * The cast makes Java pick the JXTable overload at compile time. JXTreeTable extends JXTable,
     * so without the cast this call would resolve to this same method and recurse without end.
     */
    public void setRenderersAndEditors(JXTreeTable  treeTable) {
        treeTable.setTreeCellRenderer(createTreeCellRenderer());
        setRenderersAndEditors((JXTable) treeTable);
    }

    /**
     * Cached, so that all trees and tree tables from this factory share one renderer.
     */
    private TreeCellRenderer treeCellRenderer;
    public TreeCellRenderer createTreeCellRenderer() {
        if (treeCellRenderer == null) {
            treeCellRenderer = new GenericTreeCellRenderer();
        }
        return treeCellRenderer;
    }

    /**
     * Each renderer and editor below is created on first request and then shared by every table
     * this factory configures.
     */
    private TableCellRenderer unitRenderer;
    private TableCellEditor unitEditor;
    private TableCellRenderer symbolRenderer;
    private TableCellRenderer categoryRenderer;
    private TableCellEditor categoryEditor;
    private TableCellRenderer booleanCellRenderer;
    private TableCellRenderer dateCellRenderer;
    private HTMLTextTableCellRenderer htmlRenderer;
    private HTMLTextTableCellEditor htmlEditor;

    /**
     * Lazy singleton per factory: the first call builds the renderer and later calls return that
     * same object.
     */
    public TableCellRenderer createUnitCellRenderer() {
        if (unitRenderer == null) {
            unitRenderer = new UnitTableCellRenderer();
        }

        return unitRenderer;
    }

    public TableCellRenderer createBooleanCellRenderer() {
        if (booleanCellRenderer == null) {
            booleanCellRenderer = new BooleanTableCellRenderer();
        }
        return booleanCellRenderer;
    }

    public TableCellRenderer createDateCellRenderer() {
        if (dateCellRenderer == null) {
            dateCellRenderer = new DateTableCellRenderer();
        }
        return dateCellRenderer;
    }

    public TableCellEditor createUnitCellEditor() {
        if (unitEditor == null) {
            unitEditor = new UnitTableCellEditor();
        }

        return unitEditor;
    }

    public TableCellRenderer createSymbolCellRenderer() {
        if (symbolRenderer == null) {
            symbolRenderer = new SymbolTableCellRenderer();
        }

        return symbolRenderer;
    }

    public TableCellRenderer createCategoryCellRenderer() {
        if (categoryRenderer == null) {
            categoryRenderer = new CategoryTableCellRenderer();
        }

        return categoryRenderer;
    }

    public TableCellRenderer createHTMLCellRenderer() {
        if (htmlRenderer == null) {
            htmlRenderer = new HTMLTextTableCellRenderer();
        }

        return htmlRenderer;
    }

    public TableCellEditor createHTMLCellEditor() {
        if (htmlEditor == null) {
            htmlEditor = new HTMLTextTableCellEditor();
        }

        return htmlEditor;
    }

    public TableCellEditor createCategoryCellEditor() {
        if (categoryEditor == null) {
            categoryEditor = new CategoryTableCellEditor();
        }

        return categoryEditor;
    }

    /**
     * JTable finds default renderers and editors by the model's column class and then by its
     * superclasses, but not by its interfaces. A column whose reported class merely implements
     * IUnit is therefore not matched; the model must report the registered class itself or a
     * subclass of it.
     */
    public void setRenderersAndEditors(JXTable table) {
        table.setDefaultRenderer(IUnit.class, createUnitCellRenderer());
        table.setDefaultRenderer(ICategory.class, createCategoryCellRenderer());
        table.setDefaultRenderer(HTMLText.class, createHTMLCellRenderer());
        table.setDefaultRenderer(ISymbol.class, createSymbolCellRenderer());
        table.setDefaultRenderer(Boolean.class, createBooleanCellRenderer());
        table.setDefaultRenderer(Date.class, createDateCellRenderer());

        // Only three column types get editors here; Boolean, Date and symbol columns fall back to
        // the table's own default editors.
        table.setDefaultEditor(IUnit.class, createUnitCellEditor());
        table.setDefaultEditor(ICategory.class, createCategoryCellEditor());
        table.setDefaultEditor(HTMLText.class, createHTMLCellEditor());
    }
	// </editor-fold>

    //<editor-fold desc="Components">
    public BoundedDoubleTextField createFactoryBoundedDoubleTextField(double min, double max) {
        // The font is applied with the generic JComponent updater; factoryUpdateComponentUI later
        // uses the updater found for the field's runtime class.
        BoundedDoubleTextField textField = new BoundedDoubleTextField(min, max);
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
    }

    public BoundedIntegerTextField createFactoryBoundedIntegerTextField(int min, int max) {
        BoundedIntegerTextField textField = new BoundedIntegerTextField(min, max);
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
    }

    public JEditorPane createFactoryEditorPane() {
        JEditorPane editor = null;
        editor = new JEditorPane();
        // HONOR_DISPLAY_PROPERTIES makes the HTML view use the component's font and foreground
        // wherever the markup sets none, so the font applied just below also drives the rendered
        // HTML.
        editor.setContentType("text/html");
        editor.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        getComponentUpdater(JComponent.class).updateComponent(editor);
        store(editor);
        return editor;
    }

    public FormatedBoundedDoubleTextField createFactoryFormatedBoundedDoubleTextField(double min, double max, DecimalFormat format) {
        FormatedBoundedDoubleTextField textField = new FormatedBoundedDoubleTextField(min, max);
        textField.setFormat(format);
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
    }

	public BrowsePanel createFactoryBrowsePanel(FileFilter fileFilter, File defDir) {
		return createFactoryBrowsePanel(defDir,null,fileFilter);
	}

	public BrowsePanel createFactoryBrowsePanel(File defDir, String title, FileFilter... fileFilter) {
		BrowsePanel panel = new BrowsePanel(defDir, title, fileFilter);
		getComponentUpdater(JComponent.class).updateComponent(panel);
		store(panel);
		return panel;
	}

	/**
	 * Toolbar buttons use the large icon, keep rollover on and are not focusable, so clicking them
	 * leaves keyboard focus where it was.
	 */
	public AbstractButton createFactoryToolBarButton(Action action, String text, JComponent container) {
		return createFactoryButton(action,text,true,true,false, container);
	}

	/**
	 * The cast holds only when ActionContainerFactory returns a JToggleButton for the given
	 * action.
	 */
	public JToggleButton createFactoryToolBarToggleButton(Action action, String text, JComponent container) {
		return (JToggleButton)createFactoryButton(action,text,true,true,false, container);
	}

	/**
	 * Empty text is set only when the action has a small icon, so the button shows just that icon;
	 * otherwise the text stays as ActionContainerFactory set it.
	 */
	public AbstractButton createFactoryTinyToolBarButton(Action action, JComponent container) {
		String text = null;

		if (action != null &&  action.getValue(Action.SMALL_ICON) != null) {
			text = "";
		}

		// Unlike the other toolbar buttons, this one is decorated with the small icon.
		AbstractButton button = createFactoryButton(action,text,false,true,false, container);

		// Buttons without an icon are made 4 pixels shorter: a preferred size of 60 by 24 becomes
		// 60 by 20. The preferred size is fixed from then on, so later text changes do not resize
		// the button.
		if (button.getIcon() == null) {
			Dimension pref = button.getPreferredSize();
			button.setPreferredSize(new Dimension(pref.width, pref.height-4));
		}

		return button;
	}

	/**
	 * Regular buttons use the small icon, keep rollover on and stay focusable.
	 */
	public AbstractButton createFactoryButton(Action a, String name, JComponent container) {
		return createFactoryButton(a,name,false, true,true, container);
	}

	/**
	 * With an action, the button is built and decorated from it and bound for tooltip updates;
	 * without one it is a plain JButton with no icons. Custom text is applied after the action has
	 * configured the button, so it overrides the action's name, while null keeps that name.
	 */
	private AbstractButton createFactoryButton(Action action, String customText, boolean useLargeIcon, boolean rollover, boolean focusable, JComponent container) {
		AbstractButton button;

		if (action != null) {
            button = actionContainerFactory.createButton(action, container);
            decorateButton(action, button, useLargeIcon);
            // Adds a listener to the action that holds the button weakly, so the action does not
            // keep a discarded button reachable.
            bindButtonToAction(button, action);
		} else {
			button = new JButton();
		}

		if (customText != null) {
			button.setText(customText);
		}

		button.setRolloverEnabled(rollover);
		button.setFocusable(focusable);
        // Every path, including the action-less JButton, is tracked and receives the JComponent
        // font.
        store(button);

		getComponentUpdater(JComponent.class).updateComponent(button);
		return button;
	}

	/**
	 * The action configures the check box's text, icon and enabled state.
	 */
	public JCheckBox createFactoryCheckBox(Action a) {
		JCheckBox checkBox= new JCheckBox(a);
		getComponentUpdater(JComponent.class).updateComponent(checkBox);
		store(checkBox);
		return checkBox;
	}

	public JCheckBox createFactoryCheckBox(String name, Icon icon, boolean selected, String tooltip) {
		JCheckBox checkBox = new JCheckBox(name,selected);
		checkBox.setToolTipText(tooltip);
		getComponentUpdater(JComponent.class).updateComponent(checkBox);
		store(checkBox);
		return checkBox;
	}

	public JCheckBoxMenuItem createFactoryCheckBoxMenuItem(Action action) {
		// The action must be non-null, because its NAME value is read first.
		JCheckBoxMenuItem item = new JCheckBoxMenuItem((String)action.getValue(Action.NAME));
		getComponentUpdater(JComponent.class).updateComponent(item);
		// The item starts selected before setAction runs. setIcon(null) comes last so that any
		// icon copied from the action is removed again.
		item.setSelected(true);
		item.setAction(action);
		item.setIcon(null);
		store(item);
		return item;
	}

	/**
	 * Without an action, the item just gets the name, starts selected and shows no icon.
	 */
	public JCheckBoxMenuItem createFactoryCheckBoxMenuItem(String name) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
		getComponentUpdater(JComponent.class).updateComponent(item);
		item.setSelected(true);
		item.setIcon(null);
		store(item);
		return item;
	}

	/**
	 * Builds a model from the contents and delegates, so the renderer hook, the font and tracking
	 * are applied in one place.
	 */
	public JComboBox createFactoryComboBox(Object... contents) {
        DefaultComboBoxModel model = new DefaultComboBoxModel<Object>();
        GUIUtil.copyInto(model, contents);
        return createFactoryComboBox(model);
	}
    
	public JComboBox createFactoryComboBox(ComboBoxModel model) {
		JComboBox comboBox = new JComboBox(model);
		// A hook that does nothing here unless a subclass overrides it.
		setRenderersAndEditors(comboBox);
		getComponentUpdater(JComponent.class).updateComponent(comboBox);
		store(comboBox);
        return comboBox;
	}

	public CommentTextArea createFactoryCommentTextArea() {
		CommentTextArea textArea = new CommentTextArea();
		getComponentUpdater(JComponent.class).updateComponent(textArea);
		store(textArea);
		return textArea;
	}

	public AbstractButton createFactoryCompactButton(Action a, JComponent container) {
		AbstractButton button = createFactoryButton(a, null, container);
		// Insets are ordered top, left, bottom, right, giving 4 pixels on each side and none
		// vertically; setting them after creation overrides the look-and-feel margin.
		button.setMargin(new Insets(0,4,0,4));
		return button;
	}

	/**
	 * ConfirmPanel is returned without a font update or tracking, so factoryUpdateComponentUI
	 * never refreshes it.
	 */
	public ConfirmPanel createFactoryConfirmPanel(IConfirmable conf) {
        return new ConfirmPanel(conf);
	}

	public DoubleArrayTextField createFactoryDoubleArrayTextField() {
		DoubleArrayTextField textField = new DoubleArrayTextField();
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
	}

	public JFormattedTextField createFactoryFormattedTextField(Object format) {
		JFormattedTextField textField;

		// A java.text.Format selects the formatter constructor. Any other object, null included,
		// is treated as the initial value, and JFormattedTextField chooses a formatter from its
		// type.
		if (format instanceof Format) {
			textField = new JFormattedTextField((Format)format);
		} else {
			textField = new JFormattedTextField(format);
		}

		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
	}

	public JLabel createFactoryLabel(String text, Icon icon, int alignment,String tooltip) {
        JLabel label = new JLabel(text, icon, alignment);
        label.setToolTipText(tooltip);
        // Labels get their font from the JLabel key at creation, which matches what
        // factoryUpdateComponentUI later uses for them.
        getComponentUpdater(JLabel.class).updateComponent(label);
        store(label);
        return label;
	}

	/**
	 * Only this overload runs setRenderersAndEditors for plain lists; a non-null argument must be
	 * a Vector, because it is cast before the list is built.
	 */
	public JXList createFactoryList(Object model) {
		JXList list;

		if (model == null) {
			 list = new JXList();
		} else {
			 list = new JXList((Vector<?>)model);
		}
        setRenderersAndEditors(list);
		getComponentUpdater(JComponent.class).updateComponent(list);
		store(list);
        return list;
	}

	/**
	 * Chosen at compile time for ListModel arguments; no renderer hook runs.
	 */
	public JXList createFactoryList(ListModel model) {
		JXList list = new JXList(model);
		getComponentUpdater(JComponent.class).updateComponent(list);
		store(list);
        return list;
	}

	/**
	 * Behaves like the ListModel overload but also runs the list renderer hook.
	 */
	public JXList createFactoryNList(ListModel model, boolean addFilter) {
		JXList list = new JXList(model);
		setRenderersAndEditors(list);
		getComponentUpdater(JComponent.class).updateComponent(list);
		store(list);
        return list;
	}
    
    /**
     * The matrix is tracked but gets no font at creation, so its factory font arrives only with
     * the next factoryUpdateComponentUI.
     */
    protected JMatrix createFactoryMatrix(ITreeConnectionModel matrixModel) {
        JMatrix matrix = new JMatrix(matrixModel);
		store(matrix);
        return matrix;
    }

	protected JMenu createFactoryMenu(Action action, String name) {
		JMenu menu = null;

		// A non-null action takes precedence over name, which is then ignored.
		if (action != null) {
			menu = new JMenu(action);
		} else {
			menu = new JMenu(name);
		}

		getComponentUpdater(JComponent.class).updateComponent(menu);
		store(menu);
        return menu;
	}


	protected JMenuBar createFactoryMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		getComponentUpdater(JComponent.class).updateComponent(menuBar);
		store(menuBar);
        return menuBar;
	}

	public JMenuItem createFactoryMenuItem(Action action, String name, JComponent container) {
        // ActionContainerFactory builds the item from the action, and a non-null name then
        // overrides the item's text.
        JMenuItem item = actionContainerFactory.createMenuItem(action);

        if (name != null) {
            item.setText(name);
        }

		store(item);
		getComponentUpdater(JComponent.class).updateComponent(item);
        return item;

	}

	public OnOffPanel createFactoryOnOffPanel(Component comp, String on, String off, int SelectionMode) {
        OnOffPanel panel = new OnOffPanel(comp, on, off, SelectionMode);
		getComponentUpdater(JComponent.class).updateComponent(panel);
		store(panel);
        return panel;
	}

	protected JPopupMenu createFactoryPopupMenu(String name) {
		// A null name gives an unlabelled popup; popups are tracked and receive the JComponent
		// font.
		JPopupMenu menu = new JPopupMenu(name);
		getComponentUpdater(JComponent.class).updateComponent(menu);
		store(menu);
        return menu;
	}

    public JProgressBar createFactoryProgressBar() {
        JProgressBar bar = new JProgressBar();
		getComponentUpdater(JComponent.class).updateComponent(bar);
		store(bar);
        return bar;
    }

    public JRadioButton createFactoryRadioButton() {
        JRadioButton radioButton = new JRadioButton();
        getComponentUpdater(JComponent.class).updateComponent(radioButton);
        store(radioButton);
        return radioButton;
    }

    /**
     * Any argument that is not an Action is cast to String, so only an Action, a String or null is
     * accepted.
     */
    public JRadioButton createFactoryRadioButton(Object actionOrText) {
		JRadioButton radioButton = null;

		if (actionOrText instanceof Action) {
		    radioButton = new JRadioButton((Action)actionOrText);
		} else {
		    radioButton = new JRadioButton((String)actionOrText);
		}
		getComponentUpdater(JComponent.class).updateComponent(radioButton);
		store(radioButton);
        return radioButton;
    }

    protected RecentFilesMenu createFactoryRecentFilesMenu(Action action) {
        RecentFilesMenu menu = new RecentFilesMenu(action);
		getComponentUpdater(JComponent.class).updateComponent(menu);
		store(menu);
        return menu;
    }

    protected RecentFilesMenu createFactoryRecentFilesMenu(String name) {
        RecentFilesMenu menu = new RecentFilesMenu(name);
		getComponentUpdater(JComponent.class).updateComponent(menu);
		store(menu);
        return menu;
    }

	public JScrollPane createFactoryScrollPane(Component c, int v, int h) {
        JScrollPane pane = new JScrollPane(c,v,h);
		// The viewport takes c's background so any area c does not cover matches it; c must be
		// non-null because its background is read. The pane itself is not tracked.
		pane.getViewport().setBackground(c.getBackground());
        return pane;
    }

	public SearchTextField createFactorySearchTextField() {
		SearchTextField textField = new SearchTextField();
		// A fixed English tooltip is set here, and callers can replace it afterwards.
		textField.setToolTipText("Enter a text to filter out items from the list");
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
	}

	public SettingTextField createFactorySettingTextField(FunctionParameterMetadata<?> setting) {
		SettingTextField textField = new SettingTextField(setting);
		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
	}

	/**
	 * The label and panel come from the static createLabel and createPanel, which go through the
	 * installed factory rather than necessarily this instance. The label cell has weight 0 and the
	 * separator weight 1, so the separator takes all spare width; the 5-pixel left inset spaces
	 * the line from the text.
	 */
	public JComponent createFactorySeparator(String text, int orientatiopn) {
		if (text != null) {
			JLabel label = createLabel(text);
			JSeparator separator = new JSeparator(orientatiopn);
			JPanel panel = createPanel(new GridBagLayout());
			// fill horizontal (2), anchor west (17)
			GridBagAdder.add(panel, label, 0, 0, 1, 1, 2, 17, 0.0, 0.0, new Insets(0,0,0,0));
			GridBagAdder.add(panel, separator, 1, 0, 1, 1, 2, 17, 1.0, 0.0, new Insets(0,5,0,0));
			return panel;
		}
        // Without text, a bare separator with the given orientation is returned, and it is not
        // tracked.
        return new JSeparator(orientatiopn);
	}

	public static JSplitPane createSplitPane() {
		return createSplitPane(JSplitPane.VERTICAL_SPLIT);
	}

	public static JSplitPane createSplitPane(int p) {
		return createSplitPane(p,null,null);
	}

	public static JSplitPane createSplitPane(int p, Component l, Component r) {
        return getFactory().createFactorySplitPane(p, l, r);
	}

    public JSplitPane createFactorySplitPane(int p, Component l, Component r) {
        JSplitPane pane = new JSplitPane(p,l,r);
        // The empty border replaces the look-and-feel border, so the split pane adds no frame of
        // its own.
        pane.setBorder(BorderFactory.createEmptyBorder());
        return pane;
    }

	public JXTable createFactoryTable(TableModel model) {
		JXTable table;

		if (model != null) {
			table = new JXTable(model);
		} else {
			table = new JXTable();
		}

		// Enables the SwingX column control, which lets users show and hide columns.
		table.setColumnControlVisible(true);

		// The JTable updater gives the body the table font and a present header the JComponent
		// font, before the shared renderers are attached.
		getComponentUpdater(JTable.class).updateComponent(table);
		setRenderersAndEditors(table);
		store(table);
        return table;
	}

	public JXTreeTable createFactoryTreeTable(TreeTableModel model) {
		JXTreeTable treeTable;

		if (model != null) {
			treeTable = new JXTreeTable(model);
		} else {
			treeTable = new JXTreeTable();
		}

		getComponentUpdater(JTable.class).updateComponent(treeTable);
		// The argument's static type selects the JXTreeTable overload, which adds the tree
		// renderer and then the table renderers.
		setRenderersAndEditors(treeTable);
		store(treeTable);
        return treeTable;
	}

	public JTabbedPane createFactoryTabbedPane(int pos) {
		JTabbedPane pane = new JTabbedPane(pos);
		getComponentUpdater(JComponent.class).updateComponent(pane);
		store(pane);
        return pane;
	}

	public TeamMemberLabel createFactoryTeamMemberLabel(TeamMemberLabel.TeamMember member) {
		// TeamMemberLabel is returned untracked and without a factory font.
		return new TeamMemberLabel(member);
	}
	
	public JTextField createFactoryTextField(String text, int size) {
		JTextField textField;

		// Text takes precedence; size is used only when text is null.
		if (text != null) {
			textField = new JTextField(text);
		} else {
			textField = new JTextField(size);
		}

		getComponentUpdater(JComponent.class).updateComponent(textField);
		store(textField);
        return textField;
	}

	public JTextArea createFactoryTextArea(String s, int r, int c) {
		JTextArea textArea = null;

		// Both values must differ from -1 to use the sized constructor; for example, r 5 with c -1
		// still gives the default text area.
		if (r != -1 && c != -1) {
			textArea = new JTextArea(r,c);
		} else {
			textArea = new JTextArea();
		}

		if (s != null) {
			textArea.setText(s);
		}

		// Word wrapping is on by default, so lines break at word boundaries instead of extending
		// sideways.
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		getComponentUpdater(JComponent.class).updateComponent(textArea);
		store(textArea);
        return textArea;
	}

	public JTextPane createFactoryTextPane() {
        JTextPane textPane = new JTextPane();
 		getComponentUpdater(JComponent.class).updateComponent(textPane);
		store(textPane);
        return textPane;
	}

	/**
	 * Floating is disabled and rollover is on. Each action becomes a button with this toolbar as
	 * its container: bg true gives toggle buttons with no custom text, false gives plain buttons
	 * labelled with NAME, so entries must be non-null. Only the buttons are tracked, not the
	 * toolbar.
	 */
	public JToolBar createFactoryToolBar(Action[] actions, int orientation, boolean bg) {
		JToolBar toolBar = new JToolBar(orientation);
		// Replaces the toolbar's own layout with a BoxLayout that places children along the x
		// axis.
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		toolBar.setOpaque(true);
		getComponentUpdater(JComponent.class).updateComponent(toolBar);

		if (actions != null) {
			for (int i=0;i<actions.length;i++) {
				AbstractButton b;
				if (bg) {
					b = createFactoryToolBarToggleButton(actions[i],null, toolBar);
				} else {
					b = createFactoryToolBarButton(actions[i], (String)actions[i].getValue(Action.NAME), toolBar);
				}
				toolBar.add(b);
			}
		}

		return toolBar;
	}

	public JToggleButton createFactoryToggleButton(Action action) {
		// The action alone configures the button; no icon decoration or tooltip binding is
		// applied.
		JToggleButton button = new JToggleButton(action);
		store(button);
		getComponentUpdater(JComponent.class).updateComponent(button);
        return button;
	}

	public JXTree createFactoryTree(TreeModel model) {
		JXTree tree;

		if (model == null) {
			tree = new JXTree();
		} else {
			tree = new JXTree(model);
		}

		// The shared tree renderer is installed before the font is applied.
		setRenderersAndEditors(tree);
		getComponentUpdater(JComponent.class).updateComponent(tree);
		store(tree);
        return tree;
	}

    public ValueContainerTable createFactoryValueContainerTable(ValueContainerTableModel model) {
        ValueContainerTable table = new ValueContainerTable(model);
        // The font comes from the JTable key, and a present header gets the JComponent font.
        getComponentUpdater(JTable.class).updateComponent(table);
        setRenderersAndEditors(table);

        store(table);
        return table;
    }

	/**
	 * A null layout manager gives JPanel's default FlowLayout; panels are not tracked.
	 */
	private JPanel createFactoryPanel(LayoutManager lm) {
		if (lm == null) {
			return new JPanel();
		}

		return new JPanel(lm);
	}

	private JFileChooser createFactoryFileChooser(File homeDir) {
		return new BelbezoFileChooser(homeDir);
	}

	public JFrame createFactoryFrame(String title) {
		return new JFrame(title);
	}

	public static JOptionPane createOptionPane(Object inputs,
											   int plain_message, int yes_no_cancel_option,
											   Icon icon,
											   String[] options,
											   String initialValue) {
		return getFactory().createFactoryOptionPane(inputs, plain_message, yes_no_cancel_option, icon, options, initialValue);
	}
	private JOptionPane createFactoryOptionPane(Object inputs,
									   int plain_message,
									   int yes_no_cancel_option, Icon icon,
									   String[] options, String initialValue) {
		// Arguments pass straight through to JOptionPane; the pane is neither tracked nor given a
		// factory font.
		return 	new JOptionPane(inputs,
											   plain_message,
											   yes_no_cancel_option,
											   icon,
											   options,
											   initialValue);
	}

	public static JXStatusBar createStatusBar() {
		return getFactory().createFactoryStatusBar();
	}

	private JXStatusBar createFactoryStatusBar() {
			// The status bar is returned untracked and without a factory font.
			return new JXStatusBar();
	}

	public static JSlider createSlider(BoundedRangeModel model) {
		return createSlider(model, JSlider.HORIZONTAL);
	}

	public static JSlider createSlider(BoundedRangeModel model, int orientation) {
		return getFactory().createFactorySlider(model, orientation);
	}

	public static JSlider createSlider(int min, int max) {
		// DefaultBoundedRangeModel takes value, extent, min and max: createSlider(0, 10) starts at
		// 0 with extent 0 over 0 to 10. A min greater than max makes the model constructor throw
		// IllegalArgumentException.
		return createSlider(new DefaultBoundedRangeModel(min, 0, min, max));
	}

	private JSlider createFactorySlider(BoundedRangeModel model, int orientation) {
		JSlider slider = new JSlider(orientation);

		// A null model keeps JSlider's own default model, with a range of 0 to 100.
		if (model != null) {
			slider.setModel(model);
		}

		getComponentUpdater(JComponent.class).updateComponent(slider);
		store(slider);
        return slider;
	}


    public static JWizardDescriptionPanel createWizardDescriptionPanel() {
        return getFactory().createFactoryWizardDescriptionPanel();
    }

    public JWizardDescriptionPanel createFactoryWizardDescriptionPanel() {
        // The wizard panel is returned untracked and without a factory font.
        return new JWizardDescriptionPanel();
    }

	public static JXTitledPanel createTitledPanel(String title, JComponent collapsiblePane) {
		return getFactory().createFactoryTitledPanel(title, collapsiblePane);
	}

	private JXTitledPanel createFactoryTitledPanel(String title, JComponent component) {
		JXTitledPanel panel = new JXTitledPanel(title, component);
		// Uses the titled-panel updater, so the body and title fonts are set together from the
		// JXTitledPanel key.
		getComponentUpdater(JXTitledPanel.class).updateComponent(panel);
		store(panel);

		return panel;
	}

	/**
	 * Test if the last element in the popup is a separator.
	 * If the menu is not empty and its last element is not a separator,
	 * a separator is added to the end of the popup. Otherwise
	 * do nothing.
	 *
	 * @param menu The popup menu to test
	 */
	public static void addSeparator(JPopupMenu menu) {
		int n = menu.getComponentCount();

		// Example: a menu that ends in an item gets one separator; a second call sees that
		// separator last and adds nothing, and an empty menu gets none.
		if (n > 0 && ! (menu.getComponent(n-1) instanceof JSeparator)) {
			menu.addSeparator();
		}
	}

	/**
	 * action must be non-null. The large icon is read under a custom key and cast to ImageIcon, so
	 * whichever key is used must hold an ImageIcon or nothing. Without an icon the button is left
	 * unchanged.
	 */
	public static void decorateButton(Action action,
								AbstractButton button, boolean useLargeIcon) {
		ImageIcon icon = null;

		if (useLargeIcon) {
			icon = (ImageIcon)action.getValue("___LargeIcon___");
		} else {
			icon = (ImageIcon)action.getValue(Action.SMALL_ICON);
		}

		if (icon != null) {
			// Each state icon is derived from the same source image through IconFactory, so the
			// pressed, disabled and rollover looks stay consistent with the normal one.
			Icon normal = IconFactory.createShadowedIcon(icon, 2, -2);
			button.setIcon(normal);
			Icon pressed = IconFactory.createPressed(icon, 2, -2, 2);
			button.setPressedIcon(pressed);
			Icon disabled = IconFactory.createDisabledIcon(icon, 2, -2);
			button.setDisabledIcon(disabled);
			Icon rollOver = IconFactory.createRolloverIcon(icon, 2, -2, 1);
			button.setRolloverIcon(rollOver);

			// Only toggle buttons get a selected icon, since they are the ones that show a
			// selected state.
			if (button instanceof JToggleButton) {
				Icon selected = IconFactory.createSelectedIcon(icon, 2, -2, 3);
				button.setSelectedIcon(selected);
			}

			// Animated actions register the button with the shared AnimationManager, but only when
			// an icon was found above.
			if (action instanceof AnimationAction) {
				AnimationManager.getInstance().addButton(button);
			}
		}
	}

    private void bindButtonToAction(AbstractButton button, Action action) {
        action.addPropertyChangeListener(new ActionPropertyChangeListener(button));
    }

    // Keeps the button tooltip in sync with the action's short description
    private class ActionPropertyChangeListener implements PropertyChangeListener {

		private final WeakReference<AbstractButton> button;

		public ActionPropertyChangeListener(AbstractButton button) {
			this.button = new WeakReference<AbstractButton>(button);
		}

        @Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Once the button has been collected, the listener removes itself from the action on
			// the next event it receives, so stale listeners are cleared lazily rather than at
			// collection time.
			AbstractButton b = button.get();
			if (b == null) {
				if (evt.getSource() instanceof Action) {
					((Action) evt.getSource()).removePropertyChangeListener(this);
				}
				return;
			}
			// Only short-description changes are copied to the tooltip. The new value is cast to
			// String, and a null value clears the tooltip.
			if (Action.SHORT_DESCRIPTION.equals(evt.getPropertyName())) {
				b.setToolTipText((String) evt.getNewValue());
			}
		}

    }
	// </editor-fold>

}
