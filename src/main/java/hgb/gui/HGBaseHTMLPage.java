package hgb.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * JEditorPanel mit einer HTML-Darstellung
 * 
 */
public class HGBaseHTMLPage extends JEditorPane {
	
	/** SerialVersionUID */
	private static final long serialVersionUID = 424781074L;

    public HGBaseHTMLPage(URL url) throws IOException {
		// Loads the page from the URL and throws IOException if it cannot be read.
		super(url);
		init();
	}
    
    public HGBaseHTMLPage(String htmlText) {
    	super("text/html", htmlText);
    	init();
    }
    
    private void init() {

		addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent ev) {
				// Only clicks are handled. Entering or leaving a link is ignored.
				if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					URL url = ev.getURL();
					// A relative link without a base URL has no URL; its text is copied but not opened.
					String urlStr = (url != null) ? url.toString() : ev.getDescription();
					
					//URL in Zwischenablage
					Clipboard cb =  Toolkit.getDefaultToolkit().getSystemClipboard();
					// The link is put on the system clipboard before the browser is opened.
					StringSelection s = new StringSelection(urlStr);
			        cb.setContents(s, new ClipboardOwner(){

						// leer da kein Speichern auf die Zwischenablage nötig ist
						public void lostOwnership(Clipboard clipboard,Transferable contents) {}});

			        if (url != null)
			        	HGBaseGuiTools.openURLwithBrowser(url);
				}
			}});
		
		// JEditorPane sends hyperlink events only when it is not editable. Being non-opaque lets
		// the parent's background show through.
		this.setEditable(false);
		this.setOpaque(false);
    }
    

    /**
      	 * If running under Java Web Start, uses the BasicService to display a document in a web browser.
      	 * @return true if the operation was successful, false otherwise (e.g. when not running under Java Web Start).
     */
    public static boolean showDocument(URL url) {
        try {
            // Reflection avoids a compile-time dependency on javax.jnlp. Missing classes, or a
            // failing service lookup, return false.
            Class serviceManagerClass = 
                Class.forName("javax.jnlp.ServiceManager");
            Method lookupMethod = serviceManagerClass.getMethod("lookup", new Class[] { String.class });

            Object basicServiceObject = lookupMethod.invoke(null, new Object[] {"javax.jnlp.BasicService"});
            Class basicServiceClass = 
                Class.forName("javax.jnlp.BasicService");
            Method method = basicServiceClass.getMethod("showDocument", new Class[] { URL.class });
            Boolean resultBoolean = (Boolean)method.invoke(basicServiceObject, new Object[] {url});
            // The result is unboxed and must not be null.
            return resultBoolean;
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
        	return false;
        } 
    }
}
