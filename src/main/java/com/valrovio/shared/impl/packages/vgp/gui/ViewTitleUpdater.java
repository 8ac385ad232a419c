/*
 * Changes the title of a panel's titled border on the Swing event thread, and skips the update
 * when the new title equals the current one.
 */
package com.valrovio.shared.impl.packages.vgp.gui;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class ViewTitleUpdater {

    private ViewTitleUpdater() {
        // utility class only
    }

    public static void updateBorderTitle(final JPanel view, final String title) {
        final Border border = view.getBorder();
        // Panels without a TitledBorder are left unchanged and nothing is scheduled.
        if (border instanceof TitledBorder) {
            final TitledBorder titledBorder = (TitledBorder) border;
            final String oldTitle = titledBorder.getTitle();
            if (null == title && null == oldTitle) {
                // titles are identical (both null)
                return;
            } else if (null != title && title.equals(oldTitle)) {
                // titles are identical
                return;
            }

            // The change is queued with invokeLater, so this method can be called from any thread,
            // but the title only changes later; the repaint makes the new title visible.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    titledBorder.setTitle(title);
                    view.repaint();
                }
            });
        }
    }
}
