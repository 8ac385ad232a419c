/*
 * Lets the user teach the landmark's robot pose. A background timer polls the Eyebox and enables
 * the save button only when the camera reports a valid landmark and the model has a feature point
 * selected. Pressing the button starts a chain: confirm the TCP reset, and confirm a re-teach if
 * the program node already has children. Then it sends a script with the installation setup and a
 * zero TCP, and lets the user pick a robot position. Next it asks the toolbar controller for the
 * landmark's original pose while the view's process is paused. Finally it stores both poses in the
 * model and rebuilds the template tree.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLandmarkData;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkController;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkView;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EyeLandmarkCard extends CardView {
    final Style style;
    final NodeView page;
    private final Eyebox eyebox;
    private Timer timer;
    private final String SAVE_LANDMARK_POSE_IMAGE_PATH = "/images/commands/eye/save_landmark_pose.png";
    private JButton sendPoseButton;
    private UserInteraction userInteraction;
    Dimension cardSpan = new Dimension(1, 1);
    /**
     * The section uses an eight-column, one-row grid; the button panel spans all eight columns and
     * the description label takes six.
     */
    Dimension cardGrid = new Dimension(8, 1);
    final String WARNING_IMAGE_PATH = "/images/common/warning.png";

    public EyeLandmarkCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        eyebox = new Eyebox(page);
        this.userInteraction = page.getViewApi().getUiApi().getUserInteraction();

        view = style.createSmallView(getTitle());

        JPanel sendPoseButtonPanel = style.createSection(0, 0f, 0.5f, new Dimension(4, 0)); // force label to left
        sendPoseButtonPanel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width, cardGrid.height, cardGrid, cardSpan, style.zeroDim));
        buildSendPoseButtonPanel(sendPoseButtonPanel);
        this.add(sendPoseButtonPanel);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    @Override
    public void update() {
        // Each update only makes sure the polling timer is running; a timer that already exists is
        // left alone.
        initButtonCheckTimer();
    }

    private void initButtonCheckTimer() {
        if(timer == null) {
            timer = new Timer();
            // The first check runs after 250 ms and then once per second; java.util.Timer runs
            // these checks on its own background thread, not on the Swing event thread.
            timer.schedule(getCheckButtonsStateTimerTask(), 250, 1000);
        }
    }


    private TimerTask getCheckButtonsStateTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                checkButtonEnabled(this);
            }
        };
    }

    private void checkButtonEnabled(TimerTask task) {
        setButtonState();
        // Once the card is no longer showing, the task cancels itself and clears the field, so the
        // next update() starts a fresh timer; the button state is still refreshed one last time
        // first.
        if (!getView().isShowing()) {
            timer = null;
            task.cancel();
        }
    }


    @Override
    public String getTitle() {
        return I18n.getString("eye.setlandmark");
    }

    ActionListener sendPoseButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The TCP reset warning comes first, and only a yes continues to tcpResetAccept.
            YesNoDialog.show(style, I18n.getString("popup.eye.landmarkpos.title"), I18n.getString("eye.landmark.tcpResetMessage"), tcpResetAccept);
        }
    };

    private void askForPose() {
        TreeNode root = page.getApi().getProgramModel().getRootTreeNode(page.getProvider().get());
        // A program node that already has children needs a second confirmation in a 300×140
        // dialog; an empty node goes straight to pose teaching.
        if(!root.getChildren().isEmpty()) {
            YesNoDialog.show(style, I18n.getString("popup.eye.landmarkpos.title"), I18n.getString("popup.eye.landmarkpos.message"), reteachAccept, 300, 140);
        } else {
            getPoseFromUser();
        }
    }

    YesNoDialog.DialogEvent tcpResetAccept = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            if (dialogResult) {
                // invoke in event thread since it might produce UI interaction and we don't know here if we are previously called from an event or callback thread
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        askForPose();
                    }
                });
            }
        }
    };

    YesNoDialog.DialogEvent reteachAccept = new YesNoDialog.DialogEvent(){
        @Override
        public void close(boolean dialogResult) {
            // Answering no ends the chain, and only yes starts pose teaching.
            if(dialogResult) {
                getPoseFromUser();
            }
        }
    };

    private void getPoseFromUser() {
        InstallController install = InstallController.getInstance();
        ScriptProgram sp = new ScriptProgram();
        // The installation's script is generated first so that the set_tcp line appended after it
        // leaves a zero TCP in effect before the user is asked for a position.
        install.generateScript(sp);
        sp.appendLine("set_tcp(p[0,0,0,0,0,0])");
        // If the script cannot be sent, the failure is logged and no position is requested.
        if (!Communicate.sendScript(sp)) {
            Common.log("Could not run script!");
            return;
        }
        userInteraction.getUserDefinedRobotPosition(new RobotPositionCallback() {
            public void onOk(Pose pose, JointPositions positions) {
                // Pose values come out in metres and radians, in the order x, y, z, rx, ry, rz
                // used for the map keys below.
                double[] poseArray = pose.toArray(Length.Unit.M, Angle.Unit.RAD);
                HashMap<String, Object> poseStruct = new HashMap<String, Object>();
                poseStruct.put("x", poseArray[0]);
                poseStruct.put("y", poseArray[1]);
                poseStruct.put("z", poseArray[2]);
                poseStruct.put("rx", poseArray[3]);
                poseStruct.put("ry", poseArray[4]);
                poseStruct.put("rz", poseArray[5]);
                EyeLandmarkView eyeLandmarkView = (EyeLandmarkView) page;
                // The landmark view's process is stopped for the query and started again
                // afterwards.
                eyeLandmarkView.stopProcess();
                String result = EyeToolbarController.getLandmarkOrigPose(poseStruct);
                eyeLandmarkView.startProcess();
                // An empty result means no pose was returned; in that case nothing is written to
                // the model and the tree is not rebuilt.
                if (!result.equals("")) {
                    // The robot pose is stored as a script pose literal built by
                    // poseArrayToAssignmentString.
                    getEyeLandmarkData().setRobotPose(poseArrayToAssignmentString(poseArray));
                    getEyeLandmarkData().setLandmarkOrigPose(result);
                    EyeLandmarkController controller = (EyeLandmarkController) page.getProvider().get();
                    controller.buildTemplateTree();
                }
            }
        });
    }

    private void buildSendPoseButtonPanel(JPanel panel) {
        sendPoseButton = new JButton();
        U.loadIconAsync(U.getImage(SAVE_LANDMARK_POSE_IMAGE_PATH), sendPoseButton);
        sendPoseButton.setMargin(style.zeroInsets);
        sendPoseButton.addActionListener(sendPoseButtonAction);
        panel.add(sendPoseButton);

        JLabel tcpResetMsg = style.createHtmlLabel(I18n.getString("eye.setlandmarkdescription"), false);
        tcpResetMsg.setPreferredSize(style.getSizeInCardGrid(6, 1, cardGrid, cardSpan));
        panel.add(tcpResetMsg);
    }

    public EyeLandmarkData getEyeLandmarkData() {
        return new EyeLandmarkData(page.getApi().getModel());
    }

    public void setButtonState() {
        boolean isValid = false;
        if (eyebox.checkConnection()) {
            // Parameters are requested for a fixed parameter-set key; a null or JSON-null reply
            // disables the button and skips the feature-point check.
            JsonElement result = eyebox.getParameters("269BCE06-1DEE-46CD-B98E-49D8DBE15B74");
            if (result == null || result.isJsonNull()) {
                sendPoseButton.setEnabled(false);
                return;
            }
            JsonArray array = result.getAsJsonArray();
            // Each entry is an object with name and value. If "Valid Landmark" appears more than
            // once, the last entry wins; if it is missing, the landmark counts as invalid.
            for (JsonElement jsonElement : array) {
                if (jsonElement.getAsJsonObject().get("name").getAsString().equals("Valid Landmark")) {
                    isValid = jsonElement.getAsJsonObject().get("value").getAsBoolean();
                }
            }
        }
        // The "no feature selected" text is passed as the fallback, so a missing name compares
        // equal to it and counts as no selection.
        boolean isFPSelected = !(getEyeLandmarkData().getFeaturePointName(I18n.getString("eye.nofeatureselected")).equals(I18n.getString("eye.nofeatureselected")));
        // With no connection, isValid stays false and the button is disabled.
        sendPoseButton.setEnabled(isValid && isFPSelected);
    }

    public ImageIcon getWarningIcon(int width, int height) {
        return new ImageIcon(U.getScaledImage(WARNING_IMAGE_PATH, width, height));
    }

    /**
     * The array needs at least six values; for {0.1, 0.2, 0.3, 0, 0, 1.5} this returns "p[0.1,
     * 0.2, 0.3, 0.0, 0.0, 1.5]".
     */
    public String poseArrayToAssignmentString(double[] pose) {
        String poseString = "p[" + String.valueOf(pose[0]) + ", " +
                String.valueOf(pose[1]) + ", " + String.valueOf(pose[2]) + ", " +
                String.valueOf(pose[3]) + ", " + String.valueOf(pose[4]) + ", " +
                String.valueOf(pose[5]) + "]";
        return poseString;
    }
}
