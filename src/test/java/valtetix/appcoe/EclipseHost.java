/*
 * Boots one OSGi framework per JVM through Atomos, on a fresh temporary directory that holds the
 * instance, configuration, user and install areas, and gives the tests helpers around it. start
 * builds the framework lazily and must run before area, inWorkbench or any code that needs a
 * bundle; every later call returns the same framework. inWorkbench runs a job on the UI thread
 * inside a live workbench and rethrows the job's failure. closeErrorDialog and texts pump the SWT
 * event loop to find the error dialog and read it. headers gives Atomos made-up manifests for a
 * few plain jars so that the bundles depending on them can resolve.
 */
package valtetix.appcoe;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.felix.atomos.Atomos;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

/**
 * The Eclipse host for the tests and the example: Equinox started through Atomos, once per JVM,
 * with every bundle on the class path, this project's included.
 */
public final class EclipseHost {

	/**
	 * Built by the first start call and shared by every later one; the synchronized start guards
	 * it.
	 */
	private static Framework framework;

	/**
	 * Root of the area folders, null until start runs; before that, area resolves its name against
	 * the working directory instead.
	 */
	private static File areas;

	public static synchronized Framework start() throws Exception {
		if (framework == null) {
			areas = Files.createTempDirectory("appcoe-host").toFile();
			Map<String, String> cfg = new HashMap<>();
			// onFirstInit wipes the framework storage the first time this framework initializes,
			// so no bundle state from an earlier run carries over.
			cfg.put("org.osgi.framework.storage.clean", "onFirstInit");
			for (String name : new String[] { "instance", "configuration", "user", "install" }) {
				File dir = area(name);
				dir.mkdirs();
				// Each area is passed as a file URI, for example the instance subfolder of the
				// temporary root; area later hands back these same folders.
				cfg.put("osgi." + name + ".area", dir.toURI().toString());
			}
			// The same configuration goes to both Atomos and the framework; EclipseHost::headers
			// lets Atomos patch each class-path jar's manifest before the jar becomes a bundle.
			framework = Atomos.newAtomos(cfg, EclipseHost::headers).newFramework(cfg);
			framework.start();
			// Atomos starts every bundle; one that did not resolve says why here.
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				if (bundle.getState() == Bundle.INSTALLED) {
					try {
						bundle.start();
					} catch (BundleException e) {
						// The failure is only printed, so one unresolved bundle does not stop the
						// host from starting.
						System.err.println(e.getMessage());
					}
				}
			}
		}
		return framework;
	}

	/**
	 * Runs job in a real workbench window, then closes the workbench: once a JVM. A failure of job
	 * is thrown here.
	 */
	public static void inWorkbench(Runnable job) throws Exception {
		start();
		// The workbench looks up an IApplicationContext in the service registry; LauncherContext
		// answers it with the -persistState false arguments.
		framework.getBundleContext().registerService(IApplicationContext.class, new LauncherContext(), null);
		Display display = PlatformUI.createDisplay();
		// A one-element array lets the runnable on the UI thread hand its failure back to this
		// frame after the workbench has returned.
		Throwable[] failure = { null };
		// Blocks until the workbench closes, which the job's own runnable triggers once the job is
		// done.
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective";
			}

			@Override
			public void postStartup() {
				// asyncExec defers the job to the event loop, so it runs after postStartup has
				// returned.
				display.asyncExec(() -> {
					try {
						job.run();
					} catch (Throwable e) {
						// Throwable is caught rather than Exception so that assertion errors also
						// reach the caller; the workbench is closed either way.
						failure[0] = e;
					}
					PlatformUI.getWorkbench().close();
				});
			}
		});
		// Errors such as AssertionError are rethrown unchanged, so JUnit reports them as failures;
		// everything else is wrapped because the method declares only Exception.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new Exception(failure[0]);
		}
	}

	/**
	 * What the launcher hands the workbench: its arguments, and no branding.
	 */
	private static final class LauncherContext implements IApplicationContext {
		@Override
		public Map<String, String[]> getArguments() {
			return Map.of(APPLICATION_ARGS, new String[] { "-persistState", "false" });
		}

		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty(String key) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult(Object result, IApplication application) {
		}
	}

	/**
	 * The folder made for the run's instance (the workspace), configuration, user or install area.
	 */
	public static File area(String name) {
		return new File(areas, name);
	}

	/**
	 * Spins the event loop until the dialog that AppCOEException queued opens, closes it and answers
	 * its texts, one a line; null when none opens within five seconds.
	 */
	public static String closeErrorDialog() {
		Display display = Display.getDefault();
		String[] shown = { null };
		// closer re-arms itself every 20 ms until it finds a shell with the dialog's title,
		// records that shell's texts and closes it.
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if ("AppCOE Exception".equals(shell.getText())) {
						shown[0] = texts(shell);
						shell.close();
						return;
					}
				}
				display.timerExec(20, this);
			}
		};
		display.timerExec(20, closer);
		long end = System.currentTimeMillis() + 5000;
		// The loop ends as soon as closer has filled shown, or when the five seconds run out.
		while (shown[0] == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A delay of -1 cancels closer's pending timer, so after a timeout it cannot fire later
		// during another test.
		display.timerExec(-1, closer);
		return shown[0];
	}

	/**
	 * The texts that composite shows in labels, text fields and buttons, one a line.
	 */
	public static String texts(Composite composite) {
		StringBuilder texts = new StringBuilder();
		for (Control child : composite.getChildren()) {
			// Composites are walked recursively in child order; a shell with label A and a
			// composite holding button OK gives "A\nOK\n".
			String text = child instanceof Label ? ((Label) child).getText()
					: child instanceof Text ? ((Text) child).getText()
					: child instanceof Button ? ((Button) child).getText()
					: child instanceof Composite ? texts((Composite) child) : "";
			if (!text.isEmpty()) {
				// The text of a nested composite already ends each line with a newline, so none is
				// added after it; empty texts add nothing at all.
				texts.append(text).append(child instanceof Composite ? "" : "\n");
			}
		}
		return texts.toString();
	}

	/**
	 * Batik and xml-apis-ext jars carry no OSGi headers, but e4.ui.css.core requires bundle
	 * org.apache.batik.css and package org.w3c.css.sac: each gets a name, a version and its packages.
	 */
	private static Optional<Map<String, String>> headers(String location, Map<String, String> headers) {
		// Everything after the first colon of the location is taken as the jar's path, or the
		// whole location when it has no colon.
		File jar = new File(location.substring(location.indexOf(':') + 1));
		// Group 1 is the artifact name and group 2 is its version; batik-css-1.14.jar gives
		// batik-css and 1.14.
		Matcher name = Pattern.compile("((?:batik|xml-apis)-[a-z-]+)-([0-9.]+)\\.jar").matcher(jar.getName());
		// A jar that already declares a symbolic name keeps its own headers, as does any jar whose
		// file name does not match the pattern.
		if (headers.containsKey("Bundle-SymbolicName") || !name.matches()) {
			return Optional.empty();
		}
		// A TreeSet drops the duplicates that come from every class of the same package and keeps
		// the export list sorted.
		Set<String> packages = new TreeSet<>();
		try (JarFile content = new JarFile(jar)) {
			content.stream().map(JarEntry::getName).filter(entry -> entry.endsWith(".class"))
					.forEach(entry -> packages.add(entry.substring(0, entry.lastIndexOf('/')).replace('/', '.')));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<String, String> added = new HashMap<>(headers);
		added.put("Bundle-ManifestVersion", "2");
		// batik-css becomes org.apache.batik.css and xml-apis-ext becomes org.apache.xml.apis.ext.
		added.put("Bundle-SymbolicName", "org.apache." + name.group(1).replace('-', '.'));
		added.put("Bundle-Version", name.group(2));
		// Every package is exported at the jar's own version, for example pkg;version=1.14, joined
		// by commas.
		added.put("Export-Package", packages.stream().map(pkg -> pkg + ";version=" + name.group(2)).collect(Collectors.joining(",")));
		return Optional.of(added);
	}
}
