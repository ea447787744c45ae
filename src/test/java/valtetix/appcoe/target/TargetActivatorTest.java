/*
 * Starts the host and checks that the framework has activated the target bundle, so
 * TargetActivator.getDefault returns an instance whose bundle is ACTIVE.
 */
package valtetix.appcoe.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.osgi.framework.Bundle;

import valtetix.appcoe.EclipseHost;

public class TargetActivatorTest {

	@Test
	public void theFrameworkStartsTheBundle() throws Exception {
		EclipseHost.start();
		assertNotNull(TargetActivator.getDefault());
		assertEquals(Bundle.ACTIVE, TargetActivator.getDefault().getBundle().getState());
	}
}
