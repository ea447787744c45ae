/*
 * Builds a two-page PDF in a temporary folder before each test, encrypted with iText using
 * separate user and owner passwords, then runs PDFDecrypt on it. One test checks that the owner
 * password gives an unencrypted copy with the same two pages of text. The other checks that a
 * wrong password ends in an error dialog, which EclipseHost closes and returns as text. The host
 * is started once for the whole class so that dialog can be shown.
 */
package valtetix.appcoe.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import valtetix.appcoe.EclipseHost;

public class PDFDecryptTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File protectedPdf;

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	@Before
	public void makeAProtectedPdf() throws Exception {
		protectedPdf = new File(tmp.getRoot(), "manual.pdf");
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(protectedPdf));
		// The two passwords differ so the tests can tell them apart; "wrong" matches neither of
		// them.
		writer.setEncryption("user".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		document.open();
		document.add(new Paragraph("Page one"));
		document.newPage();
		document.add(new Paragraph("Page two"));
		document.close();
	}

	@Test
	public void theOwnerPasswordGivesACopyThatOpensWithoutOne() throws Exception {
		File plain = new File(tmp.getRoot(), "plain.pdf");
		new PDFDecrypt("owner", protectedPdf.getPath(), plain.getPath()).decrypt();
		PdfReader reader = new PdfReader(plain.getPath());
		assertFalse(reader.isEncrypted());
		// The page count and the per-page text show that the copy keeps the page break made by
		// newPage.
		assertEquals(2, reader.getNumberOfPages());
		assertEquals("Page one", PdfTextExtractor.getTextFromPage(reader, 1));
		assertEquals("Page two", PdfTextExtractor.getTextFromPage(reader, 2));
	}

	@Test
	public void aWrongPasswordShowsTheErrorDialog() {
		new PDFDecrypt("wrong", protectedPdf.getPath(), new File(tmp.getRoot(), "plain.pdf").getPath()).decrypt();
		// Only the start of the dialog text is compared, so any detail after "Bad user password"
		// may change without failing the test.
		assertTrue(EclipseHost.closeErrorDialog().startsWith("AppCOE Exception\nBad user password"));
	}
}
