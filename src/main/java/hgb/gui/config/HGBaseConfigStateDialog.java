/*
 * Base for option dialogs whose OK button depends on whether their input is valid. Each listener
 * callback it implements, and onDisplaying, call checkState. checkState enables the OK button only
 * while the subclass's canLeave returns true, so attaching this dialog as listener to fields,
 * lists, tables or beans re-checks the state on each change. The setMessage family shows feedback
 * in the inherited lbState label, with an icon chosen by message type.
 */
package hgb.gui.config;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A dialog implementation with change listeners.
 */
@SuppressWarnings("serial")
public abstract class HGBaseConfigStateDialog
        extends HGBaseConfigDialog
        implements CaretListener, ActionListener, ListSelectionListener,
        TableModelListener, PropertyChangeListener {

    /**
     * Key value for a message without icon
     */
    public static final int MSG_NONE = 0;

    /**
     * Key value for a message with informative icon feature
     */
    public static final int MSG_INFO = 1;

    /**
     * Key value for a message with warning icon feature
     */
    public static final int MSG_WARN = 2;

    /**
     * Key value for a message with error icon feature
     */
    public static final int MSG_ERROR = 3;

    public HGBaseConfigStateDialog(HGBaseFrame mainFrame, String title) {
        this(mainFrame, title, null);
    }

    public HGBaseConfigStateDialog(HGBaseFrame mainFrame, String title,
            String askToSave) {
        // The superclass provides lbState, whose preferred size is then fixed at 100 pixels wide
        // and the standard field height. Long messages remain readable through the tooltip set in
        // setMessage.
        super(mainFrame, title, askToSave);

        /* Set preferred size of State label */
        lbState.setPreferredSize(new Dimension(100,
                HGBaseGuiTools.getFieldHeight()));
    }

    /**
     * Enable/disable the OK button in dialog according to its state.
     */
    public void checkState() {
        // Dialogs without an OK button are skipped, so checkState does nothing there.
        JButton btOk = getOkButton();
        if (btOk != null) {
            btOk.setEnabled(canLeave());
        }
    }

    @Override
    protected void onDisplaying() {
        super.onDisplaying();

        // Runs after the superclass setup so the OK button reflects the initial field values when
        // the dialog opens.
        checkState();
    }

    /*
     * Interface CaretListener
     */
    @Override
    public void caretUpdate(CaretEvent ev) {
        checkState();
    }

    /*
     * Interface ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        checkState();
    }

    /*
     * Interface ListSelectionListener
     */
    @Override
    public void valueChanged(ListSelectionEvent ev) {
        checkState();
    }

    /*
     * Interface TableModelListener
     */
    @Override
    public void tableChanged(TableModelEvent ev) {
        checkState();
    }

    /*
     * Interface PropertyChangeListener
     */
    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        checkState();
    }

    /**
     * Text is mirrored into the tooltip so cut-off messages can still be read. MSG_NONE or any
     * unknown type sets no icon, and text that hasContent rejects clears text, icon and tooltip.
     */
    public void setMessage(String messageText, int messageType) {
        if (HGBaseTools.hasContent(messageText)) {
            lbState.setText(messageText);
            lbState.setToolTipText(messageText);

            // Each icon path is looked up in HGBaseSettings by key on every call.
            ImageIcon img = null;
            if (messageType == MSG_INFO) {
                img = HGBaseGuiTools.loadImage(HGBaseSettings.get(
                        "infoImage"));
            }
            else if (messageType == MSG_WARN) {
                img = HGBaseGuiTools.loadImage(HGBaseSettings.get(
                        "warnImage"));
            }
            else if (messageType == MSG_ERROR) {
                img = HGBaseGuiTools.loadImage(HGBaseSettings.get(
                        "errorImage"));
            }

            lbState.setIcon(img);
        }
        else {
            lbState.setText("");
            lbState.setIcon(null);
            lbState.setToolTipText(null);
        }
    }

    public void setErrorMessage(String messageText) {
        setMessage(messageText, MSG_ERROR);
    }

    public void setWarnMessage(String messageText) {
        setMessage(messageText, MSG_WARN);
    }

    public void setInfoMessage(String messageText) {
        setMessage(messageText, MSG_INFO);
    }

    /**
     * Decides whether the current input allows leaving through OK; it runs on every listener event
     * and whenever the dialog is displayed.
     */
    protected abstract boolean canLeave();

}

/* EOF */
