package valtetix.appcoe.core.util;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class ConsoleWriter {

	private final String consoleName;

	/**
	 * Creates a console writer for the given project.
	 * @param project source project
	 * @param title console title prefix
	 */
	public ConsoleWriter(IProject project, String title) {
		// findConsole matches this exact string, e.g. "Build [demo]", so each title and project
		// pair reuses one console.
		consoleName = title + " [" + project.getName() + "]";
	}

	/**
	 * Displays the console view (if not already open) and adds the message
	 * to the console
	 * @param consoleMessage Message to write to console
	 */
	public void writeToConsole(String consoleMessage) {

		// displayConsoleView always returns true, so the message is written even when the view
		// could not be shown.
		if (displayConsoleView()) {
			try {
				MessageConsole messageConsole = findConsole();
				MessageConsoleStream msgConsoleStream = messageConsole
						.newMessageStream();
				msgConsoleStream.print(consoleMessage);
				// A stream is opened and closed per message; the console itself persists.
				msgConsoleStream.close();

			} catch (RuntimeException | IOException e) {
				new AppCOEException(e);
			}
		}
	}

	/**
	 * Returns the existing project console or creates a new one
	 * @return Project-based console (a new console will be created if an existing is not found)
	 */
	private MessageConsole findConsole() {
		IConsole[] consoles = ConsolePlugin.getDefault().getConsoleManager()
				.getConsoles();

		for (IConsole console : consoles) {
			String name = console.getName();

			if (name.equals(consoleName)) {
				// A console with this name that is not a MessageConsole throws ClassCastException,
				// which writeToConsole catches as a RuntimeException.
				return (MessageConsole) console;
			}
		}

		// no console found, so create a new one
		MessageConsole newConsole = new MessageConsole(consoleName, null);
		ConsolePlugin.getDefault().getConsoleManager()
				.addConsoles(new IConsole[] { newConsole });
		return newConsole;
	}

	/**
	 * Displays the "Console" tab in the workbench.
	 * @return Always true; errors while showing the view are reported but not returned
	 */
	private static boolean displayConsoleView() {
		try {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow activeWorkbenchWindow = workbench
					.getActiveWorkbenchWindow();

			// Without an active window or page, no view is shown and no error is reported.
			if (activeWorkbenchWindow != null) {
				IWorkbenchPage activePage = activeWorkbenchWindow
						.getActivePage();

				if (activePage != null) {
					// VIEW_VISIBLE brings the view up without activating it, so focus stays in the
					// current part.
					activePage
							.showView(
									"org.eclipse.ui.console.ConsoleView", null, IWorkbenchPage.VIEW_VISIBLE); //$NON-NLS-1$
				}
			}
		} catch (PartInitException partEx) {
			new AppCOEException(partEx);
		}
		return true;
	}
}
