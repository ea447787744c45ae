/*
 * Pairs a define name with a value type code such as TYPE_BOOL or TYPE_BYTE_ARRAY.
 */
package valtetix.appcoe.core.util;

public class Settings {
	public String define;
	public int type;
	
	public static final int TYPE_BOOL = 1;
	public static final int TYPE_BYTE_ARRAY = 2;
	
	public Settings(String def, int type) {
		this.define = def;
		this.type = type;
	}
}
