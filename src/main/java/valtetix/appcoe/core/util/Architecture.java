/*
 * Infers the word size from which Equinox launcher fragment bundle is installed, checking Windows
 * x86, Windows x86_64, Linux GTK x86_64, then Linux GTK x86, and returning X32 or X64 for the
 * first match.
 */
package valtetix.appcoe.core.util;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class Architecture {
	
	public static String X64 = "X64";
	public static String X32 = "X32";
	
	public static String getArchitecture()
	{
		// Stays empty when none of the four launcher bundles is present.
		String value = "";
		
		Bundle bundle = Platform.getBundle("org.eclipse.equinox.launcher.win32.win32.x86");
		if(bundle != null)
		{
			value = X32;
		} else {
			
			bundle = Platform.getBundle("org.eclipse.equinox.launcher.win32.win32.x86_64");
			if(bundle != null)
			{
				value = X64;
			} else {
				bundle = Platform.getBundle("org.eclipse.equinox.launcher.gtk.linux.x86_64");
				if(bundle != null)
				{
					value = X64;
				} else {
					bundle = Platform.getBundle("org.eclipse.equinox.launcher.gtk.linux.x86");
					if(bundle != null)
					{
						value = X32;
					}
				}
			}
		}
		
		return value;
	}
}
