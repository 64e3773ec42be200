/*
 * Stacks three minimal pages in the settings holder and raises the top page's close through the
 * listener the holder registered. It then checks that the page beneath becomes visible and the
 * bottom page stays hidden.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Three pages stacked in the holder, the top one closing itself.
 */
public class SettingsViewHolderTest {

	private static class Page implements IContentPage {
		final JPanel content = new JPanel();
		/**
		 * Keeps the last listener the holder added, so the test can raise a page close as the page
		 * itself would.
		 */
		IPageListener listener;

		public Component createContent() {
			return content;
		}

		public void addPageListener(IPageListener listener) {
			this.listener = listener;
		}

		public void removePageListener(IPageListener listener) {
		}
	}

	@Test
	public void closingTheTopPageShowsThePreviousOne() {
		SettingsViewHolder holder = new SettingsViewHolder();
		Page first = new Page();
		Page second = new Page();
		Page third = new Page();
		holder.openPage(first);
		holder.openPage(second);
		holder.openPage(third);
		third.listener.handlePageClose(third);
		assertTrue(second.content.isVisible());
		assertFalse(first.content.isVisible());
	}
}
