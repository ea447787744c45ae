/*
 * Creates one project, "jobs", in the real workspace for the whole class, and runs the importer,
 * the project lookup, the C-to-C++ renaming and the console writer against it. Input files are
 * written with FileUtilTest.write into a per-test temporary folder. Results are read back from the
 * files' locations on disk. The console test runs inside the workbench and pumps UI events until
 * the written text arrives.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valtetix.appcoe.EclipseHost;

/**
 * ImportFiles, ProjectUtil, FileUtil.changeCFilesToCPP and ConsoleWriter on projects of the real
 * workspace.
 */
public class WorkspaceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test and never deleted, so files imported by one test can still be there in
	 * another.
	 */
	private static IProject project;

	@BeforeClass
	public static void createAProject() throws Exception {
		EclipseHost.start();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs");
		project.create(null);
		project.open(null);
	}

	/**
	 * Reads through the file's location on disk rather than the workspace resource, so it sees
	 * what was written even if the workspace has not been refreshed.
	 */
	private static String content(String projectPath) throws IOException {
		return Files.readString(project.getFile(projectPath).getLocation().toFile().toPath());
	}

	@Test
	public void importsATreeIntoSourceSkippingDotNamesAndMakefiles() throws IOException {
		FileUtilTest.write(tmp.getRoot(), "in/a.c", "a");
		FileUtilTest.write(tmp.getRoot(), "in/sub/b.h", "b");
		FileUtilTest.write(tmp.getRoot(), "in/.hidden", "h");
		FileUtilTest.write(tmp.getRoot(), "in/Makefile", "m");
		FileUtilTest.write(tmp.getRoot(), "in/sub/rules.MAKEFILE.inc", "m");
		FileUtilTest.write(tmp.getRoot(), "in/.dir/c.c", "c");
		// The bytes include a zero and values that are not valid UTF-8, so a byte-for-byte match
		// shows the file was copied, not read and rewritten as text.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xC3 };
		Files.write(new File(tmp.getRoot(), "in/logo.png").toPath(), image);
		new ImportFiles(project).process(project, tmp.getRoot() + "/in");
		assertArrayEquals(image, Files.readAllBytes(project.getFile("source/logo.png").getLocation().toFile().toPath()));
		assertEquals("a", content("source/a.c"));
		assertEquals("b", content("source/sub/b.h"));
		assertEquals("c", content("source/.dir/c.c"));
		// The files .hidden and Makefile are missing while the folder .dir is kept, so dot names
		// are dropped only for files; in sub, rules.MAKEFILE.inc is dropped as well.
		assertArrayEquals(new String[] { ".dir", "a.c", "logo.png", "sub" }, FileUtilTest.sorted(project.getFolder("source").getLocation().toFile()));
		assertArrayEquals(new String[] { "b.h" }, FileUtilTest.sorted(project.getFolder("source/sub").getLocation().toFile()));
		FileUtilTest.write(tmp.getRoot(), "in/a.c", "changed");
		// A second import over existing files replaces their content instead of skipping them.
		new ImportFiles(project).process(project, tmp.getRoot() + "/in");
		assertEquals("changed", content("source/a.c"));
	}

	@Test
	public void importsOneFileToAPathOrTheRoot() throws IOException {
		File file = FileUtilTest.write(tmp.getRoot(), "one.h", "one");
		ImportFiles importer = new ImportFiles(project);
		// "inc/deep" is created as nested folders, null puts the file at the project root, and a
		// missing source file with "" creates nothing and throws nothing.
		importer.processFile(file, "inc/deep");
		importer.processFile(file, null);
		importer.processFile(new File(tmp.getRoot(), "missing.h"), "");
		assertEquals("one", content("inc/deep/one.h"));
		assertEquals("one", content("one.h"));
		assertFalse(project.getFile("missing.h").exists());
	}

	@Test
	public void findsOnlyAProjectOfTheExactName() {
		assertTrue(ProjectUtil.isProjectInWorkspace("jobs"));
		// The name must match exactly, case included, and null gives false without throwing.
		assertFalse(ProjectUtil.isProjectInWorkspace("JOBS"));
		assertFalse(ProjectUtil.isProjectInWorkspace("other"));
		assertFalse(ProjectUtil.isProjectInWorkspace(null));
	}

	@Test
	public void turnsEveryCSourceIntoCpp() throws Exception {
		IProject managed = ResourcesPlugin.getWorkspace().getRoot().getProject("managed");
		managed.create(null);
		managed.open(null);
		File root = managed.getLocation().toFile();
		// Upper.C has an upper-case extension and util.h is a header; the assertions show neither
		// of them is renamed.
		for (String name : new String[] { "main.c", "src/util.c", "src/Upper.C", "src/util.h" }) {
			FileUtilTest.write(root, name, name);
		}
		FileUtil.changeCFilesToCPP(managed, new NullProgressMonitor());
		assertEquals("main.c", Files.readString(new File(root, "main.cpp").toPath()));
		assertEquals("src/util.c", Files.readString(new File(root, "src/util.cpp").toPath()));
		assertArrayEquals(new String[] { "Upper.C", "util.cpp", "util.h" }, FileUtilTest.sorted(new File(root, "src")));
		assertFalse(new File(root, "main.c").exists());
		// The project stays open and the workspace itself knows util.cpp, not only the file
		// system.
		assertTrue(managed.isOpen());
		assertTrue(managed.getFile("src/util.cpp").exists());
	}

	@Test
	public void writesToTheProjectConsoleInTheWorkbench() throws Exception {
		EclipseHost.inWorkbench(() -> {
			// Two writers with the same project and name share one console, named "Port [jobs]",
			// and the second one appends.
			new ConsoleWriter(project, "Port").writeToConsole("first\n");
			new ConsoleWriter(project, "Port").writeToConsole("second\n");
			assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView("org.eclipse.ui.console.ConsoleView"));
			IConsole[] consoles = Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles())
					.filter(console -> console.getName().equals("Port [jobs]")).toArray(IConsole[]::new);
			assertEquals(1, consoles.length);
			MessageConsole console = (MessageConsole) consoles[0];
			// The console text is filled in through UI events, so the loop dispatches them until
			// the 13 characters of "first\nsecond\n" are there, or until 5 seconds have passed.
			long end = System.currentTimeMillis() + 5000;
			while (console.getDocument().getLength() < 13 && System.currentTimeMillis() < end) {
				Display.getCurrent().readAndDispatch();
			}
			assertEquals("first\nsecond\n", console.getDocument().get());
		});
	}
}
