/*
 * Opens a password-protected PDF with iText using the stored password and writes an unprotected
 * copy of every page to the destination path; failures are reported through AppCOEException's
 * dialog.
 */
package valtetix.appcoe.core.util;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BadPdfFormatException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFDecrypt {
	private String pass;
	private File src;
	private File dest;

	public PDFDecrypt(String password, String srcpath, String destpath) {
		pass = password;
		src = new File(srcpath);
		dest = new File(destpath);
	}

	public void decrypt() {
		try (FileInputStream in = new FileInputStream(src)) {
			// The password is turned into bytes with the platform default charset.
			PdfReader reader = new PdfReader(in, pass.getBytes());
			Document document = new Document(
					reader.getPageSizeWithRotation(1));
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(dest));
			document.open();

			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				PdfImportedPage page = copy.getImportedPage(reader, i);
				copy.addPage(page);
			}

			// Closing the document completes the output file.
			document.close();
		} catch (BadPdfFormatException e) {
			new AppCOEException(e);
		} catch (FileNotFoundException e) {
			new AppCOEException(e);
		} catch (IOException e) {
			new AppCOEException(e);
		} catch (DocumentException e) {
			new AppCOEException(e);
		}
	}
}
