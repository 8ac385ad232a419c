/*
 * Edits the TCP offset for one tool index. It has a checkbox that enables the offset and two input
 * sections, XYZ position and RPY rotation, built by TcpCommon with keys derived from index. On
 * update the card shows itself only if it matches the active tool index (dual) or is index 1
 * (single). It then refreshes the checkbox, enables or disables all six inputs from its value, and
 * refreshes the inputs. The checkbox change handler also toggles the inputs immediately, between
 * updates. The title names the device found through the tool checker and, in dual mode, appends
 * the index.
 */
package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

public class TcpOffsetCard extends CardView {
	
	Box tcpEnabledBox;/**< Container Box*/
	CheckBox tcpEnabledCheckBox;/**< Enabler checkbox */
	
	InputArea[] linearAreas = new InputArea[3];/**< Linear offset input areas*/
	InputArea[] rotationAreas = new InputArea[3];/**< Rotation offset input areas */
	
	Dimension cardSpan = new Dimension(1,2);/**< Defines how much this card element takes horizontally and vertically */
	Dimension cardGrid = new Dimension(1,4);/**< Defines how much card fits horizontally and vertically */
	
	/** Shared data **/
	
	private final NodeView page;
	/**
	 * When true, the enable checkbox is shown and defaults to unchecked. When false, it is hidden
	 * but defaults to checked, so the inputs start enabled.
	 */
	private boolean isNode;
	/**
	 * Selects the indexed data keys, the device slot and the title suffix. TcpLargeView passes 1
	 * or 2.
	 */
	private	int index;
	private final Style style;
	
	public TcpOffsetCard(NodeView page, boolean isNode, int index){
		this.index = index;
		this.page = page;
		this.isNode = isNode;
		this.style = page.getStyle();
		view = style.createSmallView(getTitle(), 2);
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
		
		tcpEnabledBox = createTcpEnabledBox();
		add(tcpEnabledBox);
		
		JPanel offsetInputPanel = createTcpOffsetInputPanel();
		add(offsetInputPanel);
	}
	
	@Override
	public void update() {
		// needed() is called twice per update, and each call reads the tool index from the model
		// anew.
		view.setVisible(needed());
		
		if(needed()){
			// The border title is rebuilt on every visible update because getTitle looks up the
			// device name and dual state at call time.
			view.setBorder(style.createTitledBorder(getTitle()));
		}
		
		tcpEnabledBox.setVisible(isNode);
		tcpEnabledCheckBox.update();
		// Input enabling is reapplied from the checkbox value on every update, not only from the
		// change handler.
		boolean checked = tcpEnabledCheckBox.get();
		setInputsEnabled(checked);
		
		for (InputArea inputArea : linearAreas)
			inputArea.update();
		for (InputArea inputArea : rotationAreas)
			inputArea.update();
	}
	
	@Override
	public String getTitle(){
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("installation.tcp.tcpoffset"))
		.append(" - ")
		.append(getDeviceName());
		if(isDual())
			sb.append(" (").append(index).append(")");	
		return sb.toString();
	}
		
	private Box createTcpEnabledBox(){
		// The checkbox defaults to checked exactly when the card is not a node.
		boolean def = !this.isNode;
		tcpEnabledCheckBox = new CheckBox(page, style, TcpData.getIndexedTcpOffsetEnabledKey(index), def);
		EventHandler<Boolean> checkboxAction = new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
				setInputsEnabled(checked);
			}
		};
	    tcpEnabledCheckBox.getChange().add(checkboxAction);
        
  		String text = I18n.getString("installation.tcp.offset.set");
  		Dimension checkBoxDimension = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
    				
		return style.createCheckboxArea(tcpEnabledCheckBox, text, checkBoxDimension).getValue0();
	}
	
	private JPanel createTcpOffsetInputPanel() {
		TcpCommon c = new TcpCommon(page);
		JPanel inputPanel = style.createSection(0, 0, 0, 0, 0);
		
		// In the same 1x4 cardGrid, the checkbox is sized with 1 and this panel with 3.
		Dimension panelSize = style.getSizeInCardGrid(1, 3, cardGrid, cardSpan);
		inputPanel.setPreferredSize(panelSize);
		
		// The panel is split into two columns and one row with zero spacing: linear on the left,
		// rotation on the right.
		Dimension panelGrid = new Dimension(2,1);
		Dimension linSpan = new Dimension(1,1);
		
		Dimension linSize = Style.calculateSizeInGrid(linSpan, panelGrid, style.zeroDim, panelSize);
		
		// Both sections reuse this same linSize, one pixel narrower than a computed half.
		linSize.width--;
		
		// createOffsetSection fills linearAreas in place. The default, minimum and maximum come
		// from TCP_OFFSET_XYZ, in the default length unit.
		JPanel linear = c.createOffsetSection(I18n.getString("installation.tcp.offset"),
			linearAreas, TcpData.XYZ_NAMES, TcpData.getIndexedXyzKeys(index), Units.LENGTH.getDefault(), linSize, TcpData.TCP_OFFSET_XYZ);
		
		JPanel rotation = c.createOffsetSection(I18n.getString("installation.tcp.offset.rotationinrpy"),
			rotationAreas, TcpData.RPY_NAMES, TcpData.getIndexedRpyKeys(index), Units.ANGLE.getDefault(), linSize, TcpData.TCP_OFFSET_RPY);
		
		inputPanel.add(linear);
		inputPanel.add(rotation);
		
		return inputPanel;
	}
	/**
	 * For example, in dual mode with tool index 2, only the index 2 card shows. In single mode,
	 * the index 1 card shows whatever the tool index is.
	 */
	private boolean needed(){ // if dual, show the card for the active tool index, otherwise only the first one
		int toolIndex = new ToolIndexData(page.getProvider().get().getApi().getModel()).get();
		return index == (isDual() ? toolIndex : 1);
	}

	private void setInputsEnabled(boolean enable){
		for (InputArea inputArea : linearAreas)
			inputArea.setEnabled(enable);
		for (InputArea inputArea : rotationAreas)
			inputArea.setEnabled(enable);
	}
	
	private String getDeviceName(){
		try{
			DeviceInfo device = page.getToolChecker().getData()
				.getDeviceAtSlot(isDual() ? ProductUtilities.getDeviceSlot(index) : ProductUtilities.DeviceSlot.SINGLE);
			// If nothing is found at the indexed or single slot, the CAN slot is tried. If that
			// also fails, the generic translated name below is used.
			if(device == null) device = page.getToolChecker().getData().getDeviceAtSlot(ProductUtilities.DeviceSlot.CAN);
			if(device != null){ 
				String deviceName = device.getDeviceName();
				if (deviceName != null)
					return deviceName;
			}
		} catch(NullPointerException e){
			// A null anywhere in the tool checker chain is logged and treated as no device, so the
			// generic name is returned.
			Log.severe(e);
		}
		return I18n.getString("devices.qctoolside");
	}

	/**
	 * If the tool checker chain throws NullPointerException, the result is false, so the card
	 * behaves as single-tool.
	 */
	private boolean isDual(){
		try{
			return page.getToolChecker().dualQc();
		} catch(NullPointerException e){
			Log.severe(e);
			return false;
		}
	}
	
}
