package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import se.belbezo.babar.gui.views.AbstractView;

/**
 * The view contains a control panel and a content page. The control panel is
 * placed at the left edge. The content page is a holder object that shows the
 * page selected through the control panel.
 * 
 */
public abstract class AbstractSettingsView<TPage extends IContentPage> extends
		AbstractView {

	private JPanel contentP;
	private SettingsViewHolder currentSubViewHolder;
	private AbstractControlPanel controlP;

	public AbstractSettingsView(String id, String title, Icon icon) {
		super(id, title, icon);
	}

	public JComponent createContent() {
		contentP = new JPanel(new BorderLayout());

		currentSubViewHolder = new SettingsViewHolder();

		// The control panel is given the holder so it can open and close pages in it.
		controlP = createControlPanel(currentSubViewHolder);
		currentSubViewHolder.setBorder(BorderFactory
				.createLineBorder(Color.BLACK));

		// The same control component goes both to the holder and to the west side of the layout.
		Component controlContent = controlP.createContent();
		currentSubViewHolder.setControlPanel(controlContent);

		contentP.add(controlContent, BorderLayout.WEST);
		contentP.add(currentSubViewHolder, BorderLayout.CENTER);

		return new JScrollPane(contentP);
	}

	protected abstract TPage[] getPages();

	public int getInitSide() {
		return 16;
	}

	public abstract AbstractControlPanel createControlPanel(
			ISettingsView viewHolder);
}
