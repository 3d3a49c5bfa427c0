package hgb.gui.config;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>
 * This dialog class contains the basic stuff for a config dialog. The implementing class
 * should implement the {@link #createComponents(HGBasePanel)} method, and adds its
 * components to it. On OK, {@link HGBaseConfigItem#saveOption()} is called for the
 * containing config items.
 * </p>
 */
public abstract class HGBaseConfigDialog {
    private HGBaseFrame mainFrame;

    private String title;

    private HGBasePanel pnDialog;

    protected JLabel lbState;

    private JButton okButton;

    private JButton cancelButton;

    private String askToSaveOption;

    private HGBaseConfigCheckBox chkSave;

    private boolean displaying;

    private boolean showOnlyOk;

    /**
     * Constructor. This dialog has an OK and a cancal button to close it.
     *
     * @param mainFrame The dialog-parent.
     * @param title     The title of the dialgo.
     */
    public HGBaseConfigDialog(HGBaseFrame mainFrame, String title) {
        this(mainFrame, title, false);
    }

    /**
     * Constructor. This dialog contains either an OK and a cancal button to close it or
     * an OK button alone (depending on <code>showOnlyOk</code>).
     *
     * @param mainFrame  The dialog-parent.
     * @param title      The title of the dialgo.
     * @param showOnlyOk States if there is only an OK button (true) or an OK and Cancel
     *                   button (false).
     */
    public HGBaseConfigDialog(HGBaseFrame mainFrame, String title, boolean showOnlyOk) {
        this(mainFrame, title, null, showOnlyOk);
    }

    /**
     * Constructor. This dialog contains an OK and a cancal button to close it and
     * a checkbox to choose whether the options are saved.
     *
     * @param mainFrame       The dialog-parent.
     * @param title           The title of the dialgo.
     * @param askToSaveOption The config-option for the "ask to save" checkbox.
     */
    public HGBaseConfigDialog(HGBaseFrame mainFrame, String title,
            String askToSaveOption) {
        this(mainFrame, title, askToSaveOption, false);
    }

    /**
     * Constructor. This dialog contains either an OK and a cancal button or an OK button
     * alone to close it and a checkbox to choose whether the options are saved.
     *
     * @param mainFrame       The dialog-parent, can be null.
     * @param title           The title of the dialgo.
     * @param askToSaveOption The config-option for the "ask to save" checkbox.
     * @param showOnlyOk      States if there is only an OK button (true) or an OK and
     *                        Cancel button (false).
     */
    public HGBaseConfigDialog(HGBaseFrame mainFrame, String title,
            String askToSaveOption, boolean showOnlyOk) {
        this.mainFrame = mainFrame;
        this.title = title;
        this.askToSaveOption = askToSaveOption;
        this.showOnlyOk = showOnlyOk;

        lbState = new JLabel();

        // onDisplaying is hooked to the first paint of this panel, when the dialog's buttons
        // exist. pnDialog lives as long as this object, so this fires on the first show only.
        pnDialog = new HGBasePanel(new BorderLayout()) {

            private static final long serialVersionUID = -8588833043312785133L;

            private boolean first = true;

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                testOnDisplaying();
            }

            protected void paintChildren(Graphics g) {
                super.paintChildren(g);
                testOnDisplaying();
            }

            private void testOnDisplaying() {
                // paintComponent and paintChildren both call in; the flag keeps it to one call.
                if (first) {
                    HGBaseConfigDialog.this.onDisplaying();
                    first = false;
                }
            }

        };
    }

    /**
     * Returns if the option "ask to save" is enabled. It is enabled, if an option key was
     * passed at creating this dialog.
     *
     * @return If the option "ask to save" is enabled.
     */
    public boolean isAskToSave() {
        return HGBaseTools.hasContent(askToSaveOption);
    }

    /**
     * Returns the dialog-parent.
     *
     * @return The dialog-parent.
     */
    protected HGBaseFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Displays the gui dialog and waits for user to press one of the OK/Cancal button.
     * Returns true, if the OK button was pressed, false otherwise.
     *
     * @return True, if the OK button was pressed, false otherwise.
     */
    public boolean show() {

        displaying = true;

        final HGBasePanel pnMain = new HGBasePanel(new BorderLayout());
        pnMain.add(pnDialog, BorderLayout.CENTER);

        // A second grid row is needed only for the save checkbox.
        JPanel pnBottom = new JPanel(new GridLayout(isAskToSave() ? 2 : 1, 1));
        pnBottom.add(lbState);

        if (isAskToSave()) {
            // A fresh checkbox is built on each show and reads the stored choice.
            chkSave = new HGBaseConfigCheckBox("dlg.asktosave", askToSaveOption);
            // With no stored choice yet, saving defaults to on.
            if (!HGBaseConfig.existsKey(askToSaveOption)) {
                chkSave.setSelected(true);
            }
            pnBottom.add(chkSave);
        }

        pnMain.add(pnBottom, BorderLayout.SOUTH);

        // Built after the bottom panel and before the modal call, so the components are in place
        // when the dialog first paints.
        createComponents(pnDialog);

        int ret = 0;
        if (showOnlyOk) {
            ret = HGBaseDialog.showOkDialog(getMainFrame(), pnMain, title);
        }
        else {
            ret = HGBaseDialog.showOkCancelDialog(getMainFrame(), pnMain, title);
        }

        if (ret == JOptionPane.OK_OPTION) {
            // Saving happens only after the modal call returns with OK.
            okPressed();
            return true;
        }

        cancelPressed();
        return false;
    }

    /**
     * This method will be called, after this dialog has been visible on screen (before
     * this call, there is no reference to the OK and CANCAL button). On entering this
     * method, the getOkButton and getCancelButton returns the correspondent buttons of
     * the showing dialog. This method is also a place for initialization of the dialogs
     * states. This implementation retrieves the OK/CANCEL buttons
     */
    protected void onDisplaying() {
        okButton = HGBaseDialog.getDialogButton(0);
        cancelButton = HGBaseDialog.getDialogButton(1);
    }

    /**
     * This method will be called, if the OK button of this gui dialog has been pressed.
     * This implementations calls {@link HGBaseConfigItem#saveOption()} for containing
     * config items (this call commence for sub-panels, too). It also saves the
     * "ask to save" option.
     */
    protected void okPressed() {
        displaying = false;
        // Items are saved when there is no checkbox or it is checked.
        if ((chkSave == null || chkSave.isSelected())) {
            saveConfigItems(pnDialog);
        }

        // The checkbox itself is stored even when unchecked, so the choice persists. It lives
        // outside pnDialog, so saveConfigItems never reaches it.
        if (chkSave != null) {
            chkSave.saveOption();
        }
    }

    private void saveConfigItems(JComponent component) {
        for (int i = 0; i < component.getComponentCount(); i++) {
            Component c = component.getComponent(i);
            // A config item is saved and not descended into. Buttons are checked for an item
            // attached under PROPERTY_KEY and are not descended into either. Only other components
            // are searched recursively.
            if (c instanceof HGBaseConfigItem) {
                ((HGBaseConfigItem) c).saveOption();
            }
            else if (c instanceof AbstractButton) {
                Object property =
                        ((AbstractButton) c).getClientProperty(HGBaseConfigItem.PROPERTY_KEY);
                if (property instanceof HGBaseConfigItem) {
                    ((HGBaseConfigItem) property).saveOption();
                }
            }
            else if (c instanceof JComponent) {
                saveConfigItems((JComponent) c);
            }
        }
    }

    /**
     * This method will be called, if the CANCAL button of this gui dialog has been
     * pressed. This implementations do nothing (there is donothing to rollback).
     */
    protected void cancelPressed() {
        displaying = false;
    }

    /**
     * Returns the dialog's OK button. Can be null, if the dialog has not been visible. On
     * {@link #onDisplaying()}, the OK button will be set.
     *
     * @return The dialog's OK button.
     */
    protected JButton getOkButton() {
        return okButton;
    }

    /**
     * Returns the dialog's CANCAL button. Can be null, if the dialog has not been
     * visible. On {@link #onDisplaying()}, the CANCAL button will be set.
     *
     * @return The dialog's CANCAL button.
     */
    protected JButton getCancelButton() {
        return cancelButton;
    }

    protected boolean isDisplaying() {
        return displaying;
    }

    /**
     * Implements this method to create the gui components. Use the <code>pnDialog</code>
     * as parent panel.
     *
     * @param pnDialog The parent panel
     */
    protected abstract void createComponents(HGBasePanel pnDialog);

}
