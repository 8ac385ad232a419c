/*
 * Singleton client for the VGP remote functions, sending each call through the inherited
 * executeTool. Grip and release encode their channel BitSets as ints with VgpCommon.bitSetToInt
 * and return the Integer reply, or null when the reply is not an Integer. vgp_getAllVariables
 * converts the reply map into a VgpAllVariables object, and get_vacuums reads its vacuum array
 * from that object.
 */
package com.valrovio.shared.impl.packages.vgp.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.data.VgpAllVariables;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.general.Log;

import java.util.BitSet;
import java.util.Map;

/**
 * Wrapper class for client side XmlRpc function implementations for VGP.
 */
public final class VgpRpc extends ConnectedProductRpc
{
   // Singleton interface. =================================================================
   private static VgpRpc instance = new VgpRpc();

   /**
    * The instance is created when the class loads, so VgpCommon.getInstance runs at that moment.
    */
   public static VgpRpc get()
   {
      return instance;
   }

   private VgpCommon vgpCommon;

   private VgpRpc()
   {
      vgpCommon = VgpCommon.getInstance();
   }

   // VGP specific functions

   public Integer vgp_grip(int toolIndex, BitSet gripChannels, BitSet requireGrip, int vacuum)
   {
      // An empty grip set is rejected before any remote call; requireGrip may be empty.
      if (gripChannels.isEmpty())
      {
         throw new IllegalArgumentException("No channels are selected to grip");
      }
      int gripValue = vgpCommon.bitSetToInt(4, gripChannels);
      int requireValue = vgpCommon.bitSetToInt(4, requireGrip);
      // The remote function receives its arguments in this order: tool index, grip bits, require
      // bits, vacuum.
      RpcFunction func = new RpcFunction("vgp_grip").add(toolIndex).add(gripValue).add(requireValue).add(vacuum);
      Object obj = executeTool(func);
      if (obj instanceof Integer)
      {
         Integer res = (Integer)obj;
         return res;
      }
      // Any non-Integer reply, null included, is logged as severe. vgp_release returns null in the
      // same case without logging.
      Log.severe("vgp_grip returned error: " + obj);
      return null;
   }

   public Integer vgp_release(int toolIndex, BitSet releaseChannels)
   {
      if (releaseChannels.isEmpty())
      {
         throw new IllegalArgumentException("No channels are selected to release");
      }
      int releaseValue = vgpCommon.bitSetToInt(4, releaseChannels);
      RpcFunction func = new RpcFunction("vgp_release").add(toolIndex).add(releaseValue);
      Object result = executeTool(func);
      if (result instanceof Integer)
      {
         return (Integer)result;
      }
      return null;
   }

   /**
    * Returns the vacuum value of all channels. If fails then null is returned.
    * 
    * @param toolIndex
    *           the tool's index.
    * @return null or the vacuum values.
    */
   public int[] get_vacuums(int toolIndex)
   {
      // Fetches all variables just to return the vacuum array of the new object.
      VgpAllVariables vars = vgp_getAllVariables(toolIndex);
      if (vars == null)
      {
         return null;
      }
      return vars.getVacuums();
   }

   /**
    * Get all variables. If fails then null is returned. Logs if the busy value is missing.
    * 
    * @param toolIndex
    *           the tool's index.
    * @return null or the variable values.
    */
   @SuppressWarnings("unchecked")
   public VgpAllVariables vgp_getAllVariables(int toolIndex)
   {
      Object result = executeTool(new RpcFunction("vgp_get_all_variables").add(toolIndex));
      // A reply that is not a map, or is an empty map, gives null.
      if (result instanceof Map<?, ?> && !((Map<?, ?>)result).isEmpty())
      {
         Map<String, Object> m = (Map<String, Object>)result;
         VgpAllVariables vgpAllVariables = new VgpAllVariables();
         // A missing key yields a null Integer, which throws NullPointerException when unboxed
         // into the int parameters. A value of another type throws ClassCastException.
         vgpAllVariables.setVacuumPct((Integer)m.get("vacuum_a_percent"), (Integer)m.get("vacuum_b_percent"),
            (Integer)m.get("vacuum_c_percent"), (Integer)m.get("vacuum_d_percent"));
         vgpAllVariables.setGripStatus((Integer)m.get("grip_status_a"), (Integer)m.get("grip_status_b"),
            (Integer)m.get("grip_status_c"), (Integer)m.get("grip_status_d"));
         vgpAllVariables.setReleaseStatus((Integer)m.get("release_status_a"), (Integer)m.get("release_status_b"),
            (Integer)m.get("release_status_c"), (Integer)m.get("release_status_d"));
         Object ePSU = m.get("error_psu");
         Object eQC = m.get("error_qc");
         Object busy = m.get("busy");
         // The setters take primitive booleans, so a missing error_psu or error_qc entry throws
         // NullPointerException on unboxing.
         vgpAllVariables.setErrorPsu((Boolean)ePSU);
         vgpAllVariables.setErrorQc((Boolean)eQC);
         // busy is checked only after the other fields are set; if it is missing, those parsed
         // values are discarded and null is returned.
         if (busy == null)
         {
            Log.severe("Too old computebox is being used which does not deliver busy value");
            return null;
         }
         vgpAllVariables.setBusy((Boolean)busy);
         return vgpAllVariables;
      }
      return null;
   }

}
