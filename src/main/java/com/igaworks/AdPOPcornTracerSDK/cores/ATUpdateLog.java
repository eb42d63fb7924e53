/*
 * Holds the SDK version string in a public, mutable static field.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

public class ATUpdateLog
{
	public static String VERSION = "2.1.0";
}
