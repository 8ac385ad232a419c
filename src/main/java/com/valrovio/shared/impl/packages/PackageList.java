/*
 * Supplies the fixed set of service packages the program knows about, fourteen in all, each as a
 * freshly built instance. Callers such as the package manager card walk this array and ask each
 * package for its configuration and resources, so a package listed here is what makes it visible
 * to them.
 */
package com.valrovio.shared.impl.packages;

import com.valrovio.shared.impl.packages.eye.EyeServicePackage;
import com.valrovio.shared.impl.packages.ft.FtServicePackage;
import com.valrovio.shared.impl.packages.gecko.GeckoServicePackage;
import com.valrovio.shared.impl.packages.hex.HexServicePackage;
import com.valrovio.shared.impl.packages.magneticgripper.MagneticGripperServicePackage;
import com.valrovio.shared.impl.packages.rg.RgServicePackage;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftServicePackage;
import com.valrovio.shared.impl.packages.sander.SanderServicePackage;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverServicePackage;
import com.valrovio.shared.impl.packages.sg.SgServicePackage;
import com.valrovio.shared.impl.packages.tfg.TfgServicePackage;
import com.valrovio.shared.impl.packages.twofg.TwoFgServicePackage;
import com.valrovio.shared.impl.packages.vg.VgServicePackage;
import com.valrovio.shared.impl.packages.vgp.VgpServicePackage;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class PackageList {
	/**
	 * Builds a new array and new package objects on every call, so calls share no state; the
	 * listed order is the order in which selectable packages appear in the package manager.
	 */
	public static ServicePackage[] get() {
		return new ServicePackage[] {
				new EyeServicePackage(),
				new FtServicePackage(),
				new HexServicePackage(),
				new SanderServicePackage(),
				new ScrewdriverServicePackage(),
				new TwoFgServicePackage(),
				new TfgServicePackage(),
				new GeckoServicePackage(),
				new MagneticGripperServicePackage(),
				new RgServicePackage(),
				new Rg2ftServicePackage(),
				new SgServicePackage(),
				new VgServicePackage(),
				new VgpServicePackage()
		};
	}
}
