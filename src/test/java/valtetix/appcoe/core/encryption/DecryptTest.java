/*
 * Round-trips text through EncryptAlgorithm and Decrypt inside the started host, covering
 * decryption of a file, a stream and a tree. encrypt and read are shared with FileUtilTest, which
 * builds its encrypted fixtures the same way. The last test relies on the error dialog that a
 * failed decryption opens, and closes that dialog through EclipseHost.
 */
package valtetix.appcoe.core.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valtetix.appcoe.EclipseHost;

public class DecryptTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	/**
	 * Writes text, encrypted by the code's own encrypt path, to enc.
	 */
	public static File encrypt(File enc, String text) throws IOException {
		// The plain copy lies outside the rule's folder, so it is deleted here by hand.
		File plain = File.createTempFile("plain", ".txt");
		Files.writeString(plain.toPath(), text);
		new EncryptAlgorithm().process_file(plain, enc, Cipher.ENCRYPT_MODE);
		plain.delete();
		return enc;
	}

	public static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	@Test
	public void decryptsAFileToAFileOrToText() throws IOException {
		// 100 lines of 29 characters give 2900 characters, far more than a single cipher block.
		String text = "int main(void) { return 0; }\n".repeat(100);
		File enc = encrypt(tmp.newFile("main.c.enc"), text);
		File out = new File(tmp.getRoot(), "main.c");
		new Decrypt().decrypt_file(enc, out);
		assertEquals(text, read(out));
		assertEquals(text, new Decrypt().decrypt_file(enc));
		assertEquals(text, new Decrypt().decContents(new FileInputStream(enc)));
	}

	@Test
	public void decryptsATreeKeepingPathsAndSkippingDotNames() throws IOException {
		File in = tmp.newFolder("in");
		encrypt(new File(in, "a.c.enc"), "a");
		new File(in, "sub").mkdir();
		encrypt(new File(in, "sub/b.h.enc"), "b");
		encrypt(new File(in, ".c.c.enc"), "c");
		new File(in, ".hidden").mkdir();
		encrypt(new File(in, ".hidden/d.c.enc"), "d");
		Files.writeString(new File(in, "readme.txt").toPath(), "plain");
		File out = new File(tmp.getRoot(), "out");
		// Only .enc files come through, without their suffix; the dot-named file, the dot-named
		// folder and readme.txt are skipped, which leaves exactly a.c and sub in out.
		new Decrypt().decrypt_files(in.getPath(), out.getPath());
		assertEquals("a", read(new File(out, "a.c")));
		assertEquals("b", read(new File(out, "sub/b.h")));
		assertEquals(2, out.list().length);
	}

	@Test
	public void decryptsALibraryNextToItsEncryptedCopiesKeepingPlainOnes() throws IOException {
		File root = tmp.getRoot();
		new File(root, "x/y").mkdirs();
		encrypt(new File(root, "x/y/os.ads.enc"), "new");
		encrypt(new File(root, "x/os.ads.enc"), "new");
		Files.writeString(new File(root, "x/os.ads").toPath(), "kept");
		// Each os.ads.enc under root is decrypted next to itself, unless a plain os.ads already
		// exists there.
		Decrypt.DecryptAdaLib(root, "os.ads", "1.0");
		assertEquals("new", read(new File(root, "x/y/os.ads")));
		assertEquals("kept", read(new File(root, "x/os.ads")));
	}

	@Test
	public void aFileNotEncryptedWithTheKeyShowsTheErrorDialog() throws IOException {
		File plain = tmp.newFile("plain.c.enc");
		Files.writeString(plain.toPath(), "not encrypted");
		// Decrypt does not throw here; it reports the failure through the error dialog, which the
		// test then reads.
		new Decrypt().decrypt_file(plain, new File(tmp.getRoot(), "plain.c"));
		assertTrue(EclipseHost.closeErrorDialog().startsWith("AppCOE Exception\n"));
	}
}
