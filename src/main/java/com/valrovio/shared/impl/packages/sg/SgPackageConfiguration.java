/*
 * Identifies the SG package by id "sg" and display name "SG", marks it as selectable by the user,
 * and declares no packages it depends on.
 */
package com.valrovio.shared.impl.packages.sg;

import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class SgPackageConfiguration implements PackageConfiguration {

  @Override public String getPackageId() {
    return "sg";
  }

  @Override public String getPackageName() {
    return "SG";
  }

  @Override public boolean isUserSelectable() {
    return true;
  }

  @Override public ServicePackage[] getPackageDependencies() {
    // Returns an empty array rather than null, so callers can loop over it directly.
    return new ServicePackage[0];
  }
}
