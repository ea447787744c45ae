/*
 * Shows a GenerationLog in a JFace title-area dialog. The constructor keeps the log and the parent
 * shell. When JFace builds the dialog area, this code sizes a read-only, wrapping StyledText to
 * the parent shell's bounds and lets the log fill and style it. The button bar has a single OK
 * button labelled "Done".
 */
package valtetix.appcoe.core.log;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class GeneratePageFinalReport extends TitleAreaDialog {
  
  public static final String PAGE_NAME = "Porting Report";
  public static String PAGE_MESSAGE = "Displays the Information about different activities involved in Porting.";

  private Shell shell;
  private StyledText output;
  private GenerationLog log;
  private Composite area;

  /**
   * Constructor
   * 
   * @param parent the parent shell
   * @param log GenerationLog
   */
  public GeneratePageFinalReport( final Shell parent, final GenerationLog log, final String pageName, final String msg ) {
    super(parent);
    this.log = log;
    this.shell = parent;
    
    // PAGE_MESSAGE is static, so a non-null msg also changes the message shown by every later
    // instance; null keeps the current one.
    if ( null != msg )
      PAGE_MESSAGE = msg;
  }

  @Override
  public Control createDialogArea(Composite parent)
  {
    final Composite area = (Composite) super.createDialogArea( parent );
    setTitle( PAGE_NAME );
    setMessage( PAGE_MESSAGE );
    
    // The size hint copies the parent shell's width and height, so the text area asks to be as
    // large as that shell.
    final Rectangle rect = shell.getBounds();  
    final GridData data = new GridData();
    data.widthHint = rect.width;
    data.heightHint = rect.height;

    output = new StyledText( area, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI );
    output.setLayoutData( data );
    // Must run after the widget exists, because StylePrintLog appends to it and ties its title
    // font to the widget's disposal.
    log.StylePrintLog( output );
    
    this.area = area;
    
    return area;
  }
  
  protected void createButtonsForButtonBar( final Composite parent )
  {
    // create Ok button
    createButton( parent, IDialogConstants.OK_ID, "Done", true );
  }
  
  /**
   * Returns null until JFace has called createDialogArea.
   */
  public Control getControl() {
    return this.area;
  }
}
