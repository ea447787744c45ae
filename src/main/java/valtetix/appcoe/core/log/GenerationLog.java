/*
 * Collects porting events as status, title and description entries, kept in the order added. They
 * are rendered either into a styled SWT StyledText or as a plain string. Callers add entries with
 * NewLogEntry and may count failures with ErrorCount. They then call StylePrintLog to fill the
 * report dialog or PrintLog to get text. Both printers walk the same list and word-wrap
 * descriptions at MAX_WIDTH characters, counting the indents.
 */
package valtetix.appcoe.core.log;

import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Text;

// Convenience class for creating log of events for porting.
public class GenerationLog
{

  // LogEntry list.
  private LinkedList<LogEntry> log_entries = new LinkedList<LogEntry>(); 
    
  //The success status.
  public static final int SUCCESS = 0;
    
  //The Error status.
  public static final int ERROR = 1;
    
  //Maximum width allowed for the printed text. 
  //If maximum width achieved, then the text will get wrapped.  
  private static final int MAX_WIDTH = 100;
    
  //The Indent format
  private static final String INDENT = "    ";
    
  //Constant for Space String. 
  private static final String SPACE = " ";

  //Constant for New Line String.
  private static final String NEWLINE = Text.DELIMITER;

  //The Status String
  private static final String STATUS_STRING = "Status: ";

  //The status and description strings
  private static final String SUCCESS_STRING = "SUCCESS";
  /**
   * Label printed for ERROR entries.
   */
  private static final String ERROR_STRING = "FAILED";
  private static final String UNKNOWN_STRING = "UNKNOWN";
  private static final String DESCRIPTION_STRING = "Description:";  
  
  /**
   * StylePrintLog labels any status outside 0 to 4 as UNKNOWN; PrintLog also labels NOSTATUS that
   * way.
   */
  public static final int WARNING = 2;
  public static final int INFO = 3;
  public static final int NOSTATUS = 4;
  
  private static final String WARNING_STRING = "WARNING";
  private static final String INFO_STRING = "INFORMATION";
  private static final String NOSTATUS_STRING = "";
  
  //Returns the number of error in the error_log encountered during the generation proces.
  public int ErrorCount()
  {
    // Counts only ERROR entries; WARNING and the other statuses are not included.
    int count = 0;
    
    for (int x = 0; x < log_entries.size(); x++)
    {
      if (log_entries.get( x ).status == ERROR)
      {
        count++;
      }
    }
    
    return count;
  }

  //Adds a new entry to the error log with the given status, title and description.
  public void NewLogEntry( final int status, final String title, final String description )
  {
    // Entries are appended, so both printers follow the order of calls, and duplicates are kept.
    log_entries.add( new LogEntry( status, title, description ) );
  }
  
  // stylePrint the log.
  public void StylePrintLog(final StyledText output)
  {
    //Get the Device
    Device dev = output.getDisplay();
    
    final Font sysfont = dev.getSystemFont();
    
    // The first FontData of the system font is set to 12-point bold to make the title font.
    final FontData titledata = sysfont.getFontData()[ 0 ];
    titledata.setHeight( 12 );
    titledata.setStyle( SWT.BOLD );
    final Font titleFont = new Font( dev, titledata );
    // The title font lives as long as the widget and is disposed together with it.
    output.addDisposeListener( e -> titleFont.dispose() );
    
    // loop printing the entries
    for (int x = 0; x < log_entries.size(); x++)
    {
      final LogEntry this_one = log_entries.get( x );
      
      // Each StyleRange needs the offset where its text starts, so begin is read just before every
      // styled append.
      int begin = output.getCharCount();

      //title item
      output.append( this_one.title );
      // Colours the title black and gives it the bold 12-point font over exactly the title's
      // characters.
      final StyleRange titlerange = new StyleRange( begin, this_one.title.length(), new Color( dev, 0,0,0 ), null );
      titlerange.font = titleFont;
      output.setStyleRange( titlerange );

      /// append new line
      output.append( NEWLINE + NEWLINE );
      
      // Indent
      output.append( INDENT );
      
      /// Set begin again because we were appending.
      begin = output.getCharCount();
      
      /// Status string
      output.append( STATUS_STRING );
      final StyleRange headerrange = new StyleRange( begin, STATUS_STRING.length(), new Color( dev, 0,0,0 ), null, SWT.BOLD);
      output.setStyleRange( headerrange );
      
      begin = output.getCharCount();
      StyleRange statusrange = null;
      
      /// print status based on the configured entries
      switch ( this_one.status )
      {
        case SUCCESS:
        {
          output.append( SUCCESS_STRING );
          // SUCCESS shows green; ERROR, WARNING and NOSTATUS use red, INFO cyan and unknown values
          // blue.
          statusrange = new StyleRange( begin,  SUCCESS_STRING.length(), new Color( dev, 0,255,0 ), null );
          break;
        }
        case ERROR:
        {
          output.append( ERROR_STRING );
          statusrange = new StyleRange( begin,  ERROR_STRING.length(), new Color( dev, 255,0,0 ), null );
          break;
        }
        case WARNING:
        {
          output.append( WARNING_STRING );
          statusrange = new StyleRange( begin,  WARNING_STRING.length(), new Color( dev, 255,0,0 ), null );    
          break;
        }
        case INFO:
        {
          output.append( INFO_STRING );
          statusrange = new StyleRange( begin,  INFO_STRING.length(), new Color( dev, 0,255,255 ), null );
          break;
        }
        case NOSTATUS:
        {
          output.append( NOSTATUS_STRING );
          // NOSTATUS appends nothing, so its style range has length zero.
          statusrange = new StyleRange( begin,  NOSTATUS_STRING.length(), new Color( dev, 255,0,0 ), null );   
          break;
        }
        default:
        {
          output.append( UNKNOWN_STRING );
          statusrange = new StyleRange( begin,  UNKNOWN_STRING.length(), new Color( dev, 0,0,255 ), null );
          break;
        }
      }
      
      output.setStyleRange( statusrange );

      // append new line
      output.append( NEWLINE + NEWLINE + INDENT );

      /* Add the description text */
      begin = output.getCharCount();
      
      output.append( DESCRIPTION_STRING );
      final StyleRange descriptionrange = new StyleRange( begin, DESCRIPTION_STRING.length(), new Color( dev, 0,0,0 ), null, SWT.BOLD );
      output.setStyleRange( descriptionrange );
      
      // append new line
      output.append( NEWLINE + INDENT + INDENT );
      
      // Check to see if there is a description
      if ( null != this_one.description && this_one.description.length() > 0 )
      {
        // split on new line characters
        final String[] desc_lines = this_one.description.split( "\n" );
        
        // Each newline in the description starts a fresh wrapped line with its own width count.
        for ( int w = 0; w < desc_lines.length; w++ )
        {
          final String[] desc_words = desc_lines[ w ].split( SPACE );
          // Starts at 8, the width of the two indents already on the line.
          int line_length = ( 2 * INDENT.length() );

          for ( int y = 0; y < desc_words.length; y++ )
          {
            line_length += ( SPACE.length() + desc_words[ y ].length() );
            // With 8 counted, ten 8-letter words add 9 each to reach 98; the eleventh makes 107 >
            // 100, so it moves to a new line and the count resets to 16. A word longer than the
            // limit is never split.
            if ( line_length > MAX_WIDTH ) 
            {
                output.append( NEWLINE + INDENT + INDENT + desc_words[ y ] );
                line_length = ( 2 * INDENT.length() + desc_words[ y ].length() );
            }
            else
            {
                output.append( SPACE + desc_words[ y ] );
            }
          }
          
          // append new line
          output.append( NEWLINE + INDENT + INDENT );
        }
      }

      // append new lines
      output.append( NEWLINE + NEWLINE + NEWLINE + NEWLINE );
    }
  }
  
  // Print the log.
  public String PrintLog()
  {
    // Keep a blank string to build output.
    String log = "";
    
    // loop printing the entries
    for (int x = 0; x < log_entries.size(); x++)
    {
      LogEntry this_one = log_entries.get( x );

      // Plain-text form: title, a status line and a wrapped description, with four newlines
      // between entries.
      log = log.concat( this_one.title + NEWLINE + NEWLINE );

      switch (this_one.status)
      {
        // Uses the heading "STATUS: " rather than STATUS_STRING and has no NOSTATUS case, so
        // NOSTATUS prints as UNKNOWN.
        case (SUCCESS):
        {
            log = log.concat( INDENT + "STATUS: " + SUCCESS_STRING + NEWLINE + NEWLINE );
            break;
        }
        case (ERROR):
        {
            log = log.concat( INDENT + "STATUS: " + ERROR_STRING + NEWLINE + NEWLINE );
            break;
        }
        case (WARNING):
        {
            log = log.concat( INDENT + "STATUS: " + WARNING_STRING + NEWLINE + NEWLINE );
            break;
        }
        case (INFO):
        {
            log = log.concat( INDENT + "STATUS: " + INFO_STRING + NEWLINE + NEWLINE );
            break;
        }
        default:
        {
            log = log.concat( INDENT + "STATUS: " + UNKNOWN_STRING + NEWLINE + NEWLINE );
            break;
        }
      }
      // print description
      log = log.concat( INDENT + "DESCRIPTION:" + NEWLINE + INDENT + INDENT);
        
      // Splits only on spaces, so newlines inside the description are kept as they are and count
      // as ordinary characters in the width.
      if (this_one.description != null && this_one.description.length() > 0)
      {
        final String[] desc_words = this_one.description.split( SPACE );
        int line_length = (2*INDENT.length());
        
        for (int y = 0; y < desc_words.length; y++)
        {
            line_length += (SPACE.length() + desc_words[y].length());
            if (line_length > MAX_WIDTH)
            {
                log = log.concat( NEWLINE + INDENT + INDENT + desc_words[y] );
                line_length = (2*INDENT.length() + desc_words[y].length());
            }
            else
            {
                log = log.concat( SPACE + desc_words[y] );
            }
        }
      }

      log = log.concat( NEWLINE + NEWLINE + NEWLINE + NEWLINE );
    }

    // Returns an empty string when no entries have been added.
    return log;
  }
}
