/*
 * Package-private holder for a named target with its lic_target string and lists of version
 * entries and project builder data.
 */
package valtetix.appcoe.core.util;

import java.util.LinkedList;

final class TargetInfo {
	String name = null;
	String lic_target = null;
	LinkedList<VersionInfo> versionList = new LinkedList<VersionInfo>();
	LinkedList<ProjectBuilderData> projectList = new LinkedList<ProjectBuilderData>();

	TargetInfo(String name) {
		this.name = name;
	}
}
