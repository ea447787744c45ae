/*
 * Stand-in for Eclipse CDT, which no registry serves: only the member that this project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;

/**
 * Every project here has one build configuration that names no source folder, so, as in CDT, it
 * has one source entry, the empty path, which covers the whole project.
 */
public class ManagedBuildManager {

	/**
	 * Ignores the resource; CDT gives null for unmanaged projects.
	 */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		ICSourceEntry wholeProject = () -> Path.EMPTY;
		IConfiguration configuration = () -> new ICSourceEntry[] { wholeProject };
		return () -> configuration;
	}
}
