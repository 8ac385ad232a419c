/*
 * Changes the title of a panel's titled border and repaints the panel, skipping the work when the
 * title is unchanged.
 */
package com.valrovio.shared.impl.packages.vg.gui;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ViewTitleUpdater
{
    // Updates the titled border of the view on the Swing event thread,
    // but only if the title has changed.
    public static void updateBorderTitle(final JPanel view, final String title)
    {
        Border b = view.getBorder();

        // Panels whose border is not a TitledBorder are left untouched.
        if(b instanceof TitledBorder)
        {
            final TitledBorder tb = (TitledBorder)b;
            String oldTitle = tb.getTitle();
            // Two nulls count as unchanged, while a null new title over a non-null old one falls
            // through and clears the title.
            if(title == null && oldTitle == null)
            {
                return;
            }
            else if (title != null && title.equals(oldTitle))
            {
                return;
            }

            // The comparison runs on the calling thread but the change is queued, so a second call
            // made before the queued one runs still sees the old title and queues again.
            SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            tb.setTitle(title);
                            view.repaint();
                        }
                    });
        }
    }
}
