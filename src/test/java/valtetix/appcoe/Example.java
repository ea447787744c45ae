/*
 * main checks its arguments against target.xml outside the UI, then runs port once on the
 * workbench's UI thread and exits. port creates the project, imports the sources and stores the
 * chosen target and version. It then builds a settings page whose widgets carry setting keys, has
 * AppCOEPreferences fill the page and store it, prints the stored values and the log, and shows
 * the final report for a short time. Each stage goes through step, so the GenerationLog and the
 * project console receive the same record.
 */
package valtetix.appcoe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import valtetix.appcoe.core.log.GeneratePageFinalReport;
import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.ConsoleWriter;
import valtetix.appcoe.core.util.ImportFiles;
import valtetix.appcoe.core.util.TargetXML;

/**
 * The library in its host: imports a folder of sources into a new project, settles the project's
 * settings from the defaults that target.xml gives a target and version, and reports each step.
 * Arguments: TARGET VERSION FOLDER.
 */
public class Example {

	/**
	 * Setting keys shown as check boxes on the page and printed back after they are stored.
	 */
	private static final String[] CHECKS = { TargetXML.INCLUDE_OS_VXWORKS, TargetXML.INCLUDE_OS_POSIX,
			TargetXML.INCLUDE_OS_WINDOWS, TargetXML.OS_ERROR_CHECKING };
	/**
	 * Setting keys shown as text fields on the page and printed back after they are stored.
	 */
	private static final String[] EDITS = { TargetXML.OS_TOTAL_SYSTEM_TASKS, TargetXML.OS_DEFAULT_TSLICE,
			TargetXML.OS_ROOT_PROCESS_STACK_SIZE };

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: Example TARGET VERSION FOLDER");
			// Exit code 2 marks a usage error; at this point the host has not been started yet.
			System.exit(2);
		}
		EclipseHost.start();
		LinkedList<String> versions = TargetXML.getInstance().getVersions(args[0]);
		// null means target.xml has no such target; the check comes before the workbench, so bad
		// arguments exit without opening a window.
		if (versions == null || !versions.contains(args[1])) {
			System.err.println("target.xml has no target " + args[0] + " of version " + args[1]);
			System.exit(2);
		}
		EclipseHost.inWorkbench(() -> port(args[0], args[1], args[2]));
		System.exit(0);
	}

	private static void port(String target, String version, String folder) {
		GenerationLog log = new GenerationLog();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
		try {
			// create fails with a CoreException if the workspace already has a project named
			// example; it is rethrown unchecked so that inWorkbench reports it.
			project.create(null);
			project.open(null);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
		ConsoleWriter console = new ConsoleWriter(project, "Porting");
		step(log, console, "Project", "Created the project " + project.getName() + ".");

		new ImportFiles(project).process(project, folder);
		step(log, console, "Import", "Imported " + folder + " into " + project.getFolder("source").getFullPath() + ".");

		AppCOEPreferences prefs = new AppCOEPreferences(project);
		prefs.setSetting(TargetXML.TARGET, target);
		prefs.setSetting(TargetXML.VERSION, version);
		// Target and version are stored before getPreferences, which takes its defaults from the
		// stored pair.
		prefs.storePreferences();
		step(log, console, "Target", "Chose " + target + " " + version + ".");

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The page sits in a child shell that is never opened; the widgets only have to exist for
		// the preferences to be read and written.
		Composite page = new Composite(new Shell(shell), SWT.NONE);
		page.setLayout(new GridLayout(2, false));
		AppCOEObjectSetup setup = new AppCOEObjectSetup();
		TargetXML targets = TargetXML.getInstance();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < targets.getTargetCount(); i++) {
			names.add(targets.getTargetName(i));
		}
		setup.SetupCombo(page, "Target", names.toArray(new String[0]), TargetXML.TARGET, null);
		// The hardware combo is stored under a different key for the Linux target than for any
		// other target, and the printed list uses that same key.
		String hardware = TargetXML.OS_LINUX.equals(target) ? TargetXML.OS_LINUX_TARGET : TargetXML.OS_VXWORKS_TARGET;
		setup.SetupCombo(page, "Hardware", new String[] { "PowerPC", "ARM", "x86_64" }, hardware, null);
		for (String check : CHECKS) {
			setup.SetupCheck(page, check, check, null);
			setup.SkipGridCell(page);
		}
		for (String edit : EDITS) {
			setup.SetupEdit(page, edit, edit);
		}
		// Nothing is saved for these widgets yet, so getPreferences fills them with the target's
		// defaults, and storePreferences then writes them as the project's settings.
		prefs.getPreferences(page);
		prefs.storePreferences(page);
		step(log, console, "Settings", "Stored the defaults of " + target + " " + version + ".");

		List<String> stored = new ArrayList<>(Arrays.asList(TargetXML.TARGET, TargetXML.VERSION, hardware));
		stored.addAll(Arrays.asList(CHECKS));
		stored.addAll(Arrays.asList(EDITS));
		for (String name : stored) {
			// Each value is read through a new AppCOEPreferences, so what is printed is what was
			// actually stored.
			System.out.println(name + " = " + new AppCOEPreferences(project).getSetting(name));
		}
		System.out.println();
		System.out.print(log.PrintLog());

		GeneratePageFinalReport report = new GeneratePageFinalReport(shell, log, GeneratePageFinalReport.PAGE_NAME,
				"Porting of " + folder + " to " + target + " " + version);
		// A non-blocking open lets this code arm the close timer and run the event loop itself.
		report.setBlockOnOpen(false);
		report.open();
		Display display = Display.getCurrent();
		// The report closes after two seconds, and the loop below ends once its shell is disposed.
		display.timerExec(2000, report::close);
		while (report.getShell() != null && !report.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private static void step(GenerationLog log, ConsoleWriter console, String title, String description) {
		// Every step is logged as a success; a failing step throws instead of reaching this point.
		log.NewLogEntry(GenerationLog.SUCCESS, title, description);
		console.writeToConsole(title + ": " + description + "\n");
	}
}
