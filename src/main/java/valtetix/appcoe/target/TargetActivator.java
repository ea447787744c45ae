/*
 * Keeps a static handle to the running activator so that callers can reach its bundle and the
 * bundle's entries while the bundle is started.
 */
package valtetix.appcoe.target;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. TargetXML reads target.xml from the bundle of the default instance, which
 * is set while the bundle is started.
 */
public class TargetActivator extends Plugin {

	private static TargetActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault answers null from the moment the
		// bundle begins stopping.
		plugin = null;
		super.stop(context);
	}

	public static TargetActivator getDefault() {
		return plugin;
	}
}
