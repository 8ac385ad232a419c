/*
 * Models a surface-finishing preset: a name, a uid, a push force, a TCP speed, a tool rpm, and
 * keep-force and keep-torque values, serialized to and from a Gson JsonObject. The nested
 * SdrPresetListHandler merges two built-in presets, built lazily in memory, with user presets
 * stored as an array of JSON strings in the installation data. That data is reached through
 * SdrInstallData over the model taken from the InstallController singleton. Each user-side change
 * reads the whole list, changes it, and writes the whole array back. In the combined list the
 * built-ins come first. The indices given to removePreset and isDefaultPreset count one extra slot
 * before the built-ins.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SdrSurfaceFinishingPreset {
	
	static final String pathOnrobot = System.getProperty("user.home");
	/**
	 * The home directory plus "/sandingPresets/". None of these three path constants is read by
	 * the methods in this class.
	 */
	static final String pathPreset = pathOnrobot + "/sandingPresets/";
	static final String presetFileFormat = ".preset";
	
	String name = "default_name";
	/**
	 * Starts empty. toJson writes it as it is, and fromJson overwrites it.
	 */
	String uid = "";
	
	public Double pushForce = SdrControlData.CONTROL_NORMAL_FORCE_DEFAULT;
	public Double tcpSpeed = CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET.getDefault();
	/**
	 * This literal equals SdrRpmData.RPM_TARGET_SPEED_DEFAULT but is not tied to it.
	 */
	public Integer toolRpm = 6000;
	public Integer keepForce = SdrControlData.CONTROL_KEEP_FORCE.getDefault();
	public Integer keepTorque = SdrControlData.CONTROL_KEEP_TORQUE.getDefault();


    public SdrSurfaceFinishingPreset(){

    }

    /**
     * Leaves uid at its empty default.
     */
    public SdrSurfaceFinishingPreset(String name, double pushForce,double tcpSpeed,int toolRpm,int keepForce,int keepTorque){
        this.name = name;
        this.pushForce = pushForce;
        this.tcpSpeed = tcpSpeed;
        this.toolRpm = toolRpm;
        this.keepForce = keepForce;
        this.keepTorque = keepTorque;
    }

	public String getName(){return this.name;}
	public void setName(String name) {this.name = name;}
	
	private void generateUid() {
		this.uid = UUID.randomUUID().toString();
	}	
	
	/**
	 * The property names here must match the ones fromJson reads, or stored presets stop loading.
	 */
	private JsonObject toJson() {
		JsonObject preset = new JsonObject();
		preset.addProperty("uid", this.uid);
		preset.addProperty("name", this.name);
		
		preset.addProperty("pushForce", this.pushForce);
		preset.addProperty("tcpSpeed", this.tcpSpeed);
		preset.addProperty("keepForce", this.keepForce);
		preset.addProperty("keepTorque", this.keepTorque);
		preset.addProperty("toolRpm", this.toolRpm);
		
		return preset;
	}
	
	/**
	 * Every property must be present: Gson's get returns null for a missing member, so the
	 * following getAs call throws a NullPointerException.
	 */
	private void fromJson(JsonObject presetIn) {

		this.uid = presetIn.get("uid").getAsString();
		this.name = presetIn.get("name").getAsString();
		
		this.pushForce = presetIn.get("pushForce").getAsDouble();
		this.tcpSpeed = presetIn.get("tcpSpeed").getAsDouble();
		this.toolRpm = presetIn.get("toolRpm").getAsInt();
		this.keepTorque = presetIn.get("keepTorque").getAsInt();
		this.keepForce = presetIn.get("keepForce").getAsInt();

	}
	
	
    public static class SdrPresetListHandler {
    	
    	/**
    	 * Null until first requested, then built once and kept for as long as the class stays
    	 * loaded. The built-in names therefore keep the language that was active when they were
    	 * first built.
    	 */
    	private static List<SdrSurfaceFinishingPreset> sdrOnrobotPresets;

    	//gets the user presets stored as JSON strings in the installation
    	private static List<SdrSurfaceFinishingPreset> getUserPresets() {
    	SdrInstallData data = getInstallData();
		String[] presetList = data.getPresetList();
		// Returns a fresh, mutable list that callers edit and pass back to setUserPresets. A
		// malformed stored string throws from the parser.
		List<SdrSurfaceFinishingPreset> presets = new ArrayList<SdrSurfaceFinishingPreset>(presetList.length);
		
		for (int i = 0; i < presetList.length; i++) {
			JsonObject json = SdrSurfaceFinishingPreset.SdrPresetListHandler.stringToJson(presetList[i]);
			SdrSurfaceFinishingPreset preset = new SdrSurfaceFinishingPreset();
			preset.fromJson(json);
			
			presets.add(preset);
		}
		
		return presets;
		
    	}
    	
    	public static List<SdrSurfaceFinishingPreset> getPresets() {
    		List<SdrSurfaceFinishingPreset> userPresets = getUserPresets();
    		List<SdrSurfaceFinishingPreset> defaultPresets = getSdrOnrobotPresets();

    		// With 2 built-ins and 3 user presets the result has 5 entries, and user preset j sits
    		// at position 2 + j.
    		List<SdrSurfaceFinishingPreset> allPresets = new ArrayList<>(userPresets.size() + defaultPresets.size());
    		allPresets.addAll(defaultPresets);
    		allPresets.addAll(userPresets);

    		return allPresets;
    	}
    	
    	//stores the user presets as JSON strings in the installation
    	private static void setUserPresets(List<SdrSurfaceFinishingPreset> presets) {
    		
    		// Serializes every preset in list order and overwrites the stored array as a whole.
    		int length = presets.size();
    		String[] jsonArray = new String[length];
    		
    		for (int i = 0; i < length; i++) {
    			SdrSurfaceFinishingPreset preset = presets.get(i);
    			jsonArray[i] = preset.toJson().toString();
    		}

    		SdrInstallData data = getInstallData();
    		data.setPresetList(jsonArray);
    	}
    	
    	//removes a user preset; the index counts one entry before the default presets, which cannot be removed
    	public static boolean removePreset(int index) {

    		// With 2 built-ins, index 3 gives 3 - 1 - 2 = 0, the first user preset, while indices
    		// 0 to 2 give negative values and return false. An index beyond the user list makes
    		// remove throw an IndexOutOfBoundsException.
    		int userPresetIndex = index -1 -getSdrOnrobotPresets().size();
    		if (userPresetIndex < 0){
    			return false;
			}

    		final List<SdrSurfaceFinishingPreset> presets = getUserPresets();
    		presets.remove(userPresetIndex);
	    	setUserPresets(presets);
	    	
	    	return true;
    	}

    	public static boolean presetNameIsTaken(String name) {
    		boolean isTaken = false;
    		
    		// Only user presets are compared, by exact case-sensitive equality. The built-in names
    		// are HTML-wrapped, so plain text never matches them.
    		final List<SdrSurfaceFinishingPreset> presets = getUserPresets();
    		for (SdrSurfaceFinishingPreset preset : presets) {
    			if (preset.name.equals(name)) {
    				isTaken = true;
    				break;
    			}
    		}
    		
    		return isTaken;
    	}
    	
    	/**
    	 * Returns the position of the first user preset with this name, or -1 when there is none.
    	 */
    	private static int presetNameToIndex(String name) {
    		int index = -1;
    		
    		final List<SdrSurfaceFinishingPreset> presets = getUserPresets();
    		int counter = 0;
    		for (SdrSurfaceFinishingPreset preset : presets) {
    			if (preset.name.equals(name)) {
    				index = counter;
    				break;
    			}
    			counter++;
    		}
    		
    		return index;
    	}
    	
    	public static void savePreset(SdrSurfaceFinishingPreset newPreset) {

    		final List<SdrSurfaceFinishingPreset> presets = getUserPresets();
    		final int presetWithSameNameIndex = presetNameToIndex(newPreset.name);
    		
    		// Saving under an existing name replaces that preset in place and keeps its position;
    		// a new name appends at the end.
    		if (presetWithSameNameIndex == -1) {
    			presets.add(newPreset);
    		} else {
    			presets.set(presetWithSameNameIndex, newPreset);
    		}
    	
    		setUserPresets(presets);
		
    	}

    	
    	private static JsonObject stringToJson(String string) {
    		JsonParser parser = new JsonParser();
    		// The cast throws a ClassCastException when the string parses to something other than
    		// a JSON object.
    		JsonObject json = (JsonObject) parser.parse(string);
    		
        	return json;
    	}


    	private static SdrInstallData getInstallData() {
    		// Fetches the current installation model on every call and wraps it in a new
    		// SdrInstallData.
    		DataModel model = com.valrovio.shared.impl.gui.install.InstallController.getInstance().getApi().getModel();
    		return new SdrInstallData(model);
    	}

        private static List<SdrSurfaceFinishingPreset> getSdrOnrobotPresets(){

			if (sdrOnrobotPresets == null)
			    initializeOnrobotPresets();

        	return sdrOnrobotPresets;
        }

        public static boolean isDefaultPreset(int index){

			if (sdrOnrobotPresets == null)
				initializeOnrobotPresets();

        	// Uses the same offset as removePreset, so with 2 built-ins any index up to 2,
        	// including 0 and negative values, counts as a default.
        	int userPresetIndex = index -1 -sdrOnrobotPresets.size();

        	if (userPresetIndex < 0) {
        		return true;
			} else {
        		return false;
			}
		}

        private static void initializeOnrobotPresets() {
			// Soft: push force 15, TCP speed 0.05, rpm 6000, keep force 20, keep torque 20. Rough:
			// push force 30, TCP speed 0.025, rpm 10000, keep force 30, keep torque 20.
			sdrOnrobotPresets = new ArrayList<>();
			sdrOnrobotPresets.add(new SdrSurfaceFinishingPreset(
					stylizePresetName(I18n.getString("sdr.surfacefinish.orpreset.soft")),
					15,0.05,6000,20,20));
			sdrOnrobotPresets.add(new SdrSurfaceFinishingPreset(
					stylizePresetName(I18n.getString("sdr.surfacefinish.orpreset.rough")),
					30,0.025,10000,30,20));
		}


        public static String stylizePresetName(String name){

			// Wraps the name in bold coloured HTML; Swing text components render text that starts
			// with <html> as HTML, which sets the built-ins apart in the list.
			String stylizedName = "<html><span style=\"color:#56a0d3;display:inline;\";><b>"+ name + "</b></span></html>";
        	return stylizedName;
		}

	}
	
	
}
