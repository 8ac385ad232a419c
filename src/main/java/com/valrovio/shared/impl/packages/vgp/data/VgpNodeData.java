/*
 * Reads and writes VGP command settings kept in the DataModel given to the constructor: target
 * vacuum, seek, back-away and the per-channel checkbox selections. Every getter passes a default,
 * so a missing key yields that default. Channel selections use the key list of a row factory; each
 * key's boolean becomes one bit of a BitSet, and the bit index matches the key's position in that
 * list.
 */
package com.valrovio.shared.impl.packages.vgp.data;

import com.valrovio.shared.impl.packages.vgp.gui.commands.IChannelSelectionRowDataModelFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.GripChannelSelectionRowFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.RequireGripChannelSelectionRowFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.ReleaseChannelSelectionRowFactory;
import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.BitSet;

public final class VgpNodeData
{
   /**
    * Target vacuum returned by getTargetVacuumPercent when the model has no target_vacuum entry.
    */
   static public final int DEFAULT_VACUUM_PERCENT                     = 20;

   public static final String COMMAND_IMAGE_PATH                      = "commands/vgp/";      
   /**
    * Evaluates to "/images/commands/vgp/".
    */
   public static final String FULL_IMAGE_PATH                         = "/images/" + COMMAND_IMAGE_PATH;

   public static final String GRIP_CHANNEL_KEY_PREFIX                 = "grip_channel";
   public static final String WAIT_FOR_GRIP_DETECTED_KEY_PREFIX       = "wait_for_grip_detected";
   public static final String RELEASE_CHANNEL_KEY_PREFIX              = "release_channel";
   public static final String BACK_AWAY_FROM_WORKPIECE_KEY            = "back_away_from_workpiece";
   public static final boolean BACK_AWAY_FROM_WORKPIECE_DEFAULT       = false;
   /**
    * getBackAwayDistance reads this element's key and falls back to its getDefault() value when
    * the key is absent.
    */
   public static final DataElement<Double> BACK_AWAY_DISTANCE         = new DataElement<Double>("back_away_distance", 0.015, 0.005, 0.05);
   public static final String SEEK_KEY                                = "seek";
   public static final boolean SEEK_DEFAULT                           = false;

   private static final String TARGET_VACUUM_KEY                      = "target_vacuum";

   private final DataModel model;

   public VgpNodeData(DataModel model)
   {
      this.model = model;
   }

   public int getTargetVacuumPercent()
   {
      return model.get(TARGET_VACUUM_KEY, DEFAULT_VACUUM_PERCENT);
   }

   public void setTargetVacuumPercent(int vaccum)
   {
      // Stores the value as given, with no range check.
      model.set(TARGET_VACUUM_KEY, vaccum);
   }

   public boolean isSeekEnabled()
   {
      return model.get(SEEK_KEY, SEEK_DEFAULT);
   }

   public boolean isBackAwayEnabled()
   {
      return model.get(BACK_AWAY_FROM_WORKPIECE_KEY, BACK_AWAY_FROM_WORKPIECE_DEFAULT);
   }

   public double getBackAwayDistance()
   {
      return model.get(BACK_AWAY_DISTANCE.getKey(), BACK_AWAY_DISTANCE.getDefault().doubleValue());
   }

   public BitSet getGripChannels()
   {
      return getChannelStatus(GripChannelSelectionRowFactory.getInstance());
   }

   public BitSet getRequireChannels()
   {
      return getChannelStatus(RequireGripChannelSelectionRowFactory.getInstance());
   }

   public BitSet getReleaseChannels()
   {
      return getChannelStatus(ReleaseChannelSelectionRowFactory.getInstance());
   }

   /**
    * Example: keys [k0, k1, k2, k3] with k1 and k3 stored as true give a BitSet holding bits 1 and
    * 3.
    */
   private BitSet getChannelStatus(IChannelSelectionRowDataModelFactory modelKeyFactory)
   {
      // Returns a BitSet containing the status of the channel checkboxes (grip, require grip or release)
      String[] keys = modelKeyFactory.getDataModelKeys().getKeys();
      BitSet bits = new BitSet();
      for (int i = 0; i < keys.length; ++i)
      {
         // A key that is absent from the model takes the factory's default value, so a default of
         // true sets that bit.
         if (model.get(keys[i], modelKeyFactory.getDefaultDataModelValue()))
            bits.set(i, true);
      }
      // If no key is true, the BitSet is empty, and VgpRpc's grip and release calls reject an
      // empty channel set.
      return bits;
   }

}
