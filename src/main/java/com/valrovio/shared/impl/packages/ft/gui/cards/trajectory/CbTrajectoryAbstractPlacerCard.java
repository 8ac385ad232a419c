/*
 * Base for small 2x1 trajectory placer cards that show a button beside an image and insert program
 * nodes into the program tree. Subclasses supply the button and the image label. The helpers build
 * a URCap node from a service class, and insertCommand adds it under the root tree node of the
 * page's current contribution as one undo record. Images load off the event thread, and
 * clearControllerPathData passes the page to the shared data utility to discard generated path
 * data.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

public abstract class CbTrajectoryAbstractPlacerCard extends CardView
{
	protected NodeView page;
	protected Style style;
	protected Spacing spacing;

	protected CbTrajectoryAbstractPlacerCard(final NodeView page)
	{
		this.page = page;

		style = page.getStyle();
		spacing = new Spacing(style.spacing_in_cards);
		// getTitle and the two abstract factories below are called during construction, so
		// subclass overrides run before the subclass's own field initializers and must not rely on
		// them.
		final String caption = getTitle();
		view = style.createSmallView(caption, style.getCardSize(2, 1));

		// The gap between button and image is five times the card spacing, e.g. a spacing of 4
		// gives a gap of 20.
		setLayout(new HorizontalFlowLayout(0.0f, 0.5f, spacing.getWidth() * 5, 0));

		// view is assigned before these calls, which matters because createAddButton sizes itself
		// from the view's preferred height.
		view.add(createButton());
		view.add(createImageLabel());
	}

	protected abstract JComponent createButton();
	protected abstract JComponent createImageLabel();

	@Override
	public void update()
	{
	}

	protected ProgramModel getProgramModel()
	{
		return page.getApi().getProgramModel();
	}

	protected URCapProgramNode createNode(
			final Class<? extends URCapProgramNodeService> urcapProgramNodeServiceClass)
	{
		return getProgramModel().getProgramNodeFactory()
				.createURCapProgramNode(urcapProgramNodeServiceClass);
	}

	protected TreeNode getRoot()
	{
		return getProgramModel().getRootTreeNode(page.getProvider().get());
	}

	protected UndoRedoManager getUndo()
	{
		UndoRedoManager undo = page.getApi().getUndoRedo();
		return undo;
	}

	protected void insertCommand(final URCapProgramNode createdNode)
	{
		// Wrapping the insertion in recordChanges makes it a single undo step. A failure is logged
		// and swallowed, so the caller gets no signal and the node is not in the tree.
		getUndo().recordChanges(new UndoableChanges()
		{
			@Override
			public void executeChanges()
			{
				try
				{
					getRoot().addChild(createdNode);
				} catch (TreeStructureException ex)
				{
					Log.severe(ex);
				} catch (Exception e)
				{
					Log.severe(e);
				}
			}
		});
	}

	protected JComponent createAddButton(ActionListener actionListener)
	{
		JButton button = new JButton("+");
		button.setMargin(new Insets(0, 0, 0, 0));
		Font font = button.getFont();
		// Enlarges the '+' glyph by eight points, e.g. a 12 pt font becomes 20 pt.
		font = font.deriveFont(font.getSize() + 8.f);
		button.setFont(font);

		// Set button to be a nice square
		int size = view.getPreferredSize().height / 2;
		// Uses half the view's preferred height, so a view 120 tall yields a 60 by 60 button.
		button.setPreferredSize(new Dimension(size, size));

		button.addActionListener(actionListener);
		return button;
	}

	/***
	 * This method loads the URCap image based on 'filename'
	 * 
	 * @param filename
	 *            The name of the image file
	 * @param label
	 *            The JLabel whose image should be set to the loaded image
	 */
	protected void loadImage(final String filename, final JLabel label)
	{
		new SwingWorker<ImageIcon, ImageIcon>()
		{
			@Override
			protected ImageIcon doInBackground() throws Exception
			{
				// Runs on a worker thread, and the filename is appended to a fixed resource
				// folder.
				Image image = U.getImage("/images/packages/ft/trajectory/" + filename);

				return new ImageIcon(image);
			}

			@Override
			protected void done()
			{
				// done() runs on the event dispatch thread. get() rethrows any load failure, which
				// is only logged, and the label keeps its previous icon.
				try
				{
					label.setIcon(get());
				} catch (Exception ex)
				{
					Log.warning(ex);
				}
			}
		}.execute();
	}

	protected void clearControllerPathData()
	{
		CbTrajectoryDataUtility.getInstance().clearControllerData(page);
	}
}
