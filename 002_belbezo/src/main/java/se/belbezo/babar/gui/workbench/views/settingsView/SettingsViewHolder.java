package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Stacks pages in a CardLayout named "page0", "page1" and so on, showing the newest; the control
 * panel is hidden while any page is open.
 */
public class SettingsViewHolder extends JPanel implements PropertyChangeListener, ISettingsView {

	private int pageCount = 0;
	private CardLayout layout;
	private IPageListener pageListener;
	private JPanel holderP;
	private ISettingsViewController controller;
	private Component controlP;

	public SettingsViewHolder() {
		setLayout(new BorderLayout());
		layout = new CardLayout();
		holderP = new JPanel(layout);
		add(holderP, BorderLayout.CENTER);
		pageListener = new PageListener();
	}

	public void setControlPanel(Component component) {
		controlP = component;
	}

	@Override
	public void openPage(IContentPage contentPage) {
		JPanel c;
		if (contentPage != null) {
			c = (JPanel) contentPage.createContent();
			SettingsUtil.conf(c);
		} else {
			// If we get null as page, we write a default page
			c = (JPanel) getDefaultPage();
		}
		// Pages are made non-opaque by conf, so the shown page itself is set opaque again to hide
		// the cards beneath it.
		c.setOpaque(true);
		if (contentPage != null) {
			contentPage.addPageListener(pageListener);
		}
		// The name uses the count before incrementing, so the first page is "page0".
		holderP.add(c, "page" + pageCount);
		layout.show(holderP, "page" + pageCount);
		pageCount++;
		if (pageCount >= 1) {
			if (controlP != null) {
				controlP.setVisible(false);
			}
		}
		revalidate();

	}

	@Override
	public void closePage(IContentPage contentPage) {
		// Always removes the last added page, whatever page is passed; with no pages open it does
		// nothing.
		if (pageCount >= 1) {
			holderP.remove(pageCount - 1);

			pageCount--;
			// On removing the shown last card the CardLayout wraps round to the first one, so the
			// page below the removed one is shown here.
			layout.last(holderP);
		}
		if (pageCount == 0) {
			if (controlP != null) {
				controlP.setVisible(true);
			}
		}
	}

	public Component getDefaultPage() {
		JPanel holder = new JPanel(new VerticalLayout(4));
		holder.add(new JLabel("Please choose an option"));

		return holder;
	}

	@Override
	public void closeAllPages() {
		// The control panel's visibility is not restored here.
		holderP.removeAll();
		pageCount = 0;
	}

	/*
	 * Handles changing of pages: the new value replaces all open pages.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object newPage = evt.getNewValue();
		// A null new value leaves the open pages as they are.
		if (newPage != null) {
			closeAllPages();
			openPage((IContentPage) newPage);
		}

	}

	/**
	 * Listens for open and close requests from pages
	 * 
	 */
	public class PageListener implements IPageListener {

		@Override
		public void handlePageClose(IContentPage contentPage) {
			closePage(contentPage);
		}

		@Override
		public void handleOpenPage(IContentPage contentPage) {
			openPage(contentPage);
		}

	}
}
