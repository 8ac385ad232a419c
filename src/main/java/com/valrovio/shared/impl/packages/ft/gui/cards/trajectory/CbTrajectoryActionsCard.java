/*
 * Builds the actions card for a trajectory node: a row of generate, play/stop, move-to-start and
 * move-to-finish buttons, plus an optional options button, that drive the page's
 * CbTrajectoryController. Pressing play generates the trajectory. If the robot already sits at the
 * start pose it plays at once; otherwise it asks the user to move there, with a callback that
 * plays when the move completes. Playback sends a script made of the installation script plus the
 * trajectory, and isPlaying, flipped by setPlaying, turns the play button into a stop button. A
 * program-running listener resets that flag and the icon when a program stops, and
 * updateTrajectoryActionButtons recomputes which buttons are enabled.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class CbTrajectoryActionsCard extends CardView
{
	private NodeView page;
	private Style style;
	private Spacing spacing;
	private JComponent generateButton;
	private JComponent playButton;
	private JComponent moveToStartButton;
	private JComponent moveToFinishButton;
	/**
	 * Set true only by setPlaying after a playback script is sent. It is cleared by a successful
	 * stop or by the program-state listener.
	 */
	private boolean isPlaying = false;
	/**
	 * Holds isPlaying's value just before the listener clears it, so the listener can tell a real
	 * change from playing to stopped.
	 */
	private boolean oldIsPlaying = false;
	private RobotStateWatcher robotWatcher = RobotStateWatcher.instance();

	private static final String IMAGE_PATH_COMMON = "/images/common/";
	private static final String IMAGE_PATH_PATHS = "/images/packages/ft/paths/";
	private static final String PLAY_IMAGE_NAME = IMAGE_PATH_COMMON + "start_idle_60x60.png";
	private static final String STOP_IMAGE_NAME = IMAGE_PATH_COMMON + "stop_selected_60x60.png";
	/**
	 * Loaded once when the class initialises and shared by every card, to swap the play button
	 * between its play and stop look.
	 */
	static final Image PLAY_IMAGE = U.getImage(PLAY_IMAGE_NAME);
	static final Image STOP_IMAGE = U.getImage(STOP_IMAGE_NAME);

	public CbTrajectoryActionsCard(NodeView page, boolean needsOptionsButton)
	{
		this.page = page;

		style = page.getStyle();
		spacing = new Spacing(style.spacing_in_cards);
		String caption = getTitle();
		view = style.createSmallView(caption, style.getCardSize(2, 1));

		setLayout(new HorizontalFlowLayout(0.0f, 0.5f, 0, 0));

		// iconSpace is five times the card spacing and bigSpace twice that, e.g. a spacing of 4
		// gives gaps of 20 and 40.
		Spacing iconSpace = new Spacing(spacing);
		iconSpace.width = 5 * iconSpace.width;

		Spacing bigSpace = new Spacing(iconSpace);
		bigSpace.width = 2 * bigSpace.width;

		// Components are added in display order, so the wide gaps set the play and move buttons
		// apart as one group between generate and options.
		view.add(iconSpace.hgap());

		view.add(createGenerateButton());

		view.add(bigSpace.hgap());

		view.add(createPlayButton());

		view.add(iconSpace.hgap());

		view.add(createMoveToStartButton());

		view.add(iconSpace.hgap());

		view.add(createMoveToFinishButton());

		view.add(bigSpace.hgap());

		if (needsOptionsButton)
		{
			view.add(createOptionsButton());
		}

		// The handler field passed here is initialised before the constructor body runs, so it is
		// not null at subscription.
		robotWatcher.getProgramRunningStateChanged().add(onProgramStateChange);
	}

	EventHandler<Boolean> onProgramStateChange = new EventHandler<Boolean>()
	{
		@Override
		public void handle(Object sender, ISubscribable<Boolean> event, final Boolean isProgramRunning)
		{
			// Only a stop is handled and a true value is ignored, so isPlaying is never set true
			// from here.
			if (!isProgramRunning)
			{
				oldIsPlaying = isPlaying;
				isPlaying = isProgramRunning;
				// Reacts only when playback was under way: isPlaying true followed by a stop event
				// gives old true and new false, so the play icon returns and the move buttons may
				// be re-enabled by the recompute.
				if (oldIsPlaying && !isPlaying)
				{
					U.loadIconAsync(PLAY_IMAGE, (JButton) playButton);
					updateTrajectoryActionButtons();
				}
			}
		}
	};

	private JComponent createIconButton(String imageFileName, ActionListener actionListener, boolean paintBorder)
	{
		Image image = U.getImage(imageFileName);
		JButton button = new JButton();

		U.loadIconAsync(image, button);
		// Only the generate button passes false, so it alone is drawn without a border.
		button.setBorderPainted(paintBorder);
		button.setMargin(style.zeroInsets);
		button.addActionListener(actionListener);

		return button;
	}

	private JComponent createOptionsButton()
	{
		String imageFileName = IMAGE_PATH_COMMON + "options_idle_60x60.png";
		final CbTrajectoryOptionsLargeView largeView = new CbTrajectoryOptionsLargeView(page);
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				page.navigateTo(largeView);
			}
		};

		return createIconButton(imageFileName, actionListener, true);
	}

	private JComponent createGenerateButton()
	{
		String imageFileName = IMAGE_PATH_PATHS + "path_generate_blue.png";
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Generates into a throwaway script only to refresh the controller's trajectory,
				// then refreshes the whole page.
				generateTrajectory(new ScriptProgram());
				page.update();
			}
		};

		generateButton = createIconButton(imageFileName, actionListener, false);

		return generateButton;
	}

	private JComponent createPlayButton()
	{
		String imageFileName = PLAY_IMAGE_NAME;
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// While playing, the button acts as stop. It sends a separate short stop script
				// and flips the state only if sending succeeds, so a failed send keeps the stop
				// icon.
				if (isPlaying)
				{
					ScriptProgram scriptProgram = new ScriptProgram("OnRobot_Stop_Trajectory_Playback");
					scriptProgram.addStopL(10.0);

					if (Communicate.sendScript(scriptProgram))
					{
						setPlaying(!isPlaying);
					}
					else
					{
						Log.warning("Trajectory Play script cannot be sent!");
					}
				}
				else
				{
					// First generate Trajectory
					Integer trajectoryID = generateTrajectory(new ScriptProgram());

					// A null ID means generation failed, so nothing is moved or played.
					if (trajectoryID == null)
					{
						Log.severe("Trajectory Play init failed!");
						return;
					}

					// Move to the start pose if needed, then play
					checkPoseAndPlayTrajectory();
				}
			}
		};

		playButton = createIconButton(imageFileName, actionListener, true);

		return playButton;
	}

	private JComponent createMoveToStartButton()
	{
		String imageFileName = IMAGE_PATH_PATHS + "path_start_pose_idle.png";
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				CbTrajectoryController trajectoryController = getController();
				// A null pose is handled in moveToPose, which logs a warning and does not move.
				Pose targetPose = trajectoryController.getStartPose();

				moveToPose(targetPose, false);
			}
		};

		moveToStartButton = createIconButton(imageFileName, actionListener, true);

		return moveToStartButton;
	}

	private JComponent createMoveToFinishButton()
	{
		String imageFileName = IMAGE_PATH_PATHS + "path_finish_pose_idle.png";
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				CbTrajectoryController trajectoryController = getController();
				Pose targetPose = trajectoryController.getFinishPose();

				moveToPose(targetPose, false);
			}
		};

		moveToFinishButton = createIconButton(imageFileName, actionListener, true);

		return moveToFinishButton;
	}

	/**
	 * Returns the controller's trajectory ID, which is null when generation fails, and refreshes
	 * button enablement in both cases.
	 */
	private Integer generateTrajectory(ScriptProgram sp)
	{
		CbTrajectoryController trajectoryController = getController();
		Integer trajectoryId = trajectoryController.generateTrajectory(sp);
		Log.info("Trajectory ID from button: " + trajectoryId);

		updateTrajectoryActionButtons();

		return trajectoryId;
	}

	private void playTrajectory()
	{
		ScriptProgram scriptProgram = new ScriptProgram("OnRobot_Trajectory_Playback");
		// The installation script goes in first so the playback program carries it. The trajectory
		// is then generated again into this same program before sending.
		InstallController.getInstance().generateScript(scriptProgram);

		Integer trajectoryID = generateTrajectory(scriptProgram);

		// Sending is skipped when generation returns null. On success the state toggles, which
		// from idle starts playing.
		if (trajectoryID != null && Communicate.sendScript(scriptProgram))
		{
			setPlaying(!isPlaying);
		}
		else
		{
			Log.warning("Trajectory Play script cannot be sent!");
		}
	}

	RobotMovementCallback robotMovementCallback = new RobotMovementCallback()
	{
		public void onComplete(MovementCompleteEvent event)
		{

		}
	};

	/**
	 * Used when play was pressed away from the start pose, so playback starts once the user's move
	 * finishes; the other callback does nothing.
	 */
	RobotMovementCallback robotMovementPlayCallback = new RobotMovementCallback()
	{
		public void onComplete(MovementCompleteEvent event)
		{
			playTrajectory();
		}
	};

	private void moveToPose(Pose targetPose, boolean playTrajectory)
	{
		if (targetPose != null)
		{
			Log.info("TrajectoryActionsCard.moveToPose: " + targetPose.toString());

			// Check if we know that a move view is coming up. If so, disable subview
			checkIfMoveViewWillBeOpened(targetPose);

			// The chosen callback decides whether completing the move also starts playback.
			page.getApi().getUiApi().getUserInteraction().getRobotMovement().requestUserToMoveRobot(targetPose,
					(playTrajectory ? robotMovementPlayCallback : robotMovementCallback));
		}
		else
		{
			Log.warning("TrajectoryActionsCard.moveToPose: Target Pose is null!");
		}
	}

	private void checkIfMoveViewWillBeOpened(Pose targetPose)
	{
		double[] actualP = RobotStateWatcher.instance().getActualTcpPose();
		// The six actual TCP values are read as metres and radians, with position first and
		// rotation last.
		Pose actualPose = page.getApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(actualP[0],
				actualP[1], actualP[2], actualP[3], actualP[4], actualP[5], Length.Unit.M, Angle.Unit.RAD);

		// The tolerance is 1 mm in position and 3 degrees in rotation. A target 0.5 mm and 1
		// degree away counts as reached and signals nothing, while one 2 mm away signals that the
		// move view will open.
		if (!targetPose.epsilonEquals(actualPose, 0.001, Length.Unit.M, 3.0, Angle.Unit.DEG))
		{
			// Highly likely the move subview will be opened
			CbTrajectoryViewNavigationUtility.signalSubWindowOpening();
		}
	}

	private void checkPoseAndPlayTrajectory()
	{
		CbTrajectoryController trajectoryController = getController();
		Pose targetPose = trajectoryController.getStartPose();

		double[] actualP = RobotStateWatcher.instance().getActualTcpPose();
		Pose actualPose = page.getApi().getAppApi().getValueFactoryProvider().getPoseFactory().createPose(actualP[0],
				actualP[1], actualP[2], actualP[3], actualP[4], actualP[5], Length.Unit.M, Angle.Unit.RAD);

		// Uses the same 1 mm and 3 degree tolerance as checkIfMoveViewWillBeOpened, so the two
		// agree on whether a move is needed.
		boolean isAtStartPose = targetPose.epsilonEquals(actualPose, 0.001, Length.Unit.M, 3.0, Angle.Unit.DEG);

		if (isAtStartPose)
		{
			playTrajectory();
		}
		else
		{
			moveToPose(targetPose, true);
		}
	}

	private void updateTrajectoryActionButtons()
	{
		boolean isDefined = false;
		boolean isGenerated = false;
		boolean isStartPoseValid = false;
		boolean isFinishPoseValid = false;

		CbTrajectoryController trajectoryController = getController();
		if (trajectoryController != null)
		{
			isDefined = trajectoryController.isDefined();
			isGenerated = trajectoryController.getTrajectoryId() != null;
			// The pose checks count only once a trajectory ID exists, so a defined but ungenerated
			// trajectory leaves both move buttons off.
			isStartPoseValid = isGenerated && trajectoryController.getStartPose() != null;
			isFinishPoseValid = isGenerated && trajectoryController.getFinishPose() != null;
			Log.info("Trajectory Controller isDefined: " + isDefined);
			Log.info("Trajectory Controller isGenerated: " + isGenerated);
		}
		else
		{
			Log.info("Trajectory Controller is NULL");
		}

		// Generate and play depend only on isDefined. Each move button also needs its pose and no
		// playback: defined, generated, start pose set and playing gives a disabled start button.
		// Screenshot mode enables the move buttons regardless, and with no controller every flag
		// stays false.
		generateButton.setEnabled(isDefined);
		playButton.setEnabled(isDefined);
		moveToStartButton.setEnabled((isDefined && isStartPoseValid && !isPlaying) || (Common.screenshot()));
		moveToFinishButton.setEnabled((isDefined && isFinishPoseValid && !isPlaying) || (Common.screenshot()));
	}

	private void setPlaying(boolean playing)
	{
		isPlaying = playing;
		if (playing)
		{
			U.loadIconAsync(STOP_IMAGE, (JButton) playButton);
		}
		else
		{
			U.loadIconAsync(PLAY_IMAGE, (JButton) playButton);
		}

		// Move buttons go off during playback and back on when it ends, without rechecking poses;
		// the next update applies the full rules.
		moveToStartButton.setEnabled(!playing);
		moveToFinishButton.setEnabled(!playing);
	}

	private CbTrajectoryController getController()
	{
		try
		{
			// On a failed cast or any other error it logs and returns null.
			return (CbTrajectoryController) page.getProvider().get();
		} catch (ClassCastException e)
		{
			Log.severe("Failed to cast controller as TrajectoryController!", e);
		} catch (Exception e)
		{
			Log.severe(e);
		}
		return null;
	}

	@Override
	public void update()
	{
		updateTrajectoryActionButtons();
	}

	@Override
	public String getTitle()
	{
		return I18n.getString("cb.trajectory.actionscard.title");
	}

}
