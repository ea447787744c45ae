/*
 * Checks how GenerationLog counts errors, its two renderings (PrintLog's plain text and
 * StylePrintLog's coloured StyledText) and the GeneratePageFinalReport dialog that shows a log.
 * logOfEveryStatus supplies one entry of each status, with two errors, a null description and an
 * empty description. The SWT tests need the display of the started host.
 */
package valtetix.appcoe.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import valtetix.appcoe.EclipseHost;

public class GenerationLogTest {

	/**
	 * One indentation step of the printed log, four spaces.
	 */
	private static final String INDENT = "    ";

	@BeforeClass
	public static void startHost() throws Exception {
		EclipseHost.start();
	}

	private static GenerationLog logOfEveryStatus() {
		GenerationLog log = new GenerationLog();
		log.NewLogEntry(GenerationLog.SUCCESS, "Import", "files imported");
		log.NewLogEntry(GenerationLog.ERROR, "Build", "no compiler");
		// A null description prints as an empty description line, as
		// printsTitleStatusAndDescription expects.
		log.NewLogEntry(GenerationLog.WARNING, "Check", null);
		log.NewLogEntry(GenerationLog.INFO, "Note", "");
		log.NewLogEntry(GenerationLog.ERROR, "Link", "no linker");
		return log;
	}

	@Test
	public void countsOnlyErrors() {
		// Only ERROR entries count: two here and zero for an empty log.
		assertEquals(2, logOfEveryStatus().ErrorCount());
		assertEquals(0, new GenerationLog().ErrorCount());
	}

	@Test
	public void printsTitleStatusAndDescription() {
		String printed = logOfEveryStatus().PrintLog();
		// Statuses print in capitals, with ERROR shown as FAILED; each description line starts
		// with a space after two indents, and three blank lines separate entries.
		assertTrue(printed.startsWith("Import\n\n" + INDENT + "STATUS: SUCCESS\n\n" + INDENT + "DESCRIPTION:\n" + INDENT + INDENT
				+ " files imported\n\n\n\nBuild\n\n" + INDENT + "STATUS: FAILED\n\n"));
		assertTrue(printed.contains("Check\n\n" + INDENT + "STATUS: WARNING\n\n" + INDENT + "DESCRIPTION:\n" + INDENT + INDENT + "\n\n\n\n"));
		assertTrue(printed.contains("Note\n\n" + INDENT + "STATUS: INFORMATION\n\n"));
	}

	@Test
	public void wrapsWordsPastTheWidth() {
		GenerationLog log = new GenerationLog();
		log.NewLogEntry(GenerationLog.SUCCESS, "Long", "word ".repeat(25).trim());
		// The title, a blank line, the status, a blank line and DESCRIPTION: take indices 0 to 4,
		// so lines[5] is the first description line.
		String[] lines = log.PrintLog().split("\n");
		// 8 spaces and 18 words of 5 make 98 columns; the 19th word goes to the next line.
		assertEquals(INDENT + INDENT + " word".repeat(18), lines[5]);
		// The remaining 7 of the 25 words form the second line, and only the first line starts
		// with a space.
		assertEquals(INDENT + INDENT + "word" + " word".repeat(6), lines[6]);
	}

	@Test
	public void stylesTheStatusesInTheirColours() {
		Shell shell = new Shell(Display.getDefault());
		StyledText output = new StyledText(shell, SWT.MULTI);
		logOfEveryStatus().StylePrintLog(output);
		String text = output.getText();
		// The styled form labels Status and Description in mixed case, unlike PrintLog.
		assertTrue(text.startsWith("Import\n\n" + INDENT + "Status: SUCCESS\n\n" + INDENT + "Description:\n" + INDENT + INDENT + " files imported"));
		// Colours are read from the style range at each status word: green for success, red for
		// failure, cyan for information.
		assertEquals(new RGB(0, 255, 0), output.getStyleRangeAtOffset(text.indexOf("SUCCESS")).foreground.getRGB());
		assertEquals(new RGB(255, 0, 0), output.getStyleRangeAtOffset(text.indexOf("FAILED")).foreground.getRGB());
		assertEquals(new RGB(0, 255, 255), output.getStyleRangeAtOffset(text.indexOf("INFORMATION")).foreground.getRGB());
		shell.dispose();
	}

	@Test
	public void theReportShowsItsTitleMessageAndLog() {
		Shell shell = new Shell(Display.getDefault());
		shell.setSize(400, 300);
		GeneratePageFinalReport report = new GeneratePageFinalReport(shell, logOfEveryStatus(), "ignored", "Porting of demo");
		report.setBlockOnOpen(false);
		report.open();
		// texts walks the dialog shell, which gives Done, the heading and the message; the page
		// name passed in does not appear.
		assertEquals("Done\nPorting Report\nPorting of demo\n", EclipseHost.texts(report.getShell()));
		Control[] area = ((Composite) report.getControl()).getChildren();
		// The log's StyledText is expected to be the last child of the report's control.
		StyledText output = (StyledText) area[area.length - 1];
		assertTrue(output.getText().startsWith("Import"));
		assertTrue(report.close());
		shell.dispose();
	}
}
