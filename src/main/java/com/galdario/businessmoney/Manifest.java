package com.galdario.businessmoney;

/** Custom permission names declared in the manifest */
public final class Manifest {
	/**
	 * Permission name string; it must match the name declared in the manifest.
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "com.galdario.businessmoney.permission.C2D_MESSAGE";
	}
}
