/*
 * Builds the small Swing pieces that node views share: arrow and edit icons, expand controls that
 * navigate to a card, and a play button that runs a single node. Expand controls navigate when the
 * mouse is released over them. Playing a node builds a script program from the given string, lets
 * the installation controller and then the node's controller add their script, and sends the
 * result. Most icons load when the class is first used; the play icon loads on first request and
 * is then reused.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.javatuples.Pair;

public class ComponentFactory {
    /**
     * Navigation is tied to mouse release, not press, so the card switches only once the click
     * finishes.
     */
    public static MouseAdapter getExpandAction(final NodeView view, final CardView card) {
        return new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                view.navigateTo(card);
            }
        };
    }

    /**
     * Returns the backward step as a Runnable so callers can attach it to a control of their
     * choosing.
     */
    public static Runnable getCollapseAction(final NodeView view) {
        return new Runnable() {
            @Override
            public void run() {
                view.navigateBack();
            }
        };
    }

    private static final ImageIcon iconExpand = new ImageIcon(U.getImage("/images/right_arrow_blue.png"));

    /**
     * The icon instance is shared by every expand label this method returns.
     */
    public static JLabel getExpandButton(NodeView view, CardView card) {
        JLabel expandButton = new JLabel(iconExpand);
        Style.setDebugBorder(expandButton);
        expandButton.addMouseListener(getExpandAction(view, card));
        return expandButton;
    }


    private static final ImageIcon iconCollapse = new ImageIcon(U.getImage("/images/left_arrow_blue.png"));

    public static JLabel getCollapseButton() {
        JLabel collapseButton = new JLabel(iconCollapse);
        Style.setDebugBorder(collapseButton);
        return collapseButton;
    }

    private static final ImageIcon iconEdit = new ImageIcon(U.getImage("/images/OSS_Esmall_Pencil_Default.png"));
    private static ImageIcon iconPlay;

    /**
     * Width follows the pencil icon and height follows the style's header height, so the button
     * lines up with a header row.
     */
    public static JButton getEditButton(Style style) {
        JButton editButton = new JButton(iconEdit);
        editButton.setPreferredSize(new Dimension(iconEdit.getIconWidth(), style.header_size.height));
        Style.setDebugBorder(editButton);
        return editButton;
    }

    /**
     * Changes the caller's Dimension: each side below 20 is raised to 20, so 10 x 50 becomes 20 x
     * 50 both here and in the object passed in. The arrow label sits at the panel's line end, and
     * both are returned so the caller can place the panel and still reach the label.
     */
    public static Pair<JPanel, JLabel> getExpandArea(NodeView view, CardView card, final Dimension size) {
        size.width = size.width < 20 ? 20 : size.width;
        size.height = size.height < 20 ? 20 : size.height;
        JPanel panel = new JPanel(new BorderLayout());
        Style.setDebugBorder(panel);
        panel.setPreferredSize(size);
        JLabel button = getExpandButton(view, card);
        panel.add(button, BorderLayout.LINE_END);
        return Pair.with(panel, button);
    }

    public static JButton getExpandButton(NodeView view, CardView card, String buttonText) {
        JButton expandButton = new JButton(buttonText);
        Style.setDebugBorder(expandButton);
        expandButton.addMouseListener(getExpandAction(view, card));
        return expandButton;
    }

    /**
     * Applies the same 20-pixel minimum to the passed Dimension, then gives the text button that
     * full size with left-aligned text, so it fills the panel it sits in on the west side.
     */
    public static Pair<JPanel, JButton> getStandardExpandButton(NodeView view, CardView card, final Dimension size, String buttonText) {
        size.width = size.width < 20 ? 20 : size.width;
        size.height = size.height < 20 ? 20 : size.height;
        JPanel panel = new JPanel(new BorderLayout());
        Style.setDebugBorder(panel);
        panel.setPreferredSize(size);
        JButton button = getExpandButton(view, card, buttonText);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setPreferredSize(size);
        panel.add(button, BorderLayout.WEST);
        return Pair.with(panel, button);
    }

    /**
     * Created on first call and cached in the static field, so every play button shares one icon.
     */
    public static ImageIcon getPlayIcon() {
        if (iconPlay == null) {
            iconPlay = new ImageIcon(U.getImage("/images/commands/rg/play_icon.png"));
        }
        return iconPlay;
    }

    public static ActionListener getPlayAction(IGuiCommon gui, String pt) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                playNode(gui, pt);
            }
        };
    }

    /**
     * The controller is fetched from the provider on every play, so the current one is used. The
     * installation controller is given the program before the node's controller, and only after
     * both have run is it sent.
     */
    public static void playNode(IGuiCommon gui, String pt) {
        Controller cont = gui.getProvider().get();
        InstallController install = InstallController.getInstance();
        final ScriptProgram sp = new ScriptProgram(pt);
        install.generateScript(sp);
        cont.generateScript(sp);
        Communicate.sendScript(sp);
    }

    public static JButton getPlayButton(IGuiCommon gui, String pt) {
        return ComponentFactory.getPlayButton(gui, pt, true);
    }

    /**
     * With addPlayAction false the button carries only the icon and the caller must supply the
     * action.
     */
    public static JButton getPlayButton(IGuiCommon gui, String pt, boolean addPlayAction) {
        JButton playButton = new JButton(getPlayIcon());
        if (addPlayAction) {
            playButton.addActionListener(getPlayAction(gui, pt));
        }
        return playButton;
    }

}
