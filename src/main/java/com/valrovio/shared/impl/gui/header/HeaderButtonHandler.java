/*
 * Adds a node-name edit button to a NodeView's header without each view implementing it. The
 * handler is an invisible card. Its constructor places the edit button into the page header's
 * action area. A button release opens a string keyboard pre-filled with the name from the page's
 * data model and rejects names longer than 15 characters. On OK, the name is stored under
 * nodeNameKey and update asks the page to refresh its header title.
 */
package com.valrovio.shared.impl.gui.header;

import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A class for creating view that handles behaviors related to the
 * Edit button on the header, without having to add such functionality to each view.
 *
 */
public class HeaderButtonHandler extends CardView {
	final NodeView page;

    JButton editButton;
    
    final String nodeNameKey;
    final String nodeNameDefault;
    final Style style;

    public HeaderButtonHandler(NodeView page, String nameKey, String nameDefault) {
    	this.page = page;
        // The card's own panel is hidden; the handler only contributes the header button.
        view = new JPanel();
        view.setVisible(false);
        
        nodeNameKey = nameKey;
        nodeNameDefault = nameDefault;

        style = page.getStyle();
        editButton = ComponentFactory.getEditButton(style);
        editButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
            	// A new keyboard input and validator are built on every release.
            	KeyboardTextInput keypad = createKeypad(page.getApi());
            	keypad.setInitialValue(getNodeNameInDataModel());
        		InputValidator<String> validator = new InputValidator<String>() {
        			@Override
        			public boolean isValid(String value) {
        				// limit node name to 15 characters
        				if (value.length() > 15) {
        					return false;
        				}
        				return true;
        			}

        			@Override
        			public String getMessage(String value) {
        				// Length is the only rejection reason, so the same localised message
        				// serves every invalid value.
        				return I18n.getString("general.nodename.toolong");
        			}
        		};
        		keypad.setErrorValidator(validator);
        		keypad.show(editButton, callback);
            }
        });
        // The button appears in the header only after the header's title is next set, since that
        // call lays out the action area.
        page.getHeader().setActionArea(editButton);
    }
    
    @Override
    public void update() {
    	page.updateHeaderTitle();
    }

    @Override
    public String getTitle() {
        return "this should not appear anywhere";
    }
    
	private KeyboardTextInput createKeypad(ApiProvider provider) {
		return provider.getUiApi().getUserInteraction().getKeyboardInputFactory().createStringKeyboardInput();
	}
	
	private KeyboardInputCallback<String> callback = new KeyboardInputCallback<String>() {
		@Override
		public void onOk(String value) {
			setNodeNameInDataModel(value);
			update();
		}
	};
	
	private void setNodeNameInDataModel(String name) {
		getData().set(nodeNameKey, name);
	}
	
	private String getNodeNameInDataModel() {
        // Falls back to nodeNameDefault when the model holds no value for the key.
        return getData().get(nodeNameKey, nodeNameDefault);
	}
	
	private DataModel getData() {
		return page.getApi().getModel();
	}
}
