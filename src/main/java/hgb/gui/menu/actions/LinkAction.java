/*
 * Opens a URL in the browser. The URL is the fixed one given at construction, or, when that has no
 * content, the setting stored under the action id.
 */
package hgb.gui.menu.actions;

import hgb.gui.HGBaseGuiTools;
import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class LinkAction extends AbstractMenuAction {

	private static final String URL_KEY_APPENDIX = ".url";

	private String url;

	public LinkAction(HGBaseMenu menu) {
		this(menu, null);
	}

	public LinkAction(HGBaseMenu menu, String url) {
		super(menu);
		this.url = url;
	}

	@Override
	public void perform(String id, ActionEvent e) {
		// With no fixed URL and the id "help.web", the key read is "help.web.url".
		String urlToFollow = HGBaseTools.hasContent(url) ? url
				: HGBaseSettings.get(id + URL_KEY_APPENDIX);
		// If neither source yields a URL, nothing happens. A malformed URL is logged as an error
		// and not thrown.
		if (HGBaseTools.hasContent(urlToFollow)) {
			try {
				HGBaseGuiTools.openURLwithBrowser(new URL(urlToFollow));
			} catch (MalformedURLException ex) {
				HGBaseLog.logError("Could not open URL! " + ex.getMessage());
			}
		}
	}
}
