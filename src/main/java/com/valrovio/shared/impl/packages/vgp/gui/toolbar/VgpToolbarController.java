/*
 * Static helpers send grip and release calls through the shared VgpRpc instance. Any result other
 * than zero, including null, becomes a VgpRpcException carrying that result.
 */
package com.valrovio.shared.impl.packages.vgp.gui.toolbar;

import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.impl.packages.vgp.functions.VgpRpc;
import com.valrovio.shared.libraries.gui.base.ToolbarController;

import java.util.BitSet;

public class VgpToolbarController extends ToolbarController
{

	public static void startVacuum(int index, BitSet channels, BitSet requireGrip, int vacuumPct) throws VgpRpcException
	{
		VgpRpc rpc = VgpRpc.get();

		Integer res = rpc.vgp_grip(index, channels, requireGrip, vacuumPct);

		// Null is checked first, so the comparison with 0 never unboxes a null Integer.
		if (res == null || res != 0)
		{
			throw new VgpRpcException("vgp_grip returned "+res);
		}
	}

	public static void stopVacuum(int index, BitSet releaseChannels) throws VgpRpcException
	{
		VgpRpc rpc = VgpRpc.get();

		Integer res = rpc.vgp_release(index, releaseChannels);

		if (res == null || res != 0)
		{
            throw new VgpRpcException("vgp_release returned "+res);
        }
	}
}
