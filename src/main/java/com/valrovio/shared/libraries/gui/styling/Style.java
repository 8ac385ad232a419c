/*
 * Holds the shared look of the UI (status colours, borders, sizes, fonts and grid spacing) as
 * public per-instance fields, plus factory methods that build Swing panels, buttons, labels,
 * checkboxes and input rows from those values. getDefault and getDefault_toolbar pick a concrete
 * subclass from the robot software's major version. Card and grid sizing flows from large_panel
 * and card_matrix_size through calculateSizeInGrid, so those fields must be assigned before any
 * sizing or small-view call. When Common.debug() is true, most built components get a coloured
 * debug border from a static colour cycle shared by all instances.
 */
package com.valrovio.shared.libraries.gui.styling;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComboBox;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.IntegerInput;
import com.valrovio.shared.libraries.gui.layout.AdvancedFlowLayout;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.URCapAPIFacade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public abstract class Style {
		/**
		 * Each status (success, error, warning) comes as a pair: a pale fill colour for the
		 * background and a darker line border of the same hue.
		 */
		public Color SUCCESS_BACKGROUND = new Color(194,	246, 214);
		public Border SUCCESS_BORDER = BorderFactory.createLineBorder(new Color(134, 222, 136));
		public Color ERROR_BACKGROUND = new Color(237, 206, 206);
		public Border ERROR_BORDER = BorderFactory.createLineBorder(new Color(236, 165, 165));
		public Color WARNING_BACKGROUND = new Color(251, 238, 198);
		public Border WARNING_BORDER = BorderFactory.createLineBorder(new Color(235, 202, 132));

		/**
		 * The reference is final but Dimension and Insets are mutable, and zeroDim is handed out
		 * as a gap and as a fallback area, so changing its fields would alter every later caller
		 * on this instance.
		 */
		public  final Dimension zeroDim = new Dimension(0, 0);
		public final Insets zeroInsets = new Insets(0, 0, 0, 0);

		/**
		 * Default gap for createSection(axis, xAlign, yAlign) and the width of the strut placed
		 * between an input and its unit label.
		 */
		public Dimension spacing_between_components = new Dimension (4, 4);
		public static final Color ur_blue = new Color (86, 160, 211);
		public static final Color ur_light_gray = new Color ( 240, 240, 240);
		public static final Color ur_gray = new Color(100, 100, 100);
		/**
		 * Fully transparent (alpha 0); unlike the other static colours it is not final.
		 */
		public static Color transparent = new Color (0, 0, 0, 0);
		public Color background = new Color (238, 238, 238);
		/**
		 * Evaluated once per instance at construction: 12 on e-Series, otherwise 10; getTextFont
		 * reads it.
		 */
		public int textbox_fontsize = Common.isESeries() ? 12 : 10;

		/**
		 * Left null here; createLargeView(), getCardSize and every card-grid size method read it,
		 * so it must be set before they run.
		 */
		public  Dimension large_panel;

		public Dimension card_matrix_size; // columns, rows
		public Dimension spacing_between_cards = new Dimension (8, 4);
		public Dimension spacing_in_cards = new Dimension (6, 4);

		/**
		 * Not assigned in this class and not read by any method here.
		 */
		public Color card_background;

		public int default_input_height = 22;
		public int default_selector_height = 24;
		public int default_checkbox_size = 16;

		/**
		 * Field initialisers run in textual order, so default_input_height (22) must stay declared
		 * above these sizes or they would pick up 0.
		 */
		public Dimension string_input_size = new Dimension(140, default_input_height);
		public Dimension number_input_size = new Dimension(90, default_input_height);
		public Dimension selector_size = new Dimension (140, default_selector_height);
		/**
		 * Used by the createButton overloads that take a listener but no size.
		 */
		public Dimension button_size = new Dimension(140, 80);
	    /**
	     * Added to both icon width and height when an icon button is autosized with padding.
	     */
	    public int default_button_padding_size = 10;
		public double default_input_width_mult = 0.6;

		public Point header_overlay_location;
		public Dimension header_size;

		public Color header_title_color = new Color(51,51,51);
		public int max_header_title_width = 140;
		public int max_header_title_char_count = 24;

		public int toolbar_header_fontsize = 18;
		public Dimension toolbar_spacing_handguide_icons = new Dimension(8,0);
		
		/**
		 * Taken from a fresh JLabel when the instance is built, so it reflects the look and feel
		 * active at that moment; boldFont is derived from it and must stay after it.
		 */
		public Font defaultFont = new JLabel().getFont();
		public Font boldFont = defaultFont.deriveFont(Font.BOLD);

		public static Style getDefault() {
			return getDefault(false);
		}
		/**
		 * Asks the URCap system API for the software version on every call and returns a new
		 * instance each time; any major version other than 5 gets the V3 style.
		 */
		public static Style getDefault(boolean installation) {
			return URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMajorVersion() == 5 ? new StyleV5(installation) : new StyleV3(installation);
		}

		/**
		 * isToolbarStyle recognises exactly these two classes, so a new toolbar style class would
		 * also need adding there.
		 */
		public static Style getDefault_toolbar() {
			return URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMajorVersion() == 5 ? new StyleV5_toolbar() : new StyleV3_toolbar();
		}

		/**
		 * Static and shared by all callers with no synchronisation; it advances on every
		 * getDebugColor call.
		 */
		private static int debugColorCounter = 0;
		private static Color[] debugColors = {Color.orange, Color.pink, Color.cyan };
		/**
		 * An index outside 0..2 is replaced by the running counter; the counter still advances
		 * even when a valid index is given. Example: with the counter at 4, getDebugColor(-1) uses
		 * 4 % 3 = 1 (pink) and leaves the counter at 5; getDebugColor(2) returns cyan and the
		 * counter becomes 6.
		 */
		public static Color getDebugColor(int index) {
			int size = debugColors.length;
			if (index < 0 || index >= size) {
				index = debugColorCounter;
			}
			debugColorCounter++;
			index = index % size;
			return debugColors[index];
		}
		public static Color getDebugColor() {
			return getDebugColor(-1);
		}

		/**
		 * Wraps the component's current border inside a coloured line border, so the old border
		 * still draws; calling it twice nests two debug borders. Returns the same component so
		 * calls can be chained.
		 */
		public static <T extends JComponent> T setDebugBorder(T comp) {
			if (Common.debug()) {
				// Keep old border
				Border old = comp.getBorder();
				// Set new & remember the old one
				Border newBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Style.getDebugColor()), old);			
				comp.setBorder(newBorder);
			}
			return comp;
		}

		/**
		 * Applies the single-component overload to each argument; nothing happens outside debug
		 * mode.
		 */
		public static void setDebugBorder(JComponent ... comps) {
			if (Common.debug()) {
				for (JComponent c : comps) {
					setDebugBorder(c);
				}
			}
		}

		/**
		 * Text is inserted as-is, so markup inside it is interpreted by the label. Example: ("Hi",
		 * true, 12) gives <html><center><span style="font-size:12px">Hi</span></center></html>; a
		 * fontSize of 0 or less omits the span.
		 */
		public static String wrapInHtml(String text, boolean center, int fontSize) {
			return "<html>" + (center ? "<center>" : "") + (fontSize > 0 ? "<span style=\"font-size:" + fontSize + "px\">" : "") + text + (fontSize > 0 ? "</span>" : "") + (center? "</center>" : "") + "</html>";
		}
		public static String wrapInHtml(String text, boolean center) {
			 return wrapInHtml(text, center, 0);
		}
		public static String wrapInHtml(String text, int fontSize) {
			return wrapInHtml(text, false, fontSize);
		}
		public static String wrapInHtml(String text) {
			return wrapInHtml(text, false);
		}

		/**
		 * Splits full into grid cells separated by spacing, counting outer gaps on both sides
		 * (grid + 1 gaps), then grows by span cells plus the gaps between them. Spans and grid
		 * counts below 1 become 1, which also avoids division by zero; spacing is not clamped.
		 */
		public static Dimension calculateSizeInGrid(Dimension span, Dimension grid, Dimension spacing, Dimension full) {
			// If span is 0, set it to 1
			span = new Dimension( 
				span.width < 1 ? 1 : span.width,
				span.height < 1 ? 1 : span.height
			);

			// if grid is 0, set it to 1
			grid = new Dimension( 
				grid.width < 1 ? 1 : grid.width,
				grid.height < 1 ? 1 : grid.height
			);
			// How big is the span with 0 gap
			int w = (int) Math.floor(full.width - (grid.width+1) * spacing.width) / grid.width;
			int h = (int) Math.floor(full.height - (grid.height+1) * spacing.height) / grid.height;
			// Add gaps
			w = w * span.width + (span.width-1) * spacing.width;
			h = h * span.height + (span.height-1) * spacing.height;
			
			return new Dimension(w, h);
		}

		/**
		 * Same geometry as calculateSizeInGrid, but the per-cell size stays a double and only the
		 * final result is truncated, so remainders are not lost per cell. Example: width 801, 2
		 * columns, spacing 8: cell 388.5, span 2 gives 785 here versus 784 in the integer version.
		 */
		public static Dimension calculateSizeInGrid_v2(Dimension span, Dimension grid, Dimension spacing, Dimension full) {
			// If span is 0, set it to 1
			span = new Dimension( 
				span.width < 1 ? 1 : span.width,
				span.height < 1 ? 1 : span.height
			);

			// if grid is 0, set it to 1
			grid = new Dimension( 
				grid.width < 1 ? 1 : grid.width,
				grid.height < 1 ? 1 : grid.height
			);
			// How big is the span with 0 gap
			double w_ = Math.floor(full.width - (grid.width+1) * spacing.width) / grid.width;
			double h_ = Math.floor(full.height - (grid.height+1) * spacing.height) / grid.height;
			
			// Add gaps
			int w = (int) (w_ * span.width + (span.width-1) * spacing.width);
			int h = (int) (h_ * span.height + (span.height-1) * spacing.height);
			
			return new Dimension(w, h);
		}

		/**
		 * Uses spacing_between_components as both the horizontal and vertical gap.
		 */
		public JPanel createSection (int axis, float xAlign, float yAlign) {
			return createSection(axis, xAlign, yAlign, spacing_between_components);
		}

		public JPanel createSection (int axis, float xAlign, float yAlign, int hgap, int vgap) {
			return createSection(
				AdvancedFlowLayout.create(axis, xAlign, yAlign, hgap, vgap)
			);
		}
		public JPanel createSection (int axis, float xAlign, float yAlign, Dimension gap) {
			return createSection(axis, xAlign, yAlign, gap.width, gap.height);
		}

		/**
		 * Non-opaque, so the parent's background shows through the section.
		 */
		public JPanel createSection (LayoutManager lo) {
			JPanel panel = new JPanel(lo);
			panel.setOpaque(false);
			setDebugBorder(panel);
			return panel;
		}

		/**
		 * The frame is a 2-pixel ur_blue line with the title placed on it.
		 */
		public TitledBorder createTitledBorder (String title) {
			return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(ur_blue, 2), title);
		}

		/**
		 * Preferred, minimum and maximum are all set to size, so layouts that honour them keep the
		 * panel fixed at that size.
		 */
		public JPanel createSmallView (String title, Dimension size) {
			JPanel panel = new JPanel();
			panel.setPreferredSize(size);
			panel.setMinimumSize(size);
			panel.setMaximumSize(size);

			TitledBorder border = createTitledBorder(title);
			panel.setBorder( border);
			return panel;
		}


		public JPanel createSmallView (String title, int grid_height) {
			// One card column wide and grid_height card rows tall, via getCardSize, so
			// card_matrix_size and large_panel must already be set.
			Dimension new_dim = new Dimension(getCardSize(1, grid_height));
			return createSmallView(title, new_dim);
		}

		public JPanel createSmallView (String title) {
			return createSmallView(title, 1);
		}

		/**
		 * Passes a null title through to the titled border.
		 */
		public JPanel createSmallView (int grid_height) {
			return createSmallView(null, grid_height);
		}


		public JPanel createSmallView () {
			return createSmallView(1);
		}

		public JPanel createLargeView() {
			return createLargeView(large_panel);
		}

		public JPanel createLargeView(Dimension d) {
			JPanel panel = new JPanel();
			panel.setPreferredSize(d);
			panel.setMinimumSize(d);
			panel.setMaximumSize(d);
			setDebugBorder(panel);
			return panel;
		}

		/**
		 * Each call multiplies the current preferred size, so repeated calls compound, and results
		 * are truncated. Example: 200x100 with (1.5, 0.5) becomes 300x50. A null view is ignored.
		 */
		public void resizeView(JPanel view, double widthMultiplier, double heightMultiplier) {
			resizeViewWidth(view, widthMultiplier);
			resizeViewHeight(view, heightMultiplier);
		}
		public void resizeViewWidth(JPanel view, double widthMultiplier) {
			if (view == null) return;
			Dimension size = view.getPreferredSize();
			view.setPreferredSize(new Dimension((int)(size.width * widthMultiplier), size.height));
		}
		public void resizeViewHeight(JPanel view, double heightMultiplier) {
			if (view == null) return;
			Dimension size = view.getPreferredSize();
			view.setPreferredSize(new Dimension(size.width, (int)(size.height * heightMultiplier)));
		}

		public JLabel createHtmlLabel(String text, boolean center) {
			return setDebugBorder(new JLabel(wrapInHtml(text, center)));
		}

		/**
		 * Gives a word-wrapping, read-only, non-focusable text area with the font, background and
		 * border of a default JLabel, for long text that must wrap.
		 */
		public JTextArea createTextAreaThatLooksLikeLabel () {
			JTextArea textArea = new JTextArea();
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			textArea.setOpaque(false);
			textArea.setEditable(false);
			textArea.setFocusable(false);
			JLabel label = new JLabel();

			textArea.setBackground(label.getBackground());
			textArea.setFont(label.getFont());
			textArea.setBorder(label.getBorder());
			setDebugBorder(textArea);
			return textArea;
		}

		/**
		 * Registers a mouse listener, not an action listener, so this handler fires only on mouse
		 * events and not on keyboard activation of the button.
		 */
		public JButton createButton(String text, MouseAdapter listener, Dimension size) {
			JButton button = createButton(text, size);
			button.addMouseListener(listener);
			return button;
		}

		public JButton createButton(String text, MouseAdapter listener) {
			return createButton(text, listener, button_size);
		}

		public JButton createButton(String text, ActionListener listener, Dimension size) {
			JButton button = createButton(text, size);
			button.addActionListener(listener);
			return button;
		}

		public JButton createButton(String text, ActionListener listener) {
			return createButton(text, listener, button_size);
		}

		/**
		 * Text is centred via HTML. The debug border is applied first, and then the resulting
		 * border is wrapped outside a 10-pixel empty inner padding.
		 */
		public JButton createButton (String text, Dimension size) {
			JButton button = setDebugBorder(new JButton(wrapInHtml(text, true)));
			button.setPreferredSize(size);

			button.setFont(U.getDefaultFont());
			button.setBorder(
				BorderFactory.createCompoundBorder(
					button.getBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)
		    	)
			);
			return button;
		}

		/*
		 * The icon is placed in a label inside a box, so the box can resize
		 * dynamically with the label.
		 */
		public Pair<Box, JLabel> createWrappedIcon(ImageIcon activeIcon, ImageIcon disabledIcon, int maxwidth) {
			// The box has no size limit of its own; the label's maximum size bounds the icon width
			// while leaving its height unbounded.
			Box box = setDebugBorder((Box.createHorizontalBox()));
			Dimension maxdim = new Dimension(maxwidth, Integer.MAX_VALUE);
			JLabel label = new JLabel();
			label.setIcon(activeIcon);
			label.setDisabledIcon(disabledIcon);
			label.setMaximumSize(maxdim);
			box.add(label);
			
			return Pair.with(box, label);
			
		}

		/**
		 * Same as createWrappedText but without the surrounding box.
		 */
		public JLabel createWrappedLabel(String text, int maxwidth) {
			Dimension maxdim = new Dimension(maxwidth, Integer.MAX_VALUE);
			JLabel label = createHtmlLabel(text, false);
			label.setMaximumSize(maxdim);
			return label;
		}

		/**
		 * Returns the box for layout and the label so callers can change the text later.
		 */
		public Pair<Box, JLabel> createWrappedText(String text, int maxwidth) {
			Box box = setDebugBorder((Box.createHorizontalBox()));
			Dimension maxdim = new Dimension(maxwidth, Integer.MAX_VALUE);
			JLabel label = createHtmlLabel(text, false);
			label.setMaximumSize(maxdim);
			box.add(label);
			return Pair.with(box, label);
		}

		public Pair<Box, JLabel> createWrappedText(String text) {
			Box box = setDebugBorder((Box.createHorizontalBox()));
			JLabel label = createHtmlLabel(text, false);
			box.add(label);
			return Pair.with(box, label);
		}

		/**
		 * Only puts the combo box into a new horizontal box; the maxwidth argument is not read.
		 */
		public Pair<Box, ComboBox<String>> createWrappedComboBox(ComboBox<String> cx, int maxwidth) {
			Box box = setDebugBorder((Box.createHorizontalBox()));
			box.add(cx);
			return Pair.with(box, cx);
		}
		
		/**
		 * Delegates directly to createWrappedText.
		 */
		public Pair<Box, JLabel> createPropertyName(String text, int maxwidth) {
			Pair<Box, JLabel> wrapped = createWrappedText(text, maxwidth);
			return wrapped;
		}


		/**
		 * Name area sits above the input row in a centred section with no gaps. With a null
		 * areaDim, no preferred size is set and the name's maximum width becomes 0 from zeroDim.
		 */
		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> createNumberInputArea(NumberInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}

			Triplet<JPanel, NumberInput, JLabel> inputAndUnit = createNumberInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			

			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());
			return Triplet.with(panel, nameArea, inputAndUnit);
		}	

		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> createDoubleInputArea(DoubleInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}
		
			Triplet<JPanel, DoubleInput, JLabel> inputAndUnit = createDoubleInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());

			return Triplet.with(panel, nameArea, inputAndUnit);
		}

		/**
		 * panelSize sets the section's preferred size while areaDim only supplies the name width,
		 * so areaDim is read without a null check and must not be null.
		 */
		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> createDoubleInputAreaWithIcon(DoubleInput input, String name, Dimension areaDim, Dimension panelSize, String iconPath) {
			JPanel panel = createSection(FlowLayout.CENTER, 0, 0.5f, zeroDim);
			if (panelSize != null) {
				panel.setPreferredSize(panelSize);	
			}		
			else {
				panelSize = zeroDim;
			}
		
			Triplet<JPanel, DoubleInput, JLabel> iconAndinputAndUnit = createDoubleInputWithUnitWithIcon(input,iconPath);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			panel.add(nameArea.getValue0());
			panel.add(iconAndinputAndUnit.getValue0());

			return Triplet.with(panel, nameArea, iconAndinputAndUnit);
		}



		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntNumberInput, JLabel>> createIntNumberInputArea(IntNumberInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}
	
			Triplet<JPanel, IntNumberInput, JLabel> inputAndUnit = createIntNumberInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
	
			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());
			return Triplet.with(panel, nameArea, inputAndUnit);
		}

		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntegerInput, JLabel>> createIntegerInputArea(IntegerInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}

			Triplet<JPanel, IntegerInput, JLabel> inputAndUnit = createIntegerInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			

			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());
			return Triplet.with(panel, nameArea, inputAndUnit);
		}
	
		/**
		 * Same as the named variant but left-aligned and without a name label.
		 */
		@Deprecated
		public Pair<JPanel, Triplet<JPanel, NumberInput, JLabel>> createNumberInputArea(NumberInput input, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.LEFT, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
	
			Triplet<JPanel, NumberInput, JLabel> inputAndUnit = createNumberInputWithUnit(input);
			
			panel.add(inputAndUnit.getValue0());
			return Pair.with(panel, inputAndUnit);
		}	
		
		@Deprecated
		public Pair<JPanel, Triplet<JPanel, DoubleInput, JLabel>> createDoubleInputArea(DoubleInput input, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.LEFT, 0, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
	
			Triplet<JPanel, DoubleInput, JLabel> inputAndUnit = createDoubleInputWithUnit(input);
			
			panel.add(inputAndUnit.getValue0());
			return Pair.with(panel, inputAndUnit);
		}
		
		/**
		 * Row layout is input, a strut of spacing_between_components width, then the unit label;
		 * the unit text comes from Conversion.getDefaultUnit.
		 */
		@Deprecated
		public Triplet<JPanel, NumberInput, JLabel> createNumberInputWithUnit(NumberInput input) {
			JPanel inPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);			
			JLabel unitLabel = createHtmlLabel(Conversion.getDefaultUnit(input.getUnit()), false);
			inPanel.add(input.getComp());
			inPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			inPanel.add(unitLabel);

			return Triplet.with(inPanel, input, unitLabel);
		}

		@Deprecated
		public Triplet<JPanel, DoubleInput, JLabel> createDoubleInputWithUnit(DoubleInput input) {
			JPanel inPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);		
			Unit unit = input.getUnit();	
			String unitText = unit == null ? "" : unit.getAbbreviation();
			JLabel unitLabel = createHtmlLabel(unitText, false);

			inPanel.add(input.getComp());
			inPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			inPanel.add(unitLabel);

			return Triplet.with(inPanel, input, unitLabel);
		}

		@Deprecated
		public Triplet<JPanel, DoubleInput, JLabel> createDoubleInputWithUnitWithIcon(DoubleInput input,String iconPath) {
			JPanel inPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);		
			Unit unit = input.getUnit();	
			String unitText = unit == null ? "" : unit.getAbbreviation();
			JLabel unitLabel = createHtmlLabel(unitText, false);
			JButton methodImageIconButton = new JButton();
			if(!"".equals(iconPath)){
				methodImageIconButton = new JButton(new ImageIcon(U.getImage(iconPath)));
				methodImageIconButton.setDisabledIcon(new ImageIcon(U.getImage(iconPath)));
			}
			methodImageIconButton.setEnabled(false);
			methodImageIconButton.setContentAreaFilled(false);
			methodImageIconButton.setBorderPainted(false);
			methodImageIconButton.setPreferredSize(new Dimension (25,25));
			inPanel.add(methodImageIconButton);
			inPanel.add(input.getComp());
			inPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			inPanel.add(unitLabel);

			return Triplet.with(inPanel, input, unitLabel);
		}

		@Deprecated
		public Triplet<JPanel, IntNumberInput, JLabel> createIntNumberInputWithUnit(IntNumberInput input) {
			JPanel inPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);			
			JLabel unitLabel = createHtmlLabel(Conversion.getDefaultUnit(input.getUnit()), false);
			inPanel.add(input.getComp());
			inPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			inPanel.add(unitLabel);

			return Triplet.with(inPanel, input, unitLabel);
		}

		@Deprecated
		public Triplet<JPanel, IntegerInput, JLabel> createIntegerInputWithUnit(IntegerInput input) {
			JPanel inPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);			
			JLabel unitLabel = createHtmlLabel(
				input.getUnit().getAbbreviation(), false);
			inPanel.add(input.getComp());
			inPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			inPanel.add(unitLabel);

			return Triplet.with(inPanel, input, unitLabel);
		}

		/**
		 * The label width is what remains after the checkbox and one gap. Example: areaDim width
		 * 200, checkbox 16, spacing 4 gives 180. Clicks on the box go to the checkbox's
		 * onClickEventHandler, and areaDim must not be null.
		 */
		public Triplet<Box, CheckBox, JLabel> createCheckboxArea(CheckBox cb, String name, Dimension areaDim) {
			Dimension spacing = spacing_between_components;
			int textWidth = areaDim.width - cb.getComp().getPreferredSize().width - spacing.width;
			Pair<Box, JLabel> nameArea = createWrappedText(name, textWidth);
			Box box = nameArea.getValue0();
			box.addMouseListener(cb.onClickEventHandler);

			box.setPreferredSize(areaDim);
			// Inserting at indices 0 and then 1 puts the checkbox first, then the strut, then the
			// label.
			box.add(cb.getComp(), 0);
			box.add(Box.createHorizontalStrut(spacing.width), 1);
			return Triplet.with(nameArea.getValue0(), cb, nameArea.getValue1());
		}

		/**
		 * Same arrangement as the sized overload, but with no width limit and no preferred size.
		 */
		public Triplet<Box, CheckBox, JLabel> createCheckboxArea( CheckBox cb, String name) {
			Dimension spacing = spacing_between_components;
			Pair<Box, JLabel> nameArea = createWrappedText(name);
			Box box = nameArea.getValue0();
			box.addMouseListener(cb.onClickEventHandler);
			box.add(cb.getComp(), 0);
			box.add(Box.createHorizontalStrut(spacing.width), 1);
			return Triplet.with(nameArea.getValue0(), cb, nameArea.getValue1());
		}

		public Pair<Box, CheckBox> createCheckboxArea(CheckBox cb, Dimension areaDim) {
			// Axis 0 is BoxLayout.X_AXIS, a horizontal box.
			Box box = new Box(0);
			box.addMouseListener(cb.onClickEventHandler);
			if (areaDim != null) {
				box.setPreferredSize(areaDim);	
			}	
			box.add(cb.getComp());
			

			
			return Pair.with(box, cb);
		}

		/**
		 * Adding cx again at index 0 moves it rather than duplicating it; the checkbox is then
		 * inserted at 0 and the strut at 1, giving checkbox, strut, combo box. textWidth is passed
		 * on but unused downstream.
		 */
		public Triplet<Box, CheckBox, ComboBox<String>> createCheckboxWithComboBox(CheckBox cb, ComboBox<String> cx, String name,Dimension areaDim) {
			Dimension spacing = spacing_between_components;
			int textWidth = areaDim.width - cb.getComp().getPreferredSize().width - spacing.width;
			Pair<Box,ComboBox<String>> nameArea = createWrappedComboBox(cx, textWidth);
			Box box = nameArea.getValue0();
			
			box.setPreferredSize(areaDim);
			box.add(cx, 0);
			box.add(cb.getComp(), 0);
			
			box.add(Box.createHorizontalStrut(spacing.width), 1);
			cb.update();
			return Triplet.with(nameArea.getValue0(), cb, cx);
		}

		/**
		 * The box is horizontal; the debug border is applied on return.
		 */
		public <T extends ITextComboElementUid> Pair<Box, ComboBoxUid<T>> createComboBoxUidArea(ComboBoxUid<T> comboBox, Dimension areaDim) {
			Box box = new Box(0);
			if (areaDim != null) {
				box.setPreferredSize(areaDim);
			}

			box.add(comboBox.getComp(), 0);

			return Pair.with(setDebugBorder(box), comboBox);
		}
		
		/**
		 * The output label starts empty for the caller to fill; unit must not be null.
		 */
		public Triplet<JPanel, JLabel, JLabel> createOutputWithUnit(Unit unit) {
			JPanel outPanel = createSection(FlowLayout.LEFT, 0, 0.5f, 0, 0);
			JLabel outputLabel = new JLabel();
			JLabel unitLabel = createHtmlLabel(unit.getAbbreviation(), false);
			
			outPanel.add(outputLabel);
			outPanel.add(Box.createHorizontalStrut(spacing_between_components.width));
			outPanel.add(unitLabel);

			return Triplet.with(outPanel, outputLabel, unitLabel);
		}

		/**
		 * Compares exact classes, so a subclass of either toolbar style returns false.
		 */
		public boolean isToolbarStyle() {
			return this.getClass() == StyleV3_toolbar.class || this.getClass() == StyleV5_toolbar.class;
		}

		/**
		 * Builds a new font on each call from a default JTextField font at textbox_fontsize.
		 */
		public Font getTextFont() {
			return new JTextField().getFont().deriveFont((float) textbox_fontsize);
		}

		public LayoutManager createCenterLayout() {
			return new HorizontalFlowLayout(0.5f, 0, 0);
		}


		/*
		 * Get the real size of a card.
		 * 
		 * @param horizontalSpan The number of columns the card takes up.
		 * @param verticalSpan The number of rows the card takes up.
		 */
		public Dimension getCardSize (int horizontalSpan, int verticalSpan) {
			return calculateSizeInGrid(
				new Dimension(horizontalSpan, verticalSpan),
				card_matrix_size,
				spacing_between_cards,
				large_panel
			);
		}
		
		/**
		 * Same as getCardSize minus 8 pixels of width and 23 of height. Example: a 190x194 card
		 * gives 182x171.
		 */
		public Dimension getUsefulCardSize(int horizontalSpan, int verticalSpan) {
			Dimension dim =  calculateSizeInGrid(
				new Dimension(horizontalSpan, verticalSpan),
				card_matrix_size,
				spacing_between_cards,
				large_panel
			);
			return new Dimension(dim.width - 8, dim.height - 23);
		}
		public Dimension getUsefulCardSize(Dimension cardSpan) {
			return getUsefulCardSize(cardSpan.width, cardSpan.height);
		}
		public Dimension getCardBaseSize() {
			return getCardSize(1, 1);
		}
		
		/**
		 * Subdivides a card's useful area into cardGrid cells with spacing_in_cards, using the
		 * integer-truncating calculation.
		 */
		public Dimension getSizeInCardGrid(int widthSpan, int heightSpan, Dimension cardGrid, Dimension cardSpan) {
			Dimension cardUsefulSize = getUsefulCardSize(cardSpan.width, cardSpan.height);
			Dimension itemSpan = new Dimension (widthSpan, heightSpan);
			return calculateSizeInGrid(itemSpan, cardGrid, spacing_in_cards, cardUsefulSize);
		}

		/**
		 * Same as the other overload but takes the spacing from the caller and uses the
		 * double-precision calculation.
		 */
		public Dimension getSizeInCardGrid(int widthSpan, int heightSpan, Dimension cardGrid, Dimension cardSpan, Dimension spacing) {
			Dimension cardUsefulSize = getUsefulCardSize(cardSpan.width, cardSpan.height);
			Dimension itemSpan = new Dimension (widthSpan, heightSpan);
			return calculateSizeInGrid_v2(itemSpan, cardGrid, spacing, cardUsefulSize);
		}

		/**
		 * Grids the whole large panel, but with spacing_in_cards rather than
		 * spacing_between_cards.
		 */
		public Dimension getSizeInLargePanelGrid(int widthSpan, int heightSpan, Dimension largeViewGrid) {
			return calculateSizeInGrid(new Dimension(widthSpan, heightSpan), largeViewGrid, spacing_in_cards, large_panel);
		}

		/**
		 * Like createNumberInputArea, but with an x-alignment of 1 for the section.
		 */
		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> createNumberInputHorizontal(NumberInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.LEFT, 1, 0.5f, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}

			Triplet<JPanel, NumberInput, JLabel> inputAndUnit = createNumberInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());

			return Triplet.with(panel, nameArea, inputAndUnit);
		}
		/**
		 * Like createIntNumberInputArea, but with a y-alignment of 0, so content aligns to the
		 * top.
		 */
		@Deprecated
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntNumberInput, JLabel>> createIntNumberInputAreaTop(IntNumberInput input, String name, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0,0, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}
	
			Triplet<JPanel, IntNumberInput, JLabel> inputAndUnit = createIntNumberInputWithUnit(input);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
	
			panel.add(nameArea.getValue0());
			panel.add(inputAndUnit.getValue0());
			return Triplet.with(panel, nameArea, inputAndUnit);
		}

		/**
		 * Same arrangement as the top-aligned input areas, but with a read-only output label; unit
		 * must not be null.
		 */
		public Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, JLabel, JLabel>> createOutputAreaTop(String name, Unit unit, Dimension areaDim) {
			JPanel panel = createSection(FlowLayout.CENTER, 0,0, zeroDim);
			if (areaDim != null) {
				panel.setPreferredSize(areaDim);	
			}		
			else {
				areaDim = zeroDim;
			}
			Triplet<JPanel, JLabel, JLabel> outputAndUnit = createOutputWithUnit(unit);
			Pair<Box, JLabel> nameArea = createPropertyName(name, areaDim.width);
			panel.add(nameArea.getValue0());
			panel.add(outputAndUnit.getValue0());
			return Triplet.with(panel, nameArea, outputAndUnit);
		}

		/**
		 * Sets the preferred size to the icon size plus padding on each dimension. Example: a
		 * 32x32 icon with padding becomes 42x42. A null button or icon leaves everything
		 * unchanged.
		 */
		private AbstractButton getAutosizedIconAbstractButton(AbstractButton button, boolean addPadding) {
			if (button != null) {
				Icon icon = button.getIcon();
				if (icon != null) {
					Dimension size = new Dimension( icon.getIconWidth(), icon.getIconHeight());
					if (addPadding) {
						size.width += default_button_padding_size;
						size.height += default_button_padding_size;
					}
					button.setPreferredSize(size);
				}
			}
			return button;
		}

		public JButton getAutosizedIconButton(JButton button, boolean addPadding) {
			return (JButton) getAutosizedIconAbstractButton(button, addPadding);
		}
		public JButton getAutosizedIconButton(JButton button) {
			return getAutosizedIconButton(button, true);
		}
		/**
		 * The border is set before the null-tolerant helper runs, so button must not be null here,
		 * unlike the JButton overload. A painted 2-pixel ur_blue border frames the centred icon.
		 */
		public JRadioButton getAutosizedIconButton(JRadioButton button, boolean addPadding) {
			Border border = BorderFactory.createLineBorder(ur_blue, 2);
			button.setBorderPainted(true);
        	button.setBorder(border);
			button.setHorizontalAlignment(SwingConstants.CENTER);
			return (JRadioButton) getAutosizedIconAbstractButton(button, addPadding);
		}
}
