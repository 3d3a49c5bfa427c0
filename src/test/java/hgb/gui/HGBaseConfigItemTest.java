/*
 * Exercises config-bound Swing items. Each item is built with a config key, takes its initial
 * state from the value stored under that key, and writes its current state back on saveOption.
 * Before each test the demo settings are reloaded into a fresh temp dir with English text. The
 * tests round-trip values through the config file, check the fallbacks for missing, unknown,
 * out-of-range or disabled cases, and answer the font and colour chooser dialogs through
 * TestEnv.press. Each press is started before the EDT call that opens its modal dialog.
 */
package hgb.gui;

import static hgb.TestEnv.edt;
import static hgb.TestEnv.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.TestEnv;
import hgb.gui.config.HGBaseConfigCheckBox;
import hgb.gui.config.HGBaseConfigColorChooser;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigFontChooser;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.gui.config.HGBaseConfigSlider;
import hgb.gui.config.HGBaseConfigTextField;
import hgb.gui.menu.HGBaseMenuRadioButton;
import hgb.gui.util.fontchooser.HGBaseFontChooser;
import hgb.gui.util.fontchooser.HGBaseFontStyle;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.Color;
import java.awt.Font;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class HGBaseConfigItemTest {

	/**
	 * The OK label of the current look and feel, which press looks for on a showing dialog.
	 */
	private static final String OK = UIManager.getString("OptionPane.okButtonText");

	@TempDir
	Path tmp;

	@BeforeEach
	void loadSettings() throws Exception {
		// A fresh per-test directory, so values saved by one test never reach another.
		TestEnv.load(tmp);
		HGBaseConfig.set("language", "lan.en");
		HGBaseText.setLanguage();
	}

	/**
	 * A new box on each call, so it starts at its first item, "small", and any other selection can
	 * only come from the config.
	 */
	private static JComboBox<String> sizes() {
		return new JComboBox<>(new String[] { "small", "medium", "large" });
	}

	/**
	 * New buttons on each call. For these item buttons the group stores the ids lan.en and lan.de
	 * rather than a position.
	 */
	private static AbstractButton[] languages() {
		return new AbstractButton[] { new HGBaseMenuRadioButton("lan.en"), new HGBaseMenuRadioButton("lan.de") };
	}

	@Test
	void itemsSaveTheirOptionsInTheConfigFileAndRestoreThem() throws Exception {
		// A non-default family, style and size, so the restored font matches only if all three
		// were saved.
		Font font = new Font("Serif", Font.ITALIC, 18);
		edt(() -> {
			HGBaseConfigCheckBox check = new HGBaseConfigCheckBox("settings.toolbar", "t.check");
			HGBaseConfigTextField text = new HGBaseConfigTextField("t.text", "t.text");
			HGBaseConfigComboBox<String> combo = new HGBaseConfigComboBox<>("t.combo", sizes());
			AbstractButton[] buttons = languages();
			HGBaseConfigRadioGroup radio = new HGBaseConfigRadioGroup("t.radio", buttons);
			HGBaseConfigSlider slider = new HGBaseConfigSlider("t.slider", 0, 10);
			HGBaseConfigFontChooser fonts = new HGBaseConfigFontChooser(null, "t.font", font);
			check.setSelected(true);
			// The ampersand and angle brackets must survive a write to and read from the XML
			// config file.
			text.setText("Ann & <Bob>");
			combo.setSelectedItem("large");
			buttons[1].setSelected(true);
			slider.setValue(7);
			check.saveOption();
			text.saveOption();
			combo.saveOption();
			radio.saveOption();
			slider.saveOption();
			fonts.saveOption();
		});
		// Writes all six values to the file. The keys are then removed from memory and the file is
		// read again, so the restored values can only come from disk.
		assertEquals(0, HGBaseConfig.toFile());
		for (String key : new String[] { "t.check", "t.text", "t.combo", "t.radio", "t.slider", "t.font" }) {
			HGBaseConfig.remove(key);
		}
		assertEquals(0, HGBaseConfig.fromFile());
		// The radio group stores the selected item button's id, lan.de, not its index.
		assertEquals("lan.de", HGBaseConfig.get("t.radio"));

		edt(() -> {
			// Each item is rebuilt with the same key and a fresh default component, so only the
			// stored value can set these states.
			assertTrue(new HGBaseConfigCheckBox("settings.toolbar", "t.check").isSelected());
			assertEquals("Ann & <Bob>", new HGBaseConfigTextField("t.text", "t.text").getText());
			assertEquals("large", new HGBaseConfigComboBox<>("t.combo", sizes()).getSelectedItem());
			AbstractButton[] buttons = languages();
			new HGBaseConfigRadioGroup("t.radio", buttons);
			assertTrue(buttons[1].isSelected());
			assertEquals(7, new HGBaseConfigSlider("t.slider", 0, 10).intValue());
			// A null default proves the font comes from the stored value alone.
			assertEquals(font, new HGBaseConfigFontChooser(null, "t.font", null).getSelectedFont());
		});
	}

	@Test
	void storedValuesWinOverDefaultsUnknownValuesKeepTheChoiceDisabledItemsWriteNothing() throws Exception {
		edt(() -> {
			HGBaseConfig.remove("t.check");
			// With no stored value, the third argument "1" is the default and ticks the box.
			assertTrue(new HGBaseConfigCheckBox("settings.toolbar", "t.check", "1").isSelected());
			HGBaseConfig.set("t.check", "0");
			HGBaseConfigCheckBox check = new HGBaseConfigCheckBox("settings.toolbar", "t.check", "1");
			// A stored "0" wins over the default "1".
			assertFalse(check.isSelected());
			check.setSelected(true);
			// A disabled item writes nothing on saveOption, so the stored "0" stays even though
			// the box is now ticked.
			check.setEnabled(false);
			check.saveOption();
			assertEquals("0", HGBaseConfig.get("t.check"));

			HGBaseConfig.set("t.combo", "huge");
			// A stored value that is not among the items leaves the box on its own first item.
			assertEquals("small", new HGBaseConfigComboBox<>("t.combo", sizes()).getSelectedItem());
			HGBaseConfig.remove("t.slider");
			// The value with no stored key is the baseline. A stored 11, above the maximum of 10,
			// must give that same value instead of being clamped to 10.
			int unset = new HGBaseConfigSlider("t.slider", 3, 10).intValue();
			HGBaseConfig.set("t.slider", "11");
			assertEquals(unset, new HGBaseConfigSlider("t.slider", 3, 10).intValue());

			// plain buttons are stored by index, item buttons by id; an unknown id keeps the first
			HGBaseConfig.set("t.radio", "1");
			// Plain buttons carry no id, so the group uses their position: a stored "1" selects
			// the second button, and selecting the first saves "0".
			JRadioButton[] plain = { new JRadioButton(), new JRadioButton() };
			HGBaseConfigRadioGroup group = new HGBaseConfigRadioGroup("t.radio", plain);
			assertTrue(plain[1].isSelected());
			plain[0].setSelected(true);
			group.saveOption();
			assertEquals("0", HGBaseConfig.get("t.radio"));
			HGBaseConfig.set("t.radio", "lan.xx");
			AbstractButton[] buttons = languages();
			new HGBaseConfigRadioGroup("t.radio", buttons);
			// An id that matches no button leaves the first button selected.
			assertTrue(buttons[0].isSelected());
		});
	}

	@Test
	void fontChooserDialogReturnsTheChosenFont() throws Exception {
		// Starts plain at size 12, so choosing size 24 and bold must both apply to give Dialog
		// bold 24.
		Font start = new Font("Dialog", Font.PLAIN, 12);
		// Started before showDialog, because the EDT call blocks until the modal dialog closes;
		// the watcher's invokeLater runs inside the dialog's own event loop.
		var dialog = press(OK, d -> {
			// The two lists are told apart by their first element: the size list holds Integers
			// and the style list holds HGBaseFontStyle values.
			TestEnv.find(d, JList.class, l -> l.getModel().getElementAt(0) instanceof Integer).setSelectedValue(24, false);
			TestEnv.find(d, JList.class, l -> l.getModel().getElementAt(0) instanceof HGBaseFontStyle)
					.setSelectedValue(HGBaseFontStyle.BOLD, false);
		});
		assertEquals(new Font("Dialog", Font.BOLD, 24), edt(() -> HGBaseFontChooser.showDialog(null, start)));
		// dialog.get() waits for the watcher, whose result carries the dialog's title.
		assertEquals("Choose a font", dialog.get().title());

		press(UIManager.getString("OptionPane.cancelButtonText"));
		// Cancel makes showDialog return null.
		assertNull(edt(() -> HGBaseFontChooser.showDialog(null, start)));

		// the config item's button opens the same dialog and keeps the choice
		HGBaseConfig.remove("t.font");
		// With no stored value, start is the initial font, so only the size picked in the dialog
		// changes the result: Dialog plain 14.
		HGBaseConfigFontChooser item = edt(() -> new HGBaseConfigFontChooser(null, "t.font", start));
		press(OK, d -> TestEnv.find(d, JList.class, l -> l.getModel().getElementAt(0) instanceof Integer)
				.setSelectedValue(14, false));
		// The first JButton found inside the item is taken to be the one that opens the chooser.
		edt(() -> TestEnv.find(item, JButton.class, b -> true).doClick());
		assertEquals(new Font("Dialog", Font.PLAIN, 14), item.getSelectedFont());
		edt(item::saveOption);
		// saveOption stores the chosen font, and getFont reads it back as an equal Font.
		assertEquals(new Font("Dialog", Font.PLAIN, 14), HGBaseConfig.getFont("t.font", null));
	}

	@Test
	void colorChooserDialogOpensOnTheStoredColorNotTheDefault() throws Exception {
		// The stored colour is the decimal ARGB int from getRGB, here blue; red is only the
		// default passed to the item.
		HGBaseConfig.set("t.color", String.valueOf(Color.BLUE.getRGB()));
		HGBaseConfigColorChooser item = edt(() -> new HGBaseConfigColorChooser("t.color", Color.RED));
		Color[] opened = new Color[1];
		// The callback reads the chooser's colour before Cancel is clicked, which captures the
		// colour the dialog opened with. The one-element array lets the lambda hand that colour
		// out.
		press(UIManager.getString("ColorChooser.cancelText"),
				d -> opened[0] = TestEnv.find(d, JColorChooser.class, c -> true).getColor());
		edt(() -> item.getButton().doClick());
		assertEquals(Color.BLUE, opened[0]);
		// Cancel leaves the item at the stored blue.
		assertEquals(Color.BLUE, item.getColor());
	}
}
