package com.valrovio.shared.libraries.gui.base;

import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * Base for program and installation node views. It keeps a header, a container of cards, and a
 * navigation stack held by the controller, where the first entry is the active card.
 */
public abstract class NodeView implements SwingProgramNodeView<Controller>, SwingInstallationNodeView<Controller>, IGuiCommon {
	protected final Style style;
	private JPanel mainpanel, container;
	private LinkedList<CardView> cards;
	private ControllerProvider provider;
	private Header header;
	
	/**
	 * The tool checker to use for viewUpdate() calls.
	 */
	protected static ToolChecker viewUpdateToolChecker;
	
	
	/**
	 * The api to use if the provider does not supply one.
	 */
	private final ApiProvider viewApi;
	
	/**
	 * The view is open when this is true.
	 * Starts off closed.
	 */
	private volatile boolean open=false;
	
	/**
	 * Sets up the view with the default style and no view API.
	 */
	public NodeView(){
		this(null);
	}
	
	/**
	 * Sets up the view with the default style.
	 * @param viewApi the view API to use - see getApi()
	 */
	public NodeView(ApiProvider viewApi){
		this(Style.getDefault(), viewApi);
	}
	
	/**
	 * Sets up the view.
	 * @param style the style to use for the node view's components
	 * @param viewApi the view API to use - see getApi()
	 */
	public NodeView(Style style, ApiProvider viewApi){
		this.style = style;
		this.viewApi = viewApi;
		//Set up the updateToolChecker if it is not yet set.
		if(viewUpdateToolChecker == null){
			// This field is static, so the first view constructed initialises it for all views;
			// update() later refreshes it.
			viewUpdateToolChecker = ToolChecker.getLatestOrConfig();
		}
	}

	public void buildUI(JPanel panel, final ContributionProvider<Controller> provider) {
		buildUI(panel, new ControllerProvider(provider));
	}
	
	@Override
	public void buildUI(final JPanel panel, Controller c) {
		buildUI(panel, new ControllerProvider(c));
	}
	
	/**
	 * Order matters here: container and cards must exist before buildGui() so that addCard works,
	 * and cards are placed into the container only after buildGui() returns. Cards added later are
	 * kept in the list but are not placed in the container.
	 */
	private void buildUI(JPanel panel, ControllerProvider provider){
		mainpanel = panel;
		panel.setLayout(new VerticalFlowLayout(0.0F,0, 0));
		
		
		//Set up the container and the layout
		container = new JPanel();
		Style.setDebugBorder(container);
		container.setPreferredSize(style.large_panel);
		
		setContainerLayout(new VerticalFlowLayout(0.0F,style.spacing_between_cards));
		
		cards = new LinkedList<CardView>();
		
		this.provider = provider;
		
		buildGui();
		
		//Make sure all the GUI components are added to the container.
		for(CardView cv:cards)
			container.add(cv.getView());
		
	}
	
	protected abstract void buildGui();
	
	public void openView() {
		open = true;
		// open is set first because update() returns early while the view is closed.
		update(); //All views need to be initialised on being opened
		
		//Only CB3 has header which needs to be shown if the view is open
		if(Common.isCB3()){
			//Show the header components
			Header.showOverlay(getHeader());
		}
	}

	public void closeView() {
		//Only CB3 has header which needs to be hidden if the view is closed
		if(Common.isCB3()){
			//Hide header components
			Header.hideOverlay();
		}
		// Cleared last, so any update() that runs during the header teardown still proceeds.
		open = false;
	}
	
	@Override
	public void update() {
		//Stop the function if the view is closed
		if (! isOpen()) return;
		
		//Update the tool checker used for viewUpdate()
		viewUpdateToolChecker = ToolChecker.getLatestOrConfig();
		
		//Update the navigation title, back...
		getHeader();
		// updateNav dereferences the header field directly, so getHeader() above must create it
		// first.
		updateNav();
	}
	
	/**
	 * A null view shows the home container with every card; otherwise only that card is shown.
	 */
	protected void showView(CardView view){
		//No action if the mainpanel has not been initialised
		if(mainpanel == null) return;
		
		//Clear the main panel
		mainpanel.removeAll();
		
		//Only E-Series have a header which needs to be shown
		if(Common.isESeries()){
			mainpanel.add(getHeader());
		}
		
		if(view == null){
			//Add the global container to display the CardView's
			mainpanel.add(container);
			//The card views need to be updated to initialise them
			for(CardView cv:cards)
				cv.update();
		}else{
			//Add the current CardView to the mainpanel
			mainpanel.add(view.getView());
			//It needs to be updated to initialise the content
			view.update();
		}
		
		//Redraw the main panel
		mainpanel.revalidate();
		mainpanel.repaint();
	}
	
	/**
	 * Adds a card to the selection, should be done after the view is built.
	 * @param cview the card view to display
	 */
	protected void addCard(CardView cview){
		cards.add(cview);
	}
	
	/**
	 * Sets the layout manager of the container (which is 
	 * the panel which is used to display navigation).
	 * This can be called to update the layout.
	 * @param layout the layout manager to use
	 */
	protected void setContainerLayout(LayoutManager layout){
		container.setLayout(layout);
	}
	
	/**
	 * Sets the size of the container to contain all
	 * the navigation links - this is dependent on the 
	 * contents which vary based on the controller.
	 * @param dim the size
	 */
	protected void setContainerSize(Dimension dim){
		container.setPreferredSize(dim);
	}

	/**
	 * Returns the size currently used by the container.
	 * @return size being used by the container
	 */
	protected Dimension getContainerSize(){
		return container.getPreferredSize();
	}

	public Header getHeader(){
		if(header == null){
			header = new Header(style);
			header.setBackAction(ComponentFactory.getCollapseAction(this));
		}
		return header;
	}

	private LinkedList<CardView> getNavHistory(){
		Controller controller= getProvider().get();

		if (controller == null)
			return null;
		return controller.getNavigationHistory();
	}

	public void navigateTo(CardView cview){
		if(getNavHistory() == null) return;
	
		// push inserts at the front, so the new card becomes getFirst(), the active card.
		getNavHistory().push(cview);
		updateNav();
	}

	public void navigateBack(){
		if(getNavHistory() == null) return;
		//Remove the current view
		if(! getNavHistory().isEmpty())
			getNavHistory().pop();
		
		updateNav();
	}
	
	public void navigateBack(int steps){
		// Pops at most steps cards and stops once the history is empty; steps of 0 or less only
		// refreshes the view.
		for(int i = 0; i < steps; i++){
			if(getNavHistory() == null) return;
			//Remove the current view
			if(! getNavHistory().isEmpty())
				getNavHistory().pop();
		}
		
		updateNav();
	}
	
	public void navigateHome(){
		if(getNavHistory() == null) return;
		getNavHistory().clear();
		updateNav();
	}

	/**
	 * Needs header to exist and a non-null controller. For a history of [B, A], the title is B and
	 * the back text is A. With only [B], the back text is the controller's title; with an empty
	 * history the back text is cleared.
	 */
	protected void updateNav(){
		if(getNavHistory() == null) return;
		int count = getNavHistory().size();
        Controller c=provider.get();
		String controlTitle;
		if(c instanceof IControllerHasNodeViewTitle){
			controlTitle = ((IControllerHasNodeViewTitle)c).getNodeViewTitle();
		}else{
			controlTitle = c.getTitle();
		}
		if(count == 0){
			header.setBackText(null);
			header.setTitle(controlTitle);

			//Show the container again
			showView(null);
		}
		else 
		{
			CardView active = getNavHistory().getFirst();
			header.setBackText((count == 1)? controlTitle: getNavHistory().get(1).getTitle());
			header.setTitle(active.getTitle());

			//Show the active view
			showView(active);
		}
	}
	
	public CardView getActiveView(){
		if(getNavHistory() == null) return null;
		
		// Null when there is no controller or no card has been navigated to.
		return (getNavHistory().size() == 0) ? null : getNavHistory().getFirst();
	}	
	
	/**
	 * Returns the tool connected which is used during viewUpdate() calls.
	 * @return the tool which is used during viewUpdate()
	 */
	public ToolChecker getViewUpdateToolChecker(){
		return getToolChecker();
	}
	
	@Override
	public ToolChecker getToolChecker() {
		return viewUpdateToolChecker;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public JPanel getView() {
		return mainpanel;
	}

	@Override
	public ControllerProvider getProvider() {
		return provider;
	}
	
	public ApiProvider getViewApi(){
		return viewApi;
	}
	
	@Override
	public ApiProvider getApi() {
		// The provider's API takes priority; the view API is only a fallback and is null with the
		// no-argument constructor.
		if(provider != null)
		{
			ApiProvider prov = getProvider().getApi();
			if(prov != null)
			    return prov;
		}

		return getViewApi();
	}
	
	@Override
	public boolean isOpen() {
		return open;
	}

	public void updateHeaderTitle(){
		// Uses the header field directly, so this must not run before getHeader() has created it.
		Controller c=provider.get();
		String controlTitle;
		// Some controls have a different title in the node view then they have in the
		// tree view. To change the node title, the control should implement the interface
		// IControllerHasNodeViewTitle - Else, the regular title will be used. 
		if(c instanceof IControllerHasNodeViewTitle){
			controlTitle = ((IControllerHasNodeViewTitle)c).getNodeViewTitle();
		}else{
			controlTitle = c.getTitle();
		}
		header.setTitle(controlTitle);
	}
}
