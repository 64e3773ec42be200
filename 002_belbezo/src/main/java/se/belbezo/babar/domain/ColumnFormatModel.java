/*
 * Keeps a project's list of column formats and reports any column change inside a stored format as
 * an elements change of the model itself. add and remove(int) attach and detach one shared handler
 * per format, and a lazily built, class-wide list supplies the default formats: the statistics
 * format, a raw data format and a parameter DB format.
 */
package se.belbezo.babar.domain;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.ParameterDBColumnFormat;
import se.belbezo.babar.domain.data.StatisticsColumnFormat;
import se.belbezo.facilialib.domain.model.DataObjectModel;

public class ColumnFormatModel extends DataObjectModel<ColumnFormat> {
	/**
	 * Built on the first call to getDefaultFormats and shared by all instances.
	 */
	private static ArrayList<ColumnFormat> defaultFormats;
	private final static ColumnFormat PosivaDBFormat = new ParameterDBColumnFormat();
	private final static ColumnFormat statFormat = new StatisticsColumnFormat();
	private final PropertyChangeListener listener = new FormatChangeHandler();
	public ColumnFormatModel(DataModel project) {
		super(project);
	}
	
	public static ArrayList<ColumnFormat> getDefaultFormats() {
		// Later calls return the same list object, so changes a caller makes to it stay for the
		// rest of the run.
		if (defaultFormats == null) {
			defaultFormats = new ArrayList<ColumnFormat>();
			defaultFormats.add(statFormat);
			// Holds twenty VALUE columns and sits second in the list, between the statistics and
			// parameter DB formats.
			ColumnFormat cForm = new ColumnFormat(
			"Raw data");
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X1"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X2"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X3"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X4"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X5"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X6"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X7"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X8"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X9"));
			// The sequence runs without gaps from X1 to X20.
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X10"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X11"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X12"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X13"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X14"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X15"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X16"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X17"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X18"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X19"));
			cForm.addColumn(new ColumnImpl(ColumnDefinition.VALUE, "X20"));

			defaultFormats.add(cForm);
			defaultFormats.add(PosivaDBFormat);
		}
		return defaultFormats;
	}
	
	public ColumnFormat  getPosivaDBFormat() {
		return PosivaDBFormat;
	}
	@Override
	public boolean add(ColumnFormat element) {
		boolean result = super.add(element);
		// Registering the handler lets column changes in this format fire the model's elements
		// event.
		element.addColumnsChangedListener(listener);
		return result;
	}
	
	public ColumnFormat remove(int idx) {
		// The format is fetched before removal so its handler can be detached and the object
		// returned.
		ColumnFormat format = get(idx);
		super.remove(idx);
		format.removeColumnsChangedListener(listener);
		return format;
	}

	public ColumnFormat getStatisticsFormat() {
		return statFormat;
	}
	
	/**
	 * Finds a unique name starts with provided denomination and adds a unique identifier
	 * @param denominator
	 * @return the unique name
	 */
	public String findUniqueName(String denominator) {
		// Suffixes count from 1: if Format and Format1 are taken, the loop tries Format2 and
		// returns it; a free denominator is returned unchanged.
		int cnt = 1;
		String name = denominator;
		while ((getByName(name)) != null) {
			name = denominator + cnt++;
		}
		return name;

	}
	
	public class FormatChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {			
			// The old value is null, so the event fires even though the source may be the same
			// object each time.
			changeSupport.firePropertyChange("elements", null, evt.getSource());
		}
	}
}
