/*
 * Starts the host, reads the shipped target file once through TargetXML.getInstance, and checks
 * the answers that every lookup gives for it. The expected values are the file's own data, so
 * editing that file means editing these tests. Other tests cover how lookups behave on input:
 * target and version names match in any case, and an unknown target gets a null, an empty list or
 * an empty string depending on the method. Kernel mode is checked to be false where the tests
 * expect the file not to allow it.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import valtetix.appcoe.EclipseHost;

public class TargetXMLTest {

	private static TargetXML xml;

	@BeforeClass
	public static void readTheShippedFile() throws Exception {
		EclipseHost.start();
		xml = TargetXML.getInstance();
	}

	@Test
	public void answersEveryLookup() {
		assertEquals(3, xml.getTargetCount());
		assertEquals(Arrays.asList("VxWorks", "Linux", "Windows"),
				Arrays.asList(xml.getTargetName(0), xml.getTargetName(1), xml.getTargetName(2)));
		assertEquals(Arrays.asList("6.9", "7.0"), xml.getVersions("VxWorks"));
		assertEquals(Arrays.asList("VxWorks Project"), xml.getProjects("VxWorks"));
		assertEquals("valtetix.appcoe.vxworks.ProjectBuilder", xml.getProjectBuilderClass("VxWorks", "VxWorks Project"));
		assertEquals("VXWORKS_TOOLSET", xml.getProjectToolsetPathName("VxWorks", "VxWorks Project"));
		assertEquals(Arrays.asList("linux/source", "linux/posix/source"), xml.getSourcePaths("Linux", "2.6"));
		assertEquals(Arrays.asList("linux/include", "linux/posix/include"), xml.getIncludePaths("Linux", "2.6"));
		assertEquals("linux/api_list.txt", xml.getApiListFileName("Linux", "2.6"));
		// Joins four library lookups with spaces so that one assertion covers prefix, name, suffix
		// and path.
		assertEquals("lib linux_os .so linux/lib", xml.getLibPrefix("Linux", "2.6") + " " + xml.getLibName("Linux", "2.6")
				+ " " + xml.getLibSuffix("Linux", "2.6") + " " + xml.getLibPath("Linux", "2.6"));
		assertEquals("linux_os.h", xml.getIncludeName("Linux", "2.6"));
		assertEquals("vxworks7_posix.h", xml.getIncludeName("VxWorks", "7.0"));
		assertEquals("linux_target.h", xml.getTargetFileName("Linux", "2.6"));
		assertEquals("linux_target", xml.getTargetLicense("Linux"));
		assertEquals("linux_2_6", xml.getVersionLicense("Linux", "2.6"));
		assertTrue(xml.getSupportsKernelMode("VxWorks", "6.9"));
		assertEquals("64", xml.getUsrhDefaultSetting("VxWorks", "6.9", "OS_TOTAL_SYSTEM_TASKS"));
	}

	@Test
	public void matchesTargetAndVersionInAnyCase() {
		assertEquals("windows_10", xml.getVersionLicense("WINDOWS", "win10"));
		assertEquals(Arrays.asList("windows/source"), xml.getSourcePaths("windows", "WIN10"));
		// The version comes back as the file writes it, "Win10", not in the casing of the query.
		assertEquals(Arrays.asList("Win10"), xml.getVersions("wInDoWs"));
	}

	@Test
	public void anUnknownTargetGivesNullOrEmptyAnswers() {
		// Each method has its own empty answer: null for versions and projects, an empty list for
		// paths, and "" for the API list name.
		assertNull(xml.getVersions("QNX"));
		assertNull(xml.getProjects("QNX"));
		assertTrue(xml.getSourcePaths("QNX", "1.0").isEmpty());
		assertEquals("", xml.getApiListFileName("QNX", "1.0"));
	}

	@Test
	public void kernelModeOnlyWhereTheValueIsExactlyTrue() {
		assertFalse(xml.getSupportsKernelMode("Linux", "2.6"));
		assertFalse(xml.getSupportsKernelMode("VxWorks", "7.0"));
		assertFalse(xml.getSupportsKernelMode("QNX", "1.0"));
	}
}
