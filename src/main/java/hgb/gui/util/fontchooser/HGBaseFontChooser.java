/*
 * Lets the user pick a font from three single-selection lists: the available family names, the
 * styles, and a fixed set of sizes. The choice is previewed in a read-only sample field. Every
 * selection change goes through valueChanged, which refills any list left with no selection,
 * builds a Font from the three values, applies it to the sample and notifies the registered
 * listeners. The last selected index of each list is the shared state used to refill an emptied
 * list. showDialog wraps a new chooser in a modal dialog, preselects the given font, and returns
 * the chosen font or null.
 */
package hgb.gui.util.fontchooser;

import hgb.gui.util.AbstractDialog;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HGBaseFontChooser extends JComponent implements ListSelectionListener{

	private static final long serialVersionUID = -1339379186264313412L;

	private static final String MSG_FONT_FAMILY = "dlg.fontfamily"; //$NON-NLS-1$
	private static final String MSG_FONT_STYLE = "dlg.fontstyle"; //$NON-NLS-1$
	private static final String MSG_FONT_SIZE = "dlg.fontsize"; //$NON-NLS-1$
	private static final String MSG_FONT_SAMPLE = "dlg.fontsample"; //$NON-NLS-1$
	private static final String LOREM_IPSUM = "Lorem ipsum dolor sit amet, consectetaur adipisicing..."; //$NON-NLS-1$

	/**
	 * Spacing in pixels between the parts of the panel; the family and style row uses it only
	 * horizontally.
	 */
	private static final int GAP = 20;
	
	private JList<String> fontFamilyList;
	private JList<HGBaseFontStyle> fontStyleList;
	private JList<Integer> fontSizeList;
	
	private JTextField sampleTextField;
	
	private Vector<HGBaseFontChangedListener> fontChangedListeners;
	
	
	/**
	 * The index each list had after the last font was settled. A value of -1 means none has been
	 * recorded yet, and ensureAttributeSelected then falls back to index 0.
	 */
	private int lastSelectedFontFamilyIndex = -1;
	private int lastSelectedFontStyleIndex  = -1;
	private int lastSelectedFontSizeIndex   = -1;

	/**
     * Constructs a HGBaseFontChooser JComponent
     */
    public HGBaseFontChooser() {

    	fontChangedListeners = new Vector<HGBaseFontChangedListener>();
    	
    	// Each create method selects index 0 before its result is stored in the field. The events
    	// this fires match no list in valueChanged and are ignored, so the sample font is first
    	// set on a later selection change.
    	fontFamilyList = createFontFamilyList();
    	fontStyleList  = createFontStyleList();
    	fontSizeList   = createFontSizeList();
    	sampleTextField    = createSampleTextPane();
    
    }

    /**
     * Add a font change listener to the <code>HGBaseFontChooser</code> component.
     * A HGBaseFontChangedEvent will be sent on every change of the font e.g
     * if the font will be set with {@link #setSelectedFont(Font)}
     * @param l The font changes listener
     */
    public final void addFontChangedListener(HGBaseFontChangedListener l){
    	// contains compares with equals, so a listener equal to one already registered is not
    	// added a second time.
    	if(!fontChangedListeners.contains(l)){
    		fontChangedListeners.add(l);
    	}
    }

    /**
     * Removes an added font changes listener
     * @param l the font changes listener to remove
     */
    public final void removeFontChangedListener(HGBaseFontChangedListener l){
    	fontChangedListeners.remove(l);
    }

    
    
	/**
	 * Builds a new layout on each call: family and style side by side in the centre, sizes to the
	 * east, and the sample to the south. The lists and sample field are the same instances every
	 * time, so a second call moves them into the newer panel.
	 */
	protected JPanel getPanel() {
		JPanel pnChooser = new JPanel(new BorderLayout(GAP, GAP));
		
		JPanel pnFontFamilyStyle = new JPanel(new BorderLayout(GAP, 0));
		pnFontFamilyStyle.add(getFontFamilyPanel(), BorderLayout.CENTER);
		pnFontFamilyStyle.add(getFontStylePanel(), BorderLayout.EAST);
		pnChooser.add(pnFontFamilyStyle, BorderLayout.CENTER);
		
		pnChooser.add(getFontSizePanel(), BorderLayout.EAST);
		pnChooser.add(getSamplePanel(), BorderLayout.SOUTH);
		
		return pnChooser;
	}
		
	protected JPanel getFontFamilyPanel() {
		JPanel pnFamily = new JPanel(new BorderLayout());
		pnFamily.add(new JLabel(HGBaseText.getText(MSG_FONT_FAMILY)), BorderLayout.NORTH);
		
		JScrollPane scrollPane = new JScrollPane(getFontFamilyList(),
												 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
												 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// 250x150 sets the width of the family column and the height of the list row. The style
		// and size panes ask for height 0, and BorderLayout stretches them to the row's height.
		scrollPane.setPreferredSize(new Dimension(250, 150));
		pnFamily.add(scrollPane, BorderLayout.CENTER);
		return pnFamily;
	}

	protected JPanel getFontStylePanel() {
		JPanel pnStyle = new JPanel(new BorderLayout());
		pnStyle.add(new JLabel(HGBaseText.getText(MSG_FONT_STYLE)), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(getFontStyleList(),
												 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
												 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(150, 0));
		pnStyle.add(scrollPane, BorderLayout.CENTER);
		return pnStyle;
	}

	protected JPanel getFontSizePanel() {
		JPanel pnSize = new JPanel(new BorderLayout());
		pnSize.add(new JLabel(HGBaseText.getText(MSG_FONT_SIZE)), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(getFontSizeList(),
												 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
												 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(50, 0));
		pnSize.add(scrollPane, BorderLayout.CENTER);
		return pnSize;
	}
	
	protected JPanel getSamplePanel() {
		JPanel pnSample = new JPanel(new BorderLayout());
		pnSample.add(new JLabel(HGBaseText.getText(MSG_FONT_SAMPLE)), BorderLayout.NORTH);
		
		pnSample.add(getSampleTextField(), BorderLayout.CENTER);
		return pnSample;
	}
	
	/**
	 * Lists every font family name reported by the local graphics environment and selects the
	 * first.
	 */
	protected JList<String> createFontFamilyList() {
		GraphicsEnvironment env 		= GraphicsEnvironment.getLocalGraphicsEnvironment();
		JList<String> lFamily = new JList<String>(env.getAvailableFontFamilyNames());
		lFamily.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lFamily.addListSelectionListener(this);
		lFamily.setSelectedIndex( 0 );
		return lFamily;
	}

	protected JList<String> getFontFamilyList() {
		return fontFamilyList;
	}

	
	/**
	 * Offers every HGBaseFontStyle constant in declaration order; index 0 is the starting style.
	 */
	protected JList<HGBaseFontStyle> createFontStyleList() {
		JList<HGBaseFontStyle> lStyle = new JList<HGBaseFontStyle>(HGBaseFontStyle.values());
		lStyle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lStyle.addListSelectionListener(this);
		lStyle.setSelectedIndex(0);
		return lStyle;
	}

	protected JList<HGBaseFontStyle> getFontStyleList() {
		return fontStyleList;
	}

	
	protected JList<Integer> createFontSizeList() {
		// Only these sizes can be chosen. If setSelectedFont asks for a size such as 13, JList
		// clears the selection, and valueChanged then restores the last recorded index, or index
		// 0.
		Integer[] sizes = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 56, 64, 72};
		JList<Integer> lSize = new JList<Integer>(sizes);
		lSize.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lSize.addListSelectionListener( this );
		lSize.setSelectedIndex( 0 );
		return lSize;
	}

	
	protected JList<Integer> getFontSizeList() {
		return fontSizeList;
	}

	
	/**
	 * A read-only, centred preview of getSampleText(); its font is replaced on every selection
	 * change.
	 */
	protected JTextField createSampleTextPane() {
		JTextField textField = new JTextField();
		textField.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		textField.setText(getSampleText());
		textField.setEditable(false);
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setPreferredSize(new Dimension(0, 50));
		return textField;
	}

	protected JTextField getSampleTextField() {
		return sampleTextField;
	}

	/**
	 * Read once, when the constructor creates the sample field.
	 */
	protected String getSampleText() {
		return LOREM_IPSUM;
	}

	/**
	 * Returns the selected font.
	 * @return the selected font
	 */
	protected Font getSelectedFont() {
		String family 			= getFontFamilyList().getSelectedValue();
		HGBaseFontStyle style 	= getFontStyleList().getSelectedValue();
		Integer size 			= getFontSizeList().getSelectedValue();
		
		Font font = null;
		// Returns null while any list has no selection, so callers such as isOkAllowed must handle
		// null.
		if(family != null && style != null && size != null){
			font = new Font(family, style.getStyle(), size);
		}
		
		return font;
	}

	/**
	 * Scrolls the lists so that their selected entries are visible.
	 */
	protected void ensureIndexIsVisible() {
		// Queued on the event dispatch thread instead of running at once. If a list has no
		// selection, its index is -1 and ensureIndexIsVisible does nothing for it.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				getFontFamilyList().ensureIndexIsVisible(getFontFamilyList().getSelectedIndex());
				getFontStyleList().ensureIndexIsVisible(getFontStyleList().getSelectedIndex());
				getFontSizeList().ensureIndexIsVisible(getFontSizeList().getSelectedIndex());
			}
		});
	}

		
	/**
	 * Sets selected attributes of the font chooser.
	 * @param font The selected font
	 */
	protected void setSelectedFont(Font font){
		// Each setSelectedValue fires valueChanged, which rebuilds the sample and notifies
		// listeners. A value not found in a list clears that list's selection, and valueChanged
		// then reselects the remembered index.
		if(font != null){
			getFontFamilyList().setSelectedValue(font.getFamily(), true);
			getFontStyleList().setSelectedValue(HGBaseFontStyle.valueOf(font.getStyle()), true);
			getFontSizeList().setSelectedValue(font.getSize(), true);
		} else {
            // A null font resets all three lists to their first entries.
            getFontFamilyList().setSelectedIndex(0);
            getFontStyleList().setSelectedIndex(0);
            getFontSizeList().setSelectedIndex(0);			
		}
		
		ensureIndexIsVisible();
		// Records the indexes finally selected, so a list emptied later is restored to this font.
		setLastSelectedFontIndex();		
	}

	protected void setLastSelectedFontIndex() {
        lastSelectedFontFamilyIndex = getFontFamilyList().getSelectedIndex();
        lastSelectedFontStyleIndex  = getFontStyleList().getSelectedIndex();
        lastSelectedFontSizeIndex   = getFontSizeList().getSelectedIndex();
	}
		
	protected int getLastSelectedFontFamilyIndex() {
		return lastSelectedFontFamilyIndex;
	}

	protected int getLastSelectedFontStyleIndex() {
		return lastSelectedFontStyleIndex;
	}

	protected int getLastSelectedFontSizeIndex() {
		return lastSelectedFontSizeIndex;
	}

	protected void setSampleTextFieldFont(Font font){
		getSampleTextField().setFont(font);
	}

	/**
	 * Acts only when the list has no selection. It reselects the remembered index, or 0 if none is
	 * remembered; for example, remembered index 4 on the size list reselects 12. Reselecting fires
	 * valueChanged again inside the current call, so listeners can be notified twice for one
	 * change.
	 */
	protected void ensureAttributeSelected(JList<?> list, int lastSelectedIndex) {
		if(list.getSelectedIndex() == -1){
			list.setSelectedIndex(lastSelectedIndex == -1 ? 0 : lastSelectedIndex);
		}
	}
	
	protected void ensureFontSelected(){
		ensureAttributeSelected(getFontFamilyList(), getLastSelectedFontFamilyIndex());
		ensureAttributeSelected(getFontStyleList(),  getLastSelectedFontStyleIndex());
		ensureAttributeSelected(getFontSizeList(),   getLastSelectedFontSizeIndex());
		setLastSelectedFontIndex();
	}

	@Override
	public void valueChanged(ListSelectionEvent ev) {
		// After the selection is restored, getSelectedFont returns null only if a list has no
		// entries at all.
		if(ev.getSource().equals(getFontFamilyList()) ||
		   ev.getSource().equals(getFontStyleList())  ||
		   ev.getSource().equals(getFontSizeList())){
			ensureFontSelected();
			
			Font font = getSelectedFont();
			setSampleTextFieldFont(font);			
			fontChanged(font);
		}
	}
	
	/**
	 * The loop runs over a clone of the vector, so a listener that adds or removes listeners while
	 * handling the event does not change this loop.
	 */
	private final void fontChanged(Font font){
		HGBaseFontChangedEvent ev = new HGBaseFontChangedEvent(this, font);
		@SuppressWarnings("unchecked")
		Vector<HGBaseFontChangedListener> temp = (Vector<HGBaseFontChangedListener>)fontChangedListeners.clone();
		for (HGBaseFontChangedListener l : temp) {
			l.fontChanged(ev);
		}
	}
				
	

    /**
     * Creates a new chooser for each call. A null selectedFont starts every list at its first
     * entry. The chooser's font is returned only when show() returns true; otherwise the result is
     * null.
     */
    public static Font showDialog(Frame parent, Font selectedFont){
         HGBaseFontChooser pane = new HGBaseFontChooser();
         HGBaseFontChooserDlg dlg = new HGBaseFontChooserDlg(parent, pane, selectedFont);
         return dlg.show() ? pane.getSelectedFont() : null;
    }

	/**
	 * A modal dialog around the chooser's panel; it listens for font changes so it can refresh its
	 * buttons.
	 */
	protected static class HGBaseFontChooserDlg extends AbstractDialog implements HGBaseFontChangedListener {

		private static final String MSG_FONT_DLG_TITLE = "dlg.fontdlgtitle"; //$NON-NLS-1$
		private HGBaseFontChooser chooserPane;

		public HGBaseFontChooserDlg(Frame parent, HGBaseFontChooser chooserPane, Font selectedFont) {
			super(parent, HGBaseText.getText(MSG_FONT_DLG_TITLE), true);
			this.chooserPane = chooserPane;
			// The listener is registered before setSelectedFont, so the change events from the
			// preselection already reach fontChanged.
			this.chooserPane.addFontChangedListener(this);
			this.chooserPane.setSelectedFont(selectedFont);
		}

		@Override
		protected JPanel createContentPanel() {
			return chooserPane.getPanel();
		}
		
		@Override
		protected Object[] getOptionButtons() {
			return new Object[]{super.getOkButton(), super.getCancelButton()};
		}
		
		@Override
		protected Object getDefaultButton() {
			return super.getCancelButton();
		}
		
		@Override
		protected boolean isOkAllowed() {
			// OK is allowed only while all three lists have a selection.
			if(chooserPane.getSelectedFont() != null){
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		protected boolean isCancelAllowed() {
			return true;		
		}
		
		@Override
		public void fontChanged(HGBaseFontChangedEvent ev) {
			// Called on every font change to refresh the buttons against isOkAllowed and
			// isCancelAllowed.
			enableButtons();
		}
	}


}
