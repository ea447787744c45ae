/*
 * Exercises FileUtil's copying, decrypting copy, extraction from a bundle, deletion and emptiness
 * checks on temporary trees, and its install-area path. write creates the parent folders before
 * writing. sorted puts a directory's names in order, so array comparisons do not depend on listing
 * order. Encrypted fixtures come from DecryptTest.encrypt, and the bundle test needs the started
 * host so that TargetActivator has a default instance.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valtetix.appcoe.core.encryption.DecryptTest.read;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

import valtetix.appcoe.EclipseHost;
import valtetix.appcoe.core.encryption.DecryptTest;
import valtetix.appcoe.target.TargetActivator;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	static File write(File root, String path, String text) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	static String[] sorted(File dir) {
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void copiesAFileOverAnyOldCopy() throws IOException {
		File in = write(tmp.getRoot(), "a.txt", "text");
		File to = write(tmp.getRoot(), "to.txt", "old text to replace");
		// copyTo and copyFrom both copy in onto the second file, fully replacing its longer old
		// content.
		FileUtil.copyTo(in, to);
		assertEquals("text", read(to));
		File from = write(tmp.getRoot(), "from.txt", "old text to replace");
		FileUtil.copyFrom(in, from);
		assertEquals("text", read(from));
	}

	@Test
	public void copiesATreeWithOrWithoutAFilterRecursiveOrNot() throws IOException {
		write(tmp.getRoot(), "src/a.txt", "a");
		write(tmp.getRoot(), "src/b.pdf", "b");
		write(tmp.getRoot(), "src/sub/c.pdf", "c");
		write(tmp.getRoot(), "src/Makefile", "all:");
		File src = new File(tmp.getRoot(), "src");
		File all = new File(tmp.getRoot(), "all");
		new FileUtil().copyDirectory(src, all);
		// Makefile sorts first because uppercase sorts before lowercase.
		assertArrayEquals(new String[] { "Makefile", "a.txt", "b.pdf", "sub" }, sorted(all));
		assertEquals("c", read(new File(all, "sub/c.pdf")));
		File pdfs = new File(tmp.getRoot(), "pdfs");
		// With a pdf filter only .pdf files are copied, but folders are still descended: sub is
		// kept for its c.pdf, while a.txt and Makefile are left out.
		new FileUtil(new String[] { "pdf" }).copyDirectory(src, pdfs);
		assertArrayEquals(new String[] { "b.pdf", "sub" }, sorted(pdfs));
		assertArrayEquals(new String[] { "c.pdf" }, sorted(new File(pdfs, "sub")));
		File flat = new File(tmp.getRoot(), "flat");
		// false turns off recursion, so only the top-level files are copied and sub is not
		// created.
		new FileUtil().copyDirectory(src, flat, false);
		assertArrayEquals(new String[] { "Makefile", "a.txt", "b.pdf" }, sorted(flat));
	}

	@Test
	public void decryptCopiesATreeOfFilteredOrAllExtensions() throws IOException {
		File src = tmp.newFolder("src");
		DecryptTest.encrypt(new File(src, "manual.pdf.enc"), "manual");
		new File(src, "sub").mkdir();
		DecryptTest.encrypt(new File(src, "sub/notes.txt.enc"), "notes");
		File pdfs = new File(tmp.getRoot(), "pdfs");
		// The filter applies to the extension left after .enc is dropped; unlike copyDirectory,
		// sub is not created because it holds no match.
		new FileUtil(new String[] { "pdf" }).decryptCopyDirectory(src, pdfs);
		assertArrayEquals(new String[] { "manual.pdf" }, sorted(pdfs));
		assertEquals("manual", read(new File(pdfs, "manual.pdf")));
		File all = new File(tmp.getRoot(), "all");
		new FileUtil().decryptCopyDirectory(src, all);
		assertArrayEquals(new String[] { "manual.pdf", "sub" }, sorted(all));
		assertArrayEquals(new String[] { "notes.txt" }, sorted(new File(all, "sub")));
		assertEquals("notes", read(new File(all, "sub/notes.txt")));
	}

	@Test
	public void copiesAFileOutOfTheBundleRenamedOrNot() throws IOException {
		Bundle bundle = TargetActivator.getDefault().getBundle();
		String dest = tmp.getRoot().getPath();
		// The assertions show that the fourth argument names the copy and the fifth the bundle
		// entry; with null the copy keeps the entry's name.
		FileUtil.copyFile(bundle, "/", dest, "targets.xml", "target.xml");
		FileUtil.copyFile(bundle, "/", dest, "target.xml", null);
		try (InputStream entry = bundle.getEntry("/target.xml").openStream()) {
			String expected = new String(entry.readAllBytes());
			assertEquals(expected, read(new File(dest, "targets.xml")));
			assertEquals(expected, read(new File(dest, "target.xml")));
		}
	}

	@Test
	public void deletesTreesAndEntriesOfAName() throws IOException {
		write(tmp.getRoot(), "tree/a/b.c", "b");
		// deleteDir removes the whole tree, its root included, and answers true.
		assertTrue(FileUtil.deleteDir(new File(tmp.getRoot(), "tree")));
		assertFalse(new File(tmp.getRoot(), "tree").exists());
		write(tmp.getRoot(), "root/obj", "1");
		write(tmp.getRoot(), "root/x/obj/obj", "2");
		write(tmp.getRoot(), "root/x/keep.c", "3");
		// Every file or folder named obj anywhere under root is removed, a folder together with
		// its content; x and keep.c remain.
		FileUtil.recursiveDeleteFile(new File(tmp.getRoot(), "root"), "obj");
		assertArrayEquals(new String[] { "x" }, sorted(new File(tmp.getRoot(), "root")));
		assertArrayEquals(new String[] { "keep.c" }, sorted(new File(tmp.getRoot(), "root/x")));
	}

	@Test
	public void tellsAnEmptyFolder() throws IOException {
		// A missing folder counts as empty, while a plain file and its non-empty parent do not.
		assertTrue(FileUtil.directoryIsEmpty(new File(tmp.getRoot(), "missing")));
		assertTrue(FileUtil.directoryIsEmpty(tmp.newFolder("empty")));
		assertFalse(FileUtil.directoryIsEmpty(write(tmp.getRoot(), "full/file", "")));
		assertFalse(FileUtil.directoryIsEmpty(new File(tmp.getRoot(), "full")));
	}

	@Test
	public void writeFileAppends() throws IOException {
		File file = new File(tmp.getRoot(), "log.txt");
		// The second write appends to the file without adding a separator.
		FileUtil.WriteFile(file, "one ");
		FileUtil.WriteFile(file, "two");
		assertEquals("one two", read(file));
	}

	@Test
	public void getPathIsTheInstallArea() {
		// Same form as the install area's URI path, trailing slash included.
		assertEquals(EclipseHost.area("install").toURI().getPath(), FileUtil.getPath());
	}
}
