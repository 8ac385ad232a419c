/*
 * Binds a JComboBox of uid-bearing items to one saved String value. When the user picks an item,
 * an undoable change is recorded that stores that item's uid, or removes the stored value when
 * there is none, and then fires onChange. update goes the other way: it pushes the stored value
 * back into the combo by matching uids. The inited flag is cleared around every programmatic
 * selection and every rebuild of the list, so the action events these cause are not recorded as
 * user edits; it stays false until setVisual or changeElements first runs on the Swing thread.
 */
package com.valrovio.shared.libraries.gui.components.swing.combobox;

import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboBoxUid<T extends ITextComboElementUid>
		extends SavableSwingAbstract<String>
{
	/**
	 * False while the code itself is changing the combo; the action listener records changes only
	 * while this is true.
	 */
	boolean inited;
	JComboBox<T> comp;

	public ComboBoxUid(IHasApi hasApi, Style style, String key, String def)
	{
		super(hasApi, key, def);
		buildGui(style);
		addAction();
	}

	public ComboBoxUid(IHasApi hasApi, Style style, String key) {
		this(hasApi, style, key, "DEFAULT");
	}


	private void buildGui(Style style)
	{	
		comp = new JComboBox<T>();
		comp.setPreferredSize(style.selector_size);	
		comp.setFont(style.getTextFont());
		Style.setDebugBorder(comp);
	}

	
	private void addAction()
	{
		comp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(inited) {
					api().getUndoRedo().recordChanges(new UndoableChanges() {
						@Override
						public void executeChanges() 
						{
							int selectedIndex = comp.getSelectedIndex();
							T selectedItem = comp.getItemAt(selectedIndex);
							// Both a null item (nothing selected, index -1) and an item whose uid
							// is null lead to removing the stored value rather than saving null.
							String selectedValue = (selectedItem == null ? null : selectedItem.getUid());
							if(selectedValue == null) {
								modelRemove();
							} else {
								set(selectedValue);
							}
							onChange.fire(this, selectedValue);
						}
					});
				}
			}
		});		
	}


	@Override
	public void update() 
	{
		setVisual(get());
	}


	
	public JComponent getComp() {
		return comp;
	}

	public JComboBox<T> getComboBox() {
		return comp;
	}

	protected void setVisual(final String val) 
	{
		Async.swing(new Runnable() { 
			@Override
			public void run() 
			{
				if(comp.getItemCount() > 0) {
					// setSelectedIndex fires the action listener, so the flag is dropped first to
					// keep this restore out of the undo history.
					inited = false;
					iterateAndSelect(val);
					inited = true;
				}
			}
		});
	}

	

	/**
	 * Scans indexes from 0 until getItemAt returns no item or an item with a null uid, and selects
	 * the first item whose uid equals val; if nothing matches, the current selection is left
	 * unchanged.
	 */
	private void iterateAndSelect(String val)
	{
		int i = 0;
		while(true) 
		{
			T item = comp.getItemAt(i);
			String itemValue = (item == null ? null : item.getUid());

			if(itemValue == null) {
				return;
			} else if(itemValue.equals(val)) {
				try{
					comp.setSelectedIndex(i);
					return;
				} catch(IllegalArgumentException e) {
				}
			}
			i++;
		}
	}
	
	
	public void changeElements(final T[] elements)
	{
		Async.swing(new Runnable()
		{
			@Override
			public void run() 
			{
				// removeAllItems and addItem can fire action events, which must not be recorded as
				// user edits.
				inited = false;
				comp.removeAllItems();
				for(T element : elements) {
					comp.addItem(element);
				}
				inited = true; 
			}
		});
	}

}
