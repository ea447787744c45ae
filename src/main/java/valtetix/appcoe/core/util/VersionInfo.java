/*
 * Groups settings under one version string: its scalar strings start null, while its three lists
 * start empty so entries can be appended without null checks.
 */
package valtetix.appcoe.core.util;

import java.util.LinkedList;

final class VersionInfo {
	String version = null;
	String targetfileName = null;
	String libName = null;
	String libsuffixName = null;
	String libprefixName = null;
	String libpathName = null;
	String includeName = null;
	String lic_version = null;
	String kernel_support = null;
	LinkedList<String> sourcePathList = new LinkedList<String>();
	String api_file = null;
	LinkedList<String> includePathList = new LinkedList<String>();
	/**
	 * Name-value pairs; this class does not reject duplicate names.
	 */
	LinkedList<UsrHDefaultParam> usrh_params = new LinkedList<UsrHDefaultParam>();
	VersionInfo(String version) {
		this.version = version;
	}
}
