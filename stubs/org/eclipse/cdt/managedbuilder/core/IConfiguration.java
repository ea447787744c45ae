/*
 * Stand-in for Eclipse CDT, which no registry serves: only the member that this project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;

/**
 * A build configuration of a managed project.
 */
public interface IConfiguration {

	ICSourceEntry[] getSourceEntries();
}
