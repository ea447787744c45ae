/*
 * Builds labelled SWT input controls inside a parent composite and tags each one with keys from
 * AppCOEPreferences, so the preference code can find the control later and save or restore it.
 * Each control stores itself under OBJECT_LABEL and its preference key under MACRO_LABEL. The
 * combo and edit builders also store their caption label under TITLE_LABEL. Widgets are added to
 * the parent in call order, so in a grid layout a caption and its field land in neighbouring
 * cells. The SetupEdit overloads build on one another: the base version is extended with a
 * listener, and that version with a fixed width.
 */
package valtetix.appcoe.core.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class AppCOEObjectSetup
{
    
    /**
     * Creates the caption label first and then a read-only drop-down, so the caption takes the
     * cell before the combo.
     */
    public Combo SetupCombo(Composite comp, String label, String[] list, String macro, SelectionListener sellistener)
    {
        Label combo_label = new Label(comp, SWT.NONE);
        combo_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo_label.setText(label);
        Combo combo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // The control stores itself as its own OBJECT_LABEL entry; storePreferences reads Text and
        // List controls back through this entry rather than by casting them directly.
        combo.setData(AppCOEPreferences.OBJECT_LABEL, combo);
        combo.setData(AppCOEPreferences.TITLE_LABEL, combo_label);
        combo.setData(AppCOEPreferences.MACRO_LABEL, macro);
        
        // Items keep the array order, and the first one is selected. With an empty array there is
        // nothing to select, so the combo starts with no value.
        for (int x = 0; x < list.length; x++)
            combo.add(list[x]);
        
        combo.select(0);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        if (sellistener != null)
            combo.addSelectionListener(sellistener);
        
        return combo;
        
    }
    
    /**
     * Adds no caption and no layout data, so the caller places the list; storePreferences saves
     * all of its items, not just the selected one.
     */
    public List SetupSingleSelectionList(Composite comp, String macro)
    {
        List list = new List(comp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        list.setData(AppCOEPreferences.OBJECT_LABEL, list);
        list.setData(AppCOEPreferences.MACRO_LABEL, macro);
        return list;
    }
    
    /**
     * The check state is saved as a boolean under the macro key.
     */
    public Button SetupCheck(Composite comp, String label, String macro, SelectionListener listener)
    {
        Button button = new Button(comp, SWT.CHECK);
        button.setData(AppCOEPreferences.OBJECT_LABEL, button);
        button.setData(AppCOEPreferences.MACRO_LABEL, macro);
        button.setText(label);
        
        if (listener != null)
            button.addSelectionListener(listener);
        
        return button;
    }
    
    /**
     * Works like SetupCheck but creates a radio button; each button of a group needs its own
     * macro, because each one is saved as a separate boolean.
     */
    public Button SetupRadioButton(Composite comp, String label, String macro, SelectionListener listener)
    {
        Button button = new Button(comp, SWT.RADIO);
        button.setData(AppCOEPreferences.OBJECT_LABEL, button);
        button.setData(AppCOEPreferences.MACRO_LABEL, macro);
        button.setText(label);
        
        if (listener != null)
            button.addSelectionListener(listener);
        
        return button;
    }
    
    /**
     * Fills exactly one grid cell with an empty label, keeping later controls in their intended
     * columns.
     */
    public void SkipGridCell(Composite comp)
    {
        Label edit_label = new Label(comp, SWT.NONE);
        edit_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    
    public Text SetupEdit(Composite comp, String label, String macro)
    {
        // The caption label is always created, even when it is hidden, so each edit always uses
        // two grid cells.
        Label edit_label = new Label(comp, 1);
        Text edit_Text = new Text(comp, SWT.SINGLE | SWT.BORDER);
        edit_Text.setData(AppCOEPreferences.OBJECT_LABEL, edit_Text);
        edit_Text.setData(AppCOEPreferences.MACRO_LABEL, macro);
        edit_Text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        if (label != null)
        {
            edit_label.setText(label);
            edit_Text.setData(AppCOEPreferences.TITLE_LABEL, edit_label);
        }
        else
        {
            // A null caption hides the label and clears TITLE_LABEL, so code reading that entry
            // gets null instead of an empty label.
            edit_label.setVisible(false);
            edit_Text.setData(AppCOEPreferences.TITLE_LABEL, null);
        }
        
        return edit_Text;
    }
    
    public Text SetupEdit(Composite comp, String label, String macro, ModifyListener listener)
    {
        Text edit_Text = SetupEdit(comp, label, macro);
        
        // A null listener is skipped. pack then sizes the field to its current content.
        if (listener != null)
            edit_Text.addModifyListener(listener);
        edit_Text.pack();
        return edit_Text;
    }
    
    public Text SetupEdit(Composite comp, String label, String macro, int width, ModifyListener listener)
    {
        Text edit_Text = SetupEdit(comp, label, macro, listener);
        // Replaces the FILL_HORIZONTAL layout data set by the base SetupEdit, so the field no
        // longer stretches. For example, a width of 80 asks for an 80-pixel-wide field.
        GridData data = new GridData();
        data.widthHint = width;
        edit_Text.setLayoutData(data);
        edit_Text.pack();
        
        return edit_Text;
    }
    
    public Text SetupEdit(Composite comp, String label, String macro, VerifyListener listener)
    {
        Text edit_Text = SetupEdit(comp, label, macro);
        
        // A VerifyListener runs before each change and can reject it, unlike the ModifyListener
        // overloads, which only see a change after it is made.
        if (listener != null)
            edit_Text.addVerifyListener(listener);
        
        edit_Text.pack();
        return edit_Text;
    }
    
    public Text SetupEdit(Composite comp, String label, String macro, int width, VerifyListener listener)
    {
        Text edit_Text = SetupEdit(comp, label, macro, listener);
        // Same width handling as the ModifyListener version: the fixed width hint replaces
        // horizontal fill.
        GridData data = new GridData();
        data.widthHint = width;
        edit_Text.setLayoutData(data);
        edit_Text.pack();
        
        return edit_Text;
    }
    
}
