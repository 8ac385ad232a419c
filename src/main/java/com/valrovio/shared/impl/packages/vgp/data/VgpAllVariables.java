/*
 * Holds one snapshot of gripper state: per-channel grip status, release status and vacuum percent,
 * plus PSU error, QC error and busy flags. Index 0 to 3 of each array stands for channels a to d
 * and is filled by the four-argument setters. The getters hand back the internal arrays
 * themselves, so a caller sees later setter writes and can change the stored values.
 */
package com.valrovio.shared.impl.packages.vgp.data;

/** VGP data class for VGP variables */
public final class VgpAllVariables
{
   private int[] gripStatus            = new int[4]; // a,b,c,d
   private int[] releaseStatus         = new int[4]; // a,b,c,d
   private int[] vacuumPct             = new int[4];  // a,b,c,d
   private boolean errorPsu;
   private boolean errorQc;
   private boolean busy;

   /**
    * Overwrites the existing array in place and never reallocates it, so an array reference
    * already returned by getGripStatus reflects the new values.
    */
   public void setGripStatus(int gripStatusA, int gripStatusB, int gripStatusC, int gripStatusD)
   {
      gripStatus[0] = gripStatusA;
      gripStatus[1] = gripStatusB;
      gripStatus[2] = gripStatusC;
      gripStatus[3] = gripStatusD;
   }

   public int[] getGripStatus()
   {
      return gripStatus;
   }

   public void setReleaseStatus(int releaseStatusA, int releaseStatusB, int releaseStatusC, int releaseStatusD)
   {
      releaseStatus[0] = releaseStatusA;
      releaseStatus[1] = releaseStatusB;
      releaseStatus[2] = releaseStatusC;
      releaseStatus[3] = releaseStatusD;
   }

   public int[] getReleaseStatus()
   {
      return releaseStatus;
   }
   
   public void setVacuumPct(int vacuumPctA, int vacuumPctB, int vacuumPctC, int vacuumPctD)
   {
      vacuumPct[0] = vacuumPctA;
      vacuumPct[1] = vacuumPctB;
      vacuumPct[2] = vacuumPctC;
      vacuumPct[3] = vacuumPctD;
   }
   
   /**
    * Returns the array filled by setVacuumPct, not a copy.
    */
   public int[] getVacuums()
   {
      return vacuumPct;
   }

   public boolean isErrorPsu()
   {
      return errorPsu;
   }

   public void setErrorPsu(boolean errorPsu)
   {
      this.errorPsu = errorPsu;
   }

   public boolean isErrorQc()
   {
      return errorQc;
   }

   public void setErrorQc(boolean errorQc)
   {
      this.errorQc = errorQc;
   }

   public boolean isBusy()
   {
      return busy;
   }

   public void setBusy(boolean busy)
   {
      this.busy = busy;
   }
}
