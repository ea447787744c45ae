/*
 * Stand-in for Eclipse CDT, which no registry serves: only the member that this project calls.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

/**
 * A source folder of a build configuration.
 */
public interface ICSourceEntry {

	/** The folder, relative to the project. */
	IPath getFullPath();
}
