/*
 * Shows two radio buttons in one ButtonGroup that choose the TCP mode stored through TcpData:
 * index 0 is robot flange and 1 is tooling. A click records setMode(index) as an undoable change
 * through the API's undo/redo. update selects the button whose index equals the stored mode.
 */
package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class TcpModeCard extends CardView {

	final NodeView page;
	final Style style;
	
	JRadioButton[] radios;
	
	public TcpModeCard(NodeView page){
		this.page = page;
		this.style = page.getStyle();
		
		view = style.createSmallView(getTitle(), 1);
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_components)); 
		
		radios = new JRadioButton[2];
		
		ButtonGroup bg = new ButtonGroup();
		for(int i = 0; i < 2; i++){
			JRadioButton btn = new JRadioButton();
			bg.add(btn);
			view.add(btn);
			btn.addActionListener(createAction(i));
			
			radios[i] = btn;
		}
		radios[0].setText(I18n.getString("installation.tcp.mode.robotflange"));
		radios[1].setText(I18n.getString("installation.tcp.mode.tooling"));
	}

	@Override
	public void update() {
		// getMode is used directly as the array index, so it must return 0 or 1. Any other value
		// throws ArrayIndexOutOfBoundsException.
		radios[getData().getMode()].setSelected(true);
	}

	@Override
	public String getTitle() {
		return I18n.getString("installation.tcp.mode.title");
	}

	/**
	 * index is final so the listener and the nested UndoableChanges can both capture it. The model
	 * write happens only inside recordChanges.
	 */
	private ActionListener createAction(final int index){
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						getData().setMode(index);
					}				
				});				
			}
		};
	}
	
	/**
	 * A new TcpData is created over the current model on every call rather than kept in a field.
	 */
	private TcpData getData(){
		return new TcpData(page.getApi().getModel());
	}

}
