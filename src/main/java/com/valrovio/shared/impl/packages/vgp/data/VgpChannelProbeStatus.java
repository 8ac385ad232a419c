/*
 * Lists the three probe outcomes of one channel, decoded from the integer codes 0, 1 and 2 by
 * valueOf(int).
 */
package com.valrovio.shared.impl.packages.vgp.data;

public enum VgpChannelProbeStatus
{

   NOT_PROBED,
   PROBED_OK,
   PROBE_FAILED;

   public static VgpChannelProbeStatus valueOf(int value)
   {
      switch (value)
      {
      case 0:
         return NOT_PROBED;
      case 1:
         return PROBED_OK;
      case 2:
         return PROBE_FAILED;

      // Any other code, such as 3, throws rather than returning null.
      default:
         throw new IllegalStateException("valueOf: illegal value parameter: " + value);
      }
   }

}
