/*
 * Builds the TCP node's screen as a vertical stack of cards: the two-tool selector, the
 * single-tool label, and then offset and payload cards created in pairs with 1 and 2. Each card
 * receives this view, giving it access to the style, API and tool checker.
 */
package com.valrovio.shared.impl.gui.commands.common.tcp;

import com.valrovio.shared.impl.gui.cards.tcp.TcpOffsetCard;
import com.valrovio.shared.impl.gui.cards.tcp.TcpPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.SingleToolCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class TcpView extends NodeView {

  public TcpView(ViewAPIProvider apiprov) {
    super(new ApiProvider(apiprov));
  }

  @Override
  protected void buildGui() {
    setContainerLayout(new VerticalFlowLayout(0.f, 0.f, style.spacing_between_cards));
    // With no product resources set, the selector shows only when dualQc is true, and the
    // single-tool card only when it is false. So with a checker present exactly one of them is
    // visible, and with no checker neither is.
    ToolIndexCard toolIndexCard = new ToolIndexCard(this);
    SingleToolCard singleToolCard = new SingleToolCard(this);
    TcpOffsetCard offsetCard1 = new TcpOffsetCard(this, true, 1);
    TcpOffsetCard offsetCard2 = new TcpOffsetCard(this, true, 2);
    TcpPayloadCard payloadCard1 = new TcpPayloadCard(this, true, 1);
    TcpPayloadCard payloadCard2 = new TcpPayloadCard(this, true, 2);
    // The order of the addCard calls is the top-to-bottom order on screen.
    addCard(toolIndexCard);
    addCard(singleToolCard);
    addCard(offsetCard1);
    addCard(offsetCard2);
    addCard(payloadCard1);
    addCard(payloadCard2);
  }

  @Override
  public String getTitle() {
    return TcpService.getTitle();
  }

}
