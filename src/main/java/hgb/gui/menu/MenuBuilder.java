package hgb.gui.menu;

import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.gui.config.HGBaseConfigCheckBox;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigItem;
import hgb.gui.config.HGBaseConfigMenuCheckBox;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to build menu, toolbar and images from XML.
 *
 */
public class MenuBuilder {

	/** The base menu */
	private HGBaseMenu baseMenu;
	
	/**
	 * Creates the builder.
	 * 
	 * @param menu The base menu
	 */
	public MenuBuilder(HGBaseMenu menu) {
		this.baseMenu = menu;
	}

	/**
	 * Create group of radio buttons out of a text String. The ids for
	 * radio buttons are separated by semicolons.
	 * 
	 * @param menu Menu to which the radio button belong
	 * @param id The list of ids for radio buttons
	 * @param option The option field
	 * @param shortcut The shortcuts for the radio buttons, separated by semicolons
	 * @return The HGBaseConfigRadioGroup object or null if there are no ids
	 */
	public HGBaseConfigRadioGroup buildRadioGroup(JMenu menu, String id, String option, String shortcut) {
		// Empty tokens are skipped, so "a;;b" yields two buttons. With no tokens at all, nothing
		// is registered and null is returned.
		StringTokenizer st = new StringTokenizer(id, ";");
		// A radio group inside a submenu is keyed by the submenu id. Otherwise the option name
		// serves as the key for the listener and for addRadioGroupMenu.
		String menuId = (menu instanceof HGBaseSubMenu) ? ((HGBaseSubMenu)menu).getId() : option;
		MenuRadioButtonActionListener radioListener = new MenuRadioButtonActionListener(menuId);
		if (st.countTokens() > 0) {
			boolean first = true;
			// One key is shared by every button of the group, so all of them map to the same entry
			// in menuIndex.
			int menuKey = baseMenu.getNextMenuKey();
			List<HGBaseMenuRadioButton> listButtons = new ArrayList<HGBaseMenuRadioButton>();
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				HGBaseMenuRadioButton m = new HGBaseMenuRadioButton(t);
				m.setFocusable(false);
				baseMenu.menuItems.put(t, m);
				baseMenu.menuIndex.put(m, menuKey);
				listButtons.add(m);
				menu.add(m);
				m.addActionListener(baseMenu);
				m.addActionListener(radioListener);
				// The first id in the list starts selected until the stored configuration says
				// otherwise.
				if (first) {
					m.setSelected(true);
					first = false;
				}
				// For look-and-feel groups, a button is enabled only if its look-and-feel class is
				// usable here. Ids with no known class keep their default state.
				if (option.equals("laf")) {
					String laf = HGBaseSettings.getLaf(t);
					if (laf != null) {
						// Possible laf class name?
						m.setEnabled(baseMenu.isPossibleLaf(laf));
					}
				} else if ("language".equals(option)) {
					HGBaseText.addAvailableLanguage(t);
				}
			}
			// Shortcuts are matched to buttons by position. "Ctrl+1;Ctrl+2" gives the first two
			// buttons those keys, and extra entries on either side are ignored. An empty string
			// splits into one empty entry, which setShortcut ignores, and null gives no entries.
			HGBaseMenuRadioButton[] buttonsArray = listButtons.toArray(new HGBaseMenuRadioButton[listButtons.size()]);
			String[] shortcuts = (shortcut == null) ? new String[0] : shortcut.split(";");
			if (shortcuts.length > 0) {
				for (int i = 0; i < Math.min(shortcuts.length, buttonsArray.length); i++) {
					setShortcut(buttonsArray[i], shortcuts[i]);
				}
			}
			HGBaseConfigRadioGroup rGroup = new HGBaseConfigRadioGroup(option, buttonsArray);
			baseMenu.addConfigItem(rGroup);
			baseMenu.addRadioGroupMenu(menuId, rGroup);
			return rGroup;
		}
		return null;
	}

	/**
	 * Builds the menu from the XML configuration file.
	 * 
	 * @param root The root element of the XML file
	 */
	void buildMenu(Element root) {
		if (root != null) {
			// Each top-level "menu" child gets a fresh menu key. Its own items then take further
			// keys inside addMenuElements.
			ChildNodeIterator.run(new ChildNodeIterator(root, "menuconfig", null) {
				@Override
				public void performNode(Node node, int index, Object obj) {
					addMenuElements(baseMenu, node, baseMenu.getNextMenuKey());
				}
			});
		}
	}
	
	/**
	 * Add menu elements of XML tree to current menu.
	 * 
	 * @param menu Current menu
	 * @param start Current XML node
	 * @param menuKey The menu key for the created submenu
	 */
	private void addMenuElements(JComponent menu, Node start, int menuKey) {
		// Only "menu" nodes build a submenu. A menu without an id is dropped together with all of
		// its children.
		if (start != null && start.getNodeName().equals("menu")) {
			final String id = HGBaseXMLTools.getAttributeValue(start, "id");
			String menuType = HGBaseXMLTools.getAttributeValue(start, "type");
			String shortcut = HGBaseXMLTools.getAttributeValue(start, "shortcut");
			if (id != null && id.length() > 0) {
				final HGBaseSubMenu subMenu = new HGBaseSubMenu(id);
				subMenu.setFocusable(false);
				baseMenu.menuItems.put(id, subMenu);
				baseMenu.menuIndex.put(subMenu, menuKey);
				// This key is taken before any children are visited. Every plain item in this
				// submenu therefore shares it, while nested submenus draw keys of their own.
				final int nextMenuKey = baseMenu.getNextMenuKey();
				menu.add(subMenu);
				subMenu.addActionListener(baseMenu);
				// When the type is handled as a special menu, the XML children of this node are
				// not read at all.
				if (!baseMenu.handleSpecialMenu(menuType, subMenu, shortcut)) {
					ChildNodeIterator.run(new ChildNodeIterator(start, "menu", null) {
						@Override
						public void performNode(Node node, int index, Object obj) {
							if (node.getNodeName().equals("menu")) {
								// Submenu
								addMenuElements(subMenu, node, baseMenu.getNextMenuKey());
							} else if (node.getNodeName().equals("item")) {
								// Menu item
								String id = HGBaseXMLTools.getAttributeValue(node, "id");
								String option = HGBaseXMLTools.getAttributeValue(node, "option");
								String type = HGBaseXMLTools.getAttributeValue(node, "type");
								String values = HGBaseXMLTools.getAttributeValue(node, "values");
								String shortcut = HGBaseXMLTools.getAttributeValue(node, "shortcut");
								// An item without an id, or with an id but no type, becomes a
								// separator. Only separators that have an id are registered in
								// menuItems, which lets the toolbar refer to them.
								if (id == null || id.length() == 0 || (id.length() > 0 && (type == null || type.length() == 0))) {
									// Separator
									boolean hasId = (id != null && id.length() > 0);
									JSeparator s = hasId ? new HGBaseSeparator(id) : new JSeparator();
									subMenu.add(s);
									if (hasId) {
										baseMenu.menuItems.put(id, s);
									}
								} else if (id.length() > 0 && type != null && type.length() > 0) {
									if (type.equals("radio")) {
										if (option != null && option.length() > 0) { // Radio button
											buildRadioGroup(subMenu, id, option, shortcut);
										}
									} else if (type.equals("combobox")) {
										// The combobox is only registered in menuItems and is not
										// added to the submenu. It reaches the screen only if a
										// toolbar item uses its id.
										if (option != null && option.length() > 0 && values != null && values.length() > 0) {
											JComboBox<String> cb = buildCombobox(values);
											HGBaseConfigComboBox<String> tc = new HGBaseConfigComboBox<String>(id, option, cb);
											tc.setFocusable(false);
											baseMenu.menuItems.put(id, tc);
										}
									} else if (type != null && type.length() > 0) { // Menu item
										JMenuItem m = null;
										if (type.equals("checkbox") && option != null && option.length() > 0) { // Checkbox button
											m = new HGBaseConfigMenuCheckBox(id, option);
											baseMenu.addConfigItem((HGBaseConfigItem) m);
										} else if ("file.recent".equals(id)) {
											baseMenu.recentFileMenu = new HGBaseSubMenu(id);
											m = baseMenu.recentFileMenu;
										} else {
											m = new HGBaseMenuItem(id);
											if (type.equals("link")) {
												baseMenu.addLinkItem(id);
											}
										}
										m.setFocusable(false);
										baseMenu.menuItems.put(id, m);
										baseMenu.menuIndex.put(m, nextMenuKey);
										setShortcut(m, shortcut);
										subMenu.add(m);
										m.addActionListener(baseMenu);
									}
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Sets the accelerator key for a HGBaseMenuItem element.
	 * 
	 * @param menu The menu object
	 * @param shortcut The String which defines the accelerator key
	 */
	private void setShortcut(JMenuItem menu, String shortcut) {
		// Entries separated by ';' are handled one after another. Each key token calls
		// setAccelerator, so a later entry replaces an earlier one: with "Ctrl+O;F2" the
		// accelerator ends up as F2.
		if (shortcut != null && shortcut.length() > 0 && menu != null) {
			StringTokenizer sc = new StringTokenizer(shortcut, ";");
			while (sc.hasMoreTokens()) {
				String tsc = sc.nextToken();
				// Modifiers build up within a single entry and reset for the next one. The key has
				// to come last, because the accelerator is set as soon as the key token is read,
				// using only the modifiers seen before it. "Ctrl+Shift+S" gives CTRL|SHIFT with
				// 'S'.
				int modifiers = 0;
				StringTokenizer st = new StringTokenizer(tsc, "+");
				while (st.hasMoreTokens()) {
					String t = st.nextToken();
					if (t.equalsIgnoreCase("Ctrl") || t.equalsIgnoreCase("Strg")) {
						modifiers |= InputEvent.CTRL_MASK;
					} else if (t.equalsIgnoreCase("Alt")) {
						modifiers |= InputEvent.ALT_MASK;
					} else if (t.equalsIgnoreCase("Shift")) {
						modifiers |= InputEvent.SHIFT_MASK;
					} else {
						// '$' marks an unrecognised key name, and such a token sets no
						// accelerator. A one-character token uses that character's code, so "$"
						// itself can never be a shortcut key.
						char ch = '$';
						if (t.length() == 1) {
							ch = t.charAt(0);						
						} else if (t.equalsIgnoreCase("f1")) {
							ch = KeyEvent.VK_F1;
						} else if (t.equalsIgnoreCase("f2")) {
							ch = KeyEvent.VK_F2;
						} else if (t.equalsIgnoreCase("f3")) {
							ch = KeyEvent.VK_F3;
						} else if (t.equalsIgnoreCase("f4")) {
							ch = KeyEvent.VK_F4;
						} else if (t.equalsIgnoreCase("f5")) {
							ch = KeyEvent.VK_F5;
						} else if (t.equalsIgnoreCase("f6")) {
							ch = KeyEvent.VK_F6;
						} else if (t.equalsIgnoreCase("f7")) {
							ch = KeyEvent.VK_F7;
						} else if (t.equalsIgnoreCase("f8")) {
							ch = KeyEvent.VK_F8;
						} else if (t.equalsIgnoreCase("f9")) {
							ch = KeyEvent.VK_F9;
						} else if (t.equalsIgnoreCase("f10")) {
							ch = KeyEvent.VK_F10;
						} else if (t.equalsIgnoreCase("f11")) {
							ch = KeyEvent.VK_F11;
						} else if (t.equalsIgnoreCase("f12")) {
							ch = KeyEvent.VK_F12;
						} else if (t.equalsIgnoreCase("enter")) {
							ch = KeyEvent.VK_ENTER;
						} else if (t.equalsIgnoreCase("space")) {
							ch = KeyEvent.VK_SPACE;
						} else if (t.equalsIgnoreCase("esc")) {
							ch = KeyEvent.VK_ESCAPE;
						} else if (t.equalsIgnoreCase("tab")) {
							ch = KeyEvent.VK_TAB;
						} else if (t.equalsIgnoreCase("plus")) {
							ch = KeyEvent.VK_PLUS;
						} else if (t.equalsIgnoreCase("minus")) {
							ch = KeyEvent.VK_MINUS;
						} else if (t.equalsIgnoreCase("entf")) {
							ch = KeyEvent.VK_DELETE;
						} else if (t.equalsIgnoreCase("del")) {
							ch = KeyEvent.VK_DELETE;
						} else if (t.equalsIgnoreCase("einf")) {
							ch = KeyEvent.VK_INSERT;
						} else if (t.equalsIgnoreCase("ins")) {
							ch = KeyEvent.VK_INSERT;
						} else if (t.equalsIgnoreCase("ende")) {
							ch = KeyEvent.VK_END;
						} else if (t.equalsIgnoreCase("end")) {
							ch = KeyEvent.VK_END;
						}
						if (ch != '$') {
							menu.setAccelerator(KeyStroke.getKeyStroke(ch, modifiers));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds a combobox from a string of values which are separated
	 * by semicolon. Ranges are given with a dash and an optional step
	 * after a colon.
	 * 
	 * @param values The values string
	 * @return JComboBox
	 */
	private JComboBox<String> buildCombobox(String values) {
		// Entries are separated by ';'. "1;5-10:2;abc" gives the items 1, 5, 7, 9 and abc. A whole
		// number is added in its parsed form.
		JComboBox<String> cb = new JComboBox<String>();
		StringTokenizer st = new StringTokenizer(values, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int iValue = HGBaseTools.toInt(token);
			// -2147483631 is the error value of HGBaseTools.toInt
			if (iValue != -2147483631) {
				cb.addItem(String.valueOf(iValue));
			} else {
				try {
					String t = token;
					int step = 1;
					int pos = t.indexOf(':');
					// The step follows a colon and defaults to 1. If the step does not parse, the
					// whole token is added as plain text.
					if (pos >= 0) {
						// Steps are separated by colon
						step = HGBaseTools.toInt(t.substring(pos + 1));
						t = t.substring(0, pos);
					}
					if (step == -2147483631) {
						cb.addItem(token);
					} else {
						pos = t.indexOf('-');
						int start = HGBaseTools.toInt(t.substring(0, pos));
						int end = HGBaseTools.toInt(t.substring(pos + 1));
						if (start == -2147483631 || end == -2147483631) {
							cb.addItem(token);
						} else {
							for (int i = start; i <= end; i+=step) {
								cb.addItem(String.valueOf(i));
							}
						}
					}
				} catch (Exception e) {
					cb.addItem(token);
				}
			}
		}
		return cb;
	}
	
	/**
	 * Builds the toolbar from the XML configuration file.
	 * 
	 * @param root The root element of the XML file
	 */
	void buildToolbar(Element root) {
		// A small leading gap is added, and the flag starts as true so that no separator is added
		// directly after it.
		baseMenu.toolbar.addSeparator(new Dimension(5, 0));
		baseMenu.addSeparatorToToolbar = true;
		if (root != null) {
			ChildNodeIterator.run(new ChildNodeIterator(root, "menuconfig", null) {
				@Override
				public void performNode(Node node, int index, Object obj) {
					ChildNodeIterator.run(new ChildNodeIterator(node, "toolbar", null) {
						@Override
						public void performNode(Node node, int index, Object obj) {
							if (node != null && node.getNodeName().equals("item")) {
								String id = HGBaseXMLTools.getAttributeValue(node, "id");
								if (id == null || id.length() == 0) {
									// Separator
									JSeparator s = new JSeparator(SwingConstants.VERTICAL);
									baseMenu.toolbar.add(s);
									baseMenu.addSeparatorToToolbar = true;
								} else {
									baseMenu.addSeparatorToToolbar = false;
									// Toolbar entries are resolved through menuItems, so buildMenu
									// has to run before this method. The component type of the
									// menu entry decides which toolbar component is built.
									Object o = baseMenu.menuItems.get(id);
									JComponent b = null;
									if (o instanceof HGBaseMenuItem) {
										b = new HGBaseToolbarButton(id);
										((HGBaseToolbarButton) b).addActionListener(baseMenu);
									} else if (o instanceof HGBaseConfigMenuCheckBox) {
										String option = ((HGBaseConfigMenuCheckBox) o).getOption();
										b = new HGBaseConfigCheckBox(id, option);
										((HGBaseConfigCheckBox) b).addActionListener(baseMenu);
										baseMenu.addConfigItem((HGBaseConfigItem) b);
									} else if (o instanceof HGBaseConfigComboBox) {
										// The existing combobox is placed on the toolbar
										b = (HGBaseConfigComboBox) o;
										((HGBaseConfigComboBox) b).addActionListener(baseMenu);
										baseMenu.addConfigItem((HGBaseConfigItem)b);
									} else if (o instanceof HGBaseSubMenu) {
										b = createToolbarSubmenu(id, (HGBaseSubMenu) o);
									} else if (o instanceof JSeparator || o == null) {
										b = new HGBaseSeparator(id, SwingConstants.VERTICAL);
										baseMenu.addSeparatorToToolbar = true;
									}
									if (b != null) {
										b.setFocusable(false);
										if (HGBaseText.existsText(id)) {
											b.setToolTipText(HGBaseText.getText(id));
										}
										baseMenu.toolbar.add(b);
										baseMenu.toolbarItems.put(id, b);
									}
								}
							}
						}
					});
				}
			});	
		}
		boolean showToolbar = HGBaseConfig.getBoolean("toolbar");
		baseMenu.toolbar.setVisible(showToolbar);
		// The flag records whether the last element added was a separator. A closing separator is
		// added only if one is not already there.
		if (!baseMenu.addSeparatorToToolbar) {
			baseMenu.toolbar.add(new JSeparator(SwingConstants.VERTICAL));
		}
		JLabel emptyPanel = new JLabel();
		// The very wide, zero-height label fills the rest of the toolbar, so the items stay packed
		// to the left.
		emptyPanel.setPreferredSize(new Dimension(9999, 0));
		baseMenu.toolbar.add(emptyPanel);
	}

	/**
	 * Build the image hash table
	 * 
	 * @param root The root element of the XML file
	 */
	void buildImages(Element root) {
		if (root != null) {
			ChildNodeIterator.run(new ChildNodeIterator(root, "menuconfig", null) {
				@Override
				public void performNode(Node node, int index, Object obj) {
					if (node.getNodeName().equals("images")) {
						String path = HGBaseXMLTools.getAttributeValue(node, "path");
						if (path != null && path.length() > 0) {
							// Adding a trailing slash lets the file names be appended directly, so
							// "img" plus "a.png" becomes "img/a.png".
							if (!path.endsWith("/")) {
								path += "/";
							}
							final String filePath = path;
							ChildNodeIterator.run(new ChildNodeIterator(node, "images", null) {
								@Override
								public void performNode(Node node, int index, Object obj) {
									if (node.getNodeName().equals("image")) {
										String id = HGBaseXMLTools.getAttributeValue(node, "id");
										String file = HGBaseXMLTools.getAttributeValue(node, "file");
										if (id != null && id.length() > 0 && file != null && file.length() > 0) {
											ImageIcon img = HGBaseGuiTools.loadImage(filePath + file);
											baseMenu.setItemImage(id, img);
										}
									}
								}
							});
						}
					}
				}
			});	
		}
		// Icons are applied even when no XML is given, which updates items whose images were set
		// elsewhere.
		setImages();
	}
	
	/**
	 * Assigns icons to menues and toolbar.
	 */
	void setImages() {
		if (HGBaseConfig.getBoolean("menuicons")) {
			baseMenu.setMenuIcons();
		}
		baseMenu.setToolbarIcons();
	}
	
	/**
	 * Creates a toolbar button for submenues which display their submenu as popup.
	 *    
	 * @param id The menu id
	 * @param subMenu The menu as submenu
	 * @return The toolbar button
	 */
	private HGBaseToolbarButton createToolbarSubmenu(String id, final HGBaseSubMenu subMenu) {
		final HGBaseToolbarButton button = new HGBaseToolbarButton(id);
		final MenuRadioButtonActionListener radiolistener = new MenuRadioButtonActionListener(id);
		// A cloned checkbox copies its new state back to the menu checkbox registered under the
		// same id.
		final ActionListener checkListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				Object source = ev.getSource();
				if (source instanceof HGBaseConfigMenuCheckBox) {
					HGBaseConfigMenuCheckBox check = (HGBaseConfigMenuCheckBox) source;
					JComponent menuComponent = baseMenu.getMenuItem(check.getId());
					// Set the same state for menu
					((HGBaseConfigMenuCheckBox) menuComponent).setSelected(check.isSelected());
				}
			}
		};
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The popup is rebuilt from clones on every click, so it reflects the submenu's
				// current contents. The original items stay in the menu bar.
				JPopupMenu popupMenu = new JPopupMenu();
				// The new group makes the cloned radio buttons exclusive within this popup only.
				ButtonGroup possibleGroup = new ButtonGroup();
				// Clone elements of submenu into popup
				for (Component c : subMenu.getPopupMenu().getComponents()) {
					if (c instanceof Cloneable) {
						try {
							Object clone = c.getClass().getMethod("clone").invoke(c);
							if (clone instanceof JMenuItem) {
								popupMenu.add((JMenuItem) clone);
								if (clone instanceof HGBaseItem) {
									String id = ((HGBaseItem) clone).getId();
									baseMenu.setMenuIcon(((JMenuItem) clone), id);
									if (clone instanceof HGBaseMenuRadioButton) {
										HGBaseMenuRadioButton radio = (HGBaseMenuRadioButton) clone;
										radio.addActionListener(radiolistener);
										possibleGroup.add(radio);
									} else if (clone instanceof HGBaseConfigMenuCheckBox) {
										HGBaseConfigMenuCheckBox check = (HGBaseConfigMenuCheckBox) clone;
										check.addActionListener(checkListener);
									}
								}
							}
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
							HGBaseLog.logError("Exception when cloning object: " + e.getMessage());
						}
					}
				}
				// Show the popup below the button
				popupMenu.show(button, 0, button.getBounds().y+button.getBounds().height);
			}
		});
		return button;
	}
	
	// --------------------------------------------------
	//
	// Inner class
	//
	// --------------------------------------------------
	
	/**
	 * Class to react if a menu radio button item changes its state.
	 *
	 */
	private class MenuRadioButtonActionListener implements ActionListener {
		private String menuId;
		/**
		 * Creates the listener for radio button in menu or on toolbar.
		 * 
		 * @param menuId The id of the menu element to which the button
		 * 		belongs.
		 */
		public MenuRadioButtonActionListener(String menuId) {
			this.menuId = menuId;
		}
		@Override
		public void actionPerformed(ActionEvent ev) {
			Object source = ev.getSource();
			if (source instanceof HGBaseMenuRadioButton) {
				HGBaseMenuRadioButton radio = (HGBaseMenuRadioButton) source;
				String id = radio.getId();
				// Get the other window element to react synchron
				JComponent menuComponent = baseMenu.getMenuItem(id);
				// The clicked button differs from the registered one only when it is a popup
				// clone. In that case the menu button is synchronised, and the event is passed on
				// to baseMenu so the action still runs.
				if (menuComponent != radio) {
					HGBaseMenuRadioButton menuRadio = (HGBaseMenuRadioButton) menuComponent;
					// Set the same state for menu
					menuRadio.setSelected(radio.isSelected());
					baseMenu.actionPerformed(ev);
				}
				// This runs for both menu and popup clicks.
				updateMenuIconsFromRadioButton(id);
			}
		}
		
		/**
		 * If no default images are defined for menu of a radio button
		 * group, then the radio button itself will define this image.
		 * This image is used on menu items and toolbar.
		 * 
		 * @param id The radio button id
		 */
		private void updateMenuIconsFromRadioButton(String id) {
			// The icon of the selected radio button stands in for the menu's icon only when no
			// image is defined for the menu id. Menu icons are updated only when "menuicons" is
			// on, while toolbar icons are always updated.
			if (baseMenu.getItemImage(menuId) == null) {
				if (HGBaseConfig.getBoolean("menuicons")) {
					JComponent menuMenu = baseMenu.getMenuItem(menuId);
					if (menuMenu instanceof JMenuItem) {
						baseMenu.setMenuIcon((JMenuItem) menuMenu, id);
					}
				}
				JComponent toolbarMenu = baseMenu.getToolbarItem(menuId);
				if (toolbarMenu instanceof JButton) {
					baseMenu.setToolbarIcon((JButton) toolbarMenu, id);
				}
			}
		}
	}
}
