package se.belbezo.babar.domain;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import javax.swing.plaf.UIResource;

import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.IDataObject;

/**
 * Clipboard and drag payload that carries the project name and object ids, not the objects
 * themselves.
 */
public class BabarTransferable implements Transferable, Serializable,
		UIResource {

	public enum ETransferType {
		DEFAULT
	}

	public static final DataFlavor DEFAULT_DATA_FLAVOR[];
	public static final DataFlavor COLDATA_FLAVOR[];

	/**
	 * Every list maps to DEFAULT; the argument is not inspected.
	 */
	public static ETransferType findType(List<? extends IDataObject> dObjects) {
		return ETransferType.DEFAULT;
	}

	public static DataFlavor[] getDataFlavors(ETransferType type) {
		DataFlavor flavs[];
		switch (type) {
		case DEFAULT:
			flavs = DEFAULT_DATA_FLAVOR;
			break;
		default:
			// Unreachable with the current single enum value; a new type without a case would give
			// null flavors and break isDataFlavorSupported.
			flavs = null;
		}
		return flavs;
	}

	public static class TransferData implements Serializable {
		String projectName;
		List<String> ids;
		protected ETransferType type;

		public TransferData(BabarProject project, List<? extends IDataObject> toTransfer, ETransferType type) {
			this.projectName = project.getName();
			this.ids = DomainUtil.getIds(toTransfer);
			this.type = type;
		}

		public String getProjectName() {
			return projectName;
		}
		
		public List<String> getIds() {
			return ids;
		}
		
		
		public ETransferType getType() {
			return type;
		}

	}

	public static class DefaultBabarDataFlavor extends AbstractBabarDataFlavor {

		/**
		 * @throws ClassNotFoundException
		 */
		public DefaultBabarDataFlavor() throws ClassNotFoundException {
			super(DefaultBabarDataFlavor.class, "DefaultBabarTransferData");
		}

	}

	public static class ColumnBasedDataFlavor extends AbstractBabarDataFlavor {

		/**
		 * @throws ClassNotFoundException
		 */
		public ColumnBasedDataFlavor() throws ClassNotFoundException {
			super(ColumnBasedDataFlavor.class, "ColumnBasedDataFlavor");
		}

	}

	public static abstract class AbstractBabarDataFlavor extends DataFlavor {

		public AbstractBabarDataFlavor(Class<?> representationClass, String name)
				throws ClassNotFoundException {
			super(representationClass, name);
		}
	}

	static {
		DefaultBabarDataFlavor def = null;
		ColumnBasedDataFlavor col = null;
		try {
			def = new DefaultBabarDataFlavor();
			col = new ColumnBasedDataFlavor();
		} catch (Exception e) {
		}
		DEFAULT_DATA_FLAVOR = new DataFlavor[] { def };
		COLDATA_FLAVOR = new DataFlavor[] { col };
	}

	private final DataFlavor[] dataFlavors;

	private final TransferData data;

	/**
	 * 
	 * @param project
	 *            where the babar items was picked from
	 * @param dObjects
	 *            the babar items to be transfered
	 */
	public BabarTransferable(BabarProject project,
			List<? extends IDataObject> dObjects) {
		ETransferType type = findType(dObjects);
		data = createTransferData(project, dObjects, type);
		dataFlavors = getDataFlavors(type);
	}

	protected TransferData createTransferData(BabarProject project,
			List<? extends IDataObject> toTransfer, ETransferType type) {
		return new TransferData(project, toTransfer, type);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return dataFlavors;
	}

	/**
	 * Returns whether or not the specified data flavor is supported for this
	 * object.
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @return boolean indicating whether or not the data flavor is supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			// Calls equals on each stored flavor, so a null entry from the static block throws
			// NullPointerException here.
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns an object which represents the data to be transferred. The class
	 * of the object returned is defined by the representation class of the
	 * flavor.
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @see DataFlavor
	 * @exception IOException
	 *                if the data is no longer available in the requested flavor.
	 * @exception UnsupportedFlavorException
	 *                if the requested data flavor is not supported.
	 */
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (isDataFlavorSupported(flavor)) {
			return data;
		}
		throw new UnsupportedFlavorException(flavor);
	}

}
