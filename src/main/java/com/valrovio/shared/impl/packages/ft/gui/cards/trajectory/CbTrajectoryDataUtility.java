/*
 * Shared helper, created on first use and then reused, for reaching a page's trajectory-and-path
 * controller and discarding its generated data. Its factories return event handlers that, on any
 * Double or String change, clear that data and refresh the page, so edited parameters invalidate
 * earlier generation.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathInterface;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.NodeView;

public class CbTrajectoryDataUtility
{
	private static CbTrajectoryDataUtility cbTrajectoryDataUtility = null;

	public static CbTrajectoryDataUtility getInstance()
	{
		if (cbTrajectoryDataUtility == null)
		{
			cbTrajectoryDataUtility = new CbTrajectoryDataUtility();
		}

		return cbTrajectoryDataUtility;
	}
	
	public CbTrajectoryAndPathController getController(NodeView page)
	{
		try
		{
			// Returns null when the page's provider holds another controller type or the lookup
			// throws, and logs both cases.
			return (CbTrajectoryAndPathController) page.getProvider().get();
		} catch (ClassCastException e)
		{
			Log.severe("Failed to cast controller as CbTrajectoryAndPathController!", e);
		} catch (Exception e)
		{
			Log.severe(e);
		}
		return null;
	}
	
	public void clearControllerData(NodeView page)
	{
		try
		{
			// Casts to the interface, so any controller implementing it can be cleared. Errors are
			// logged, not rethrown.
			CbTrajectoryAndPathInterface controller = (CbTrajectoryAndPathInterface) page.getProvider().get();
		  controller.clearPathData();
		}
		catch (ClassCastException e)
		{
			Log.severe("Failed to cast controller as CbTrajectoryAndPathInterface!", e);
		}
		catch (Exception e)
		{
			Log.severe("Something went wrong while clearing the CbTrajectoryAndPathInterface Trajectory/Path Generated Data ", e);
		}
	}
	
	public EventHandler<Double> getDirtyDoubleHandler(final NodeView page)
	{
		return new EventHandler<Double>()
		{
			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double arg)
			{
				// The new value is ignored and any change counts as dirtying. Clearing comes
				// before update so the refresh sees the cleared data.
				clearControllerData(page);
				page.update();
			}
		};
	}
	
	public EventHandler<String> getDirtyStringHandler(final NodeView page)
	{
		return new EventHandler<String>()
		{
			@Override
			public void handle(Object sender, ISubscribable<String> event, String arg)
			{
				clearControllerData(page);
				page.update();
			}
		};
	}
}
