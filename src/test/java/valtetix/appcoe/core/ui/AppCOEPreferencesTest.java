/*
 * Each test gets a new workspace project (settings0, settings1 and so on, from the static counter)
 * and a shell holding a page that AppCOEObjectSetup builds, with every widget bound to a TargetXML
 * key. fillIn sets known values. AppCOEPreferences(project) then stores the page into the
 * project's preference file or fills the page back from it, and file reads that file directly to
 * see what actually reached disk. The tests cover storing, the hardware key chosen by target,
 * restoring saved values, defaults from target.xml for a target and version, single settings and
 * boolean parsing.
 */
package valtetix.appcoe.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import valtetix.appcoe.EclipseHost;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.Settings;
import valtetix.appcoe.core.util.TargetXML;

/**
 * A settings page of every kind of widget, in a nested composite, a group and a tab folder,
 * stored into and filled from a project of the real workspace.
 */
public class AppCOEPreferencesTest {

	/**
	 * Static because JUnit makes a new instance for every test; the host's workspace lasts for the
	 * whole JVM, so each project needs a new name.
	 */
	private static int projects;

	private IProject project;
	private Shell shell;
	private Composite page;
	private Combo target, hardware;
	private Button posix, vxworks, errors;
	private Text tasks, slice, stack, heap;
	private List inline;

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	@Before
	public void buildThePage() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("settings" + projects++);
		project.create(null);
		project.open(null);
		shell = new Shell(Display.getDefault());
		page = new Composite(shell, SWT.NONE);
		page.setLayout(new GridLayout(2, false));
		AppCOEObjectSetup setup = new AppCOEObjectSetup();
		target = setup.SetupCombo(page, "Target", new String[] { "VxWorks", "Linux" }, TargetXML.TARGET, null);
		// This combo is bound to OS_VXWORKS_TARGET, yet with the Linux target its value is stored
		// under OS_LINUX_TARGET.
		hardware = setup.SetupCombo(page, "Hardware", new String[] { "x86_64", "ARM" }, TargetXML.OS_VXWORKS_TARGET, null);
		posix = setup.SetupCheck(page, "POSIX", TargetXML.INCLUDE_OS_POSIX, null);
		setup.SkipGridCell(page);
		// The nested composite, the Group and the TabFolder page check that storing and filling
		// reach widgets below the page's direct children.
		Composite nested = new Composite(page, SWT.NONE);
		nested.setLayout(new GridLayout(2, false));
		tasks = setup.SetupEdit(nested, "Tasks", TargetXML.OS_TOTAL_SYSTEM_TASKS);
		Group group = new Group(page, SWT.NONE);
		vxworks = setup.SetupRadioButton(group, "VxWorks", TargetXML.INCLUDE_OS_VXWORKS, null);
		errors = setup.SetupCheck(group, "Errors", TargetXML.OS_ERROR_CHECKING, null);
		TabFolder folder = new TabFolder(page, SWT.NONE);
		Composite tab = new Composite(folder, SWT.NONE);
		tab.setLayout(new GridLayout(2, false));
		new TabItem(folder, SWT.NONE).setControl(tab);
		// The casts on null choose between the ModifyListener and VerifyListener overloads of
		// SetupEdit, which null alone could not tell apart.
		slice = setup.SetupEdit(tab, null, TargetXML.OS_DEFAULT_TSLICE, 40, (ModifyListener) null);
		stack = setup.SetupEdit(tab, "Stack", TargetXML.OS_ROOT_PROCESS_STACK_SIZE, (VerifyListener) null);
		heap = setup.SetupEdit(tab, "Heap", TargetXML.OS_ROOT_PROCESS_HEAP_SIZE, 40, (VerifyListener) null);
		inline = setup.SetupSingleSelectionList(tab, TargetXML.INLINE_LIST);
	}

	@After
	public void closeThePage() {
		// Only the shell is disposed; the project remains in the workspace.
		shell.dispose();
	}

	private void fillIn(String targetName, String hardwareName) {
		target.select(target.indexOf(targetName));
		hardware.select(hardware.indexOf(hardwareName));
		posix.setSelection(true);
		vxworks.setSelection(true);
		errors.setSelection(false);
		tasks.setText("32");
		slice.setText("7");
		stack.setText("4096");
		heap.setText("1024");
		// The two items are stored joined by the path separator, with a trailing separator, as
		// storesEveryWidgetOfThePage checks.
		inline.setItems("memcpy", "strlen");
	}

	private Properties file() throws IOException {
		Properties stored = new Properties();
		// The project-scoped preference file: .settings/ followed by PLUGIN_NAME.prefs, under the
		// project's folder.
		File prefs = new File(project.getLocation().toFile(), ".settings/" + AppCOEPreferences.PLUGIN_NAME + ".prefs");
		// A missing file gives empty properties, so a key that was never stored reads as null.
		if (prefs.exists()) {
			try (FileInputStream in = new FileInputStream(prefs)) {
				stored.load(in);
			}
		}
		return stored;
	}

	@Test
	public void storesEveryWidgetOfThePage() throws IOException {
		fillIn("VxWorks", "ARM");
		new AppCOEPreferences(project).storePreferences(page);
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		assertEquals("VxWorks", prefs.getSetting(TargetXML.TARGET));
		assertEquals("ARM", prefs.getSetting(TargetXML.OS_VXWORKS_TARGET));
		// Checks and radio buttons come back as OS_TRUE or OS_FALSE through getSetting, while the
		// file itself holds true or false text.
		assertEquals(AppCOEPreferences.OS_TRUE, prefs.getSetting(TargetXML.INCLUDE_OS_POSIX));
		assertEquals(AppCOEPreferences.OS_TRUE, prefs.getSetting(TargetXML.INCLUDE_OS_VXWORKS));
		assertEquals(AppCOEPreferences.OS_FALSE, prefs.getSetting(TargetXML.OS_ERROR_CHECKING));
		assertEquals("32 7 4096 1024", prefs.getSetting(TargetXML.OS_TOTAL_SYSTEM_TASKS) + " " + prefs.getSetting(TargetXML.OS_DEFAULT_TSLICE)
				+ " " + prefs.getSetting(TargetXML.OS_ROOT_PROCESS_STACK_SIZE) + " " + prefs.getSetting(TargetXML.OS_ROOT_PROCESS_HEAP_SIZE));
		assertEquals("memcpy" + File.pathSeparator + "strlen" + File.pathSeparator, prefs.getSetting(TargetXML.INLINE_LIST));
		Properties stored = file();
		assertEquals("true", stored.getProperty(TargetXML.INCLUDE_OS_POSIX));
		// Edit texts are stored Base64-encoded in the file, and getSetting returns them decoded.
		assertEquals("32", new String(Base64.getDecoder().decode(stored.getProperty(TargetXML.OS_TOTAL_SYSTEM_TASKS))));
	}

	@Test
	public void theHardwareOfALinuxTargetIsStoredUnderItsOwnName() {
		fillIn("Linux", "x86_64");
		new AppCOEPreferences(project).storePreferences(page);
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		assertEquals("x86_64", prefs.getSetting(TargetXML.OS_LINUX_TARGET));
		// A key that was never stored for the other target reads as an empty string.
		assertEquals("", prefs.getSetting(TargetXML.OS_VXWORKS_TARGET));
	}

	@Test
	public void savedValuesFillThePage() {
		fillIn("Linux", "ARM");
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		prefs.storePreferences(page);
		// These changes, made after storing, are overwritten by getPreferences with the saved
		// values.
		target.select(0);
		posix.setSelection(false);
		tasks.setText("");
		prefs.getPreferences(page);
		assertEquals("Linux", target.getText());
		assertTrue(posix.getSelection());
		assertEquals("32", tasks.getText());
		assertEquals("4096", stack.getText());
	}

	@Test
	public void theTargetsDefaultsFillThePageWhenNothingIsSavedOrOnReset() {
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		prefs.setSetting(TargetXML.TARGET, "VxWorks");
		prefs.setSetting(TargetXML.VERSION, "7.0");
		prefs.storePreferences();
		// This target has no heap default, so getPreferences empties the field instead of keeping
		// 1024.
		heap.setText("1024");
		// With only target and version saved, the page is filled from target.xml's defaults for
		// that pair.
		prefs.getPreferences(page);
		assertDefaultsOfVxWorks7();

		fillIn("VxWorks", "x86_64");
		prefs.storePreferences(page);
		// true forces a reset: the defaults replace the values just stored.
		prefs.getPreferences(page, true);
		assertDefaultsOfVxWorks7();

		fillIn("VxWorks", "x86_64");
		prefs.storePreferences(page);
		// A settings value of Default also makes getPreferences apply defaults, here those of
		// version 6.9: posix off and 64 tasks.
		prefs.setSetting("settings", "Default");
		prefs.setSetting(TargetXML.VERSION, "6.9");
		prefs.storePreferences();
		prefs.getPreferences(page);
		// 6.9's hardware, PowerPC, is not among the items: the selection stays.
		assertEquals("x86_64", hardware.getText());
		assertFalse(posix.getSelection());
		assertEquals("64", tasks.getText());
	}

	private void assertDefaultsOfVxWorks7() {
		assertEquals("VxWorks", target.getText());
		assertEquals("ARM", hardware.getText());
		assertTrue(posix.getSelection());
		assertTrue(vxworks.getSelection());
		assertFalse(errors.getSelection());
		assertEquals("128 20 16384", tasks.getText() + " " + slice.getText() + " " + stack.getText());
		assertEquals("", heap.getText());
	}

	@Test
	public void singleSettingsReachTheFileOnlyWhenStored() throws Exception {
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		// setSetting and setBoolean only change the instance; file shows nothing until
		// storePreferences runs.
		prefs.setSetting(TargetXML.OS_STD_OUTPUT, "uart");
		prefs.setBoolean(TargetXML.OS_PROFILER, true);
		assertNull(file().getProperty(TargetXML.OS_STD_OUTPUT));
		prefs.storePreferences();
		assertEquals("true", file().getProperty(TargetXML.OS_PROFILER));
		// A new instance reads the value back through a Settings of TYPE_BYTE_ARRAY.
		assertEquals("uart", new AppCOEPreferences(project).getSetting(new Settings(TargetXML.OS_STD_OUTPUT, Settings.TYPE_BYTE_ARRAY)));
	}

	@Test
	public void readsBooleanSettingsInBothForms() throws Exception {
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		prefs.setBoolean(TargetXML.OS_PROFILER, true);
		prefs.setSetting(TargetXML.OS_BUILD_FOR_SMP, "true");
		prefs.setSetting(TargetXML.OS_PROTECTION_USE_MUTEX_LOCK, "false");
		// Both setBoolean and a "true" or "false" string read as booleans, and a key that was
		// never set reads false.
		assertTrue(prefs.getBooleanSetting(TargetXML.OS_PROFILER));
		assertFalse(prefs.getBooleanSetting(TargetXML.INCLUDE_OS_QNX));
		assertTrue(prefs.getBooleanSetting(TargetXML.OS_BUILD_FOR_SMP));
		assertFalse(prefs.getBooleanSetting(TargetXML.OS_PROTECTION_USE_MUTEX_LOCK));
		try {
			// An unknown key throws AppCOEException, which also opens the error dialog; the dialog
			// is closed here so it cannot block later tests.
			prefs.getBooleanSetting("NOT_A_SETTING");
			fail();
		} catch (AppCOEException e) {
			assertEquals("AppCOE Exception\nAppCOE Exception\nOK\n", EclipseHost.closeErrorDialog());
		}
	}
}
