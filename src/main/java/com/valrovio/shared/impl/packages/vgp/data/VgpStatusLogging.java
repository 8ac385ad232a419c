package com.valrovio.shared.impl.packages.vgp.data;

import com.valrovio.shared.libraries.general.Log;

import java.util.Arrays;

/**
 * Logging class for VGP, used for logging VGP status.
 */
public class VgpStatusLogging
{

   /**
    * -1 means nothing has been logged yet, so the first real status differs and gets logged.
    */
   private static final int UNDEF_STATUS = -1;

   private int[] gripStatus;
   private int[] releaseStatus;

   public VgpStatusLogging()
   {
      gripStatus = new int[4];
      Arrays.fill(gripStatus, UNDEF_STATUS);
      releaseStatus = new int[4];
      Arrays.fill(releaseStatus, UNDEF_STATUS);
   }

   /**
    * Logging grip status, if different from current one.
    */
   public void logGripStatus(int[] status)
   {
      check("grip   :", gripStatus, status);
   }

   /**
    * Logging release status, if different from current one.
    */
   public void logReleaseStatus(int[] status)
   {
      check("release:", releaseStatus, status);
   }

   public void logStatus(int[] gripStat, int[] releaseStat)
   {
      // Both caches are updated before logging, so an unchanged status is never repeated. An
      // unchanged part prints as "[]".
      boolean same1 = isSameOrUpdate(gripStatus, gripStat);
      boolean same2 = isSameOrUpdate(releaseStatus, releaseStat);
      if (!same1 || !same2)
      {
         StringBuilder sb = new StringBuilder();
         String empty = "[]";
         sb.append("grip: ");
         sb.append(same1 ? empty : Arrays.toString(gripStat));
         sb.append(", release: ");
         sb.append(same2 ? empty : Arrays.toString(releaseStat));
         say(sb.toString());
      }
   }

   /** Check if equals. If not, then set and log */
   private void check(String header, int[] curStatus, int[] newStatus)
   {
      if (!isSameOrUpdate(curStatus, newStatus))
      {
         say(header + Arrays.toString(newStatus));
      }
   }

   /** Check if equals. If not, then update to new status */
   private boolean isSameOrUpdate(int[] curStatus, int[] newStatus)
   {
      boolean same = Arrays.equals(curStatus, newStatus);
      if (!same)
      {
         // newStatus must have at least 4 entries, or this throws. A longer array never equals the
         // 4-entry cache, so it would log on every call.
         System.arraycopy(newStatus, 0, curStatus, 0, 4);
      }
      return same;
   }

   private void say(String msg)
   {
      Log.fine(msg);
   }
}
