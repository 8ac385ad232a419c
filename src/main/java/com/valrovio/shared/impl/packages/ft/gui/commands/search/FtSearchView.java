package com.valrovio.shared.impl.packages.ft.gui.commands.search;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.SearchData;
import com.valrovio.shared.impl.packages.ft.gui.cards.search.CenterToolCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.search.SearchPartCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

/**
 * Swing view for the search node. It has a search-part card, a center-tool card and a header
 * handler.
 */
public class FtSearchView extends NodeView {

	private final SwingProgramNodeService<?, ?> service;

	/**
	 * Creates the view.
	 * 
	 * @param service
	 *            The service the view title is taken from (calling {@link SwingProgramNodeService#getTitle(java.util.Locale)}).
	 * @param apiProvider
	 *            The API provider the view is created with.
	 */
	public FtSearchView(final SwingProgramNodeService<?, ?> service, final ViewAPIProvider apiProvider) {
		// The title is not stored here; getTitle asks the service each time.
		super(new ApiProvider(apiProvider));
		this.service = service;
	}

	@Override
	protected void buildGui() {
		addCard(new SearchPartCard(this));
		addCard(new CenterToolCard(this));
		// The header edits the node name under the same key that SearchData reads for the title.
		addCard(new HeaderButtonHandler(this, SearchData.NODE_NAME.getKey(), SearchData.NODE_NAME.getDefault()));
	}

	@Override
	public String getTitle() {
		// The locale is passed as null. FtSearchService.getTitle ignores its argument.
		return service.getTitle(null);
	}
}
