/*
 * Swing card that lets the user record a path by hand guiding the robot, name and store it, pick a
 * stored path from a drop-down, or delete it, with every path operation sent over RPC through a
 * shared FtRpc. Button, combo and dialog callbacks feed into the business methods, such as
 * starting and stopping a recording, openPath, savePath and deletePath. These change the state
 * flags, write the chosen path id into the node data through undoable changes, and then call
 * update helpers that sync icons, captions, visibility and enabled states. isDirty and unsavedPath
 * describe a stopped recording that is not stored yet, and isRecording locks the list, sort,
 * refresh, save and delete controls while recording runs. openView must be called when the card is
 * shown, so that it registers with HandguideController for update() calls and reloads the list;
 * closeView unregisters it.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromhandguide;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.SaveDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbPathFromHandguideInfo;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbPathRecordStopResponse;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Card for recording, saving and deleting paths taught by hand guiding
 */
public class CbPathFromHandguidePathRecordCard extends CardView {
    /**
     * Order applied to the path list; the sort button toggles it and sortPaths and the sort button
     * caption read it.
     */
    private enum SortMethod {
        ById,
        ByName
    }

    //FT RPC
    private static FtRpc rpc = new FtRpc();
    //Components of the card
    private NodeView page;
    private Style style;
    /**
     * Size of the small card in card units; it is passed to both the card size and every
     * getSizeInCardGrid call.
     */
    private Dimension cardSpan = new Dimension(2, 2);
    /**
     * Grid the sections are measured in: the top panel takes 5x5 and the bottom panel 5x3 of these
     * 5x8 cells, so the two stack to the full height.
     */
    private Dimension cardGrid = new Dimension(5, 8);
    /**
     * Item 0 is always the create-new-path entry, and item i+1 shows paths[i] as "id - name", so
     * combo and list indices differ by one.
     */
    private JComboBox<String> pathComboBox;
    private JButton recordButton;
    /**
     * Icons swapped by updateRecordButtonIcon according to isRecording.
     */
    private ImageIcon recordOffIcon;
    private ImageIcon recordOnIcon;
    private JLabel waypointsLabel;
    private JButton saveButton;
    private JButton deleteButton;
    private JButton optionsButton;
    private ImageIcon refreshIcon;
    private ImageIcon loadingIcon;
    private JLabel refreshLabel;
    private JButton sortButton;
    private JPanel notSavedWarningPanel;
    //Helper variables
    private boolean isRefreshing = false;
    private boolean isRecording = false;
    private boolean isDirty = false;
    /**
     * Set by recordNewPathEvent just before it selects combo item 0, so the combo handler opens
     * the empty path straight away; the handler resets it.
     */
    private boolean autoComboChange = false;
    /**
     * When false the waypoint label is blanked, even if a path is open.
     */
    private boolean displayNumberOfWaypoints = false;
    /**
     * Kept sorted by currentSortMethod and mirrored by the combo items; it becomes whatever the
     * RPC returns, so helpers guard against null.
     */
    private ArrayList<CbPathFromHandguideInfo> paths = new ArrayList<CbPathFromHandguideInfo>();
    /**
     * Stored path that is open; null means the create-new-path entry is selected.
     */
    private CbPathFromHandguideInfo currentPath = null;
    /**
     * Combo selection waiting to be opened, held while the user is asked whether to discard an
     * unsaved recording.
     */
    private CbPathFromHandguideInfo temporaryPath = null;
    /**
     * Result of the last successful stop; setDirty(false) clears it, so it exists only while
     * isDirty is true.
     */
    private CbPathFromHandguideInfo unsavedPath = null;
    private SortMethod currentSortMethod = SortMethod.ById;
    //Helpers
    private final String IMAGE_PATH_COMMON = "/images/common/";
    private final String IMAGE_REFRESH = IMAGE_PATH_COMMON + "refresh.png";
    private final String IMAGE_DELETE = IMAGE_PATH_COMMON + "delete_idle_60x30.png";
    private final String IMAGE_SAVE = IMAGE_PATH_COMMON + "save_idle_60x30.png";
    private final String IMAGE_OPTIONS = IMAGE_PATH_COMMON + "options_blue_60x30.png";
    private final String IMAGE_PATH = "/images/packages/ft/pathfromhandguide/";
    private final String IMAGE_RECORD_OFF = IMAGE_PATH + "pathrecord_idle.png";
    private final String IMAGE_RECORD_ON = IMAGE_PATH + "pathrecord_selected.png";
    private final String WARNING_ICON_PATH = IMAGE_PATH_COMMON + "warning_30x30.png";
    //Large view
    private final CbPathFromHandguideOptionsLargeView largeView;

    /**
     * Builds the small view sized from cardSpan with a vertical flow layout, fills it, and then
     * creates the options large view that the options button navigates to.
     */
    public CbPathFromHandguidePathRecordCard(NodeView page) {
        this.page = page;
        this.style = this.page.getStyle();
        this.view = this.style.createSmallView(this.getTitle(),
                this.style.getCardSize(cardSpan.width, cardSpan.height));
        this.view.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.spacing_between_components));
        buildUI();
        this.view.setVisible(true);

        largeView = new CbPathFromHandguideOptionsLargeView(page);
    }

    // Updatable ///////////////////////////////////////////////////////////////
    @Override
    public void update() {
        updateAllComponentsEnabledState();
    }

    // Section showing/hiding logic ////////////////////////////////////////////
    public void openView() {
        // The order matters: refreshPaths must fill paths before getCurrentPath, because that
        // searches the list for the stored id. updatePathCombobox then runs a second time, since
        // the refresh selected an item from the old currentPath.
        largeView.update();
        HandguideController.addUpdatable(this);

        refreshPaths();
        currentPath = getCurrentPath();
        updatePathCombobox();
        if (currentPath == null) {
            displayNumberOfWaypoints = false;
        } else {
            displayNumberOfWaypoints = true;
        }
        updateWaypointsLabelCaption();
    }

    /**
     * Stops update() calls from HandguideController while the card is hidden.
     */
    public void closeView() {
        HandguideController.removeUpdatable(this);
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public String getTitle() {
        return I18n.getString("cb.pathfromhandguide.pathrecord.title");
    }

    private void buildUI() {
        this.add(this.createTopPanel());
        this.add(this.createBottomPanel());
    }

    private JComponent createTopPanel() {
        JPanel panel = style.createSection(0, 0, 0, style.zeroDim);
        // Top section takes all 5 columns and 5 of the 8 rows of the card grid.
        panel.setPreferredSize(style.getSizeInCardGrid(5, 5, cardGrid, cardSpan));

        panel.add(createTopLeftPanel());
        panel.add(createTopRightPanel());

        return panel;
    }

    private JComponent createTopLeftPanel() {
        JPanel panel = style.createSection(1, 0.5f, 0, new Dimension(8, 2));
        panel.setPreferredSize(style.getSizeInCardGrid(1, 5, cardGrid, cardSpan));

        panel.add(createRecordButton());

        return panel;
    }

    private JComponent createRecordButton() {
        recordButton = new JButton();
        // loadIconAsync sets the button icon in the background and also returns a separately
        // loaded copy, which updateRecordButtonIcon later reuses.
        recordOffIcon = loadIconAsync(IMAGE_RECORD_OFF, recordButton);
        // recordOnIcon is assigned only when this worker finishes, because it is loaded off the
        // Swing thread.
        new SwingWorker<ImageIcon, ImageIcon>(){
            @Override
            protected ImageIcon doInBackground() throws Exception {
                recordOnIcon = loadIcon(IMAGE_RECORD_ON);
                return recordOnIcon;
            }
        }.execute();
        recordButton.setMargin(style.zeroInsets);
        recordButton.addActionListener(recordButtonAction);
        recordButton.setFocusable(false);

        return recordButton;
    }

    private JComponent createTopRightPanel() {
        // The right part spans 4 of 5 columns; its content is split into 3 rows, and each row into
        // a 12-column grid that divides it 7 to 5 between the left and right panels.
        final Dimension panelSize = style.getSizeInCardGrid(4, 5, cardGrid, cardSpan);
        final Dimension rowGrid = new Dimension(1, 3);
        final Dimension rowInnerGrid = new Dimension(12, 1);

        JPanel panel = style.createSection(1, 0, 0, new Dimension(8, 0));
        panel.setPreferredSize(panelSize);

        JLabel pathNameLabel = new JLabel(I18n.getString("cb.pathfromhandguide.pathrecord.pathname"));
        panel.add(pathNameLabel);
        panel.add(createTopRightFirstRowPanel(rowGrid, rowInnerGrid, panelSize));
        panel.add(createTopRightSecondRowPanel(rowGrid, rowInnerGrid, panelSize));

        return panel;
    }

    private JComponent createTopRightFirstRowPanel(Dimension rowGrid, Dimension rowInnerGrid, Dimension containerSize) {
        Dimension panelSize = Style.calculateSizeInGrid(new Dimension(1, 1), rowGrid, style.zeroDim, containerSize);

        JPanel panel = style.createSection(0, 0, 0, style.zeroDim);
        panel.setPreferredSize(panelSize);

        panel.add(createTopRightFirstRowLeftPanel(rowInnerGrid, panelSize));
        panel.add(createTopRightFirstRowRightPanel(rowInnerGrid, panelSize));

        return panel;
    }

    private JComponent createTopRightFirstRowLeftPanel(Dimension containerGrid, Dimension containerSize) {
        JPanel panel = style.createSection(0, 0, 0.5f, style.zeroDim);
        panel.setPreferredSize(Style.calculateSizeInGrid(new Dimension(7, 1), containerGrid, style.zeroDim,
                containerSize));

        panel.add(createPathComboBox());
        panel.add(Box.createHorizontalStrut(4));
        panel.add(createRefreshLabel());

        return panel;
    }

    private JComponent createPathComboBox() {
        Dimension comboBoxSize = new Dimension(style.selector_size);
        // Extra width added to the selector size, 60 on CB3 and 80 otherwise, so "id - name"
        // entries fit.
        comboBoxSize.width += Common.isCB3() ? 60 : 80;

        pathComboBox = new JComboBox<String>();
        pathComboBox.addActionListener(pathComboBoxAction);
        pathComboBox.setPreferredSize(comboBoxSize);
        // Limits the open drop-down to 6 visible rows before it scrolls.
        pathComboBox.setMaximumRowCount(6);

        return pathComboBox;
    }

    private JComponent createRefreshLabel() {
        refreshIcon = new ImageIcon(U.getImage(IMAGE_REFRESH));
        // Shown by updateRefreshLabelIcon while isRefreshing is true.
        loadingIcon = new ImageIcon(Common.getLoader());
        refreshLabel = new JLabel(refreshIcon);
        refreshLabel.addMouseListener(refreshLabelMouseListener);

        return refreshLabel;
    }

    private JComponent createTopRightFirstRowRightPanel(Dimension containerGrid, Dimension containerSize) {
        JPanel panel = style.createSection(0, 0, 0.5f, style.zeroDim);
        panel.setPreferredSize(Style.calculateSizeInGrid(new Dimension(5, 1), containerGrid, style.zeroDim,
                containerSize));

        sortButton = new JButton(I18n.getString("cb.pathfromhandguide.pathrecord.sortabc"));
        Dimension sortButtonSize = sortButton.getPreferredSize();
        // Fixed width, 90 on e-Series and 70 otherwise; only the height is kept from the preferred
        // size.
        sortButtonSize.width = Common.isESeries() ? 90 : 70;
        sortButton.setPreferredSize(sortButtonSize);
        sortButton.addActionListener(sortButtonAction);

        panel.add(sortButton);

        return panel;
    }

    private JComponent createTopRightSecondRowPanel(Dimension rowGrid, Dimension rowInnerGrid, Dimension containerSize) {
        Dimension panelSize = Style.calculateSizeInGrid(new Dimension(1, 1), rowGrid, style.zeroDim, containerSize);

        JPanel panel = style.createSection(0, 0, 0, style.zeroDim);
        panel.setPreferredSize(panelSize);

        panel.add(createTopRightSecondRowLeftPanel(rowInnerGrid, panelSize));
        panel.add(createTopRightSecondRowRightPanel(rowInnerGrid, panelSize));

        return panel;
    }

    private JComponent createTopRightSecondRowLeftPanel(Dimension containerGrid, Dimension containerSize) {
        JPanel panel = style.createSection(0, 0, 0.5f, style.zeroDim);
        panel.setPreferredSize(Style.calculateSizeInGrid(new Dimension(7, 1), containerGrid, style.zeroDim,
                containerSize));

        waypointsLabel = new JLabel();
        panel.add(waypointsLabel);

        return panel;
    }

    private JComponent createTopRightSecondRowRightPanel(Dimension containerGrid, Dimension containerSize) {
        JPanel panel = style.createSection(0, 0, 0.5f, style.zeroDim);
        panel.setPreferredSize(Style.calculateSizeInGrid(new Dimension(5, 1), containerGrid, style.zeroDim,
                containerSize));

        panel.add(createNotSavedWarningPanel());

        return panel;
    }

    private JComponent createNotSavedWarningPanel() {
        // Shown only while a recording is unsaved and no stored path is open, see
        // updateNotSavedWarningPanelVisibility.
        notSavedWarningPanel = style.createSection(0, 0, 0.5f, style.zeroDim);

        JLabel notSavedWarningIconLabel = new JLabel();
        U.loadIconAsync(U.getImage(WARNING_ICON_PATH), notSavedWarningIconLabel);
        JLabel notSavedWarningTextLabel = new JLabel(" " + I18n.getString("cb.pathfromhandguide.pathrecord.notsaved"));

        notSavedWarningPanel.add(notSavedWarningIconLabel);
        notSavedWarningPanel.add(notSavedWarningTextLabel);

        return notSavedWarningPanel;
    }

    private JComponent createBottomPanel() {
        JPanel panel = style.createSection(0, 0, 0, style.zeroDim);
        // Bottom section takes the remaining 3 of the 8 grid rows.
        panel.setPreferredSize(style.getSizeInCardGrid(5, 3, cardGrid, cardSpan));

        panel.add(createBottomLeftPanel());
        panel.add(createBottomRightPanel());

        return panel;
    }

    private JComponent createBottomLeftPanel() {
        JPanel panel = style.createSection(1, 0.5f, 0, new Dimension(8, 0));
        panel.setPreferredSize(style.getSizeInCardGrid(1, 3, cardGrid, cardSpan));

        panel.add(createOptionsButton());

        return panel;
    }

    private JComponent createOptionsButton() {
        optionsButton = new JButton();
        loadIconAsync(IMAGE_OPTIONS, optionsButton);
        optionsButton.addActionListener(optionsButtonAction);
        optionsButton.setBackground(Style.ur_blue);
        optionsButton.setMargin(style.zeroInsets);
        optionsButton.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        optionsButton.setVerticalAlignment(javax.swing.SwingConstants.CENTER);

        return optionsButton;
    }

    private JComponent createBottomRightPanel() {
        JPanel panel = style.createSection(0, 0, 0, new Dimension(8, 0));
        panel.setPreferredSize(style.getSizeInCardGrid(4, 3, cardGrid, cardSpan));

        panel.add(createSaveButton());
        panel.add(createDeleteButton());

        return panel;
    }

    private JComponent createSaveButton() {
        saveButton = new JButton();
        loadIconAsync(IMAGE_SAVE, saveButton);
        saveButton.addActionListener(saveButtonAction);
        saveButton.setMargin(style.zeroInsets);

        return saveButton;
    }

    private JComponent createDeleteButton() {
        deleteButton = new JButton();
        loadIconAsync(IMAGE_DELETE, deleteButton);
        deleteButton.addActionListener(deleteButtonAction);
        deleteButton.setMargin(style.zeroInsets);

        return deleteButton;
    }

    // Event handling //////////////////////////////////////////////////////////

    // Start / stop path recording
    private ActionListener recordButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // A click while recording stops it. Otherwise, if a stored path is open, the user
            // confirms before a new recording replaces the selection; with no path open, recording
            // starts at once.
            if (isRecording) {
                stopPathRecording();
                updateWaypointsLabelCaption();
            } else {
                if (currentPath != null) {
                    YesNoDialog.show(style, I18n.getString("cb.pathfromhandguide.pathrecord.recordnew.title"),
                            I18n.getString("cb.pathfromhandguide.pathrecord.recordnew.message"), 
                            recordNewPathEvent);
                } else {
                    startRecording();
                }
            }
        }
    };

    private void startRecording() {
        // An unsaved recording must be confirmed away first; the yes branch goes to
        // notSavedOnRecordingDialogEvent, which starts recording without clearing the waypoint
        // caption.
        if (isDirty) {
            showUnsavedYesNoDialog(notSavedOnRecordingDialogEvent);
        } else {
            startPathRecordingWithHandguide();
            displayNumberOfWaypoints = false;
            updateWaypointsLabelCaption();
        }
    }

    private void showUnsavedYesNoDialog(YesNoDialog.DialogEvent dialogEvent) {
        YesNoDialog.show(style, I18n.getString("cb.pathfromhandguide.pathrecord.unsavedtitle"),
                I18n.getString("cb.pathfromhandguide.pathrecord.unsavedmessage"), dialogEvent);
    }

    /**
     * Fires on user selection and on setSelectedIndex while the listener is attached;
     * updatePathCombobox and setCurrentPathComboBoxIndex detach it to avoid this.
     */
    private ActionListener pathComboBoxAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            int index = pathComboBox.getSelectedIndex();

            // Index 0 (create new) or -1 (no selection) maps to null, and any other index maps to
            // paths[index-1]; for example, combo index 2 gives paths.get(1).
            temporaryPath = (index <= 0) ? null : paths.get(index - 1);

            // For the programmatic selection from recordNewPathEvent, the path opens at once;
            // execution still continues to the dirty check below.
            if (autoComboChange) {
                openPath(temporaryPath);
                autoComboChange = false;
            }

            // With an unsaved recording the open is deferred to the dialog; otherwise the
            // selection opens and the controller's trajectory data is cleared.
            if (isDirty) {
                showUnsavedYesNoDialog(notSavedOnOpenDialogEvent);
            } else {
                openPath(temporaryPath);
                clearControllerPathData();
            }
        }
    };

    private MouseAdapter refreshLabelMouseListener = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            refreshPaths();
        }
    };

    private ActionListener sortButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Flips between the two orders; the list is re-sorted in place and the combo rebuilt,
            // and getCurrentPathComboBoxIndex keeps the same path selected by id.
            currentSortMethod = (currentSortMethod == SortMethod.ByName) ? SortMethod.ById : SortMethod.ByName;
            sortPaths();
            updateSortMethodButtonCaption();
            updatePathCombobox();
        }
    };

    private ActionListener saveButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Saving needs a stopped, unstored recording; the chosen name arrives in
            // saveNameDialogEvent.
            if (isDirty && (unsavedPath != null)) {
                SaveDialog.show(style, I18n.getString("cb.pathfromhandguide.pathrecord.savetitle"),
                        I18n.getString("cb.pathfromhandguide.pathrecord.savemessage"), saveNameDialogEvent, page.getApi());
            }
        }
    };

    private ActionListener deleteButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The confirmed delete in deletePathDialogEvent acts on currentPath, which deletePath
            // ignores when it is null.
            YesNoDialog.show(style, I18n.getString("cb.pathfromhandguide.pathrecord.deletetitle"),
                    I18n.getString("cb.pathfromhandguide.pathrecord.deletemessage"), deletePathDialogEvent);
        }
    };

    private ActionListener optionsButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the large options view created in the constructor.
            page.navigateTo(largeView);
        }
    };

    // Dialogs /////////////////////////////////////////////////////////////////
    YesNoDialog.DialogEvent recordNewPathEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            // Selecting item 0 with the listener attached triggers the combo handler, which opens
            // the null path because autoComboChange is set; recording then starts through the
            // usual dirty check.
            if (dialogResult) {
                autoComboChange = true;
                pathComboBox.setSelectedIndex(0);
                startRecording();
            }
        }
    };

    private YesNoDialog.DialogEvent notSavedOnOpenDialogEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            // Yes discards the unsaved recording, because openPath calls setDirty(false). No drops
            // the pending selection and puts the combo back on currentPath without firing the
            // handler.
            if (dialogResult) {
                openPath(temporaryPath);
                clearControllerPathData();
            } else {
                temporaryPath = null;
                setCurrentPathComboBoxIndex();
            }
        }
    };

    private YesNoDialog.DialogEvent notSavedOnRecordingDialogEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            // Only yes starts recording; startPathRecording then clears the old unsaved recording
            // through setDirty(false).
            if (dialogResult) {
                startPathRecordingWithHandguide();
            }
        }
    };

    private YesNoDialog.DialogEvent deletePathDialogEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            if (dialogResult) {
                // After the delete, the controller data and the waypoint caption are cleared, so
                // nothing of the deleted path stays on screen.
                deletePath(currentPath);
                clearControllerPathData();
                displayNumberOfWaypoints = false;
                updateWaypointsLabelCaption();
            }
        }
    };

    SaveDialog.DialogEvent saveNameDialogEvent = new SaveDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult, String pathName) {
            // The name is passed as typed; savePath repeats the dirty and unsavedPath checks
            // before any RPC.
            if (dialogResult && (unsavedPath != null)) {
                    savePath(pathName);
                    displayNumberOfWaypoints = true;
                    updateWaypointsLabelCaption();
            }
        }
    };

    // Business logic //////////////////////////////////////////////////////////
    private void refreshPaths() {
        // Runs on the calling thread: fetch, sort, rebuild the combo with the current selection,
        // then refresh captions and enabled states, with the loading icon set around the work.
        isRefreshing = true;
        updateRefreshLabelIcon();

        // Replaces the whole list with the RPC result, which may be null; sortPaths and
        // updatePathCombobox both accept null.
        paths = cb_pathGetList();
        sortPaths();
        updatePathCombobox();
        updateSortMethodButtonCaption();
        updateWaypointsLabelCaption();
        updateAllComponentsEnabledState();

        isRefreshing = false;
        updateRefreshLabelIcon();
    }

    /**
     * Sets the open path and records its id in the node data inside an undoable change, so undo
     * and redo restore the selection; -1 is stored for the create-new entry.
     */
    private void openPath(final CbPathFromHandguideInfo path) {
        currentPath = path;
        temporaryPath = null;

        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                // Reads the currentPath field when the change executes, not the parameter.
                if (currentPath != null) {
                    displayNumberOfWaypoints = true;
                    getData().setPathRecordPathId(currentPath.pathId);
                } else {
                    displayNumberOfWaypoints = false;
                    getData().setPathRecordPathId(-1);
                }
            }
        });

        // Opening any entry, including create-new, discards an unsaved recording.
        setDirty(false);
        updateWaypointsLabelCaption();
        updateAllComponentsEnabledState();
    }

    /**
     * Null input does nothing. After the delete RPC, the id reset, state clearing and list refresh
     * run whatever the RPC returned; cb_pathDelete only shows a dialog on failure.
     */
    private void deletePath(final CbPathFromHandguideInfo pathData) {
        if (pathData != null) {
            cb_pathDelete(pathData.pathId);
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    getData().setPathRecordPathId(-1);
                }
            });
            currentPath = null;
            temporaryPath = null;
            setDirty(false);
            refreshPaths();
        }
    }

    private void savePath(String pathName) {
        if (isDirty && (unsavedPath != null)) {
            final Integer newPathId = cb_pathRecordStore(pathName);
            // A null or negative id means the store failed and its dialog was shown; returning
            // here keeps isDirty and unsavedPath, so the user can try again.
            if ((newPathId == null) || (newPathId < 0)) {
                return;
            }
            // The list is fetched before refreshPaths so the new path can be found by id and made
            // current; refreshPaths then fetches again, sorts and selects it.
            paths = cb_pathGetList();
            currentPath = getPathById(newPathId);
            temporaryPath = null;

            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    getData().setPathRecordPathId(newPathId);
                }
            });

            setDirty(false);
            refreshPaths();
        }
    }

    /**
     * The previous unsaved recording is dropped and isRecording is set even if the start RPC
     * reports failure, which only shows a dialog.
     */
    private void startPathRecording() {
        cb_pathRecordStart();
        setDirty(false);
        isRecording = true;
        updateRecordButtonIcon();
        updateAllComponentsEnabledState();
    }
    
    /**
     * If hand guiding is off, it is started and a background task polls its state every 100 ms.
     * The countdown from 30 to -1 allows at most 31 polls, about 3.1 s, and recording then starts
     * whether or not the state reached ON.
     */
    private void startPathRecordingWithHandguide() {
        if (HandguideController.isRunning()) {
            startPathRecording();
        } else {
            startHandGuideWithSelectedMode();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int timeout = 30;
                    while (!HandguideController.getState().equals(HandguideController.HGState.ON) && timeout >= 0) {
                        U.sleep(100);
                        timeout--;
                    }

                    startPathRecording();
                }
            };

            // startPathRecording therefore runs off the Swing thread on this route;
            // updateRecordButtonEnabledState posts its change through Async.swing.
            Async.run(runnable);
        }
    }

    private void stopPathRecording() {
        // Null when the stop RPC failed or returned a non-zero result. Dirty is still set to true,
        // but the save action checks unsavedPath as well.
        unsavedPath = cb_pathRecordStop();
        HandguideController.stopHandguide();
        setDirty(true);
        isRecording = false;
        updateRecordButtonIcon();
        updateAllComponentsEnabledState();
    }
    
    // Start handguide with the control settings of the ancestor node if selected
    public void startHandGuideWithSelectedMode() {
        // When the provider's path controller asks for control settings and its ancestor force
        // data exists, hand guiding starts with false and that data's Fz value. Any exception on
        // the way is logged, and the default start below runs instead.
        try {
            CbAbstractPathController pathController = (CbAbstractPathController) page.getProvider().get();
            if (pathController != null && pathController.getData().getHandguideUseControlSettings()) {
                ForceControlData controlData = pathController.getAncestorFtControlData();
                if (controlData != null) {
                    HandguideController.startHandguide(false, controlData.getFz().doubleValue());
                    return;
                }
            }
        } catch (NullPointerException e) {
            Log.severe(e);
        } catch(ClassCastException e) {
            Log.severe(e);
        } catch(Exception e) {
            Log.severe(e);
        }
        // Reached when the settings are off, no ancestor data exists, or an exception was caught.
        HandguideController.startHandguide();
    }

    // Helpers /////////////////////////////////////////////////////////////////
    private void updatePathCombobox() {
        // The listener is detached so removeAllItems, addItem and setSelectedIndex do not run
        // pathComboBoxAction, and it is attached again at the end.
        pathComboBox.removeActionListener(pathComboBoxAction);
        pathComboBox.removeAllItems();
        pathComboBox.addItem("-- " + I18n.getString("cb.pathfromhandguide.pathrecord.createnewpath") + " --");
        if (paths != null) {
            for (CbPathFromHandguideInfo path : paths) {
                pathComboBox.addItem(path.pathId + " - " + path.name);
            }
        }
        // Example: with paths sorted as ids [3, 7] and currentPath id 7, the array index is 1, so
        // combo item 2 is selected.
        pathComboBox.setSelectedIndex(getCurrentPathComboBoxIndex());
        pathComboBox.addActionListener(pathComboBoxAction);
    }

    private void updateRefreshLabelIcon() {
        refreshLabel.setIcon(isRefreshing ? loadingIcon : refreshIcon);
    }

    private void updateWaypointsLabelCaption() {
        // Without an open path the count is 0, but the label text is only set when
        // displayNumberOfWaypoints is true.
        int waypointCount = (currentPath == null) ? 0 : currentPath.waypointCount;
        if (displayNumberOfWaypoints) {
            waypointsLabel.setText(I18n.getString("cb.pathfromhandguide.pathrecord.numberofwaypoints") + ": "
                    + waypointCount);
        } else {
            waypointsLabel.setText("");
        }
    }

    private void updateSortMethodButtonCaption() {
        // The caption names the order in force: sort123 for ById and sortabc for ByName. The
        // button is created with sortabc, which is corrected on the first refresh.
        switch (currentSortMethod) {
        case ById:
            sortButton.setText(I18n.getString("cb.pathfromhandguide.pathrecord.sort123"));
            break;
        case ByName:
            sortButton.setText(I18n.getString("cb.pathfromhandguide.pathrecord.sortabc"));
            break;
        }
    }

    private void updateRecordButtonIcon() {
        recordButton.setIcon(isRecording ? recordOnIcon : recordOffIcon);
    }

    private void updateRecordButtonEnabledState() {
        RobotStateWatcher robotState = RobotStateWatcher.instance();
        // The FT sensor counts as available when the latest tool config is active and reports ft()
        // greater than 0.
        final boolean isFTAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().ft() > 0;
        // The robot must be in normal state with no loaded program running, and either hand
        // guiding has started or no program runs at all.
        final boolean isRobotAvailable = robotState.isRobotNormal() && !robotState.isLoadedProgramRunning() &&
                (HandguideController.isStarted() || !robotState.isProgramRunning());

        // && binds before ||, so screenshot mode enables the button whatever the robot and sensor
        // state.
        final boolean enabled = isFTAvailable && isRobotAvailable || Common.screenshot();

        // Ensure GUI update happens on the Swing thread
        Async.swing(new Runnable() {
			@Override
			public void run() {
				recordButton.setEnabled(enabled);
			}
        });
    }

    private void updateSaveButtonEnabledState() {
        // Save is enabled only for an unstored recording while no stored path is open, or always
        // in screenshot mode.
        boolean enabled = !isRecording && isDirty && (currentPath == null) || Common.screenshot();
        saveButton.setEnabled(enabled);
    }

    private void updateDeleteButtonEnabledState() {
        // Delete needs an open stored path and no recording in progress.
        boolean enabled = !isRecording && currentPath != null || Common.screenshot();
        deleteButton.setEnabled(enabled);
    }
    
    private void updateComboboxEnabledState() {
        boolean enabled = !isRecording;
        pathComboBox.setEnabled(enabled);
    }
    
    private void updateRefreshLabelEnabledState() {
        boolean enabled = !isRecording;
        refreshLabel.setEnabled(enabled);
    }
    
    private void updateSortButtonEnabledState() {
        boolean enabled = !isRecording;
        sortButton.setEnabled(enabled);
    }
    
    private void updateNotSavedWarningPanelVisibility() {
        // Matches the save rule without the recording check: a dirty recording with no stored path
        // open.
        boolean visible = isDirty && (currentPath == null);
        notSavedWarningPanel.setVisible(visible);
    }
    
    /**
     * Called from update(), which HandguideController calls while the card is open, and after
     * every state change in this card.
     */
    private void updateAllComponentsEnabledState() {
        updateRecordButtonEnabledState();
        updateSaveButtonEnabledState();
        updateDeleteButtonEnabledState();
        updateComboboxEnabledState();
        updateRefreshLabelEnabledState();
        updateSortButtonEnabledState();
        updateNotSavedWarningPanelVisibility();
    }

    private void sortPaths() {
        // Sorts in place; a null or empty list is left as it is.
        if ((paths == null) || paths.isEmpty()) {
            return;
        } else {
            switch (currentSortMethod) {
            case ById:
                Collections.sort(paths, PathIdComparator);
                break;
            case ByName:
                Collections.sort(paths, PathNameComparator);
                break;
            }
        }
    }

    /**
     * Matches by pathId, not by reference, so a path object from an older fetch still finds its
     * new position; it returns -1 for null input or no match.
     */
    private int getPathArrayIndex(CbPathFromHandguideInfo path) {
        int result = -1;

        if ((paths != null)
                && (path != null)) {
            for (int i = 0; i < paths.size(); i++) {
                if (path.pathId == paths.get(i).pathId) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * First element with the id, or null when the list is null or has no match.
     */
    private CbPathFromHandguideInfo getPathById(int pathId) {
        CbPathFromHandguideInfo result = null;

        if (paths != null) {
            for (CbPathFromHandguideInfo path : paths) {
                if (pathId == path.pathId) {
                    result = path;
                    break;
                }
            }
        }

        return result;
    }

    private int getCurrentPathComboBoxIndex() {
        int index = getPathArrayIndex(currentPath);
        // Not found, including a null currentPath, maps to combo item 0 (create new); otherwise
        // the list index shifts by one for the header item.
        index = (index == -1) ? 0 : (index + 1);
        return index;
    }

    private void setCurrentPathComboBoxIndex() {
        pathComboBox.removeActionListener(pathComboBoxAction);
        pathComboBox.setSelectedIndex(getCurrentPathComboBoxIndex());
        pathComboBox.addActionListener(pathComboBoxAction);
    }

    /**
     * Clearing dirty also drops unsavedPath, so save is only possible after a new stop; the
     * warning panel is updated straight away.
     */
    private void setDirty(boolean dirty) {
        isDirty = dirty;

        if (!isDirty) {
            unsavedPath = null;
        }

        updateNotSavedWarningPanelVisibility();
    }

    private ImageIcon loadIcon(String resource) {
        return new ImageIcon(U.getImage(resource));
    }
    
    /**
     * The icon is loaded twice: once set on the button asynchronously, and once returned
     * synchronously to the caller.
     */
    private ImageIcon loadIconAsync(String resource, JButton comp) {
        U.loadIconAsync(U.getImage(resource), comp);
        return new ImageIcon(U.getImage(resource));
    }

    private CbTrajectoryAndPathData getData() {
        CbTrajectoryAndPathController controller = getController();
        // Without a controller, a new data object over the API model is returned, so callers never
        // receive null.
        return controller != null ? controller.getData() : new CbTrajectoryAndPathData(page.getApi().getModel());
    }

    // Comparators /////////////////////////////////////////////////////////////
    private static java.util.Comparator<CbPathFromHandguideInfo> PathIdComparator = new java.util.Comparator<CbPathFromHandguideInfo>() {
        @Override
        public int compare(CbPathFromHandguideInfo p1, CbPathFromHandguideInfo p2) {
            // Ascending by pathId.
            return p1.pathId - p2.pathId;
        }
    };
    private static java.util.Comparator<CbPathFromHandguideInfo> PathNameComparator = new java.util.Comparator<CbPathFromHandguideInfo>() {
        @Override
        public int compare(CbPathFromHandguideInfo p1, CbPathFromHandguideInfo p2) {
            // Ascending by name, ignoring case through toLowerCase on both names.
            return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
        }
    };

    private CbPathFromHandguideInfo getCurrentPath() {
        // The id stored in the node data is looked up in the loaded list; an id such as -1, or one
        // that is not in the list, gives null.
        return getPathById(getData().getPathRecordPathId());
    }

    //RPC START ----------------------------------------------
    private ArrayList<CbPathFromHandguideInfo> cb_pathGetList() {
        ArrayList<CbPathFromHandguideInfo> paths = rpc.cb_pathGetList();

        return paths;
    }

    private void cb_pathDelete(int pathId) {
        Integer result = rpc.cb_pathDelete(pathId);

        // A null result or any non-zero result shows the delete-failure dialog.
        if (((result == null) || (result != 0))) {
            // Show error
            BasicDialog.show("cb.pathfromhandguide.pathrecord.deletefail");
        }
    }

    private void cb_pathRecordStart() {
        Integer result = rpc.cb_pathRecordStart();;

        if ((result == null) || (result != 0)) {
            // Show error
            BasicDialog.show("cb.pathfromhandguide.pathrecord.startfail");
        }
    }

    private CbPathFromHandguideInfo cb_pathRecordStop() {
        CbPathRecordStopResponse response = rpc.cb_pathRecordStop();;

        // Only result 0 yields an object; it uses that result as the id, the unsaved title as the
        // name, two zero values, and the first and last poses from the response.
        if ((response != null) && (response.result == 0)) {
            return new CbPathFromHandguideInfo(response.result, I18n.getString("cb.pathfromhandguide.pathrecord.unsavedtitle"),
                    0, 0, response.firstPose, response.lastPose);
        } else if (response == null) {
            // Show error
            BasicDialog.show("cb.pathfromhandguide.pathrecord.stopfail");
        } else {
            // Show error
            switch (response.result) {
            // -5000 shows the dialog with the stopfail.empty key, and every other failure shows
            // the general stop failure.
            case -5000:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.stopfail.empty");
                break;
            default:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.stopfail");
                break;
            }
        }

        return null;
    }

    private Integer cb_pathRecordStore(String pathName) {
        Integer result = rpc.cb_pathRecordStore(pathName);

        // For a null or negative result a dialog is chosen; null is switched as 0, so it reaches
        // the default branch, which also logs the value.
        if ((result == null) || (result < 0)) {
            // Show error
            switch ((result == null) ? 0 : result) {
            case -5001:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail.title",
                        "cb.pathfromhandguide.pathrecord.savefail.recprogress");
                break;
            case -4004:
            case -5000:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail.title",
                        "cb.pathfromhandguide.pathrecord.savefail.empty");
                break;
            case -4000:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail.title",
                        "cb.pathfromhandguide.pathrecord.savefail.open");
                break;
            case -3000:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail.title",
                        "cb.pathfromhandguide.pathrecord.savefail.dirread");
                break;
            case -3001:
              BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail.title",
                      "cb.pathfromhandguide.pathrecord.savefail.allreserved");
              break;
            default:
                BasicDialog.show("cb.pathfromhandguide.pathrecord.savefail");
                Log.severe("Failed to save the recorded Path! Return value: " + result);
                break;
            }
        }

        return result;
    }
    //RPC END ------------------------------------------------
    private void clearControllerPathData() {
        // Clears the trajectory data held by the page's controller, which path opening and
        // deletion call after changing the selection.
        CbTrajectoryDataUtility.getInstance().clearControllerData(page);
    }

    private CbTrajectoryAndPathController getController() {
        // May return null; getData handles that case.
        return CbTrajectoryDataUtility.getInstance().getController(page);
    }

}
