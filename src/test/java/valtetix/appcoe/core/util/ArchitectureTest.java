/*
 * Compares Architecture.getArchitecture with the JVM's os.arch, then removes the x86_64 Linux
 * launcher fragment, if it is present, and expects an empty answer.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import valtetix.appcoe.EclipseHost;

public class ArchitectureTest {

	@Test
	public void x64FromTheLauncherFragmentAndNothingWithoutAKnownOne() throws Exception {
		EclipseHost.start();
		boolean x86_64 = "amd64".equals(System.getProperty("os.arch"));
		assertEquals(x86_64 ? Architecture.X64 : "", Architecture.getArchitecture());
		Bundle fragment = Platform.getBundle("org.eclipse.equinox.launcher.gtk.linux.x86_64");
		if (fragment != null) {
			// Uninstalling changes the shared framework for every later test in the JVM.
			fragment.uninstall();
		}
		assertEquals("", Architecture.getArchitecture());
	}
}
