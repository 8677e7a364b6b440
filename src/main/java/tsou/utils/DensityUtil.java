/*
 * A single static field of shared state; it holds 0 until assigned.
 */
package tsou.utils;

public class DensityUtil {
	// 屏幕密度(dpi)
	public static int densityDpi;
}
