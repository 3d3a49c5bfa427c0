package hgb.gui;

import hgb.gui.util.JValidValueSlider;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;
import hgb.lib.internal.BrowserLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * GUI-Hilfsmethoden
 * 
 */
public class HGBaseGuiTools {

	/**
	 * Erstellt eine Combobox mit allen Werten von 'start' bis 'end
	 * @param start mind./max. Wert der Combobox, also der kleinere von beiden
	 * @param end mind./max. Wert der Combobox, also der größere von beiden
	 * @param width Breite 
	 * @param height Höhe
	 * @return die erstellt Combobox
	 */
	public static JComboBox<Integer> createRangeComboBox(int start, int end, int diff,  int width, int height) {
		JComboBox<Integer> cb= new JComboBox<Integer>();

		// Swapping lets callers pass the bounds in either order; from here on start <= end.
		if (end<start) {
			 int help = end;
			 end = start;
			 start = help;
		}
		
		int maxValue = Math.max(start, end);
		int minValue = Math.min(start, end);
		
	    // diff must be greater than 0, or the loop never ends. end is included only if it is
	    // reached in steps of diff: 1..10 by 3 gives 1, 4, 7, 10, but 0..10 by 3 gives 0, 3, 6, 9.
	    for (int i=minValue; i<=maxValue;i=i+diff) {
			cb.addItem(i);
		}
	    
	    cb.setPreferredSize(new Dimension(width, height));
	    return cb;
	}
	
	/**
	 * Erstellt eine Combobox mit allen Einträgen aus dem Array 
	 * @param list String[], String[] {"link", "netz"}; int[], int[] {1, 2}
	 * @param width Breite 
	 * @param height Höhe
	 * @return die erstellt Combobox
	 */ 
	public static <T> JComboBox<T> createArrayComboBox(T[] list,  int width, int height) {
		JComboBox<T> cb= new JComboBox<T>();

	    // A null array gives an empty combo box, and null entries are skipped.
	    for (int i=0; list!=null && i<list.length;i++) {
				if (list[i]==null) continue;
				cb.addItem(list[i]);
		}
	    
	    cb.setPreferredSize(new Dimension(width, height));
	    return cb;
	}
	
	
	/**
	 * Erstellt einen Slider mit Werten von 'start' bis 'end', der auf die Abstufung 'diff' einrastet
	 * @param start kleinster Wert
	 * @param end größter Wert
	 * @param diff Abstand der Teilstriche
	 * @param width Breite
	 * @param height Höhe
	 * @return der erstellte Slider
	 */
	public static JSlider createRangeSlider(int start, int end, int diff,  int width, int height) {
		// The slider starts at its lowest value. Snap-to-ticks uses the minor tick spacing, so
		// diff sets the step the knob settles on.
		JSlider slider= new JValidValueSlider(start, end, start);

		slider.setMinorTickSpacing(diff);
		slider.setSnapToTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setPreferredSize(new Dimension(width, height));
		return slider;
	}
	
	private static JFileChooser createFileChooser(HGBaseFileFilter filter, int selectionMode , String path) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(selectionMode);
		if (filter!=null) fc.setFileFilter(filter);
	
		// The start directory is the current directory plus the optional relative path. For
		// example, path "data" gives "<current>/data/".
		String setDir = HGBaseFileTools.getCurrentDir() + File.separator;
		
		if((path!=null)&&(path.length()>0)) {
			setDir += path + File.separator;
		}
		File swingFile = new File(setDir);
		
		// If the directory does not exist, the chooser keeps its default start directory and no
		// error is raised.
		if (swingFile.exists()) {
			fc.setCurrentDirectory(swingFile);
		}
		return fc;
	}
	
	/**
	 * Erzeugt einen Dateiauswahldialog, mit einer Beschreibung, den zu verwendenen Dateierweiterungen und dem Startpfad
	 * @param description Beschreibung
	 * @param fileExtens die erlaubten Erweiterungen, mehrere durch ; getrennt
	 * @param path wenn !=null, dann der Startpunkt, der relativ zum Programmedir gemeint ist, sonst Programmdir
	 * @return JFileChooser
	 */
	public static JFileChooser createFileChooser(String description, String fileExtens, String path) {

		HGBaseFileFilter filter=null;
		if (fileExtens!=null) {
			filter=new HGBaseFileFilter();
			// Extensions are separated by ';'. StringTokenizer drops empty tokens, so "a;;b" adds
			// only a and b.
			StringTokenizer st= new StringTokenizer(fileExtens,";");
			while (st.hasMoreTokens()) {
				filter.addExtension(st.nextToken());
			}
			// The description is used only together with a filter. With null extensions there is
			// no filter and every file is shown.
			if (description!=null)
				filter.setDescription(description);
		}
		return createFileChooser(filter, JFileChooser.FILES_ONLY, path);
	}
	
	/**
	 * Erzeugt einen Verzeichnisauswahldialog mit dem Startpfad
	 * @param path wenn !=null, dann der Startpunkt, der relativ zum Programmedir gemeint ist, sonst Programmdir
	 * @return JFileChooser
	 */
	public static JFileChooser createFolderChooser(String path) {
		return createFileChooser(null, JFileChooser.DIRECTORIES_ONLY, path);
	}
	
	/**
	 * Setzt den Font des übergebenen Felds fett
	 * @param field Feld, dessen Font fett gesetzt werden soll
	 */
	public static void setFontBold(JComponent field) {  
		Font tfFont = field.getFont();
		field.setFont(tfFont.deriveFont(Font.BOLD ));
	}
	
	/**
	 * Gibt die normale Hintergrundfarbe zurück
	 * @return normale Hintergrundfarbe
	 */
	public static Color getBackgroundColor() {
		// A new component is created on each call, so the colour follows the look and feel that is
		// currently installed.
		return new JPanel().getBackground();
	}

	/**
	 * Gibt die normale Hintergrundfarbe wenig dunkler zurück
	 * @return normale Hintergrundfarbe wenig dunkler
	 */
	public static Color getBackgroundColorDarker() {
		Color back = getBackgroundColor();
		// Each channel is lowered by 5, e.g. (238,238,238) becomes (233,233,233). Color rejects
		// values below 0, so every channel must be at least 5.
		return new Color(back.getRed()-5, back.getGreen()-5, back.getBlue()-5);
	}
	
	/**
	 * Gibt die normale Hintergrundfarbe von Textfeldern zurück
	 * @return normale Hintergrundfarbe von Textfeldern
	 */
	public static Color getFieldBackgroundColor() {
		return new JTextField("").getBackground();
	}
	
	/**
	 * Gibt die normale Färbe markierter Textstellen zurück
	 * @return normale Färbe markierter Textstellen
	 */
	public static Color getSelectColor() {
		return new JTextField("").getSelectionColor();
	}
	
	public static Color getSelectTextColor() {
		return new JTextField("").getSelectedTextColor();
	}
	
	/**
	 * Gibt die normale Hintergrundfarbe von Tooltips zurück
	 * @return normale Hintergrundfarbe von Tooltips
	 */
	public static Color getTooltipColor() {
		return new JToolTip().getBackground();
	}

	/**
	 * Ermittelt die Höhe in Pixel für ein Feld
	 * @return Höhe
	 */
	public static int getFieldHeight() {
		int h = HGBaseTools.toInt(HGBaseSettings.get("fieldHeight"));
		// The toInt result -2147483631 is replaced by the default height of 18 pixels. Any other
		// value is returned unchanged.
		return (h==-2147483631?18:h);
	}
	
	/**
	 * Ermittelt die normale Vorderngrundfarbe eines Labels oder TextFelds
	 * @param forLabel true=Label false=TextFeld
	 * @return normale Vorderngrundfarbe
	 */
	public static Color getForegroundColor(boolean forLabel) {
		return forLabel?new JLabel("").getForeground():new JTextField("").getForeground();
	}

	/**
	 * Liefert die Größe des Bildchirms
	 * @return die Größe des Bildchirms
	 */
	public static Dimension getScreenSize() {
		return java.awt.Toolkit.getDefaultToolkit ().getScreenSize ();
	}
	
	/**
	 * Setzt den Enable-Status einer Komponente nur dann, wenn sie existiert
	 * @param jComp die Komponente
	 * @param enabled Enable-Status
	 */
	public static void setEnabledNullSafe(Component jComp, boolean enabled) {
		if (jComp!=null) jComp.setEnabled(enabled);
	}

	/**
	 * Die Bildersammlung
	 */
	private static final Map<String, ImageIcon> imageMap = new HashMap<String, ImageIcon>();
	
	/**
	 * Läd ein Bild und packt es in ein ImageIcon, dabei werden die Bilder nur einmal geladen, jeder folgende Aufruf des Ladens des Bildes liefert das bereits geladene Bild
	 * @param file Dateipfadname im Verzeichnis des locals liegend, z.B. /images/startmenu/Eingabe.jpg
	 * @return Bild oder null (wenn nicht gefunden)
	 */
	public static ImageIcon loadImage(String file) {
		if (file==null || file.getClass()==null) {
			return null;
		}
		
		// Only successful loads are cached. A missing image is looked up again on every call.
		ImageIcon img = imageMap.get(file);
		if (img == null) {
			// Class.getResource resolves names that start with '/' from the classpath root and all
			// others relative to this class's package.
			URL url = HGBaseGuiTools.class.getResource(file);	
			img = loadImage(url);
			if ( img != null ) {
				imageMap.put(file,img);
			} 
		}
		return img;
	}
	
	/**
	 * Läd ein Bild und packt es in ein ImageIcon
	 * @param url URL des Bildes
	 * @return Bild oder null (wenn nicht gefunden)
	 */
	public static ImageIcon loadImage(URL url) {
		ImageIcon img = null;
		
		if ( url != null ) {
			img = new ImageIcon(url);     
			// ImageIcon reports a negative height when the image data could not be loaded. Such
			// icons become null.
			if (img.getIconHeight()<0) 
				img = null;
		} 

		return img;
	}
	
	/**
	 * Erzeuge ein Scrollpane
	 * @param jComp Komponente, die einen Scrollbalken benötigt
	 * @param width Breite des sichtbaren Teils des Scrollpanes
	 * @param height Höhe des sichtbaren Teils des Scrollpanes
	 * @param alwaysShowScrollbars immer Scrollbalken anzeigen
	 * @return erzeugte JScrollPane
	 */
	public static JScrollPane createScrollPane(JComponent jComp, int width, int height, boolean alwaysShowScrollbars) {

		JScrollPane scroller = new JScrollPane();

		if (alwaysShowScrollbars) {
			scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);			
		} else {
			scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		
		// One arrow click or wheel step scrolls 50 pixels.
		scroller.getHorizontalScrollBar().setUnitIncrement(50);
		scroller.getVerticalScrollBar().setUnitIncrement(50);
		
		JViewport vp = scroller.getViewport();
		// The size is set on the viewport, not on the scroll pane, so width and height are the
		// visible content area without the scrollbars.
		vp.setPreferredSize(new Dimension(width, height));
		vp.add(jComp);
		return scroller;
	}

	
	/**
	 * Erzeugt ein gehelligtes Bild (je nach Angabe)
	 * @param compToUse nehme diese Komponente zum Erzeugen des Bildes 
	 * @param orgImgIcon das zu helligende Ursprungsbild
	 * @return ein gehellig Bild
	 */
	public static ImageIcon getBrighterImage(Component compToUse, ImageIcon orgImgIcon) {
		// 150 multiplies each colour channel by 1.5 and caps it at 255.
		return getModifiedImage(compToUse, orgImgIcon, 150);
	}

	/**
	 * Erzeugt ein abgedunkeltes Bild (je nach Angabe)
	 * @param compToUse nehme diese Komponente zum Erzeugen des Bildes 
	 * @param orgImgIcon das zu dunkelndne Ursprungsbild
	 * @return ein dunkeles Bild (genauer 50%) des Ausgangsbildes
	 */
	public static ImageIcon getDarkerImage(Component compToUse, ImageIcon orgImgIcon) {
		return getModifiedImage(compToUse, orgImgIcon, 50);
	}
	
	/**
	 * Erzeugt ein geändertes Bild (je nach Angabe)
	 * @param compToUse nehme diese Komponente zum Erzeugen des Bildes 
	 * @param orgImgIcon das zu änderne Ursprungsbild
	 * @return ein geändertes Bild des Ausgangsbildes
	 */
	private static ImageIcon getModifiedImage(Component compToUse, ImageIcon orgImgIcon, int percent) {
		// A null icon gives null. For any other icon, compToUse must not be null.
		if (orgImgIcon != null) {
			ImageProducer imgProd = orgImgIcon.getImage().getSource();		
			ImageFilter imgFilter = new HGBaseColorPercentImgFilter(percent);
			Image modifiedImg = compToUse.createImage( new FilteredImageSource( imgProd, imgFilter ) );
			return new ImageIcon(modifiedImg);
		}
		return null;
	}
	

	
/**
 * {@link ImageFilter} 
 *
 */
    private static class HGBaseColorPercentImgFilter extends RGBImageFilter {
    	int percent;
    	
		public HGBaseColorPercentImgFilter(int percent) {
			super();
			// The result depends only on the colour, not on x and y. This lets indexed-colour
			// images be filtered once per palette entry instead of once per pixel.
			canFilterIndexColorModel = true;
			this.percent = percent;
		}

		@Override
		public int filterRGB(int x, int y, int rgb) {
		    // Example with percent 150 and rgb 0xFFC86432: r 200 becomes 255 (capped), g 100
		    // becomes 150, b 50 becomes 75, giving 0xFFFF964B. Integer division truncates.
		    int r = (rgb&0xff0000)>>16;
			int g = (rgb&0xff00)>>8;
			int b = rgb&0xff;
			
			r = Math.min(255, r * percent / 100);
			g = Math.min(255, g * percent / 100);
			b = Math.min(255, b * percent / 100);
			// The alpha byte is kept unchanged. Adding the parts works because they occupy
			// separate bits.
			return (rgb & 0xFF000000)+(r << 16)+(g << 8)+b;
		}
	
	}

    /**
     * Creates a polygon
     * @param positions Positions of the polygon
     * @return polygon
     */
    public static Polygon createPolygon(Point[] positions) {
    	 
    	// Both positions and every element must be non-null.
    	int[] x = new int[positions.length];
    	int[] y = new int[positions.length];
    	
    	for(int i=0;i<positions.length;i++) {
    		x[i] = positions[i].x;
    		y[i] = positions[i].y;
    	}
    	
    	return new Polygon(x, y, positions.length);
    }
    
    /**
     * Checks if a point is entirely inside a polygon
     * @param point an object to check
     * @param polygon polygon positions
     * @return true, if the point is inside the polygon
     */
    public static boolean isPointInPolygon(Point point, Point[] polygon) {
    	Polygon p = createPolygon(polygon);
    	// Points on the edges follow java.awt.Shape's insideness rule, so not every boundary point
    	// counts as inside.
    	return p.contains(point);
    }

    /**
     * Calculates center of polygon
     * @param polygon polygon
     * @return geometrical center
     */
    public static Point getCenterOfPolygon(Point... polygon) {
    
    	if (polygon!=null && polygon.length!=0){
    		if (polygon.length==1) return polygon[0];
    		
    		if (polygon.length==2) {
    			int leftX = Math.min(polygon[0].x, polygon[1].x);
    			int rightX = Math.max(polygon[0].x, polygon[1].x);
    			// This is the middle of the bounding box, rounding half up. For x = 0 and 3: 0 +
    			// 4/2 = 2. For x = 0 and 4: 0 + 5/2 = 2.
    			int centerX = leftX+((rightX-leftX+1)/2);
    	            	            
    			int topY = Math.min(polygon[0].y, polygon[1].y);
    			int bottomY = Math.max(polygon[0].y, polygon[1].y);
    			int centerY = topY+((bottomY-topY+1)/2);

    			return new Point(centerX, centerY);
    		}

    		// With three or more points, the result is the average of the vertices, not the area
    		// centroid. It is truncated toward zero, e.g. (0,0), (3,0), (0,3) gives (1,1).
    		double x = 0;
    		double y = 0;

    		for (int i=0;i<polygon.length;i++){
    			x += polygon[i].x;
    			y += polygon[i].y;
    		}

    		x /= polygon.length;
    		y /= polygon.length;

    		return new Point((int)x, (int)y);
    	}
    	// A null or empty argument gives null.
    	return null;
    } 
    
    /**
     * Öffnet eine URL mit dem Standardbrowser
     * @param urlToOpen zu öffnende URL
     */
    public static void openURLwithBrowser(URL urlToOpen) {
    	  // The platform Desktop API is tried first, and BrowserLauncher is used only if it
    	  // reports failure. urlToOpen must not be null.
    	  if (!openURLDesktop(urlToOpen)) {	
          	BrowserLauncher.openURL(urlToOpen.toString());
    	  }
    }
    
    private static boolean openURLDesktop(URL url) {
    	if (Desktop.isDesktopSupported()) {
    		Desktop desktop = Desktop.getDesktop();

    		// Returns false when browsing is unsupported, when the browser cannot be started, or
    		// when the URL cannot be turned into a URI.
    		if (desktop!=null && desktop.isSupported(Desktop.Action.BROWSE)) {
    			try {
    				desktop.browse(url.toURI());
    				return true;
    			} catch (IOException e) {
    				return false;
    			} catch (URISyntaxException e) {
    				return false;
    			}
    		}
    	}
    	return false;
    }
    
	/**
	 * 
	 * Traverses a Swing component hierarchy and returns components which are <b>disabled</b> (or <b>enabled</b>, depending on <code>enabled</code> flag).
	 *
	 */
    public static Set<Component> getAllCompenentsByState(Container root, final boolean enabled) {
		// The set holds its components weakly. Components that nothing else references may
		// disappear from it.
		final Set<Component> components = Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());
		new HierarchyWalker() {
			protected void perform(Component component) {
				if (component.isEnabled() == enabled) {
					components.add(component);
				}
			}
		}.walk(root);
		return components;
	}

	public static void enableAllComponents(Container root, Component... except) {
		// Excepted components are not changed themselves, but their children are still visited and
		// changed.
		Set<Component> exceptSet = new HashSet<Component>(Arrays.asList(except));
		new EnableDisableWalker(true, exceptSet).walk(root);
	}

	public static void disableAllComponents(Container root, Component... except) {
		Set<Component> exceptSet = new HashSet<Component>(Arrays.asList(except));
		new EnableDisableWalker(false, exceptSet).walk(root);
	}

    /**
     * Scale Image to a better size
     * @param icon image
     * @param width new width
     * @param height new height
     * @return ImageIcon with scaled image
     */
    public static ImageIcon getScaledImageIcon(ImageIcon icon, int width, int height) {
    	if (icon==null) return null;
    	return new ImageIcon(icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH));
    }
    
	
	
	// -------------------------------------------------------------------------------------------	


	private static class EnableDisableWalker extends HierarchyWalker {
		private final boolean enable;
		private final Set<Component> exceptSet;

		public EnableDisableWalker(boolean enable, Set<Component> exceptSet) {
			this.enable = enable;
			this.exceptSet = exceptSet;
		}

		protected void perform(Component component) {
			if (exceptSet.contains(component)) {
				return;
			}
			component.setEnabled(enable);

			// Text components also have their editable state changed. Enabling makes read-only
			// fields editable as well.
			if (component instanceof JTextComponent) {
				((JTextComponent) component).setEditable(enable);
			}
		}
	}

	private static abstract class HierarchyWalker {
		public final void walk(Container parent) {
			// The container itself is handled before its children, so the root is changed too.
			perform(parent);
			for (Component child : parent.getComponents()) {
				if (child instanceof JTable) {
					JTable table = (JTable) child;
					// The table and its child components, such as an active editor, are handled
					// first. Then every cell's editor and renderer are handled, one call per cell,
					// so a shared renderer is processed rows x cols times.
					walk((Container) child);
					int rows = table.getRowCount();
					int cols = table.getColumnCount();
					// Catch tables renderers / editors
					for (int x = 0; x < rows; x++) {
						for (int y = 0; y < cols; y++) {
							TableCellEditor editor = table.getCellEditor(x, y);
							if (editor instanceof Component) {
								perform((Component) editor);
							}
							TableCellRenderer renderer = table.getCellRenderer(x, y);
							if (renderer instanceof Component) {
								perform((Component) renderer);
							}
						}
					}
				} else if (child instanceof Container) {
					walk((Container) child);
				} else if (child != null) {
					perform(child);
				}
			}
		}

		protected abstract void perform(Component component);
	}
	
}
