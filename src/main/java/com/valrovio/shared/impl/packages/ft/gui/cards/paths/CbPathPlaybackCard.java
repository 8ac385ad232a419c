/*
 * Shows a row of four icon buttons that generate, play or stop a recorded path and move the robot
 * to the path's start or finish pose, using the controller that CbTrajectoryDataUtility holds for
 * the page. Generating wraps the controller's own script between CbTrajectoryController's init
 * calls and stores the resulting trajectory ID. Playing first compares the actual TCP pose with
 * the start pose; if they differ, the user is asked to move the robot there, and playback begins
 * when that movement completes. The isPlaying flag is shared by the play button, setPlaying and
 * the program-state handler, which clears it when a running program stops, and it decides which
 * buttons are enabled.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.paths;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryViewNavigationUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class CbPathPlaybackCard extends CardView {

	private NodeView page;
	private Style style;
	private Spacing spacing;

	private ImageIcon playOffIcon;
	private ImageIcon playOnIcon;
	private JComponent generateButton;
	private JButton playButton;
	private JButton moveToStartButton;
	private JButton moveToFinishButton;
	
	/**
	 * True while a playback program sent from this card is taken to be running; set by setPlaying
	 * and cleared by onProgramStateChange.
	 */
	private boolean isPlaying = false;
	private boolean oldIsPlaying = false;
	
	private final String IMAGE_PATH_COMMON = "/images/common/";
	private final String IMAGE_PLAY_OFF = IMAGE_PATH_COMMON + "start_idle_60x60.png";
	private final String IMAGE_PLAY_ON = IMAGE_PATH_COMMON + "stop_selected_60x60.png";
	
	private final String IMAGE_PATH = "/images/packages/ft/paths/";
	private final String IMAGE_HOME = IMAGE_PATH + "path_start_pose_idle.png";
	private final String IMAGE_FINISH = IMAGE_PATH + "path_finish_pose_idle.png";
	private final String IMAGE_GENERATE = IMAGE_PATH + "path_generate_blue.png";

	private RobotStateWatcher robotWatcher = RobotStateWatcher.instance();

	public CbPathPlaybackCard(NodeView page) {
		this.page = page;
		style = page.getStyle();
		spacing = new Spacing(style.spacing_in_cards);
		view = style.createSmallView(getTitle(), style.getCardSize(2, 1));
		view.setLayout(new HorizontalFlowLayout(0f, 0.5f, 0,0));

		buildUI();
		view.setVisible(true);
		
		// Registered only after buildUI, so the handler never runs before playButton and the other
		// buttons exist.
		robotWatcher.getProgramRunningStateChanged().add(onProgramStateChange);
	}
	
	EventHandler<Boolean> onProgramStateChange = new EventHandler<Boolean>() {

		@Override
		public void handle(Object sender, ISubscribable<Boolean> event, Boolean isProgramRunning) {
			// Only the stop transition is handled, because isPlaying is set only after a script is
			// sent successfully. If the card was playing, the icon returns to play and the enable
			// states are recomputed; if it was already idle, nothing changes.
			if(!isProgramRunning) {
				oldIsPlaying = isPlaying;
				isPlaying = isProgramRunning;
				if(oldIsPlaying && !isPlaying) {
					playButton.setIcon(playOffIcon);
					updateTrajectoryActionButtons();
				}
			}
		}
	};
	
	private JComponent createGenerateButton() {
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds into a new program that is never sent, so this click only regenerates the
				// trajectory, stores its ID and refreshes the buttons.
				generateTrajectory(new ScriptProgram());
			}
		};
		generateButton = createIconButton(IMAGE_GENERATE, actionListener);
		return generateButton;
	}

	private JComponent createIconButton(String imageFileName, ActionListener actionListener) {
		Image image = U.getImage(imageFileName);
		JButton b = new JButton();
		U.loadIconAsync(image, b);
		b.setMargin(style.zeroInsets);
		b.addActionListener(actionListener);
		return b;
	}		
	
	@Override
	public void update() {
		updateTrajectoryActionButtons();
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathplayback.title");
	}
	
	public void start() {
		setPlaying(true);
	}
	
	public void stop() {
		setPlaying(false);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	private void buildUI() {
		createButtons();
	}
	
	private void createButtons(){
		playOffIcon = loadIcon(IMAGE_PLAY_OFF);

		playOnIcon = loadIcon(IMAGE_PLAY_ON);
		
		generateButton = createGenerateButton();

		playButton = new JButton(playOffIcon);
		playButton.setFocusable(false);
		// The autosized button returned by the style replaces the field, so the listener attached
		// below goes to that instance.
		playButton = style.getAutosizedIconButton(playButton);

		moveToStartButton = new JButton(loadIcon(IMAGE_HOME));
		moveToStartButton.setFocusable(false);
		moveToStartButton = style.getAutosizedIconButton(moveToStartButton);
		moveToFinishButton = new JButton(loadIcon(IMAGE_FINISH));
		moveToFinishButton.setFocusable(false);
		moveToFinishButton = style.getAutosizedIconButton(moveToFinishButton);
		
		playButton.addActionListener(playButtonAction);
		moveToStartButton.addActionListener(startButtonAction);
		moveToFinishButton.addActionListener(finishButtonAction);
		
		// Gaps derive from the card spacing: iconSpace is five times its width and bigSpace twice
		// that. For example, a width of 4 gives 20 between the icons and 40 around the play group.
		Spacing iconSpace = new Spacing(spacing);
		iconSpace.width*=5;
		Spacing bigSpace = new Spacing(iconSpace);
		bigSpace.width*=2;
		
		
		// The order of these adds fixes the layout from left to right: gap, generate, wide gap,
		// play, gap, start, gap, finish, wide gap.
		view.add(iconSpace.hgap());	
		view.add(generateButton);	
		view.add(bigSpace.hgap());	
		view.add(playButton);
		view.add(iconSpace.hgap());	
		view.add(moveToStartButton);
		view.add(iconSpace.hgap());	
		view.add(moveToFinishButton);
		view.add(bigSpace.hgap());	
	}
	
	private ActionListener playButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// When playing, a separate stop program with stopL(10.0) is sent; the flag flips only
			// if sendScript reports success, otherwise the card stays in the playing state and a
			// warning is logged.
			if(isPlaying) {
				ScriptProgram scriptProgram = new ScriptProgram("OnRobot_Stop_Path_Playback");
				scriptProgram.addStopL(10.0);
				if (Communicate.sendScript(scriptProgram)) {
					setPlaying(!isPlaying);
				}
				else {
					Log.warning("Path Play script cannot be sent!");
				}
			} else {
				// When idle, a trajectory is generated first; a null ID aborts before any robot
				// motion, and checkPoseAndPlayTrajectory then builds the program that is actually
				// sent.
				Integer trajectoryID = generateTrajectory(new ScriptProgram());
				if(trajectoryID == null) {
					Log.severe("Path Play init failed!");
					return;
				}
				checkPoseAndPlayTrajectory();
			}
		}
	};

	private ActionListener startButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A null controller makes the click do nothing; false selects the callback that starts
			// no playback after the move.
			CbTrajectoryAndPathController cbPathController = getController();
			if (cbPathController != null) {
				Pose targetPose = cbPathController.getStartPose();
				moveToPose(targetPose, false);
			}
		}
	};
	
	private ActionListener finishButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			CbTrajectoryAndPathController cbPathController = getController();
			if (cbPathController != null) {
				Pose targetPose = cbPathController.getFinishPose();
				moveToPose(targetPose, false);
			}
		}
	};
	
	/**
	 * Generate script
	 */
	private Integer generateTrajectory(ScriptProgram sp) {
		CbTrajectoryAndPathController pathController = getController();
		// Without a controller nothing is written into sp and null is returned, which callers
		// treat as failure.
		if(pathController == null) { return null; }
		
		// The controller's script is added only when the parent init returns non-null, but the end
		// init always runs. Its ID, possibly null, is always passed to updateTrajectoryPathData.
		Integer succ = CbTrajectoryController.generateTrajectoryInitParent(sp);
		if(succ != null) {
			pathController.generateScript(sp);
		}
		Integer trajectoryID = CbTrajectoryController.generateTrajectoryInitEnd(sp);
		pathController.updateTrajectoryPathData(trajectoryID);
		Log.info("Trajectory ID from button: " + trajectoryID);
		updateTrajectoryActionButtons();
		return trajectoryID;
	}
	
	/**
	 * Playback script
	 */
	private void playTrajectory() {
		ScriptProgram scriptProgram = new ScriptProgram("OnRobot_Path_Playback");
		// The installation script is written first, so the sent program carries that setup ahead
		// of the trajectory code.
		InstallController.getInstance().generateScript(scriptProgram);
		Integer trajectoryID = generateTrajectory(scriptProgram);
		
		// The && short-circuits, so a null ID sends nothing; on success isPlaying toggles, which
		// on this idle path sets it to true.
		if (trajectoryID != null && Communicate.sendScript(scriptProgram)) {
			setPlaying(!isPlaying);
		}
		else {
			Log.warning("Path Play script cannot be sent!");
		}
	}

	/**
	 * Used for plain start and finish moves; completion triggers nothing further.
	 */
	RobotMovementCallback robotMovementCallback = new RobotMovementCallback() {

		public void onComplete(MovementCompleteEvent event) {

		}
	};
	
	/**
	 * Chains playback to the end of the user-requested move when play was pressed away from the
	 * start pose.
	 */
	RobotMovementCallback robotMovementPlayCallback = new RobotMovementCallback() {

		public void onComplete(MovementCompleteEvent event) {
			playTrajectory();
		}
	};
	
	/**
	 * Define a function to move the robot to a specific pose.
	 */	
	private void moveToPose(Pose targetPose, boolean playTrajectory){
		if(targetPose != null) {
			Log.info("PathPlaybackCard.moveToPose: " + targetPose.toString());
			// Runs before requestUserToMoveRobot, so the navigation signal is raised ahead of the
			// move request.
			checkIfMoveViewWillBeOpened(targetPose);
			this.page.getApi().getUiApi().getUserInteraction().getRobotMovement().requestUserToMoveRobot(targetPose, 
					playTrajectory? robotMovementPlayCallback : robotMovementCallback);
		}
		else {
			Log.warning("PathPlaybackCard.moveToPose: Target Pose is null!");
		}
	}
	
	private void checkIfMoveViewWillBeOpened(Pose targetPose) {
		// Indices 0 to 2 are read as metres and 3 to 5 as radians when the comparison pose is
		// built.
		double[] actualP = RobotStateWatcher.instance().getActualTcpPose();
		Pose actualPose = this.page.getApi().getAppApi().getValueFactoryProvider()
				.getPoseFactory().createPose(actualP[0], actualP[1], actualP[2], actualP[3], actualP[4], actualP[5], 
					Length.Unit.M, Angle.Unit.RAD);
		// The tolerance is 0.001 m and 3 degrees. A TCP 0.5 mm from the target counts as already
		// there and sends no signal, while one 2 mm away does.
		boolean isAlreadyAtPose = targetPose.epsilonEquals(actualPose, 0.001, Length.Unit.M, 3, Angle.Unit.DEG);
		
		if(!isAlreadyAtPose){
			CbTrajectoryViewNavigationUtility.signalSubWindowOpening();
		}
	}
	
	private void checkPoseAndPlayTrajectory() {
		// Any exception, including one from a null controller, a null start pose or a pose array
		// shorter than six values, is logged, and the robot neither plays nor moves.
		try {
			CbTrajectoryAndPathController trajectoryController = getController();
			Pose targetPose = trajectoryController.getStartPose();
			double[] actualP = RobotStateWatcher.instance().getActualTcpPose();
					
			Pose actualPose = this.page.getApi().getAppApi().getValueFactoryProvider()
					.getPoseFactory().createPose(actualP[0], actualP[1], actualP[2], actualP[3], actualP[4], actualP[5], 
						Length.Unit.M, Angle.Unit.RAD);
			boolean isAtStartPose = targetPose.epsilonEquals(actualPose, 0.001, Length.Unit.M, 3, Angle.Unit.DEG);

			// If the robot is already at the start within tolerance, playback starts at once;
			// otherwise robotMovementPlayCallback plays after the user's move.
			if(isAtStartPose){
				playTrajectory();
			} else{
				moveToPose(targetPose, true);
			}
			
		} catch (Exception e) {
			Log.severe(e);
		}
	}

	/**
	 * Update the buttons enable state.
	 */	
	private void updateTrajectoryActionButtons(){
		// Without a controller, generate and play are disabled. For example, a defined path with
		// no path ID enables generate and play but keeps both move buttons off until an ID and a
		// pose exist.
		boolean isDefined;
		boolean isGenerated;
		boolean isStartPoseValid = false;
		boolean isFinishPoseValid = false;
		
		CbTrajectoryAndPathController pathController = getController();
		if(pathController == null) {
			isDefined = false;
			isGenerated = false;
			Log.info("Trajectory Controller is NULL");
		} else {
			isDefined = pathController.isDefined();
			isGenerated = pathController.getPathID() != null;
			isStartPoseValid = isGenerated && pathController.getStartPose() != null;
			isFinishPoseValid = isGenerated && pathController.getFinishPose() != null;
			Log.info("Trajectory Controller isDefined: " + isDefined);
			Log.info("Trajectory Controller isGenerated: " + isGenerated);
		}
		generateButton.setEnabled(isDefined);
		playButton.setEnabled(isDefined);
		// The move buttons also stay off while playing, matching setPlaying.
		moveToStartButton.setEnabled(isDefined && isStartPoseValid && !isPlaying);
		moveToFinishButton.setEnabled(isDefined && isFinishPoseValid && !isPlaying);
	}
	
	private void setPlaying(boolean playing) {
		isPlaying = playing;
		// Only the icon and the two move buttons follow the flag; generate and play keep their
		// current enabled state.
		playButton.setIcon(playing? playOnIcon : playOffIcon);
		moveToStartButton.setEnabled(!playing);
		moveToFinishButton.setEnabled(!playing);
	}
	
	private CbTrajectoryAndPathController getController() {
		// The controller is fetched on each use, so every action sees the one currently held for
		// this page.
		return CbTrajectoryDataUtility.getInstance().getController(page);
	}
	
	private ImageIcon loadIcon(String resource) {
		return new ImageIcon(U.getImage(resource));
	}
	
}
