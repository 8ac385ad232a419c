/*
 * Typed access to the settings of a centering search, all kept in one DataModel passed in at
 * construction. Each setting is a static DataElement whose key is read from the model, with the
 * element's default used when the key is unset. Stored search-direction uids become axis indices
 * through AXIS_DICTIONARY. The stored frame uid becomes a frame id through the ForceControlData
 * dictionary. The instance holds no state other than the model, so two instances over the same
 * model see the same values.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Arrays;
import java.util.HashMap;

public class CenteringData {
	
	private final DataModel model;
	
	public CenteringData( DataModel model) {
		this.model=model;
	}

	@SuppressWarnings( "SameParameterValue" )
	private static double degToRad(int deg){
		return Measurement.from(Angle.DEGREE, deg).getAs(Angle.RADIAN);
	}
	
	public static final DataElement<String> FRAME_SELECTED = new DataElement<>("hex.centering.directionselected", ForceControlData.FT_COORDINATE_SYSTEM_ARRAY[0].getUid() );
	public String getFrameSelected(){
		return model.get(FRAME_SELECTED.getKey(),FRAME_SELECTED.getDefault());
	}

	/**
	 * The stored frame uid must be a key of FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY, because the
	 * looked-up Integer is unboxed to int.
	 */
	public int getFrameID(){
		return ForceControlData.FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY.get( getFrameSelected() );
	}
	
	public static final String SEARCH_DIRECTION_X = "searchdir_x";
	public static final String SEARCH_DIRECTION_Y = "searchdir_y";
	public static final String SEARCH_DIRECTION_XY = "searchdir_xy";
	public static final String SEARCH_DIRECTION_YX = "searchdir_yx";
	public static final String SEARCH_DIRECTION_RZ = "searchdir_rz";
	
	// Axis indices searched for each direction, in search order
	public static final HashMap<String, int[]> AXIS_DICTIONARY = new HashMap<>();
	static {
		AXIS_DICTIONARY.put( SEARCH_DIRECTION_X , new int[] { 0 } );
		AXIS_DICTIONARY.put( SEARCH_DIRECTION_Y , new int[] { 1 } );
		AXIS_DICTIONARY.put( SEARCH_DIRECTION_XY , new int[] { 0, 1} );
		AXIS_DICTIONARY.put( SEARCH_DIRECTION_YX , new int[] { 1, 0} );
		AXIS_DICTIONARY.put( SEARCH_DIRECTION_RZ , new int[] { 5 } );
	}
	
	/**
	 * The order here sets the combo order, and the first entry, "X + Y", is the default direction.
	 */
	public static final ITextComboElementUid[] TOOL_SEARCH_DIRECTION_ARRAY = new ITextComboElementUid[] { 
		ComboElementFactory.createElement(SEARCH_DIRECTION_XY,"X + Y"),
		ComboElementFactory.createElement(SEARCH_DIRECTION_YX,"Y + X"),
		ComboElementFactory.createElement(SEARCH_DIRECTION_X,"X"),
		ComboElementFactory.createElement(SEARCH_DIRECTION_Y,"Y"),
		ComboElementFactory.createElement(SEARCH_DIRECTION_RZ,"Rz")
	};
	
	/**
	 * Keeps the first four entries (X + Y, Y + X, X, Y), so Rz is offered only in the tool list.
	 */
	public static final ITextComboElementUid[] BASE_SEARCH_DIRECTION_ARRAY = Arrays.copyOfRange(TOOL_SEARCH_DIRECTION_ARRAY,0,4);

	public static final DataElement<String> SEARCH_DIRECTION_SELECTED = new DataElement<>("hex.centering.searchdirectionselected", TOOL_SEARCH_DIRECTION_ARRAY[0].getUid() );
	/**
	 * Puts the default back into the model, which is the XY uid from the first combo entry.
	 */
	public void resetDirectionSelected(){
		model.set(SEARCH_DIRECTION_SELECTED.getKey(), SEARCH_DIRECTION_SELECTED.getDefault());
	}
	/**
	 * Only Rz counts as rotational; any other stored value, even one missing from the dictionary,
	 * gives true.
	 */
	public boolean getDirectionTranslational(){
		if ( getSearchDirectionSelected().equals( CenteringData.SEARCH_DIRECTION_RZ ) ) {
			return false;
		}

		return true;
	}
	public String getSearchDirectionSelected(){
		return model.get(SEARCH_DIRECTION_SELECTED.getKey(),SEARCH_DIRECTION_SELECTED.getDefault());
	}
	
	/**
	 * Returns null for a value that is not a dictionary key. It returns the dictionary's own
	 * array, so changing it changes every later lookup.
	 */
	public int[] getSearchDirectionSelectedCIA(){
		return AXIS_DICTIONARY.get( getSearchDirectionSelected() );
	}
	
	public static final DataElement<Double> DISTANCE = new DataElement<>("hex.center.searchdist",0.1d,0.002d,0.9d);
	public static final DataElement<Double> VELOCITY = new DataElement<>("hex.center.velocity",0.02d,0.002d,0.05d);
	public static final DataElement<Double> FORCE = new DataElement<>("hex.center.force",5.0d,3.0d,50.0d);
	/**
	 * The angle values are given in degrees and stored in radians, so the first one is 180
	 * degrees, about 3.1416.
	 */
	public static final DataElement<Double> ANGULAR_DISTANCE = new DataElement<>("hex.center.searchangle", degToRad(180),degToRad(4),degToRad(360));
	public static final DataElement<Double> ANGULAR_VELOCITY = new DataElement<>("hex.center.angularvel",degToRad(20),degToRad(4),degToRad(180));
	public static final DataElement<Double> TORQUE = new DataElement<>("hex.center.torque",0.5,0.01,3.0);

	public Double getDistance(){
		return model.get( DISTANCE.getKey(),DISTANCE.getDefault()); 
	}
	public Double getVelocity(){
		return model.get( VELOCITY.getKey(),VELOCITY.getDefault()); 
	}
	public Double getForce(){
		return model.get( FORCE.getKey(),FORCE.getDefault()); 
	}
	public Double getTorque(){
		return model.get( TORQUE.getKey(),TORQUE.getDefault());
	}
	public Double getAngularDistance(){
		return model.get( ANGULAR_DISTANCE.getKey(), ANGULAR_DISTANCE.getDefault());
	}
	public Double getAngularVelocity(){
		return model.get( ANGULAR_VELOCITY.getKey(), ANGULAR_VELOCITY.getDefault());
	}
	/**
	 * Fixed marker used as the default name of each result variable, so a name that equals it
	 * means no variable was chosen.
	 */
	public static final String VARIABLE_DEFAULT = "__DEFAULT__a5d6";
	public static final DataElement<String> CENTER_POSE_VARIABLE_SELECTED = new DataElement<>("hex.center.variable.center", VARIABLE_DEFAULT ); 
	public static final DataElement<String> A_DISTANCE_VARIABLE_SELECTED = new DataElement<>("hex.center.variable.adistance", VARIABLE_DEFAULT ); 
	public static final DataElement<String> B_DISTANCE_VARIABLE_SELECTED = new DataElement<>("hex.center.variable.bdistance", VARIABLE_DEFAULT ); 
	public static final DataElement<String> ANGLE_VARIABLE_SELECTED = new DataElement<>("hex.center.variable.angle", VARIABLE_DEFAULT ); 

	public String getResultCenterPoseVariableName(){
		return model.get( CENTER_POSE_VARIABLE_SELECTED.getKey(), CENTER_POSE_VARIABLE_SELECTED.getDefault() );
	}
	public String getResultADistanceVariableName(){
		return model.get( A_DISTANCE_VARIABLE_SELECTED.getKey(), A_DISTANCE_VARIABLE_SELECTED.getDefault() );
	}
	public String getResultBDistanceVariableName(){
		return model.get( B_DISTANCE_VARIABLE_SELECTED.getKey(), B_DISTANCE_VARIABLE_SELECTED.getDefault() );
	}	
	public String getResultAngleVariableName(){
		return model.get( ANGLE_VARIABLE_SELECTED.getKey(), ANGLE_VARIABLE_SELECTED.getDefault());
	}
	
	public static final DataElement<Boolean> ADVANCED_SELECTED = new DataElement<>("hex.center.advanced",false);
	/**
	 * Stored under SearchData's SELECTED key, so it reads and writes the same model entry as
	 * anything using SearchData.SELECTED on this model.
	 */
	public void setSearchPartSelected(boolean selected){
		model.set( SearchData.SELECTED.getKey(), selected);
	}
	public boolean isSearchPartSelected(){
		return model.get( SearchData.SELECTED.getKey(), SearchData.SELECTED.getDefault());
	}
	
	public void setAdvancedSelected(boolean selected){
		model.set( ADVANCED_SELECTED.getKey(), selected);
	}
	public boolean getAdvancedSelected(){
		return model.get( ADVANCED_SELECTED.getKey(), ADVANCED_SELECTED.getDefault());
	}

}
