/*
 * Checks that constructing AppCOEException opens an error dialog showing the cause's message, or a
 * fixed notice when the cause has no message.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import valtetix.appcoe.EclipseHost;

public class AppCOEExceptionTest {

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	@Test
	public void showsTheCauseOrTheGenericNotice() {
		new AppCOEException(new IOException("disk full"));
		assertEquals("AppCOE Exception\ndisk full\nOK\n", EclipseHost.closeErrorDialog());
		// A RuntimeException without a message falls back to the generic notice.
		new AppCOEException(new RuntimeException());
		assertEquals("AppCOE Exception\nAn Unhandled Runtime Exception Occurred\nOK\n", EclipseHost.closeErrorDialog());
	}
}
