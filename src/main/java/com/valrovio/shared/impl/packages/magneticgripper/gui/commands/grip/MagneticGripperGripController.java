/*
 * Controller for the grip program node. It builds the node title from the target force and tool
 * index. It also produces the two script lines the base class emits: a grip call and a payload
 * call. The grip call has two forms. With offset enabled it is an offset grip that also carries
 * pre-force, offset distance, mass and guard; otherwise it is a plain grip. Seek and smart grip
 * are each turned on only when the node's own setting and the matching capability both allow it.
 * Grip settings come from MagneticGripperData over the node model, and payload values come from
 * the inherited payloadData.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperData;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

import java.text.DecimalFormat;

public class MagneticGripperGripController extends MagneticGripperBaseController
{

	/** Access to GUI data */
	final MagneticGripperData data;

	public MagneticGripperGripController(final ProgramAPIProvider apiProvider, final NodeView view, final DataModel model)
	{
		super(new ApiProvider(apiProvider, model), view);

		data = new MagneticGripperData(model);
	}

	@Override
	public String getTitle()
	{
		// Reads the current model on every call, so the title follows edits made in the view.
		MagneticGripperData mgData = new MagneticGripperData(getApi().getModel());

		// Target force
		Unit unit = Units.FRACTION.getDefault();
		// Converts the stored force into the default fraction unit and rounds it. The "#" pattern
		// then prints no decimals, so for example 42.6 becomes "43".
		Double force = U.round(unit.fromSiToUnit(mgData.getTargetForce()), unit.getDefaultRoundingDecimals());
		DecimalFormat df = new DecimalFormat("#");
		String targetForceTxt = df.format(force);

		// The result has the form node title, optional index suffix such as " [2]", then the force
		// and unit abbreviation in parentheses.
		return getNodeViewTitle() + getTitleIndex() + " (" + targetForceTxt + unit.getAbbreviation() + ")";
	}

	@Override
	public String getNodeViewTitle()
	{
		return MagneticGripperGripService.getTitle();
	}

	@Override
	protected String buildPayloadScript(final int tool_index)
	{
		double mass = payloadData.getMass();
		boolean use_guard = payloadData.getStopOnLost();
		String scriptFormatPayload = "mg_payload_set(tool_index = %s, mass = %s, use_guard = %s)";
		// The tool index prints as a plain integer and the mass uses Double's default text, so 1.5
		// kg prints as "1.5".
		return String.format(scriptFormatPayload, tool_index, mass, Common.b2s(use_guard));
	}

	@Override
	protected String generateMGScript(final int tool_index)
	{
		final String eol = "\n";
		StringBuilder code = new StringBuilder();

		boolean seek = false;
		// Seek is requested only when the node setting is on and the seek capability reports it
		// can seek.
		if (data.getSeek() && isSeekAvailable())
		{
			seek = true;
		}

		MagneticGripperData mgData = new MagneticGripperData(getApi().getModel());

		// Smart grip needs both availability for this tool index and the node's own checkbox.
		boolean smartgripEnabled = MagneticGripperCommon.isSmartGripAvailable(ToolChecker.getLatest(), tool_index) && data.getSmartGrip();

		// The offset variant also repeats the payload mass and guard inside the grip call itself.
		if (mgData.getOffsetEnabled())
		{
			String scriptFormatGripWithOffsetCommand = "on_return = mg_grip_with_offset(tool_index= %s, target_force_percent= %s, pre_force_percent= %s, offset_mm=%s, blocking= %s, smartGrip= %s, seek= %s, mass=%s, use_guard=%s)";
			double mass = payloadData.getMass();
			boolean use_guard = payloadData.getStopOnLost();
			// Forces are stored as fractions and sent as whole percents, so 0.456 becomes
			// Math.round(45.6) = 46. Blocking is always "True".
			code = code.append(String.format(scriptFormatGripWithOffsetCommand, tool_index, Math.round(mgData.getTargetForce()*100), Math.round(mgData.getPreForce()*100), mgData.getOffsetDistance(), "True", Common.b2s(smartgripEnabled), Common.b2s(seek), mass, Common.b2s(use_guard)))
					.append(eol);
		}
		else
		{
			// The plain variant sends only the target force percent, blocking, smart grip and
			// seek.
			String scriptFormatGripCommand = "on_return = mg_grip(tool_index= %s, target_force_percent= %s, blocking= %s, smartGrip= %s, seek= %s)";
			code = code.append(String.format(scriptFormatGripCommand, tool_index, Math.round(mgData.getTargetForce()*100), "True", Common.b2s(smartgripEnabled),
					Common.b2s(seek))).append(eol);
		}

		return code.toString();
	}

	private boolean isSeekAvailable()
	{
		return SeekCapability.getSeekAndAutoLevelCapability().canSeek();
	}

	@Override
	protected String getNodeTypeId()
	{
		// The base class uses this id to look up the screenshot-mode script.
		return "grip";
	}

}
