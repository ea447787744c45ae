/*
 * Package-private record holding a builder's name, class name and toolset path.
 */
package valtetix.appcoe.core.util;

final class ProjectBuilderData {
	String name;
	String classname;
	String toolsetpath;
}
