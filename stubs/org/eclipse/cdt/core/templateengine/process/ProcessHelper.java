/*
 * Stand-in for Eclipse CDT, which no registry serves: only the members that this project calls.
 */
package org.eclipse.cdt.core.templateengine.process;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProcessHelper {

	/**
	 * The whole content of source, decoded with the default charset.
	 */
	public static String readFromFile(URL source) throws IOException {
		try (InputStream in = source.openStream()) {
			return new String(in.readAllBytes());
		}
	}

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
