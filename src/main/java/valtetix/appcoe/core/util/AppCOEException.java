/*
 * Exception whose constructors report an error to the user as a side effect: each one builds a
 * message and queues an information dialog on the SWT display thread, so creating one reports the
 * error even if it is never thrown.
 */
package valtetix.appcoe.core.util;

import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AppCOEException extends Exception {

	/** Message string for exception UI dialog. */
	private static final String MSG = "AppCOE Exception";
	private static final long serialVersionUID = 0L;
	private static final String RUNTIME_EXCEPTION_MESSAGE = "An Unhandled Runtime Exception Occurred";

	public AppCOEException() {
		super(MSG);
		showMessage(super.getMessage());
	}
	
	/**
	 * Uses the runtime-exception text when ex is null or has a null or empty message, and prints
	 * the stack trace only for a non-null ex.
	 */
	public AppCOEException(final Exception ex) {
		super(MSG);
		
		String message = "";
		
		if(ex != null && ex.getMessage() != null)
			message = ex.getMessage();
		
		if(message.isEmpty())
			message = RUNTIME_EXCEPTION_MESSAGE;
		
		showMessage(message);
		if(ex != null)
			ex.printStackTrace();
	}
	
	/**
	 * ex must be non-null with a non-null message, since its message goes straight to showMessage,
	 * which calls isEmpty on it.
	 */
	public AppCOEException(final TransformerFactoryConfigurationError ex) {
		super(MSG);
		showMessage(ex.getMessage());
		ex.printStackTrace();
	}
	
	/**
	 * Displays a message dialog box for the provided exception message
	 * @param message
	 */
	private void showMessage(final String message) {
		
		String fullMessage;
	
		// A non-empty message is shown as "AppCOE Exception", a line break, then the detail.
		if( !message.isEmpty() ) {
			fullMessage = super.getMessage() + System.getProperty("line.separator") + message;
		} else {
			fullMessage = RUNTIME_EXCEPTION_MESSAGE;
		}
		
		final String displayMessage = fullMessage;
		
		// asyncExec queues the dialog for the UI thread and returns at once, so this works from
		// any thread and the dialog appears later.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
		        MessageDialog.openInformation(null, MSG, displayMessage);
			}
	    });
	}
}
