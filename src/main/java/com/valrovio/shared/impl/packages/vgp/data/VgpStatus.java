/*
 * Decodes the integer status from the computebox into a connection flag and four per-channel probe
 * states. A null status means not connected. Otherwise each channel takes two bits of the value,
 * lowest bits first.
 */
package com.valrovio.shared.impl.packages.vgp.data;

/** High level VGP data class */
public final class VgpStatus
{
   private boolean connected;
   private VgpChannelProbeStatus[] probeStates = new VgpChannelProbeStatus[4];
   private int status;

   public boolean isConnected()
   {
      return connected;
   }

   public VgpChannelProbeStatus getProbed(int channel)
   {
      return probeStates[channel];
   }

   public VgpStatus(Integer statusObj)
   {
      // When null, probeStates keeps all four entries null, so getProbed returns null for every
      // channel.
      connected = statusObj == null ? false : true;
      if (connected)
      {
         status = statusObj;
         // 2 bits for each of 4 channels:
         for (int i = 0; i < 4; ++i)
         {
            int n = i * 2;
            // Example: a status of 0b100110 gives channel 0 code 2 (PROBE_FAILED), channel 1 code
            // 1 (PROBED_OK), channel 2 code 2 and channel 3 code 0. A two-bit value of 3 makes
            // valueOf throw.
            int twoBits = (status & (0b11 << n)) >> n;
            probeStates[i] = VgpChannelProbeStatus.valueOf(twoBits);
         }
      }
   }
}
