/*
 * Identifies a service package by id and name, says whether a user may select it, and lists the
 * packages it depends on.
 */
package com.valrovio.shared.libraries.packages;

public interface PackageConfiguration
{
    String getPackageId();

    String getPackageName();

    boolean isUserSelectable();

    ServicePackage[] getPackageDependencies();
}
