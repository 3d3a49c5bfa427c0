package hgb.gui;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.HtmlFilesFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows the <i>About</i> dialog with the following information:
 * <ul>
 * <li>Application name and version. This information is extracted from the
 * {@link HGBaseSettings} property file using the keys <code>appName</code> and
 * <code>appVersion</code> respectively.</li>
 * <li>Application logo image. This information is extracted from the
 * {@link HGBaseSettings} property file using the key <code>infoIcon</code>.</li>
 * <li>Website URL. This information is extracted from the
 * {@link HGBaseSettings} property file using the key <code>infoUrl</code> and
 * it is displayed under the application name and version information.</li>
 * <li>Additional information. If the {@link HGBaseSettings} property file
 * contains the key <code>infoHtmlMsg</code>, this key identifies a
 * {@link HGBaseText} message naming an HTML file (below
 * <code>infoHtmlPath</code>) that is shown instead of the static
 * information.</li>
 * </ul>
 * If the key <code>addInfoHTMLPathMsg</code> is set, the <i>About</i> dialog
 * uses a {@link JTabbedPane} with the information page and further HTML pages
 * as tabs.
 */
public final class HGBaseAboutDlg {

	/**
	 * Sole constructor disables calls.
	 */
	private HGBaseAboutDlg() {
	}

	/**
	 * Shows the <i>About</i> dialog.
	 * <p>
	 * If additional information pages have been defined (and not only the
	 * 'about' page), then the About dialog uses a {@link JTabbedPane} with each
	 * page added as a new tab. If only the 'about' page has been defined the
	 * standard dialog is used.
	 * 
	 * @see {@link JTabbedPane}
	 * 
	 * @param pane
	 *            the parent frame
	 */
	public static void show(HGBaseFrame pane) {
		String infoTitle = HGBaseText.getText("help.abouttitle");
		String applicationName = HGBaseSettings.get("appName", "");

		String additionalInfoPathMsgKey = HGBaseSettings.get("addInfoHTMLPathMsg");
		// A configured message key switches to the tabbed dialog; its text, not the key itself,
		// names the folder holding the extra pages.
		if (HGBaseTools.hasContent(additionalInfoPathMsgKey)) {
			showTabDialog(pane, infoTitle, applicationName,
					HGBaseText.getText(additionalInfoPathMsgKey));
		} else {
			HGBaseHTMLPage html = getInfoHTMLPage(pane, applicationName);
			showHTMLDialog(pane, html, infoTitle, applicationName);
		}
	}

	/**
	 * Displays the HTML dialog with the application information as a JOptionPane
	 * message dialog.
	 * 
	 * @param pane
	 *            the parent pane (can be <code>null</code>)
	 * @param html
	 *            the HTML editor pane with the information
	 * @param infoTitle
	 *            the dialog title
	 * @param applicationName
	 *            the application name
	 */
	protected static void showHTMLDialog(HGBaseFrame pane, HGBaseHTMLPage html, String infoTitle,
			String applicationName) {
		try {
			HGBaseDialog.showMessageDialog(pane, html, infoTitle + " " + applicationName,
					JOptionPane.PLAIN_MESSAGE);
		} catch (HeadlessException e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
	}

	/**
	 * Displays the About dialog with a Tabbed pane and several HTML info pages.
	 * 
	 * @param pane
	 *            the parent pane
	 * @param infoTitle
	 *            the dialog title
	 * @param applicationName
	 *            the application name
	 * @param additionalInfoPath
	 *            the folder where additional HTML files are read
	 */
	protected static void showTabDialog(HGBaseFrame pane, String infoTitle, String applicationName,
			String additionalInfoPath) {

		JPanel panel = new JPanel(new BorderLayout());
		JTabbedPane tabSet = new JTabbedPane();
		panel.add(tabSet, BorderLayout.CENTER);

		addInfoTabs(pane, applicationName, tabSet, additionalInfoPath);

		HGBaseDialog.showMessageDialog(pane, panel, infoTitle + " " + applicationName,
				JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Adds different information HTML pages.
	 * 
	 * @param pane
	 *            the parent pane
	 * @param applicationName
	 *            the application name
	 * @param tabSet
	 *            the parent tabbed pane
	 * @param additionalInfoPath
	 *            the path to the additional HTML info pages
	 */
	protected static void addInfoTabs(HGBaseFrame pane, String applicationName, JTabbedPane tabSet,
			String additionalInfoPath) {
		HGBaseHTMLPage aboutPage = getInfoHTMLPage(pane, applicationName);
		if (aboutPage != null) {
			addHTMLInfoTab(tabSet, HGBaseText.getText("aboutinfotabtitle"), aboutPage);
		}

		Vector<Path> htmlFiles = null;
		URL folder = pane.getClass().getResource(additionalInfoPath);
		try {
			// The path is resolved as a resource relative to the class of the parent frame. A
			// missing folder, or one inside a jar (no file system path), leaves only the about tab.
			if (folder != null)
				htmlFiles = HGBaseFileTools.getFolderEntries(Paths.get(folder.toURI()),
						new HtmlFilesFilter(), true);
		} catch (URISyntaxException | FileSystemNotFoundException e) {
			e.printStackTrace();
		}
		// Without a file list only the about tab, if any, is shown.
		if (htmlFiles == null)
			return;

		for (Path htmlFile : htmlFiles) {
			try {
				// Each tab title is the text found under the file's base name, so every extra HTML
				// file needs a matching text key.
				addHTMLInfoTab(tabSet, HGBaseText.getText(HGBaseFileTools.getBaseName(htmlFile)),
						new HGBaseHTMLPage(htmlFile.toUri().toURL()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds an HTML page to the tabbed pane.
	 * 
	 * @param tabSet
	 *            the tab set
	 * @param title
	 *            the title to display
	 * @param page
	 *            the HTML page
	 */
	protected static void addHTMLInfoTab(JTabbedPane tabSet, String title, HGBaseHTMLPage page) {
		JPanel panel = new JPanel(new BorderLayout());
		setPreferredSizeHTMLPage(page);
		JScrollPane scroll = new JScrollPane(page);
		panel.add(scroll, BorderLayout.CENTER);
		tabSet.addTab(title, panel);
	}

	/**
	 * Returns the HTML editor pane that displays the <i>About</i> information. The
	 * text is loaded from the application property file (see {@link HGBaseSettings})
	 * and using key references (see {@link HGBaseText}).
	 * 
	 * @param pane
	 *            the parent pane
	 * @param applicationName
	 *            the application name
	 * @return the <i>About</i> information panel
	 */
	protected static HGBaseHTMLPage getInfoHTMLPage(HGBaseFrame pane, String applicationName) {

		HGBaseHTMLPage html = getDynamicInfoHTMLPage(pane);
		// The static page is only a fallback when no HTML file is named or it failed to load, so
		// this method never returns null.
		if (html == null) {
			html = getStaticInfoHTMLPage(pane, applicationName);
		}
		return html;
	}

	/**
	 * Returns the HTML editor pane that displays the <i>About</i> information
	 * loaded from an HTML file named in the application property file (see
	 * {@link HGBaseSettings}).
	 * 
	 * @param pane
	 *            the parent pane
	 * @return the HTML page with the <i>About</i> information, or
	 *         <code>null</code> if none is defined or it could not be loaded
	 */
	public static HGBaseHTMLPage getDynamicInfoHTMLPage(HGBaseFrame pane) {

		String htmlMsg = HGBaseSettings.get("infoHtmlMsg");
		if (!HGBaseTools.hasContent(htmlMsg)) {
			return null;
		}
		String htmlPath = HGBaseSettings.get("infoHtmlPath", "");
		// The file name comes from a text message, so the shown page can differ by language while
		// the folder stays fixed.
		String url = htmlPath + "/" + HGBaseText.getText(htmlMsg);
		URL urlPath = pane.getClass().getResource(url);
		HGBaseHTMLPage html = null;
		try {
			html = new HGBaseHTMLPage(urlPath);
			setPreferredSizeHTMLPage(html);
		} catch (IOException e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
		return html;
	}

	protected static void setPreferredSizeHTMLPage(HGBaseHTMLPage page) {
		if (page == null)
			return;
		int width = HGBaseSettings.getInt("infoHtmlWidth");
		int height = HGBaseSettings.getInt("infoHtmlHeight");
		// -2147483631 marks a setting without an integer value
		if (width != -2147483631 && height != -2147483631) {
			page.setPreferredSize(new Dimension(width, height));
		}
	}

	public static HGBaseHTMLPage getStaticInfoHTMLPage(HGBaseFrame pane, String applicationName) {
		String httpURL = HGBaseSettings.get("infoUrl");
		String aboutInfo = "";
		if (HGBaseText.existsText("help.aboutinfo")) {
			aboutInfo = HGBaseText.getText("help.aboutinfo");
		}
		String infoVersion = HGBaseSettings.get("appVersion", "");

		String infoCopy = HGBaseSettings.get("infoCopyright", "");

		StringBuffer htmlBody = new StringBuffer(512);
		htmlBody.append("<html><div style=\"font-family:Arial,Verdana,System\"><table width=\"100%\">"
				+ "<tr><td valign=top><b>" + applicationName + " " + infoVersion + "</b><br>" + infoCopy
				+ "<br>");
		// The link line is left out when no URL is configured, but the line break before it is
		// always written.
		if (httpURL != null) {
			htmlBody.append("<a href=\"" + httpURL + "\">" + httpURL + "</a>");
		}
		htmlBody.append("</td>");

		String imgLogo = getHtmlForImagePath(HGBaseSettings.get("infoIcon"));
		// An image that cannot be loaded yields an empty string, so no empty right cell is added.
		if (HGBaseTools.hasContent(imgLogo)) {
			htmlBody.append("<td align=right>" + imgLogo + "</td>");
		}
		htmlBody.append("</tr></table>" + aboutInfo);

		htmlBody.append(getHtmlForLinkImages(pane));
		htmlBody.append("</div></html>");

		return new HGBaseHTMLPage(htmlBody.toString());
	}

	public static String getHtmlForLinkImages(HGBaseFrame pane) {
		StringBuffer htmlBody = new StringBuffer();

		Collection<String> linkIds = pane.getMenu().getLinkItems();
		// With no link items nothing is appended, avoiding an empty table.
		if (!linkIds.isEmpty()) {
			htmlBody.append("<table width=\"100%\" cellspacing=\"10\"><tr>");
			for (String linkId : linkIds) {
				String imgLink = HGBaseAboutDlg.getHtmlForImagePath(HGBaseSettings.get(linkId + ".image"));
				String urlLink = HGBaseSettings.get(linkId + ".url");
				// Only entries with a loadable image get a cell; the URL alone is not enough, and
				// without a URL the image is shown without a link.
				if (HGBaseTools.hasContent(imgLink)) {
					htmlBody.append("<td>");
					if (HGBaseTools.hasContent(urlLink)) {
						htmlBody.append("<a href=\"" + urlLink + "\">");
					}
					htmlBody.append(imgLink);
					if (HGBaseTools.hasContent(urlLink)) {
						htmlBody.append("</a>");
					}
					htmlBody.append("</td>");
				}
			}
			htmlBody.append("</tr></table>");
		}
		return htmlBody.toString();
	}

	public static String getHtmlForImagePath(String imagePath) {
		if (HGBaseTools.hasContent(imagePath)) {
			ImageIcon imgLogo = HGBaseGuiTools.loadImage(imagePath);
			// Width and height are taken from the loaded icon so the HTML renders the image at its
			// natural size.
			int w = imgLogo != null ? imgLogo.getIconWidth() : 0;
			int h = imgLogo != null ? imgLogo.getIconHeight() : 0;
			// The src is an absolute resource URL because the page is built from a string and has
			// no base location to resolve relative paths.
			String urlPath = imgLogo != null ? HGBaseAboutDlg.class.getResource(imagePath).toString() : null;

			if (imgLogo != null) {
				return ("<img src=\"" + urlPath + "\" width=" + w + " height=" + h + " border=\"0\">");
			}
		}
		return "";
	}
}
