/*
 * Saves and restores the values of tagged SWT controls in a project-scoped Eclipse preference
 * node, and gives keyed access to those values by name. storePreferences walks a composite's
 * children recursively and writes each tagged button as a boolean, and each combo, text or list as
 * a byte array, under the key in its MACRO_LABEL data; it then flushes the node. getPreferences
 * walks the tree the same way and fills buttons, combos and texts. Each value comes from the
 * stored preference, or from the TargetXML defaults for the stored Target and Version when the key
 * is missing or a reset applies. getSetting and getBooleanSetting read only keys listed in
 * settings_list, while setSetting and setBoolean write any key without flushing.
 */
package valtetix.appcoe.core.ui;

import static valtetix.appcoe.core.util.Settings.TYPE_BOOL;
import static valtetix.appcoe.core.util.Settings.TYPE_BYTE_ARRAY;

import java.io.File;
import java.util.LinkedList;

import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.Settings;
import valtetix.appcoe.core.util.TargetXML;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

public class AppCOEPreferences
{
    
    // contains list of settings (TYPE_BOOL = boolean, TYPE_BYTE_ARRAY = string)
    public static final Settings[] settings_list =
    { new Settings("GENERATE_PROJECT", TYPE_BOOL),

    new Settings("os_malloc_external", TYPE_BYTE_ARRAY),
            new Settings("os_free_external", TYPE_BYTE_ARRAY),
            new Settings("Target", TYPE_BYTE_ARRAY), new Settings("ADA_GNAT", TYPE_BOOL),
            new Settings("ADA_POSIX", TYPE_BOOL), new Settings("Version", TYPE_BYTE_ARRAY),
            new Settings("Destination Path", TYPE_BYTE_ARRAY),
            new Settings("INCLUDE_OS_VXWORKS", TYPE_BOOL),
            new Settings("INCLUDE_OS_PSOS", TYPE_BOOL),
            new Settings("INCLUDE_OS_THREADX", TYPE_BOOL),
            new Settings("INCLUDE_OS_NUCLEUS", TYPE_BOOL),
            new Settings("INCLUDE_OS_NUCLEUS_NET", TYPE_BOOL),
            new Settings("INCLUDE_OS_PSOS_CLASSIC", TYPE_BOOL),
            new Settings("INCLUDE_OS_POSIX", TYPE_BOOL),
            new Settings("INCLUDE_OS_ABSTRACTOR", TYPE_BOOL),
            new Settings("INCLUDE_OS_UITRON", TYPE_BOOL),
            new Settings("INCLUDE_OS_WINDOWS", TYPE_BOOL),
            new Settings("INCLUDE_OS_FREERTOS", TYPE_BOOL),
            new Settings("INCLUDE_OS_UCOS", TYPE_BOOL),
            new Settings("INCLUDE_OS_RTLINUX", TYPE_BOOL),
            new Settings("INCLUDE_OS_QNX", TYPE_BOOL),
            new Settings("INCLUDE_OS_VRTX", TYPE_BOOL),
            new Settings("ADA_EXTENSIONS", TYPE_BYTE_ARRAY),
            new Settings("ADA_OPTION_FILE", TYPE_BYTE_ARRAY),
            new Settings("ADA_EXTRA_OPTIONS", TYPE_BYTE_ARRAY),
            new Settings("ADA_LISTING_SOURCE_NONE", TYPE_BOOL),
            new Settings("ADA_LISTING_SOURCE_ALWAYS", TYPE_BOOL),
            new Settings("ADA_LISTING_SOURCE_ERROR", TYPE_BOOL),
            new Settings("ADA_LISTING_SOURCE_CONTINUOUS", TYPE_BOOL),
            new Settings("ADA_LISTING_SOURCE_PAGINATED", TYPE_BOOL),
            new Settings("ADA_LISTING_SOURCE_PAGINATED_LENGTH", TYPE_BYTE_ARRAY),
            new Settings("ADA_LISTING_SOURCE_PAGINATED_WIDTH", TYPE_BYTE_ARRAY),
            new Settings("ADA_LISTING_CROSS", TYPE_BOOL),
            new Settings("ADA_LISTING_NO_CROSS", TYPE_BOOL),
            new Settings("ADA_LISTING_IF_ERRORS", TYPE_BOOL),
            new Settings("ADA_SHOW_ERROR", TYPE_BOOL), new Settings("ADA_SHOW_WITHED_ERROR", TYPE_BOOL),
            new Settings("ADA_ERROR_MESSAGE_LIMIT", TYPE_BYTE_ARRAY), new Settings("ADA_SHOW_WARNING", TYPE_BOOL),
            new Settings("ADA_SHOW_WITHED_WARNING", TYPE_BOOL), new Settings("ADA_SHOW_INFO", TYPE_BOOL),
            new Settings("ADA_DRIVER_VERBOSE", TYPE_BOOL), new Settings("ADA_DRIVER_NORMAL", TYPE_BOOL),
            new Settings("ADA_DRIVER_NONE", TYPE_BOOL), new Settings("ADA_ERROR_MESSAGE_FORMAT_PER_LINE", TYPE_BOOL),
            new Settings("ADA_ERROR_MESSAGE_FORMAT_PER_BUILD", TYPE_BOOL),
            new Settings("ADA_SHOW_WITHED_INFO", TYPE_BOOL),
            new Settings("ADA_CPP_EXCEPTIONS", TYPE_BOOL),
            new Settings("ADA_FORMAT_PARENS_OWN_LINE", TYPE_BOOL),
            new Settings("ADA_C_LINE_LENGTH", TYPE_BYTE_ARRAY),
            new Settings("ADA_VARIABLE_REMOVE_NAMETABLE", TYPE_BOOL),
            new Settings("ADA_VARIABLE_SHORT", TYPE_BOOL),
            new Settings("ADA_VARIABLE_LONG", TYPE_BOOL),
            new Settings("ADA_VARIABLE_CASE_LOWER", TYPE_BOOL),
            new Settings("ADA_VARIABLE_CASE_UPPER", TYPE_BOOL),
            new Settings("ADA_VARIABLE_CASE_ORIGINAL", TYPE_BOOL),
            new Settings("ADA_LANGUAGE_FLOW_CHECKS", TYPE_BOOL),
            new Settings("ADA_RUNTIME_FLOW_CHECKS", TYPE_BOOL),
            new Settings("ADA_ALL_FLOW_CHECKS", TYPE_BOOL),
            new Settings("ADA_NUMERIC_STACK_CHECKS", TYPE_BOOL),
            new Settings("ADA_NO_CPP_EXCEPTIONS", TYPE_BOOL),
            new Settings("ADA_FORMAT_PARAM_SAME_LINE", TYPE_BOOL),
            new Settings("ADA_ADDITIONAL_SOURCE_DIRECTORIES", TYPE_BYTE_ARRAY), new Settings("MAIN_PROCEDURE", TYPE_BYTE_ARRAY),
            new Settings("INCLUDE_OS_BSD", TYPE_BOOL), new Settings("OS_DEBUG_INFO", TYPE_BYTE_ARRAY),
            new Settings("MAP_OS_ANSI_FMT_IO", TYPE_BOOL), new Settings("MAP_OS_ANSI_IO", TYPE_BOOL),
            new Settings("OS_USE_EXTERNAL_MALLOC", TYPE_BOOL), new Settings("INCLUDE_OS_FILE", TYPE_BOOL),
            new Settings("INCLUDE_OS_PROCESS", TYPE_BOOL), new Settings("HOST_INCLUDE_OS_PROCESS", TYPE_BOOL),
            new Settings("OS_ERROR_CHECKING", TYPE_BOOL), new Settings("OS_IGNORE_FATAL_ERROR", TYPE_BOOL),
            new Settings("INCLUDE_OS_TASK_POOLING", TYPE_BOOL), new Settings("OS_MIN_MEM_FROM_POOL", TYPE_BYTE_ARRAY),
            new Settings("OS_DEFAULT_TSLICE", TYPE_BYTE_ARRAY), new Settings("OS_MIN_PROCESS_POOL_SIZE", TYPE_BYTE_ARRAY),
            new Settings("OS_MAX_PROCESS_POOL_SIZE", TYPE_BYTE_ARRAY), new Settings("OS_ROOT_PROCESS_PREEMPTION", TYPE_BYTE_ARRAY),
            new Settings("OS_ROOT_PROCESS_PRIORITY", TYPE_BYTE_ARRAY), new Settings("OS_ROOT_PROCESS_STACK_SIZE", TYPE_BYTE_ARRAY),
            new Settings("OS_ROOT_PROCESS_HEAP_SIZE", TYPE_BYTE_ARRAY), new Settings("OS_TASKPOOL_TIMESLICE", TYPE_BYTE_ARRAY),
            new Settings("OS_TASKPOOL_TIMEOUT", TYPE_BYTE_ARRAY), new Settings("OS_INT_NAME_PADDING", TYPE_BYTE_ARRAY),
            new Settings("OS_INT_SYS_NAME_PREFIX", TYPE_BYTE_ARRAY), new Settings("OS_TIME_RESOLUTION", TYPE_BYTE_ARRAY),
            new Settings("PSOS_REG_SIZE", TYPE_BYTE_ARRAY), new Settings("UCOS_REG_SIZE", TYPE_BYTE_ARRAY),
            new Settings("UCOS_TCS_SIZE", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_TASKS", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_PIPES", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_QUEUES", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_MUTEXES", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_SEMAPHORES", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_DM_POOLS", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_PM_POOLS", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_TM_POOLS", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_TSM_POOLS", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_EV_GROUPS", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_PROCESSES", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_TIMERS", TYPE_BYTE_ARRAY), new Settings("OS_TOTAL_SYSTEM_PROTECT_STRUCTS", TYPE_BYTE_ARRAY),
            new Settings("OS_TOTAL_SYSTEM_HANDLES", TYPE_BYTE_ARRAY), new Settings("OS_STD_OUTPUT", TYPE_BYTE_ARRAY),
            new Settings("OS_USER_SHARED_REGION1_SIZE", TYPE_BYTE_ARRAY), new Settings("NUM_DRIVERS", TYPE_BYTE_ARRAY),
            new Settings("NUM_FILES", TYPE_BYTE_ARRAY), new Settings("EMAXPATH", TYPE_BYTE_ARRAY),
            new Settings("MAX_FILENAME_LENGTH", TYPE_BYTE_ARRAY), new Settings("Inline_List", TYPE_BYTE_ARRAY),
            new Settings("Project", TYPE_BYTE_ARRAY), new Settings("OS_PROJECT_NAME", TYPE_BYTE_ARRAY),
            new Settings("OS_TARGET_NAME", TYPE_BYTE_ARRAY), new Settings("OS_USER_DATA", TYPE_BYTE_ARRAY),
            new Settings("OS_PROFILER", TYPE_BOOL), new Settings("NUM_OF_MSG_TO_HOLD_IN_MEMORY", TYPE_BYTE_ARRAY),
            new Settings("PROFILER_DATAFILE_PATH", TYPE_BYTE_ARRAY), new Settings("PROFILER_TASK_PRIORITY", TYPE_BYTE_ARRAY),
            new Settings("NUM_OF_PROFILER_MSG", TYPE_BYTE_ARRAY), new Settings("OS_VXWORKS_KERNEL_VERSION", TYPE_BYTE_ARRAY),
            new Settings("OS_VXWORKS_TARGET", TYPE_BYTE_ARRAY), new Settings("OS_LINUX_TARGET", TYPE_BYTE_ARRAY),
            new Settings("OS_KERNEL_MODE", TYPE_BYTE_ARRAY), new Settings("OS_ARCHITECTURE", TYPE_BYTE_ARRAY),
            new Settings("OS_KERNEL_VERSION", TYPE_BYTE_ARRAY), new Settings("USER_API_LIST", TYPE_BYTE_ARRAY),
            new Settings("Load settings from", TYPE_BYTE_ARRAY), new Settings("Target Hardware", TYPE_BYTE_ARRAY),
            new Settings("OS_ENABLE_APPLICATION_FUNC_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_BASE_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_POSIX_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_UITRON_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_WINDOWS_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_VXWORKS_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_PSOS_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_THREADX_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_NUCLEUS_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_FREERTOS_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_UCOS_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_RTLINUX_PROFILING", TYPE_BOOL),
            new Settings("OS_ENABLE_QNX_PROFILING", TYPE_BOOL), new Settings("OS_ENABLE_VRTX_PROFILING", TYPE_BOOL),
            new Settings("Root Task Name", TYPE_BYTE_ARRAY), new Settings("Entry Task Name", TYPE_BYTE_ARRAY),
            new Settings("Entry Function Prototype", TYPE_BYTE_ARRAY), new Settings("Root Function Prototype", TYPE_BYTE_ARRAY),

            new Settings("OS_BUILD_FOR_SMP", TYPE_BYTE_ARRAY),

            new Settings("OS_PROTECTION_USE_MUTEX_LOCK", TYPE_BYTE_ARRAY),

            new Settings("OS_OPTIMIZED", TYPE_BOOL), new Settings("OS_FULL_SOURCE", TYPE_BOOL) };
    
    /**
     * These are the text forms of booleans: getValue reports TYPE_BOOL settings with them, and
     * getPreferences treats a button default as selected only when it equals OS_TRUE.
     */
    public static final String OS_TRUE = "OS_TRUE";
    public static final String OS_FALSE = "OS_FALSE";
    
    /**
     * Keys for Widget.setData, matching the entries AppCOEObjectSetup attaches to each control it
     * builds.
     */
    public static final String TITLE_LABEL = "label";
    public static final String OBJECT_LABEL = "obj";
    public static final String MACRO_LABEL = "macro";
    public static final String NAME_LABEL = "name";
    
    /**
     * These are compared with getClass().getName() by exact string match, so a subclass of one of
     * these widgets is not recognised.
     */
    public static final String TEXT_CLASS_NAME = "org.eclipse.swt.widgets.Text";
    public static final String COMBO_CLASS_NAME = "org.eclipse.swt.widgets.Combo";
    public static final String BUTTON_GROUP_CLASS_NAME = "org.eclipse.swt.widgets.Group";
    public static final String BUTTON_CLASS_NAME = "org.eclipse.swt.widgets.Button";
    public static final String COMPOSITE_CLASS_NAME = "org.eclipse.swt.widgets.Composite";
    public static final String TABFOLDER_CLASS_NAME = "org.eclipse.swt.widgets.TabFolder";
    public static final String LIST_CLASS_NAME = "org.eclipse.swt.widgets.List";
    
    /**
     * The name of the preference node inside the project scope; every value of this class is read
     * from and written to that one node.
     */
    public static final String PLUGIN_NAME = "valtetix.appcoe.startup";
    
    /**
     * Used as the empty byte-array default in reads, so a missing key comes back as an empty
     * string rather than null.
     */
    public static final String EMPTY_STRING = "";
    
    private IProject proj;
    
    private IScopeContext projectScope;
    
    /**
     * May be null if the scope returns no node; the store and restore methods then do nothing.
     */
    private IEclipsePreferences projectNode;
    
    /**
     * A single shared TargetXML instance supplies the default values used when a key is missing or
     * a reset applies.
     */
    private TargetXML target_xml;
    
    /**
     * Binds this object to one project; all reads and writes go to that project's node for
     * PLUGIN_NAME.
     */
    public AppCOEPreferences(IProject project)
    {
        proj = project;
        projectScope = new ProjectScope(proj);
        projectNode = projectScope.getNode(AppCOEPreferences.PLUGIN_NAME);
        target_xml = TargetXML.getInstance();
    }
    
    /**
     * A null composite or a missing node makes this call do nothing. Values are written first and
     * flushed once, at the end of this level.
     */
    public void storePreferences(Composite comp)
    {
        if (comp != null)
        {
            if (projectNode != null)
            {
                Control[] control = comp.getChildren();
                
                try
                {
                    for (int i = 0; i < control.length; i++)
                    {
                        Class<? extends Control> c = control[i].getClass();
                        String macro = null;
                        
                        // tree through the Tab to find the Composite
                        try
                        {
                            // Any child that casts to Composite is searched before its own class
                            // is checked, so nested containers are stored depth-first. A child
                            // that is not a Composite throws, and the empty catch simply moves on.
                            Composite composite = (Composite) control[i];
                            storePreferences(composite);
                        }
                        catch (ClassCastException _e)
                        {
                        } // do nothing
                        
                        // retrieve the object data from the button
                        if (c.getName().compareTo(BUTTON_CLASS_NAME) == 0)
                        {
                            Button button = (Button) control[i];
                            if (button != null)
                            {
                                // A button without a MACRO_LABEL, such as one not built by
                                // AppCOEObjectSetup, is left unsaved.
                                macro = (String) button.getData(MACRO_LABEL);
                                if (macro != null)
                                    // button
                                    projectNode.putBoolean(macro, (button.getSelection()));
                            }
                        }
                        
                        // retrieve the object data from the combo
                        if (c.getName().compareTo(COMBO_CLASS_NAME) == 0)
                        {
                            Combo combo = (Combo) control[i];
                            if (combo != null)
                            {
                                macro = (String) combo.getData(MACRO_LABEL);
                                // For the OS_VXWORKS_TARGET literal, the second child of the same
                                // parent is read as a combo. If its text contains "Linux", this
                                // combo's text is saved under OS_LINUX_TARGET instead.
                                if (macro == "OS_VXWORKS_TARGET")
                                {
                                    Combo comboLin = (Combo) control[1];
                                    if (comboLin.getText().contains("Linux"))
                                    {
                                        macro = "OS_LINUX_TARGET";
                                    }
                                }
                                
                                if (macro != null)
                                    projectNode.putByteArray(macro, (combo.getText().getBytes()));
                            }
                        }
                        
                        // retrieve the object data from the text
                        if (c.getName().compareTo(TEXT_CLASS_NAME) == 0)
                        {
                            // The Text is found through its OBJECT_LABEL entry, so a text field
                            // that lacks that entry is skipped even though its class matches.
                            Text text = (Text) control[i].getData(OBJECT_LABEL);
                            if (text != null)
                            {
                                macro = (String) text.getData(MACRO_LABEL);
                                if (macro != null)// text
                                    projectNode.putByteArray(macro, (text.getText().getBytes()));
                            }
                        }
                        
                        // retrieve the object data from the list
                        if (c.getName().compareTo(LIST_CLASS_NAME) == 0)
                        {
                            List list = (List) control[i].getData(OBJECT_LABEL);
                            if (list != null)
                            {
                                macro = (String) list.getData(MACRO_LABEL);
                                if (macro != null)
                                {
                                    String[] items = list.getItems();
                                    String delim_items = EMPTY_STRING;
                                    // Each item is followed by File.pathSeparator, including the
                                    // last one. For example, items "a" and "b" on a system that
                                    // uses ":" are stored as "a:b:", and an empty list is stored
                                    // as an empty string.
                                    for (int x = 0; x < items.length; x++)
                                    {
                                        delim_items = delim_items + items[x] + File.pathSeparator;
                                    }
                                    projectNode.putByteArray(macro, (delim_items.getBytes()));
                                }
                                
                            }
                        }
                        
                    }
                    // Writes the values put above to the backing store; values written by nested
                    // calls were already flushed at their own level.
                    projectNode.flush();
                }
                catch (SWTException e)
                {
                    new AppCOEException(e);
                }
                catch (IllegalArgumentException e)
                {
                    new AppCOEException(e);
                }
                catch (BackingStoreException e)
                {
                    new AppCOEException(e);
                }
            }
        }
    }
    
    /**
     * Flushes values written through setSetting and setBoolean, which write to the node without
     * flushing. A failed flush is only printed.
     */
    public void storePreferences()
    {
        
        try
        {
            if (projectNode != null)
                projectNode.flush();
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * comp must not be null, because its children are read before any check. The optional first
     * argument must be a Boolean; it overrides the reset decision taken from the stored "settings"
     * value.
     */
    public void getPreferences(Composite comp, Object... objects)
    {
        Control[] control = comp.getChildren();
        if (projectNode != null)
        {
            String[] keys;
            try
            {
                keys = projectNode.keys();
                LinkedList<String> key_list = new LinkedList<String>();
                // Target and Version select which defaults TargetXML returns; missing keys give
                // empty strings here.
                String retrieved_target_name = new String(projectNode.getByteArray("Target", AppCOEPreferences.EMPTY_STRING.getBytes()));
                String retrieved_version_name = new String(projectNode.getByteArray("Version", AppCOEPreferences.EMPTY_STRING.getBytes()));
                String reset_str = new String(projectNode.getByteArray("settings", AppCOEPreferences.EMPTY_STRING.getBytes()));
                // The reset comes only from a stored "settings" value of exactly "Default"; a
                // reset ignores stored values and loads defaults for every tagged control.
                boolean reset = "Default".equals(reset_str);
                if (objects.length > 0)
                    reset = (Boolean) objects[0];
                
                // The keys are copied into a list so that each control can check, with contains,
                // whether its own key has ever been stored.
                for (int x = 0; x < keys.length; x++)
                    key_list.add(keys[x]);
                
                for (int i = 0; i < control.length; i++)
                {
                    Class<? extends Control> c = control[i].getClass();
                    String macro = null;
                    // tree through the Tab to find the Composite
                    if (c.getName().compareTo(TABFOLDER_CLASS_NAME) == 0)
                    {
                        // Children receive this level's reset value as the override, so a whole
                        // tree follows the decision made at the top call.
                        getPreferences((TabFolder) control[i], reset);
                    }
                    // retrieve the object data from the Composite
                    if (c.getName().compareTo(COMPOSITE_CLASS_NAME) == 0)
                    {
                        getPreferences((Composite) control[i], reset);
                    }
                    // retrieve the object data from the button group
                    if (c.getName().compareTo(BUTTON_GROUP_CLASS_NAME) == 0)
                    {
                        getPreferences((Composite) control[i], reset);
                    }
                    
                    // retrieve the object data from the button
                    if (c.getName().compareTo(BUTTON_CLASS_NAME) == 0)
                    {
                        Button button = (Button) control[i];
                        macro = (String) button.getData(MACRO_LABEL);
                        if (macro != null)
                        {
                            boolean value = false;
                            // A stored key is used only without a reset. The current selection is
                            // the fallback default, although contains already guarantees the key
                            // exists.
                            if (key_list.contains(macro) && !reset)
                            {
                                // retrieve the setting from the preferences
                                value = (projectNode.getBoolean(macro, (button.getSelection())));
                            }
                            else
                            {
                                String tmp = target_xml.getUsrhDefaultSetting(retrieved_target_name, retrieved_version_name, macro);
                                // Any default other than OS_TRUE, including null or "OS_FALSE",
                                // clears the button.
                                if (OS_TRUE.equals(tmp))
                                    value = true;
                                else
                                    value = false;
                            }
                            button.setSelection(value);
                            // setSelection raises no event by itself, so selection listeners are
                            // triggered here explicitly.
                            button.notifyListeners(SWT.Selection, null);
                        }
                    }
                    
                    // retrieve the object data from the combo
                    if (c.getName().compareTo(COMBO_CLASS_NAME) == 0)
                    {
                        Combo combo = (Combo) control[i];
                        macro = (String) combo.getData(MACRO_LABEL);
                        
                        if (macro != null)
                        {
                            String combo_setting = null;
                            // The stored text is decoded with the platform default charset to
                            // match how storePreferences encoded it.
                            if (key_list.contains(macro) && !reset)
                            {
                                combo_setting = new String(projectNode.getByteArray(macro, combo.getText().getBytes()));
                            }
                            else
                            {
                                combo_setting = target_xml.getUsrhDefaultSetting(retrieved_target_name, retrieved_version_name, macro);
                            }
                            // A value that is not among the items, or no value at all, gives index
                            // -1, which select ignores. The previous selection then stays.
                            combo.select(combo_setting == null ? -1 : combo.indexOf(combo_setting));
                        }
                    }
                    
                    // retrieve the object data from the text
                    if (c.getName().compareTo(TEXT_CLASS_NAME) == 0)
                    {
                        Text text = (Text) control[i];
                        macro = (String) text.getData(MACRO_LABEL);
                        if (macro != null)
                        {// text
                            String text_setting = null;
                            if (key_list.contains(macro) && !reset)
                            {
                                text_setting = new String(projectNode.getByteArray(macro, text.getText().getBytes()));
                            }
                            else
                            {
                                text_setting = target_xml.getUsrhDefaultSetting(retrieved_target_name, retrieved_version_name, macro);
                            }
                            
                            // A missing default gives an empty field, because setText cannot take
                            // null.
                            if (text_setting == null)
                                text_setting = EMPTY_STRING;
                            text.setText(text_setting);
                        }
                        
                    }
                    
                }
            }
            catch (BackingStoreException e)
            {
                new AppCOEException(e);
            }
            
        }
        
    }
    
    /**
     * TYPE_BOOL maps to OS_TRUE or OS_FALSE, and a missing key reads as false, giving OS_FALSE.
     * TYPE_BYTE_ARRAY returns the stored string, or "" when missing. Any other type gives null.
     */
    private String getValue(Settings setting)
    {
        String ret_val = null;
        // setting.type selects how the value is read; the define field is the preference key.
        switch (setting.type)
        {
            case TYPE_BOOL:
                boolean val = projectNode.getBoolean(setting.define, false);
                if (val)
                    ret_val = OS_TRUE;
                else
                    ret_val = OS_FALSE;
                break;
            case TYPE_BYTE_ARRAY:
                ret_val = new String(projectNode.getByteArray(setting.define, AppCOEPreferences.EMPTY_STRING.getBytes()));
                break;
            default:
                break;
        }
        
        return ret_val;
    }
    
    /**
     * Searches settings_list in order for the first entry whose define equals name. A name that is
     * not listed returns null, even if a value is stored under it. A null name throws
     * NullPointerException.
     */
    public String getSetting(String name)
    {
        for (int i = 0; i < settings_list.length; i++)
            if (name.equals(settings_list[i].define))
                return getValue(settings_list[i]);
        
        return null;
    }
    
    public void setSetting(String name, String value)
    {
        // Stores the string as bytes in the platform default charset; it stays unsaved until a
        // flush through storePreferences.
        projectNode.putByteArray(name, value.getBytes());
    }
    
    public void setBoolean(String name, boolean value)
    {
        // The key need not appear in settings_list, but getSetting only reads keys that do.
        projectNode.putBoolean(name, value);
    }
    
    /**
     * Reads the given entry directly without searching settings_list, so a Settings object built
     * outside the list works too.
     */
    public String getSetting(Settings setting)
    {
        return getValue(setting);
    }
    
    /**
     * OS_TRUE or "true" gives true, and OS_FALSE or "false" gives false. Anything else throws,
     * including an unknown name or an empty TYPE_BYTE_ARRAY value. A missing TYPE_BOOL key reads
     * as OS_FALSE, so it returns false.
     */
    public boolean getBooleanSetting(String name) throws AppCOEException
    {
        // TYPE_BOOL entries always produce OS_TRUE or OS_FALSE. The "true" and "false" checks only
        // matter for TYPE_BYTE_ARRAY entries that hold those words, such as one written with
        // setSetting(name, "true").
        String val = getSetting(name);
        if (val != null)
        {
            if (val.equals(OS_TRUE) || val.equals("true"))
                return true;
            if (val.equals(OS_FALSE) || val.equals("false"))
                return false;
        }
        throw new AppCOEException();
    }
    
}
