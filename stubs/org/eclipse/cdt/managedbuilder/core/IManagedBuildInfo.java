/*
 * Stand-in for Eclipse CDT, which no registry serves: only the member that this project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * The build information of a managed project.
 */
public interface IManagedBuildInfo {

	IConfiguration getDefaultConfiguration();
}
