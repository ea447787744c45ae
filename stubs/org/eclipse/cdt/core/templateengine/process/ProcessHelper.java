/*
 * Stand-in for Eclipse CDT, which no registry serves: only the members that this project calls.
 */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProcessHelper {

	/**
	 * Creates parentFolder in the workspace, with any missing parents.
	 */
	public static void mkdirs(IProject projectHandle, IFolder parentFolder) throws CoreException {
		if (parentFolder.exists()) {
			return;
		}
		if (parentFolder.getParent() instanceof IFolder) {
			mkdirs(projectHandle, (IFolder) parentFolder.getParent());
		}
		parentFolder.create(true, true, null);
	}
}
