/*
 * Backs one unscrew program node. It keeps the screwing length from the node's data model and
 * treats the node as defined only when that length is within ScrewingLengthData's bounds and
 * checkErrors also passes. getScript turns the node into one script line that calls sd_loosen. It
 * fills that line with a force, the length, the tool index passed in and a timeout, all read from
 * fields.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew;

import com.valrovio.shared.impl.packages.screwdriver.data.ScrewingLengthData;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDControllerBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

public class UnscrewController extends SDControllerBase
{
	/**
	 * The four %s slots are filled in this order by getScript, and the generated script stores the
	 * call's result in on_return.
	 */
	private static final String scriptCommandTemplate = "on_return = sd_loosen(z_force_n = %s, unscrewing_length_mm = %s, tool_index = %s, timeout_ms = %s)";

	private final ScrewingLengthData sld;

	/**
	 * Instantiates a new unscrew controller
	 *
	 * @param apiProv     apiProvider
	 * @param view        View corresponding to the controller
	 * @param model       model corresponding to the controller
	 */
	public UnscrewController(ProgramAPIProvider apiProv, NodeView view, DataModel model)
	{
		super(new ApiProvider(apiProv, model), view);

		sld = new ScrewingLengthData(model);
	}

	@Override
	public String getNodeViewTitle()
	{
		return UnscrewService.getTitle();
	}

	@Override
	public boolean isDefined()
	{
		// The length check comes first, so checkErrors is not called when the length is out of
		// range.
		return isScrewingLengthOk() && checkErrors();
	}

	/**
	 * @return true iff screwing length is within the defined bounds
     */
	private boolean isScrewingLengthOk()
	{
		final double screwingLength = sld.getScrewingLength();
		final double[] minmax = ScrewingLengthData.SCREWING_LENGTH_MIXMAX;
		// Both bounds are inclusive: minmax[0] is the lower and minmax[1] the upper limit, and a
		// length equal to either is accepted.
		return screwingLength >= minmax[0] && screwingLength <= minmax[1];
	}

	@Override
	protected String getScreenshotScriptPrefix()
	{
		return "unscrew_";
	}

	@Override
	protected String getScript(int index)
	{
		// %s formats each argument with its toString, so the numbers enter the script in Java's
		// default text form.
		return String.format(scriptCommandTemplate,
				sd.getForce_int(),
				sld.getScrewingLength_mm(),
				index,
				tod.getTime_ms());
	}
}
