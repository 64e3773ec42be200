/*
 * A drop target that takes data-object references. It registers its own DropHandler when
 * constructed. On a drop it reads the transfer data in the subclass's flavor, checks that it is a
 * DataObjectReference, looks up the matching data object in the selected project by GUID, passes
 * it to setData, tells the listeners, and only then accepts the drop. Subclasses supply the flavor
 * and decide how the data object is shown.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataObjectReference;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IDataObject;

/**
 * DataChooser component for handling general data.
 */
public abstract class AbstractDataChooser<T extends DataObjectReference> extends DropTarget {
	private List<IDataChooserListener> listeners = new ArrayList<IDataChooserListener>();
	
	public AbstractDataChooser() {
		try {
			// DropTarget allows one listener and throws TooManyListenersException if a second is
			// added; here the exception is printed and construction goes on.
			this.addDropTargetListener( new DropHandler());
		} catch (TooManyListenersException e) {			
			e.printStackTrace();
		}
	}

	protected abstract DataFlavor getDataFlavor();

	/**
	 * The cast works as a type test: null or any object that is not a DataObjectReference gives
	 * false. It checks against DataObjectReference only, not against T.
	 */
	private boolean checkClass(Object object) {
		boolean approval = false;
		if (object != null) {
			try {
				@SuppressWarnings("unused")
				DataObjectReference reference = (DataObjectReference)object;
				approval = true;
			}
			catch (ClassCastException e) {
				approval = false;
			}
		}
		return approval;
	}

	public void setSelectedData(T selectedData) {
		IDataObject dataObject = getDataObject(selectedData);
		setData(dataObject);
	}

	/**
	 * Needs a non-null reference and a selected project, since both are dereferenced here.
	 */
	private IDataObject getDataObject(T selectedData) {
		GUID guid = selectedData.getGUID();
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		return project.getDataModel().getDataObject(guid);
	}

	protected abstract void setData(IDataObject dataObject); 

	/*
	 * Handle changes
	 */
	public void addDataChooserListener(IDataChooserListener listener) {
		// The same listener can be added more than once; remove drops only its first occurrence.
		this.listeners.add(listener);
	}

	@SuppressWarnings("unchecked")
	public void removeDataChooserListener(IDataChooserListener listener) {
		this.listeners.remove(listener);
	}

	protected void fireDataChange(DataObjectReference reference) {
		// Listeners are called in the order they were added; adding or removing one during this
		// loop makes the iterator throw ConcurrentModificationException.
		for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			IDataChooserListener listener = (IDataChooserListener) iterator.next();
			listener.dataChanged(reference);
		}
	}

	/**
	 * Drop handling
	 */
	public class DropHandler implements DropTargetListener {
		/**
		 * Constructs a Dropper handler
		 */
		public DropHandler() {
			super();
		}

		/**
		 * Drag enter handling
		 */
		public void dragEnter(DropTargetDragEvent event) {
		}

		/**
		 * Drag exit handling
		 */
		public void dragExit(DropTargetEvent event) {
		}

		/**
		 * Drag over handling
		 */
		public void dragOver(DropTargetDragEvent event) {
		}

		/**
		 * Drop handling
		 */
		@SuppressWarnings("unchecked")
		public void drop(DropTargetDropEvent event) {
			try {
				Transferable tr = event.getTransferable();

				// get object ---
				Object obj = tr.getTransferData(getDataFlavor());

				// if object is approved then copy it.
				if ((obj != null) && AbstractDataChooser.this.checkClass(obj)) {
					AbstractDataChooser.this.setSelectedData((T)obj);
					AbstractDataChooser.this.fireDataChange((DataObjectReference)obj);
					event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				}
			}
			catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void dropActionChanged(DropTargetDragEvent event) {
		}
	}
}
