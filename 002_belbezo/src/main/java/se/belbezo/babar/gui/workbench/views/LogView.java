/*
 * Dockable view that collects simulation log messages in a text area and shows progress in its
 * toolbar. The constructor registers FitLogHandler with the log manager and one ProgressBar as
 * progress listener for the Bayesian, fit and analysis contexts, then adds a clear action. Each
 * published record is appended as a new line on the Swing event thread, and a publishing thread on
 * another thread waits until the append is done. The text area is created in createContent, which
 * must run before any record is published.
 */
package se.belbezo.babar.gui.workbench.views;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.views.progressbar.ProgressBar;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.resources.Resources;

public class LogView extends AbstractView {
	static public String ID = "Log";

	static public String TITLE = "Simulation Log";

	/**
	 * Shared by the log handlers and the clear action.
	 */
	JTextArea logArea;

	public LogView() {
		super(ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		
		LogManager.addFitHandler(new FitLogHandler());
		// One bar instance is registered for all three contexts.
		ProgressBar progressPanel = new ProgressBar();
		SimulationManager.getInstance()
				.addProgressListener(EContextType.BAYESIANCONTEXT, progressPanel);
		SimulationManager.getInstance().addProgressListener(EContextType.FITCONTEXT, progressPanel);
		SimulationManager.getInstance().addProgressListener(EContextType.ANALYSISCONTEXT, progressPanel);

		getToolBar().add(progressPanel);
		
		addActions();
	}

	private void addActions(){
		addAction(new ClearLogAction());
	}
	@Override
	public JComponent createContent() {

		JPanel result = new JPanel();
		// A single growing cell lets the scroll pane fill the view.
		FormLayout layout = new FormLayout(
				"fill:pref:grow",
				"fill:pref:grow");
		result.setLayout(layout);
		
		CellConstraints cc = new CellConstraints();
		logArea = createTextArea();
		
		JScrollPane sp = new JScrollPane(logArea);
		
		result.add(sp, cc.xy(1, 1));
		return result;
	}

	private JTextArea createTextArea() {
		// 10 rows by 10 columns is only the preferred size; the layout and scroll pane let it
		// grow.
		JTextArea result = new JTextArea(10,10);
		// Word wrapping keeps long messages visible without horizontal scrolling.
		result.setLineWrap(true);
		result.setWrapStyleWord(true);
		return result;
	}

	@Override
	public int getInitSide() {
		return 2;
	}
	
	public class FitLogHandler extends Handler{

		@Override
		public void close() throws SecurityException {
			
		}

		@Override
		public void flush() {
			logArea.invalidate();
			logArea.repaint();
			
		}

		@Override
		public void publish(final LogRecord record) {
			
			// On the event thread, append directly, because invokeAndWait throws when called from
			// that thread.
			if (SwingUtilities.isEventDispatchThread()){
				logArea.setText(logArea.getText()+"\n"+record.getMessage());
			}else{
				try {
					// Other threads wait until the append has run, so messages appear in
					// publishing order.
					SwingUtilities.invokeAndWait(new Runnable() {
						
						@Override
						public void run() {
							// A newline is added before each message, so the text begins with an
							// empty line; only the message text is shown, without level or time.
							logArea.setText(logArea.getText()+"\n"+record.getMessage());							
						}
					});
				} catch (InterruptedException e) {
				} catch (InvocationTargetException e) {
				}
			}
			// Repaints after every record.
			flush();
		}
		
	}
	
	/**
	 * Appends records to the same text area in the same way as FitLogHandler.
	 */
	public class ErrorLogHandler extends Handler{

		@Override
		public void close() throws SecurityException {
			
		}

		@Override
		public void flush() {
			logArea.invalidate();
			logArea.repaint();
			
		}

		@Override
		public void publish(final LogRecord record) {
			
			if (SwingUtilities.isEventDispatchThread()){
				logArea.setText(logArea.getText()+"\n"+record.getMessage());
			}else{
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						
						@Override
						public void run() {
							logArea.setText(logArea.getText()+"\n"+record.getMessage());							
						}
					});
				} catch (InterruptedException e) {
				} catch (InvocationTargetException e) {
				}
			}
			flush();
			flush();
		}
		
	}
	
	public class ClearLogAction extends AbstractAction{
		public ClearLogAction() {
			ActionRepository.decorate(this, "DeleteAction");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Empties the whole log; later records append to the empty text.
			logArea.setText("");
		}		
	}
	
}
