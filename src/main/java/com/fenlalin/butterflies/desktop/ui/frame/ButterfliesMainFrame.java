/*
 * Top-level window and entry point. The constructor loads settings from the classpath resource,
 * then installs the status bar, the main menu and the start and game panels. main builds the frame
 * and passes the arguments to testCommandLineForFile.
 */
package com.fenlalin.butterflies.desktop.ui.frame;

import com.fenlalin.butterflies.desktop.ui.game.ButterfliesGamePanel;

import hgb.lib.HGBaseLog;

import fenlalin.MainFrame;
import fenlalin.MainMenu;
import fenlalin.MainPanel;
import fenlalin.lib.GameConfigurationException;

public class ButterfliesMainFrame extends MainFrame {

	public ButterfliesMainFrame() throws GameConfigurationException {
		super("/xml/settings.xml");

		setStatusBar(new ButterfliesStatusBar(this));

		setMenu(new MainMenu(this));

		setPanels(
		    new MainPanel(),
		    new ButterfliesGamePanel()
		    );
	}

	public static void main(String[] args) {
    	ButterfliesMainFrame main;
    	try {
    		main = new ButterfliesMainFrame();
    		main.testCommandLineForFile(args);
    	} catch (GameConfigurationException e) {
    	    // If construction fails, main is never assigned, so only the message is logged and
    	    // main returns.
    	    HGBaseLog.logError("Could not start the game: " + e.getMessage());
    	}
    }

}
