/*
 * Mutable pair of strings, both null until assigned, with no accessors.
 */
package valtetix.appcoe.core.util;

final class UsrHDefaultParam {
	String name;
	String value;
}
