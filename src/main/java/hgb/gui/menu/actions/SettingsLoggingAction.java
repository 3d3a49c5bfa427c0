package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;

import java.awt.event.ActionEvent;

public class SettingsLoggingAction extends AbstractMenuAction {

	public SettingsLoggingAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		boolean enabled = HGBaseConfig.getBoolean("logging");
		// Enabled passes LOG_ALL and disabled passes LOG_NONE; the config value is read each
		// time.
		int logMode = enabled ? HGBaseLog.LOG_ALL : HGBaseLog.LOG_NONE; 
		HGBaseLog.setLogMode(logMode);
	}
}
