package com.valrovio.shared.libraries.numbers;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

/**
 * Plain matrix arithmetic on double[][] (row-major)
 */
public final class Matrix {

	private Matrix() {
	}

	/**
	 * @return the matrix product a * b
	 */
	public static double[][] multiply(double[][] a, double[][] b) {
		// The matrices wrap the arrays without copying them. The column count of a must equal the
		// row count of b, otherwise commons-math throws. For example, 2x3 times 3x4 gives 2x4.
		return new Array2DRowRealMatrix(a, false).multiply(new Array2DRowRealMatrix(b, false)).getData();
	}
}
