/*
 * Checks DirUtil's recursive directory search on temporary trees, and that its Ada tool path lies
 * in the host's install area.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valtetix.appcoe.EclipseHost;

public class DirUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	@Test
	public void listsChildrenBeforeParentsSkippingSourceIncludeAndSettings() throws IOException {
		File root = tmp.getRoot();
		for (String dir : new String[] { "a/b", "a/source/s", "include/i", ".settings/t", "c" }) {
			new File(root, dir).mkdirs();
		}
		tmp.newFile("a/file.c");
		File a = new File(root, "a"), b = new File(root, "a/b"), c = new File(root, "c");
		// Expected are a, a/b and c: source, include and .settings are skipped with their
		// subtrees, and a/file.c is not a directory.
		ArrayList<File> found = DirUtil.findSubDirectories(root);
		assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(found));
		assertEquals(3, found.size());
		// b lies inside a, so b must come before a in the list.
		assertTrue(found.indexOf(b) < found.indexOf(a));
	}

	@Test
	public void nullGivesNullAndAFileNothing() throws IOException {
		assertNull(DirUtil.findSubDirectories(null));
		assertTrue(DirUtil.findSubDirectories(tmp.newFile("file.c")).isEmpty());
		// A folder whose name starts with a dot yields nothing, even though it has a subfolder.
		tmp.newFolder(".svn", "pristine");
		assertTrue(DirUtil.findSubDirectories(new File(tmp.getRoot(), ".svn")).isEmpty());
	}

	@Test
	public void theAdaToolsLieInTheInstallArea() {
		// The install area's URI path ends with a slash, so the tool path is appended to it
		// directly.
		assertEquals(EclipseHost.area("install").toURI().getPath() + "Tools/Ada/linux", DirUtil.getAdaToolPath());
	}
}
