package fenlalin.gui.internal;

import hgb.gui.HGBaseAboutDlg;
import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseHTMLPage;
import hgb.lib.HGBaseText;

import java.net.URL;

import javax.swing.JOptionPane;

public class FenlalinAboutDlg {
	/**
	 * Holds only a static helper and is never instantiated.
	 */
	private FenlalinAboutDlg() {
		// unused
	}

	public static void show(HGBaseFrame pane) {
		// get url path of logo packaged in jar
		URL $urlPath = pane.getClass().getResource("/fenlalin/gui/gfx/tjgers.jpg");

		// text for panel
		String $application = "fenlalin";
		String $infoTitle = HGBaseText.getText("help.abouttitle"); //$NON-NLS-1$

		String $htmlBody = "<html>" + //$NON-NLS-1$
				"<div>" + //$NON-NLS-1$
				"<table width=\"100%\">" + //$NON-NLS-1$
				"<tr><td valign=top><img src=\"" + $urlPath + "\"></td>" + //$NON-NLS-1$ //$NON-NLS-2$
				"</tr>" + //$NON-NLS-1$
				"</table>" + //$NON-NLS-1$
				HGBaseAboutDlg.getHtmlForLinkImages(pane) + "</div></html>"; //$NON-NLS-1$

		// create html-page
		HGBaseHTMLPage $html = new HGBaseHTMLPage($htmlBody);
		// create and show panel
		HGBaseDialog.showMessageDialog(pane, $html, $infoTitle + " " + $application, JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
	}

}
