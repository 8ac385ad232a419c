package com.valrovio.shared.libraries.gui.base;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.toolbar.ToolbarAPIProvider;
import com.ur.urcap.api.domain.ApplicationAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

/**
 * Base contribution APIs, provided to Controllers
 */
public class ApiProvider {
    /** contribution API model */
    private final DataModel _model;
    /** user interface API */
    private final UserInterfaceAPI _uiApi;
    /** function model */
    private final FunctionModel _function;
    /** system API */
    private final SystemAPI _system;
    /** application API */
    private final ApplicationAPI _app;
    /** Undo-Redo API */
    private final UndoRedoManager _undo;
    /** program model */
    private final ProgramModel _prog;
    /** TCP model */
    private final TCPContributionModel _tcp;
    /** Resource model */
    private final ControllableResourceModel _resource;

    /**
     * Constructs an ApiProvider using API providers and models provided in the given Program APIProvider and its contribution model
     * @param provider the program API to get the APIs and ProgramModel from
     * @param model the contribution model
     */
    public ApiProvider(ProgramAPIProvider provider, DataModel model) {
        // The ProgramAPI fills the ApplicationAPI slot. Arguments follow the private constructor's
        // order: model, uiApi, function, system, prog, app, undo, tcp, resource.
        this(model, provider.getUserInterfaceAPI(), null, provider.getSystemAPI(), provider.getProgramAPI().getProgramModel(), provider.getProgramAPI(), provider.getProgramAPI().getUndoRedoManager(), null, null);
    }

    /**
     * Constructs an ApiProvider using API providers and models provided in the given Installation APIProvider and its contribution model
     * @param provider - API Provider to get the APIs from
     * @param model - the installation model
     */
    public ApiProvider(InstallationAPIProvider provider, DataModel model) {
        // Only installation nodes get function, TCP and resource models. prog stays null, which
        // Controller.isCommand relies on.
        this(model, provider.getUserInterfaceAPI(), provider.getInstallationAPI().getFunctionModel(), provider.getSystemAPI(), null, provider.getInstallationAPI(), null, provider.getInstallationAPI().getTCPContributionModel(), provider.getInstallationAPI().getControllableResourceModel());
    }

    /**
     * Constructs an ApiProvider using API providers and models provided in the given Toolbar APIProvider
     * @param provider - API Provider to gets the APis from
     */
    public ApiProvider(ToolbarAPIProvider provider) {
        // A null model is replaced by the install controller's model when one is available.
        this(provider, null);
    }

    /**
     * Constructs an ApiProvider using API providers and models provided in the given Toolbar APIProvider and its contribution model
     * @param provider - API Provider to get the APIs from
     * @param model - the contribution model
     */
    public ApiProvider(ToolbarAPIProvider provider, DataModel model) {
        this(model, provider.getUserInterfaceAPI(), null, provider.getSystemAPI(), null, provider.getApplicationAPI(), null, null, null);

    }

    /**
     * Constructs an ApiProvider using API providers and models provided in the given View APIProvider
     * @param provider - API Provider to get the APIs from
     */
    public ApiProvider(ViewAPIProvider provider) {
        // Everything except the UI and system APIs comes from the install controller's API, if
        // present.
        this(null, provider.getUserInterfaceAPI(), null, provider.getSystemAPI(), null, null, null, null, null);
    }

    /**
     * Constructs an ApiProvider with the given parameters; missing values are taken from the InstallController's API when it is available
     * @param model - the contribution model
     * @param uiApi - The api for customizing the UI of the contribution
     * @param function - The function model
     * @param system - The System API
     * @param prog - The program model
     * @param app - The Application API
     * @param undo - The undo-redo API
     * @param tcp - the TCP contribution model
     * @param resource - the resource model
     */
    private ApiProvider(DataModel model, UserInterfaceAPI uiApi, FunctionModel function, SystemAPI system, ProgramModel prog, ApplicationAPI app, UndoRedoManager undo, TCPContributionModel tcp, ControllableResourceModel resource) {
        // This is a one-time snapshot taken at construction. Providers built before the install
        // controller exists keep their nulls. prog, system and undo are never taken from the
        // install API.
        ApiProvider installApi = InstallController.getInstanceApi();
        if (installApi != null) {
            // using install
            if (model == null) model = installApi.getModel();
            if (uiApi == null) uiApi = installApi.getUiApi();
            if (function == null) function = installApi.getFunctionModel();
            if (app == null) app = installApi.getAppApi();
            if (tcp == null) tcp = installApi.getTcp();
            if (resource == null) resource = installApi.getResource();
        }
        _model = model;
        _uiApi = uiApi;
        _function = function;
        _app = app;
        _tcp = tcp;
        _resource = resource;
        // With no provider system API, the system API falls back to the global facade, so _system
        // is never null.
        if (system == null) system = URCapAPIFacade.getSystemAPI();
        _system = system;
        // The fallback runs changes at once without recording them, so callers can always call
        // recordChanges but get no undo step.
        if (undo == null) undo = new UndoRedoManager() {
            @Override
            public void recordChanges(UndoableChanges undoableChanges) {
                undoableChanges.executeChanges();
            }
        };
        _undo = undo;
        _prog = prog;
    }

    /**
     * Gets the contribution API model
     */
    public DataModel getModel() {
        return this._model;
    }

    /**
     * Gets the user interface API
     */
    public UserInterfaceAPI getUiApi() {
        return this._uiApi;
    }

    /**
     * Gets the function model
     */
    public FunctionModel getFunctionModel() {
        return this._function;
    }

    /**
     * Gets the system API
     */
    public SystemAPI getSystemApi() {
        return this._system;
    }

    /**
     * Gets the program model
     */
    public ProgramModel getProgramModel() {
        return this._prog;
    }

    /**
     * Gets the application API
     */
    public ApplicationAPI getAppApi() {
        return this._app;
    }

    /**
     * Gets the undo-redo API
     */
    public UndoRedoManager getUndoRedo() {
        return this._undo;
    }

    /**
     * Gets the TCP model
     */
    public TCPContributionModel getTcp() {
        return this._tcp;
    }

    /**
     * Gets the resource model
     */
    public ControllableResourceModel getResource() {
        return this._resource;
    }
}
