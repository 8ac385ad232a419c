/*
 * Reads and writes the settings of a search through the shared DataModel, each under a DataElement
 * that carries its key, its default and, for numbers, a min and max. The static elements hold keys
 * and bounds for any code, while an instance gives typed access to one node's model. Getters fall
 * back to the element's default when the key is absent. Only the selected flag, the advanced flag
 * and the direction have setters here.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchService;
import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

public class SearchData {
    private final DataModel model;

    public SearchData(DataModel model) {
        this.model = model;
    }

    /**
     * Converts whole degrees to radians so the angle elements can be declared in degrees but
     * stored in radians; for example, 90 gives about 1.5708.
     */
    private static double degToRad(int deg) {
        return Measurement.from(Angle.DEGREE, deg).getAs(Angle.RADIAN);
    }

    /**
     * The default title comes from an FtSearchService built once, when the class is initialized.
     */
    public static final DataElement<String> NODE_NAME = new DataElement<>("hex-search-title",
            new FtSearchService().getTitle(null));

    public String getNodeName() {
        return this.model.get(NODE_NAME.getKey(), NODE_NAME.getDefault());
    }

    public static final DataElement<Boolean> SELECTED = new DataElement<>("hex.search.or.centering", true);

    public void setSelected(boolean value) {
        this.model.set(SELECTED.getKey(), value);
    }

    public boolean isSelected() {
        return this.model.get(SELECTED.getKey(), SELECTED.getDefault());
    }

    public static final DataElement<Boolean> ADVANCED_SELECTED = new DataElement<>("hex.search.advanced", false);

    public void setAdvancedSelected(boolean value) {
        this.model.set(ADVANCED_SELECTED.getKey(), value);
    }

    public boolean getAdvancedSelected() {
        return this.model.get(ADVANCED_SELECTED.getKey(), ADVANCED_SELECTED.getDefault());
    }


    /**
     * Stores the direction as its uid string; the default is the uid of TOOL_Z_PLUS.
     */
    public static final DataElement<String> DIRECTION_SELECTED = new DataElement<>("hex.search.directionselected", FtSearchDirection.TOOL_Z_PLUS.getUid());
    public static final DataElement<Double> DISTANCE = new DataElement<>("hex.search.searchdist", 0.1, 0.002, 0.9); //default min max values
    public static final DataElement<Double> VELOCITY = new DataElement<>("hex.search.velocity", 0.02, 0.002, 0.05); //default min max values
    public static final DataElement<Double> FORCE = new DataElement<>("hex.search.force", 5.0, 3.0, 50.0); //default min max values
    /**
     * After conversion the default is about 1.571, the min about 0.0698 and the max about 6.283
     * radians.
     */
    public static final DataElement<Double> ROTATION = new DataElement<>("hex.search.searchangle", degToRad(90), degToRad(4), degToRad(360)); //default [rad] min max values
    public static final DataElement<Double> ANGLULAR_VELOCITY = new DataElement<>("hex.search.angularvel", degToRad(20), degToRad(4), degToRad(90)); //default min max values
    public static final DataElement<Double> TORQUE = new DataElement<>("hex.search.torque", 0.2, 0.1, 1.0); //default min max values
    public static final DataElement<Boolean> RETRACT = new DataElement<>("hex.search.retract", false);

    /**
     * Maps the stored uid back to a direction through stringToDirection, so this method and
     * setDirectionSelected round-trip by uid.
     */
    public FtSearchDirection getDirectionSelected() {
        String directionString = this.model.get(DIRECTION_SELECTED.getKey(), DIRECTION_SELECTED.getDefault());
        return FtSearchDirection.stringToDirection(directionString);
    }

    public void setDirectionSelected(FtSearchDirection direction) {
        // A null direction throws NullPointerException here, before anything is written.
        this.model.set(DIRECTION_SELECTED.getKey(), direction.getUid());
    }

    /**
     * Returns the stored value as is; these getters do not clamp it to the element's min and max.
     */
    public Double getDistance() {
        return this.model.get(DISTANCE.getKey(), DISTANCE.getDefault());
    }

    public Double getVelocity() {
        return this.model.get(VELOCITY.getKey(), VELOCITY.getDefault());
    }

    public Double getForce() {
        return this.model.get(FORCE.getKey(), FORCE.getDefault());
    }

    public Double getRotation() {
        return this.model.get(ROTATION.getKey(), ROTATION.getDefault());
    }

    public Double getAngularVelocity() {
        return this.model.get(ANGLULAR_VELOCITY.getKey(), ANGLULAR_VELOCITY.getDefault());
    }

    public Double getTorque() {
        return this.model.get(TORQUE.getKey(), TORQUE.getDefault());
    }

    public Boolean getRetract() {
        return this.model.get(RETRACT.getKey(), RETRACT.getDefault());
    }
}
