package hgb.gui.menu;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGui;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.gui.config.HGBaseConfigCheckBox;
import hgb.gui.config.HGBaseConfigItem;
import hgb.gui.config.HGBaseConfigMenuCheckBox;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.gui.menu.actions.EditCopyAction;
import hgb.gui.menu.actions.EditCutAction;
import hgb.gui.menu.actions.EditPasteAction;
import hgb.gui.menu.actions.EditSelectAllAction;
import hgb.gui.menu.actions.FileCloseAction;
import hgb.gui.menu.actions.FileExitAction;
import hgb.gui.menu.actions.FileNewAction;
import hgb.gui.menu.actions.FileOpenAction;
import hgb.gui.menu.actions.FilePrintAction;
import hgb.gui.menu.actions.FileSaveAction;
import hgb.gui.menu.actions.FileSaveAsAction;
import hgb.gui.menu.actions.HelpAboutAction;
import hgb.gui.menu.actions.HelpUpdateCheckAction;
import hgb.gui.menu.actions.LinkAction;
import hgb.gui.menu.actions.SettingsLoggingAction;
import hgb.gui.menu.actions.SettingsMenuIconsAction;
import hgb.gui.menu.actions.SettingsToolbarAction;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseStringBuilder;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.w3c.dom.Element;

public class HGBaseMenu extends JMenuBar implements HGBaseGui, ActionListener{
    public static final String MENU_ID_FILE_NEW = "file.new";
    public static final String MENU_ID_FILE_OPEN = "file.open";
    public static final String MENU_ID_FILE_SAVE = "file.save";
    public static final String MENU_ID_FILE_SAVE_AS = "file.saveas";
    public static final String MENU_ID_FILE_CLOSE = "file.close";
    public static final String MENI_ID_FILE_PRINT = "file.print";
    public static final String MENU_ID_FILE_RECENT = "file.recent";
    public static final String MENU_ID_FILE_EXIT = "file.exit";
    public static final String MENU_ID_EDIT_SELECTALL = "edit.selectall";
    public static final String MENU_ID_EDIT_PASTE = "edit.paste";
    public static final String MENU_ID_EDIT_COPY = "edit.copy";
    public static final String MENU_ID_EDIT_CUT = "edit.cut";
    public static final String MENU_ID_HELP_UPDATE_CHECK = "help.update.check";
    public static final String MENU_ID_HELP_ABOUT = "help.about";
    public static final String MENU_ID_SETTINGS_LOGGING = "settings.logging";
    public static final String MENU_ID_SETTINGS_TOOLBAR = "settings.toolbar";
    public static final String MENU_ID_SETTINGS_MENUICONS = "settings.menuicons";

	private static final long serialVersionUID = 424781084L;
	static final String LAF_MENU = "laf";
	private HGBaseFrame frame;
	private Map<String, IMenuAction> menuActionMap = new HashMap<String, IMenuAction>();
	private Map<String, ImageIcon> imageItems = new HashMap<String, ImageIcon>();
	private List<HGBaseConfigItem> configItems = new ArrayList<HGBaseConfigItem>();
	private Map<Integer, List<String>> mnemonicList;
	private int menuKey = 0;
	private File currentDir;
	private int maxRecentFiles = 4; 
	private List<String> recentFileList;
	Map<String, JComponent> menuItems = new HashMap<String, JComponent>();
	Map<JMenuItem, Integer> menuIndex = new HashMap<JMenuItem, Integer>();
	Map<String, JComponent> toolbarItems = new HashMap<String, JComponent>();
	Map<String, HGBaseConfigRadioGroup> radioMenus = new HashMap<String, HGBaseConfigRadioGroup>();
	Set<String> linkItems = new LinkedHashSet<String>();
    JToolBar toolbar = new JToolBar();
    boolean addSeparatorToToolbar;
    HGBaseSubMenu recentFileMenu;
    
    public HGBaseMenu(HGBaseFrame frame){
    	super();
		this.frame = frame;
    	
    	//recent file list
        initRecentFileList();
        
        //get Menu elements from XML
        toolbar.setBorderPainted(false);
        toolbar.setFocusable(false);
        // Images are built before the menu so setImages can place them; texts, states and the
        // recent list need the finished items, so they come after.
        Element root = HGBaseXMLTools.readXML(HGBaseSettings.get("fileMenu"));
        MenuBuilder mBuilder = new MenuBuilder(this);
        mBuilder.buildImages(root);
        mBuilder.buildMenu(root);
        mBuilder.buildToolbar(root);
        mBuilder.setImages();
        actualizeText();
        setFileMenuStates();
        setRecentFileMenuList();
        // Runs after the builder so that link ids added through addLinkItem during building get a
        // LinkAction; a later registerAction with the same id replaces the default.
        registerDefaultMenuActions();
    }
    
    private void registerDefaultMenuActions() {
		registerAction(MENU_ID_FILE_EXIT, new FileExitAction(this));
		registerAction(MENU_ID_FILE_NEW, new FileNewAction(this));
		registerAction(MENU_ID_FILE_OPEN, new FileOpenAction(this));
		registerAction(MENU_ID_FILE_CLOSE, new FileCloseAction(this));
		registerAction(MENU_ID_FILE_SAVE, new FileSaveAction(this));
		registerAction(MENU_ID_FILE_SAVE_AS, new FileSaveAsAction(this));
		registerAction(MENI_ID_FILE_PRINT, new FilePrintAction(this));
		registerAction(MENU_ID_SETTINGS_MENUICONS, new SettingsMenuIconsAction(this));
		registerAction(MENU_ID_SETTINGS_TOOLBAR, new SettingsToolbarAction(this));
		registerAction(MENU_ID_SETTINGS_LOGGING, new SettingsLoggingAction(this));
		registerAction(MENU_ID_HELP_ABOUT, new HelpAboutAction(this));
		registerAction(MENU_ID_HELP_UPDATE_CHECK, new HelpUpdateCheckAction(this));
		
		registerAction(MENU_ID_EDIT_CUT, new EditCutAction(this));
		registerAction(MENU_ID_EDIT_COPY, new EditCopyAction(this));
		registerAction(MENU_ID_EDIT_PASTE, new EditPasteAction(this));
		registerAction(MENU_ID_EDIT_SELECTALL, new EditSelectAllAction(this));
		
		for(String linkId : this.getLinkItems()){
			registerAction(linkId, new LinkAction(this));
		}
	}

	/**
     * loads state of recent file list from config
     */
    private void initRecentFileList() {
        //get number of recent files from config
        int length = HGBaseSettings.getInt("fileRecentList");
        // A negative setting keeps the default of 4; zero turns the recent list off.
        if(length >= 0){
            maxRecentFiles = length;
        }
        recentFileList = new ArrayList<String>(maxRecentFiles);

        //read recent file list from config
        boolean found = true;
        // Reads ids file.recent.1 up to file.recent.<max>; empty entries are skipped, and
        // duplicates are removed from the config and kept only once.
        for(int i = 1; found && i <= maxRecentFiles; i++){
            String recentFileId = calculateFileRecentId(i);
            String fileName = HGBaseConfig.get(recentFileId);
            if(fileName != null && fileName.length() > 0){
                //remove file from config if found in list
                if(recentFileList.contains(fileName)){
                    HGBaseConfig.remove(recentFileId);
                }else{
                    recentFileList.add(fileName);
                }
                found = true;
            }
        }
    }
    
    /**
     * sets title at menuitem and mnemonic for fast access 
     */
    private void setRecentFileMenuList(){
        if(recentFileMenu != null){
	        recentFileMenu.removeAll();
	        //add menu items from recent file list
	        int i = 1;
	        HGBaseMenuItem m;
	        for(String fileName : recentFileList){
	            //add new menu item
	            m = new HGBaseMenuItem(calculateFileRecentId(i));
	            m.setText(i + ": " + HGBaseFileTools.shortenFileName(fileName));
	            
	            //add alt + # mnemonic to quick access file
	            m.setMnemonic(KeyEvent.VK_0 + i);
	            m.addActionListener(this);
	            recentFileMenu.add(m);
	            i++;
	        }
        }
    }
    
    /**
     * adds this file to recent list menu
     * if max recent files not exceeded 
     * 
     * @param f    
     */
    private void addRecentFileToMenu(File f) {
        // With a maximum of zero nothing is recorded.
        if(maxRecentFiles > 0){
            String fileName = f.toString();
            
            //adds this file to recent list
            //if list not contains this file
            if(!recentFileList.contains(fileName)){
                // When the list is full, the oldest entry (the last one) is dropped before the new
                // file goes in at the front. With a maximum of 4 and a full list, the fourth entry
                // goes and the new file becomes entry 1. A file already in the list is neither
                // added nor moved.
                if(recentFileList.size() == maxRecentFiles){
                    recentFileList.remove(maxRecentFiles - 1);
                }
                //add at the beginning
                recentFileList.add(0, fileName);
                //refresh menu list
                setRecentFileMenuList();
            }
        }
    }
    
	public HGBaseFrame getMainFrame(){
		return frame;
	}
	
	public void onExit(){
		// Config is written and the program exits only if closing the file was not cancelled.
		if(onFileClose()){
		    writeConfigToFile();
		    exitApplication();
		}
	}

	protected void exitApplication() {
		System.exit(0);
	}
	
	public void writeConfigToFile(){
	    //save last application state
	    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	    Container c = this.getTopLevelAncestor();
	    int state = this.getMainFrame().getExtendedState();
	    HGBaseConfig.set("last_state", state);
	    // Size and position are stored only for a window that is smaller than the screen and not
	    // maximized; the extended state is always stored.
	    if(c.getWidth() < screen.getWidth()
	            && c.getHeight() < screen.getHeight()
	            && state != Frame.MAXIMIZED_BOTH){
	        HGBaseConfig.set("last_width", c.getWidth());
	        HGBaseConfig.set("last_height", c.getHeight());
	        HGBaseConfig.set("last_x", (int)c.getLocation().getX());
	        HGBaseConfig.set("last_y", (int)c.getLocation().getY());
	    }
	    
		//save options
		saveOptions();
		//save recent file list
        saveRecentList();
        //write config to file, only if filename set
        if(HGBaseTools.hasContent(HGBaseSettings.get("fileConfig"))){
	        int err = HGBaseConfig.toFile();
	        // A nonzero code is shown as an error, except -2147483631, which is passed over
	        // without a dialog.
	        if(err != 0 && err != -2147483631){ 
	        	HGBaseDialog.printError(err, frame);
	        }
        }
	}
	
	public void actualizeText(){
		//set menu texts
		mnemonicList = new HashMap<Integer, List<String>>();
		for(Map.Entry<String, JComponent> entry : menuItems.entrySet()){
			String k = entry.getKey();
			Object m = entry.getValue();
			//set text
			if(m instanceof JMenuItem){
				((JMenuItem)m).setText(HGBaseText.getText(k));
				//set mnemonic
				//this operation is only for menu items
				//toolbar items don't have texts and mnemonics
				setMenuMnemonic((JMenuItem) m);
			}
			//set same text for toolbar if there's any having same ID
			JComponent t = toolbarItems.get(k);
			if(t != null){
				//if item is checkbox - it has a text
				if(t instanceof HGBaseConfigCheckBox){
					((HGBaseConfigCheckBox)t).setText(HGBaseText.getText(k));
				//if not - set tooltip
				}else{
					t.setToolTipText(HGBaseText.getText(k));
				}
			}
		}
	}
	
	public void actualizeLaf(){
		try{
			SwingUtilities.updateComponentTreeUI(this);
			//refresh icons
			refreshIcons();
		}catch(Exception e){
		}
	}
	
	/**
	 * reloads icons for menu and toolbar
	 */
	protected void refreshIcons(){
		//set menu item icons
		if(HGBaseConfig.getBoolean("menuicons")){
		    setMenuIcons();
		}
		//set toolbar icons
		setToolbarIcons();
	}

	/**
	 * refresh icons for every menu item
	 */
	public void setMenuIcons(){
		for(Map.Entry<String, JComponent> entry : menuItems.entrySet()){
			String k = entry.getKey();
			JComponent o = entry.getValue();
			if(o instanceof JMenuItem){
				JMenuItem m = (JMenuItem)o;
				//set icon
				setMenuIcon(m, k);
				//if icon for the text again hasn't been set
				//try to set it with radiogroup
				//(e.g.: laflist hasn't icon yet because a laf hasn't icon)
				HGBaseConfigRadioGroup rGroup = radioMenus.get(k);
				if(rGroup != null){
					// When a radio group's menu has no image of its own, it shows the image of the
					// currently selected value.
					if(getItemImage(k) == null){
						setMenuIcon(m, rGroup.getValue());
					}
				}
			}
		}
	}

	private void setMenuMnemonic(JMenuItem menu){
		//check if this is a menu item and not a separator etc (only menuItem has an index)
		//so menu items will be set theys mnemonics - all the others subcomponents of menu won't 
		Integer key = menuIndex.get(menu);
		if(key != null){
			//get mnemonic list
			List<String> al = mnemonicList.get(key);
			if(al == null){
				al = new ArrayList<String>();
				mnemonicList.put(key, al);
			}
				String name = menu.getText().toUpperCase();
				//use the first char not yet taken as mnemonic
				for(int i = 0; i < name.length(); i++){
					char ch = name.charAt(i);
					if(!al.contains(String.valueOf(ch))){
						//set this char as mnemonic
						menu.setMnemonic(ch);
						//finished
						al.add(String.valueOf(ch));
						break;
					}
				}
		}
	}
	
	/**
	 * changes state of menuItems and toolbarItems depending of actual filename
	 */
	public void setFileMenuStates(){
		//set mainframe title with (*) etc
		if (frame != null) {
            boolean hasFile = frame.getFile() != null;

            // disable certain menu items if there is no file open
			HGBaseGuiTools.setEnabledNullSafe(menuItems.get(MENU_ID_FILE_CLOSE), hasFile);
			HGBaseGuiTools.setEnabledNullSafe(menuItems.get(MENU_ID_FILE_SAVE_AS), hasFile);
            
           	HGBaseGuiTools.setEnabledNullSafe(toolbarItems.get(MENU_ID_FILE_CLOSE), hasFile);
           	HGBaseGuiTools.setEnabledNullSafe(toolbarItems.get(MENU_ID_FILE_SAVE_AS), hasFile);
           	HGBaseGuiTools.setEnabledNullSafe(toolbarItems.get(MENI_ID_FILE_PRINT), hasFile);
            
			HGBaseGuiTools.setEnabledNullSafe(menuItems.get(MENI_ID_FILE_PRINT), hasFile);
            
           	HGBaseGuiTools.setEnabledNullSafe(menuItems.get(MENU_ID_FILE_SAVE), hasFile && frame.isChanged());
           	HGBaseGuiTools.setEnabledNullSafe(toolbarItems.get(MENU_ID_FILE_SAVE), hasFile && frame.isChanged());
            
            // below: keep enabled
            // file.new, file.open, file.exit
            
            frame.setTitle();
        }
	}
	
    public JComponent getMenuItem(String id){
        return menuItems.get(id);
    }
    
    public String[] getMenuItemIds(){
        return menuItems.keySet().toArray(new String[menuItems.size()]);
    }
    
    public void setItemEnabled(String id, boolean enable){
		JComponent m = menuItems.get(id);
		if(m instanceof JMenuItem){
			((JMenuItem)m).setEnabled(enable);
		}
		HGBaseGuiTools.setEnabledNullSafe(toolbarItems.get(id), enable);
    }
    
    public void addConfigItem(HGBaseConfigItem item){
        if(configItems != null){
            configItems.add(item);
        }
    }
    
    public final void registerAction(String id, IMenuAction action) {
    	menuActionMap.put(id, action);
    }
    
    public final IMenuAction getAction(String id) {
    	return menuActionMap.get(id);
    }
    
    public void onAction(String id, ActionEvent e){
    	
    	//Check first for overriden Action like: onFileNew , onFileOpen etc.
    	// by mapped IMenuAction in Map: 
    	IMenuAction action = getAction(id);
    	if(action != null){
    		action.perform(id, e);
    	}else if(id.startsWith("file.recent")){
            onFileOpenRecent(id);
        }else if(id.startsWith("lan.")){
            HGBaseText.setLanguage();
            getMainFrame().actualizeText();
        }else if(id.startsWith("laf.")){
            //gets Laf from settings
        	String laf = HGBaseSettings.getLaf(id);
        	if(laf != null){
        		getMainFrame().actualizeLaf(laf);
        	}
        }
    	// Runs after every action, so enabled states and the title follow whatever the action did
    	// to the file.
    	setFileMenuStates();
    }
    
	public void actionPerformed(ActionEvent e){
		//get selected item
		Object o = e.getSource();
		if(o instanceof HGBaseConfigItem && o instanceof HGBaseItem){
			//cast
			HGBaseConfigItem ci = (HGBaseConfigItem)o;
			HGBaseItem bi = (HGBaseItem)o;
			//get value
			String value = ci.getValue();
			//iterate all options to set state, so two window forms
			//(at menu and at toolbar) will have the same state
			int i = 0;
			// Menu and toolbar copies of one option share an id; all of them get the new value
			// before saving, so both show the same state.
			for(; i < configItems.size(); i++){
				HGBaseConfigItem ci2 = configItems.get(i);
				if(ci2 instanceof HGBaseItem){
					HGBaseItem bi2 = (HGBaseItem)ci2;
					//set state for all items with the same id
					if(bi2.getId().equals(bi.getId())){
						ci2.setValue(value);
					}
				}
			}
		}
		//save options for config items and radio items
		if(o instanceof HGBaseConfigItem || o instanceof HGBaseMenuRadioButton){
			saveOptions();
		}
		// Items that carry an id dispatch by getId; config-only items dispatch by their option
		// name.
		if(o instanceof HGBaseItem){
			HGBaseItem bi = (HGBaseItem)o;
			onAction(bi.getId(), e);
		}else if(o instanceof HGBaseConfigItem){
			HGBaseConfigItem ci = (HGBaseConfigItem)o;
			onAction(ci.getOption(), e);
		}
	}
	
    protected boolean handleSpecialMenu(String menuType, HGBaseSubMenu subMenu, String shortcut) {
    	if (LAF_MENU.equals(menuType)) {
    		HGBaseStringBuilder lafOptions = new HGBaseStringBuilder(";");
    		int numLafOptions = HGBaseSettings.getLafInfo().size();
    		// One radio option per entry in getLafInfo, named laf.0 to laf.<n-1>; onAction
    		// resolves these ids through HGBaseSettings.getLaf.
    		for(int i = 0; i < numLafOptions; i++){
    			lafOptions.append("laf." + i);
    		}
    		MenuBuilder mb = new MenuBuilder(this);
    		mb.buildRadioGroup(subMenu, lafOptions.toString(), LAF_MENU, shortcut);
    		return true;
    	}
    	return false;
	}
    
    int getNextMenuKey() {
    	// Pre-increment, so the first key is 1 and 0 is never handed out.
    	return ++menuKey;
    }
    
	public JComponent getToolbarItem(String id) {
		return toolbarItems.get(id);
	}

	protected Map<String, JComponent> getToolbarItemMap() {
		return toolbarItems;
	}
	

	public JToolBar getToolbar() {
		return toolbar;
	}
	
    /**
     * adds or removes a menu item image
     * 
     * @param m
     * @param id
     */
    public void setMenuIcon(JMenuItem m, String id){
    	ImageIcon imgNull = getItemImage("null"); 
		ImageIcon imgNullX = getItemImage("nullx"); 
    	try{
    		ImageIcon img;
			//useful for submenu which isn't found in itemImages
			if(id != null && id.equals("asdf")){
				img = null;
			}else{
				img = getItemImage(id);
				// The filler icons "null" and "nullx" are applied only to items not placed
				// directly on the menu bar, so top-level menus stay without an icon.
				if(img == null && m.getParent() != this){
					//laf menu isn't necessarily additional menu item
					if(m instanceof HGBaseConfigMenuCheckBox || m instanceof HGBaseMenuRadioButton){
						//use "null" (windows) for windows look and feel
						LookAndFeel laf = UIManager.getLookAndFeel();
						// Check and radio items use "null" under the look and feel named "Windows"
						// and "nullx" under every other; each fallback applies only if that image
						// was loaded.
						if(laf.getName() == "Windows"){
			            	if(imgNull != null){
			            		img = imgNull;
			            	}
			            //use "nullx" (checkbox) for other look and feels
						}else{
			            	if(imgNullX != null){
			            		img = imgNullX;
			            	}
						}
					//use null (if defined) for other menu items (e.g. Sub menus)
					}else if(imgNull != null){
						img = imgNull;
	            	}
				}
			}
			//remove icon (if no icon defined in config - except for null icon)
			m.setIcon(img);
			applyStateImagesToButton(m, img);
		} catch (Exception e) {
		}
    }

    public void removeMenuIcons(){
    	Iterator<Map.Entry<String, JComponent>> iter = menuItems.entrySet().iterator();
    	while(iter.hasNext()){
    		Map.Entry<String, JComponent> entry = iter.next();
    		JComponent o = entry.getValue();
    		if(o instanceof JMenuItem){
    			this.removeMenuIcon((JMenuItem)o);
    		}
    	}
    }

    public void removeMenuIcon(JMenuItem menuItem){
    	if(menuItem != null){
    		menuItem.setIcon(null);
    	}
    }
    
	/**
	 * Set Icons on all toolbar buttons
	 */
	public void setToolbarIcons(){
		for(Map.Entry<String, JComponent> entry : toolbarItems.entrySet()){
			String k = entry.getKey();
			Object o = entry.getValue();
			if(o instanceof JButton){
				JButton b = (JButton)o;
				setToolbarIcon(b, k);
				HGBaseConfigRadioGroup rGroup = radioMenus.get(k);
				if(rGroup != null){
					if(getItemImage(k) == null){
						setToolbarIcon(b, rGroup.getValue());
					}
				}
			}
		}
	}
	
    /**
     * adds or removes a button image
     * 
     * @param button
     * @param id
     */
    public void setToolbarIcon(JButton button, String id){
    	ImageIcon imgNull = getItemImage("null");
    	ImageIcon img = getItemImage(id);
    	// A toolbar button without its own image gets the "null" image, if one was loaded.
    	if(img == null && imgNull != null){
    		img = imgNull;
    	}
    	button.setIcon(img);
    	applyStateImagesToButton(button, img);
    }
 
 
    private void applyStateImagesToButton(AbstractButton button, ImageIcon img) {
    	// Rollover shows a brighter copy and the selected state a darker copy of the icon.
    	if (img != null) {
    		button.setRolloverEnabled(true);
    		ImageIcon imgBrighter = HGBaseGuiTools.getBrighterImage(this, img);
    		button.setRolloverIcon(imgBrighter);
    		button.setRolloverSelectedIcon(imgBrighter);
    		ImageIcon imgDarker = HGBaseGuiTools.getDarkerImage(this, img);
    		button.setSelectedIcon(imgDarker);
    	}
	}


	private void saveOptions(){
        //write config options to file
		for(HGBaseConfigItem ci : configItems){
			ci.saveOption();
		}
	}
	
    private void saveRecentList(){
        //for all numbers of max recent file
        Iterator<String> it = recentFileList.iterator();
        //remove all items that shouldn't be at list regarding max items
        for(int i = 1; i <= maxRecentFiles; i++){
            String fileRecentId = calculateFileRecentId(i);
            // Slots past the end of the list are removed, so a shorter list does not leave old
            // entries in the config.
            if(it.hasNext()){
                HGBaseConfig.set(fileRecentId, it.next());
            }else{
                HGBaseConfig.remove(fileRecentId);
            }
        }
    }

    private String calculateFileRecentId(int index) {
        return MENU_ID_FILE_RECENT + "." + index;
    }	

	boolean isPossibleLaf(String laf){
		try{
			// Any failure to load, create or cast the class counts as an unusable look and feel.
			Class<?> lnfClass = Class.forName(laf);
			LookAndFeel newLaf = (LookAndFeel)(lnfClass.newInstance());
			return newLaf.isSupportedLookAndFeel();
		}catch(Exception e){
			return false;
		}
	}

 
	//Commands for file menu
	public boolean onFileNew(){
		if(onFileClose()){
			if(frame != null){
			    //set cursor to hourglass and name to no name
			    frame.setCursorWait();
			    // The empty file name marks a new, unnamed document; onFileSave sends such a file
			    // to Save As instead of writing it.
			    frame.setFile(new File(""));
			    //create a new file
			    int err = frame.onFileNew();
			    frame.setCursorDefault();
			    // On a negative result the file is cleared and the method reports failure; a
			    // positive result shows an information dialog and still counts as success.
			    if(err < 0){
			    	frame.setFile(null);
			    	if(err != -2147483631){
			    		HGBaseDialog.printError(err, frame);
			    	}
			    	return false;
			    }else if(err > 0){
			    	HGBaseDialog.printInfo(err, frame);
			    }
				return true;
			}
		}
		return false;
	}

	public boolean onFileClose(){
		if(frame == null){
			return false;
		}
		// The save prompt is skipped when the document is unchanged or the "noconfirm" setting is
		// true.
		if(frame.isChanged() && !HGBaseConfig.getBoolean("noconfirm")){
			if(!askForSaving()){
				return false;
			}
		}
		if(frame.getFile() != null){
			frame.setCursorWait();
			//close file
			int err = frame.onFileClose();
			frame.setCursorDefault();
			if(err < 0){
				if(err != -2147483631){
					HGBaseDialog.printError(err, frame);
				}
				return false;
			}else if(err > 0){
				HGBaseDialog.printInfo(err, frame);
			}
		}
		// Reached only when closing succeeded or no file was open; the frame is left with no file.
		frame.setFile(null);
		return true;
	}

    protected boolean askForSaving(int initial) {
		int result = HGBaseDialog.showConfirmSaveDialog(frame, HGBaseText.getText("dlg.filesave"),
				HGBaseSettings.get("appName"), initial);
		// A failed or cancelled save aborts the calling operation, as does Cancel; any other
		// answer, such as No, lets it go on.
		if(result == JOptionPane.YES_OPTION){
			if(!onFileSave()){
				//user canceled save on overwrite dialog
				//always cancel possible close file operation
				return false;
			}
		}else if(result == JOptionPane.CANCEL_OPTION){
			return false;
		}
		return true;
	}
    
    protected boolean askForSaving() {
    	return askForSaving(JOptionPane.YES_OPTION);
    }

	public boolean onFileSave(){
	    if(frame != null){
			File f = frame.getFile();
	        if(f != null){
			    // An empty name means the document was created by onFileNew and has no path yet.
			    if(f.getName().equals("")){
			        return onFileSaveAs();
			    }else{
		            return saveFile(f);
			    }
	        }
	    }
	    return false;
	}
	
	private File checkExtension(File f) {
		return HGBaseFileTools.checkExtension(f, HGBaseSettings.get("fileExtensions"));
	}
	
    public boolean onFileSaveAs(File f){
        return saveFile(f);
    }

    private boolean saveFile(File f){
        frame.setCursorWait();
        int err = frame.onFileSave(f);
        frame.setCursorDefault();
        if(err < 0){
        	if(err != -2147483631){
				HGBaseDialog.printError(err, frame);
        	}
        	return false;
        }else if(err > 0){
        	HGBaseDialog.printInfo(err, frame);
        }
        //update filename of mainframe
        frame.setFile(f);
        return true;
    }

	public boolean onFileSaveAs(){
	    JFileChooser fc = HGBaseGuiTools.createFileChooser(HGBaseSettings.get("fileDescription"),
	        HGBaseSettings.get("fileExtensions"), HGBaseSettings.get("filePath"));
	    if(currentDir != null) {
            fc.setCurrentDirectory(currentDir);
		}
		//approve or cancel
		int result = HGBaseDialog.showSaveDialog(fc, HGBaseSettings.get("appName"), frame);
		if(result == JFileChooser.APPROVE_OPTION){
		    //get file instance
		    File f = fc.getSelectedFile();
			//check if extension exist correct extension and adds it if necessary
			f = checkExtension(f);
			//save file, but return false at error 
			if(onFileSaveAs(f)){
                // The directory is remembered and the file added to the recent list only after a
                // successful save.
                currentDir = fc.getCurrentDirectory();
                //addes this file to recent list and refresh menu
                addRecentFileToMenu(f);
				return true;
			}
		}
		return false;
	}

	public boolean onFileOpen(File f){
	    //File doesn't exist - mark as not found and don't open
	    if(!f.exists()){
    		// A file that does not exist is reported with code -10709, and the current state is
    		// left unchanged.
    		HGBaseDialog.printError(-10709, frame);
	        return false;
	    }else{
	        //open file
	        frame.setCursorWait();
	        // The file is set before frame.onFileOpen runs, so the frame sees it while loading; a
	        // negative result clears it again.
	        frame.setFile(f);
	        
	        int err = frame.onFileOpen(f);
	        frame.setCursorDefault();
	        if(err < 0){
	            frame.setFile(null);
	            if(err != -2147483631){
	            	showFileOpenError(err);
	            }
	            return false;
	        }else if(err > 0){
	        	HGBaseDialog.printInfo(err, frame);
	        }
	        
	        currentDir = f.getParentFile();
	        //refresh recent file list
	        addRecentFileToMenu(f);
	        return true;
	    }
	}

	protected void showFileOpenError(int errorCode) {
		HGBaseDialog.printError(errorCode, frame);
	}

	public boolean onFileOpen(){
		//default filechooser
	    JFileChooser fc = HGBaseGuiTools.createFileChooser(HGBaseSettings.get("fileDescription"),
	        HGBaseSettings.get("fileExtensions"), HGBaseSettings.get("filePath"));
		//open last used directory, if user opened a file at this session
		if(currentDir != null){
		    fc.setCurrentDirectory(currentDir);
		}
		//approve or cancel
		int result = fc.showOpenDialog(frame);
		// The current file is closed only after the user approves a file, so cancelling the
		// chooser keeps it open.
		if(result == JFileChooser.APPROVE_OPTION){
		    //close the current file first
		    if(onFileClose()){
		        //get filename
		        File f = fc.getSelectedFile();
				//load file if exist
				if(onFileOpen(f)){
					return true;
				}
			}
		}
		return false;
	}
	
	private void onFileOpenRecent(String id) {
		// "file.recent.3" yields the text "3", and subtracting one gives index 2, the third list
		// entry; an index outside the list is ignored.
		String indexText = id.substring(MENU_ID_FILE_RECENT.length() + 1,
				id.length());
		//-1 on index to interpret 1 as first element
		int index = HGBaseTools.toInt(indexText) - 1;
		if (index >= 0 && index < recentFileList.size()) {
			//open file
			String fileName = recentFileList.get(index);
			if (onFileClose()) {
				File f = new File(fileName);
				// A recent file that cannot be opened is dropped from the list and the menu is
				// rebuilt, so the dead entry does not stay selectable.
				if (onFileOpen(f) == false) {
					//remove file that couldn't be opened
					recentFileList.remove(fileName);
					//refresh list at menu
					setRecentFileMenuList();
				}
			}
		}
	}
	
    //file print
    public boolean onFilePrint(){
        if(frame != null){
            frame.setCursorWait();
            Printable p = frame.onFilePrint();
            frame.setCursorDefault();
            // A null Printable from the frame is reported with code -10711, a PrinterException
            // with its error dialog; both, and a cancelled print dialog, return false.
            if(p != null){
                PrinterJob printerJob = PrinterJob.getPrinterJob();
                printerJob.setPrintable(p, printerJob.defaultPage());
                if(printerJob.printDialog()){
                    try {
                        printerJob.print();
                        return true;
                    } catch (PrinterException e) {
                    	HGBaseDialog.printError(e, frame);
                    	return false;
                    }
                }
            }else{
				HGBaseDialog.printError(-10711, frame);
            }
        }
        return false;
    }

    /**
     * calls 'onCheckUpdate' of mainFrame, so a frame (configMainFrame or other)
     * can override it - e.g. to set a special filename
     * @return true if a frame is set
     */
    public boolean onCheckUpdate(){
        if(frame != null){
            frame.onCheckUpdate();
            return true;
        }
        return false;
    }

    protected void setItemImage(String id, ImageIcon img){
    	// Null images are not stored, so getItemImage returns null only for ids that have no
    	// image.
    	if(img != null){
    		imageItems.put(id, img);
    	}
    }
    
    public ImageIcon getItemImage(String id){
    	return imageItems.get(id);
    }

    public void addLinkItem(String id){
    	linkItems.add(id);
    }
    
    public Collection<String> getLinkItems(){
    	// Read-only view in the order the ids were added.
    	return Collections.unmodifiableCollection(linkItems);
    }
    
	void addRadioGroupMenu(String menuId, HGBaseConfigRadioGroup radioGroup) {
		radioMenus.put(menuId, radioGroup);
	}
	
}
