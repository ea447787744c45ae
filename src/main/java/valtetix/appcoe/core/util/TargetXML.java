/*
 * Loads one description of supported targets from the target.xml entry at the root of the
 * TargetActivator bundle and answers lookups against it. The private constructor runs a SAX parse
 * with this object as content handler. startElement builds a list of TargetInfo records, each
 * holding VersionInfo and ProjectBuilderData entries, and places each value using two cursors that
 * point at the latest TARGET and VERSION elements, so element order in the file decides where
 * values land. getInstance creates the single instance lazily, so the file is parsed once and
 * every later caller shares the same list. The getters then scan that list, matching target and
 * version names without regard to case, and return paths, library naming parts, license features,
 * project builder data and per-version default settings.
 */
package valtetix.appcoe.core.util;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;

import valtetix.appcoe.target.TargetActivator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Extends DefaultHandler so that only startElement needs overriding; every other SAX callback
 * keeps DefaultHandler's empty behaviour.
 */
public class TargetXML extends DefaultHandler {
	
	/**
	 * Parsed targets in file order; the index taken by getTargetName refers to positions in this
	 * list. It is filled during the constructor's parse and then read by every getter below.
	 */
	LinkedList<TargetInfo> target_list = new LinkedList<TargetInfo>();
    /**
     * Index in target_list of the TARGET element opened most recently, or -1 before the first one.
     * PROJECT and LIC_TARGET_FEATURE attach to this target, so they must come after a TARGET in
     * the file.
     */
    int targetindex = -1;
    /**
     * Index within the current target's versionList of the latest VERSION, reset to -1 at each
     * TARGET. Version-level elements must therefore follow a VERSION inside the same TARGET,
     * otherwise versionList.get(-1) throws IndexOutOfBoundsException. Example: TARGET, VERSION,
     * VERSION, TARGET, VERSION leave the cursor pair (target, version) at (0,-1), (0,0), (0,1),
     * (1,-1), (1,0).
     */
    int versionindex = -1;

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static TargetXML targetXml;

    /**
     * Constructs the instance, and so parses target.xml, only on the first call. Later calls
     * return the same object without rereading the file, so edits made to the file after that
     * point are not picked up.
     */
    public static TargetXML getInstance () {
    	if (targetXml == null)
    		targetXml = new TargetXML();
    	return targetXml;
    }

	// Child XML element names
	private static final String TARGET_FILE_NAME = "target.xml";
	/**
	 * Each element name below is compared against the localName that SAX reports in startElement,
	 * and its paired XML_ATTR constant names the attribute read from that element. Many attributes
	 * share the spelling name or path, which is harmless because each one is read only on its own
	 * element.
	 */
	private static final String XML_SUPPORTED_TARGETS = "SUPPORTED_TARGETS";
	private static final String XML_TARGET_NAME = "TARGET";
	private static final String XML_ATTR_TARGET_NAME = "name";
	private static final String XML_PROJECT_NAME = "PROJECT";
	private static final String XML_ATTR_PROJECT_NAME = "name";
	private static final String XML_ATTR_PROJECT_CLASSNAME = "class";
	private static final String XML_ATTR_TOOLSET_PATHNAME = "toolset_path_name";
	private static final String XML_VERSION_NAME = "VERSION";
	private static final String XML_ATTR_VERSION_NAME = "name";
	private static final String XML_SOURCE_DIR_NAME = "SOURCE_DIRECTORY";
	private static final String XML_ATTR_SOURCE_DIR_NAME = "path";
	/**
	 * The POSIX source and include directory elements feed the same lists as their plain
	 * counterparts, so a version's list mixes both kinds in document order.
	 */
	private static final String XML_SOURCE_DIR_NAME_POSIX = "SOURCE_DIRECTORY_POSIX";
	private static final String XML_ATTR_SOURCE_DIR_NAME_POSIX = "path";
	private static final String XML_API_LIST = "API_LIST";
	private static final String XML_ATTR_API_LIST = "path";
	private static final String XML_INCLUDE_DIR_NAME = "INCLUDE_DIRECTORY";
	private static final String XML_ATTR_INCLUDE_DIR_NAME = "path";
	private static final String XML_INCLUDE_DIR_NAME_POSIX = "INCLUDE_DIRECTORY_POSIX";
	private static final String XML_ATTR_INCLUDE_DIR_NAME_POSIX = "path";
	private static final String XML_LIBRARY_NAME = "LIB_NAME";
	private static final String XML_ATTR_LIBRARY_NAME = "name";
	private static final String XML_LIBRARY_SUFFIX_NAME = "LIB_SUFFIX";
	private static final String XML_ATTR_LIBRARY_SUFFIX_NAME = "name";
	private static final String XML_LIBRARY_PREFIX_NAME = "LIB_PREFIX";
	private static final String XML_ATTR_LIBRARY_PREFIX_NAME = "name";
	private static final String XML_LIBRARY_PATH_NAME = "LIB_PATH";
	private static final String XML_ATTR_LIBRARY_PATH_NAME = "name";
	private static final String XML_TARGET_FILE_NAME = "TARGET_FILE_NAME";
	private static final String XML_ATTR_TARGET_FILE_NAME = "name";
	private static final String XML_INCLUDE_FILE_NAME = "INCLUDE_FILE_NAME";
	private static final String XML_ATTR_INCLUDE_FILE_NAME = "name";
	/**
	 * INCLUDE_FILE_NAME and its POSIX form both set the single includeName field, so whichever
	 * appears last inside a VERSION wins.
	 */
	private static final String XML_INCLUDE_FILE_NAME_POSIX = "INCLUDE_FILE_NAME_POSIX";
	private static final String XML_ATTR_INCLUDE_FILE_NAME_POSIX = "name";
	private static final String XML_LIC_TARGET_FEATURE = "LIC_TARGET_FEATURE";
	private static final String XML_ATTR_LIC_TARGET_FEATURE = "name";
	private static final String XML_LIC_VERSION_FEATURE = "LIC_VERSION_FEATURE";
	private static final String XML_ATTR_LIC_VERSION_FEATURE = "name";
	/**
	 * The value of this attribute is later tested against the exact string true by
	 * getSupportsKernelMode.
	 */
	private static final String XML_SUPPORTS_KERNEL_MODE = "SUPPORTS_KERNEL_MODE";
	private static final String XML_ATTR_SUPPORTS_KERNEL_MODE = "name";
	
	// USRH Settings
	// Interfaces
	public static final String THREADX_INT = "THREADX_INTERFACE";
	public static final String NUCLEUS_INT = "NUCLEUS_INTERFACE";
	public static final String NUCLEUS_NET_INT = "NUCLEUS_NET_INTERFACE";
	public static final String VXWORKS_INT = "VXWORKS_INTERFACE";
	public static final String WINDOWS_INT = "WINDOWS_INTERFACE";
	public static final String PSOS_INT = "PSOS_INTERFACE";
	public static final String PSOS_CLASSIC_INT = "PSOS_CLASSIC_INTERFACE";
	public static final String POSIX_INT = "POSIX_INTERFACE";
	public static final String ANSI_INT = "ANSI_INTERFACE";
	public static final String BSD_INT = "BSD_INTERFACE";
	/**
	 * Its value is INTERFACE alone, unlike the other interface constants, whose values carry an
	 * operating system prefix.
	 */
	public static final String VERSION_INT = "INTERFACE";
	public static final String UITRON_INT = "UITRON_INTERFACE";
	public static final String FREERTOS_INT = "FREERTOS_INTERFACE";
	public static final String UCOS_INT = "UCOS_INTERFACE";
	public static final String RTLINUX_INT = "RTLINUX_INTERFACE";
	public static final String QNX_INT = "QNX_INTERFACE";
	public static final String VRTX_INT = "VRTX_INTERFACE";

	// ADA		
	public static final String ADA_EXTENSIONS = "ADA_EXTENSIONS";
	public static final String ADA_OPTION_FILE = "ADA_OPTION_FILE";
	public static final String ADA_EXTRA_OPTIONS = "ADA_EXTRA_OPTIONS";
	public static final String MAIN_PROCEDURE = "MAIN_PROCEDURE";
	public static final String ADA_GNAT = "ADA_GNAT";
	public static final String ADA_POSIX = "ADA_POSIX";
	public static final String ADA_SHOW_ERROR = "ADA_SHOW_ERROR";
	public static final String ADA_SHOW_WITHED_ERROR = "ADA_SHOW_WITHED_ERROR";
	public static final String ADA_ERROR_MESSAGE_LIMIT = "ADA_ERROR_MESSAGE_LIMIT";
	public static final String ADA_SHOW_WARNING = "ADA_SHOW_WARNING";
	public static final String ADA_SHOW_WITHED_WARNING = "ADA_SHOW_WITHED_WARNING";
	public static final String ADA_SHOW_INFO = "ADA_SHOW_INFO";
	public static final String ADA_SHOW_WITHED_INFO = "ADA_SHOW_WITHED_INFO";
	public static final String ADA_ERROR_MESSAGE_FORMAT_PER_LINE = "ADA_ERROR_MESSAGE_FORMAT_PER_LINE";
	public static final String ADA_ERROR_MESSAGE_FORMAT_PER_BUILD = "ADA_ERROR_MESSAGE_FORMAT_PER_BUILD";
	public static final String ADA_DRIVER_VERBOSE = "ADA_DRIVER_VERBOSE";
	public static final String ADA_DRIVER_NORMAL = "ADA_DRIVER_NORMAL";
	public static final String ADA_DRIVER_NONE = "ADA_DRIVER_NONE";
	public static final String ADA_LISTING_SOURCE_NONE = "ADA_LISTING_SOURCE_NONE";
	public static final String ADA_LISTING_SOURCE_ALWAYS = "ADA_LISTING_SOURCE_ALWAYS";
	public static final String ADA_LISTING_SOURCE_ERROR = "ADA_LISTING_SOURCE_ERROR";
	public static final String ADA_LISTING_SOURCE_CONTINUOUS = "ADA_LISTING_SOURCE_CONTINUOUS";
	public static final String ADA_LISTING_SOURCE_PAGINATED = "ADA_LISTING_SOURCE_PAGINATED";
	public static final String ADA_LISTING_SOURCE_PAGINATED_LENGTH = "ADA_LISTING_SOURCE_PAGINATED_LENGTH";
	public static final String ADA_LISTING_SOURCE_PAGINATED_WIDTH = "ADA_LISTING_SOURCE_PAGINATED_WIDTH";
	public static final String ADA_LISTING_CROSS = "ADA_LISTING_CROSS";
	public static final String ADA_LISTING_NO_CROSS = "ADA_LISTING_NO_CROSS";
	public static final String ADA_LISTING_IF_ERRORS = "ADA_LISTING_IF_ERRORS";
	public static final String ADA_FORMAT_PARENS_OWN_LINE = "ADA_FORMAT_PARENS_OWN_LINE";
	public static final String ADA_C_LINE_LENGTH = "ADA_C_LINE_LENGTH";
	public static final String ADA_CPP_EXCEPTIONS = "ADA_CPP_EXCEPTIONS";
	public static final String ADA_VARIABLE_REMOVE_NAMETABLE = "ADA_VARIABLE_REMOVE_NAMETABLE";
	public static final String ADA_VARIABLE_SHORT = "ADA_VARIABLE_SHORT";
	public static final String ADA_VARIABLE_LONG = "ADA_VARIABLE_LONG";
	public static final String ADA_VARIABLE_CASE_LOWER = "ADA_VARIABLE_CASE_LOWER";
	public static final String ADA_VARIABLE_CASE_UPPER = "ADA_VARIABLE_CASE_UPPER";
	public static final String ADA_VARIABLE_CASE_ORIGINAL = "ADA_VARIABLE_CASE_ORIGINAL";
	public static final String ADA_LANGUAGE_FLOW_CHECKS = "ADA_LANGUAGE_FLOW_CHECKS";
	public static final String ADA_NUMERIC_STACK_CHECKS = "ADA_NUMERIC_STACK_CHECKS";
	public static final String ADA_RUNTIME_FLOW_CHECKS = "ADA_RUNTIME_FLOW_CHECKS";
	/**
	 * The value is ADA_ALL_FLOW_CHECKS, not the constant's own name, and any string comparison
	 * sees only the value.
	 */
	public static final String ADA_EXCEPTION_CODE = "ADA_ALL_FLOW_CHECKS";
	public static final String ADA_NO_CPP_EXCEPTIONS="ADA_NO_CPP_EXCEPTIONS";
	public static final String ADA_FORMAT_PARAM_SAME_LINE="ADA_FORMAT_PARAM_SAME_LINE";
	/**
	 * The value is ADA_ADDITIONAL_SOURCE_DIRECTORIES, which is longer than the constant's name.
	 */
	public static final String ADA_SOURCE_DIRECTORIES = "ADA_ADDITIONAL_SOURCE_DIRECTORIES";

	// Operating System For VxWorks
	public static final String OS_VXWORKS 		= "VxWorks";

	// Operating System For Nucleus
	public static final String OS_NUCLEUS 		= "Nucleus";
	
	// Operating System for Linux
	public static final String OS_LINUX 		= "Linux";
	
	// Operating System for Windows
	public static final String OS_WINDOWS 		= "Windows";
	
	// Operating System for LynxOS
	public static final String OS_LYNXOS 		= "LynxOS";
	
	// Operating System for LynxOS 178B
	public static final String OS_LYNXOS178B 		= "LynxOS 178B";
	
	// Operating System for Solaris
	public static final String OS_SOLARIS 		= "Solaris";
	
	// Operating System for eCOS
	public static final String OS_ECOS 			= "eCOS";
	
	// Operating System for ThreadX
	public static final String OS_THREADX 		= "ThreadX";
	
	// Operating System For MQX
	public static final String OS_MQX 			= "MQX";
	
	// Operating System For QNX
	public static final String OS_QNX 			= "QNX";
	
	// Operating System For TKERNEL
	public static final String OS_TKERNEL       = "T-Kernel";
	
	// Operating System for UITRON
	public static final String OS_UITRON       	= "micro-ITRON";
	
	// Operating System for RTLinux
	public static final String OS_RTLINUX 			= "RT Linux";
	
	// Operating System for Windows CE
	public static final String OS_WINDOWS_CE 	= "Windows CE";
	
	// Operating System for NetBSD
	public static final String OS_NETBSD 		= "NetBSD";
	
	// Operating System for UCOS
	public static final String OS_UCOS 		= "UCOS";
	
	// Operating System for Android
	public static final String OS_ANDROID 		= "Android";
	
	// Operating System for FreeRTOS
	public static final String OS_FreeRTOS 		= "FreeRTOS";
	
	// SMP
	public static final String SMP  			= "SMP";
	public static final String RP_SMP  			= "Resource Protection under SMP";
	public static final String MALLOC_NAME = "os_malloc_external";
	public static final String FREE_NAME = "os_free_external";
	
	
	// OS Settings Constants
	public static final String OS_DEBUG_INFO = "OS_DEBUG_INFO";
	public static final String MAP_OS_ANSI_FMT_IO = "MAP_OS_ANSI_FMT_IO";
	public static final String MAP_OS_ANSI_IO = "MAP_OS_ANSI_IO";
	public static final String OS_USE_EXTERNAL_MALLOC = "OS_USE_EXTERNAL_MALLOC";
	public static final String INCLUDE_OS_FILE = "INCLUDE_OS_FILE";
	public static final String INCLUDE_OS_PROCESS = "INCLUDE_OS_PROCESS";
	public static final String OS_ERROR_CHECKING = "OS_ERROR_CHECKING";
	public static final String INCLUDE_OS_VXWORKS = "INCLUDE_OS_VXWORKS";
	public static final String INCLUDE_OS_ABSTRACTOR = "INCLUDE_OS_ABSTRACTOR";
	public static final String INCLUDE_OS_PSOS = "INCLUDE_OS_PSOS";
	public static final String INCLUDE_OS_THREADX = "INCLUDE_OS_THREADX";
	public static final String INCLUDE_OS_NUCLEUS = "INCLUDE_OS_NUCLEUS";
	public static final String INCLUDE_OS_NUCLEUS_NET = "INCLUDE_OS_NUCLEUS_NET";
	public static final String INCLUDE_OS_PSOS_CLASSIC = "INCLUDE_OS_PSOS_CLASSIC"; 
	public static final String INCLUDE_OS_POSIX = "INCLUDE_OS_POSIX";
	public static final String INCLUDE_OS_UITRON = "INCLUDE_OS_UITRON";
	public static final String INCLUDE_OS_WINDOWS = "INCLUDE_OS_WINDOWS";
	public static final String INCLUDE_OS_FREERTOS = "INCLUDE_OS_FREERTOS";
	public static final String INCLUDE_OS_UCOS = "INCLUDE_OS_UCOS";
	public static final String INCLUDE_OS_RTLINUX = "INCLUDE_OS_RTLINUX";
	public static final String INCLUDE_OS_QNX = "INCLUDE_OS_QNX";
	public static final String INCLUDE_OS_VRTX = "INCLUDE_OS_VRTX";
	public static final String HOST_INCLUDE_OS_PROCESS = "HOST_INCLUDE_OS_PROCESS";
	public static final String INCLUDE_OS_BSD = "INCLUDE_OS_BSD";
	public static final String OS_IGNORE_FATAL_ERROR = "OS_IGNORE_FATAL_ERROR";
	public static final String INCLUDE_OS_TASK_POOLING = "INCLUDE_OS_TASK_POOLING";
	public static final String OS_MIN_MEM_FROM_POOL = "OS_MIN_MEM_FROM_POOL";
	public static final String OS_DEFAULT_TSLICE = "OS_DEFAULT_TSLICE";
	public static final String OS_MIN_PROCESS_POOL_SIZE = "OS_MIN_PROCESS_POOL_SIZE";
	public static final String OS_MAX_PROCESS_POOL_SIZE = "OS_MAX_PROCESS_POOL_SIZE";
	public static final String OS_ROOT_PROCESS_PREEMPTION = "OS_ROOT_PROCESS_PREEMPTION";
	
	public static final String OS_ROOT_PROCESS_PRIORITY = "OS_ROOT_PROCESS_PRIORITY";
	public static final String OS_ROOT_PROCESS_STACK_SIZE = "OS_ROOT_PROCESS_STACK_SIZE";
	public static final String OS_ROOT_PROCESS_HEAP_SIZE = "OS_ROOT_PROCESS_HEAP_SIZE";
	
	public static final String OS_TASKPOOL_TIMESLICE = "OS_TASKPOOL_TIMESLICE";
	public static final String OS_TASKPOOL_TIMEOUT = "OS_TASKPOOL_TIMEOUT";
	public static final String OS_INT_NAME_PADDING = "OS_INT_NAME_PADDING";
	public static final String OS_INT_SYS_NAME_PREFIX = "OS_INT_SYS_NAME_PREFIX";
	public static final String OS_TIME_RESOLUTION = "OS_TIME_RESOLUTION";
	
	public static final String PSOS_REG_SIZE = "PSOS_REG_SIZE";
	
	public static final String UCOS_REG_SIZE = "UCOS_REG_SIZE";
	public static final String UCOS_TCS_SIZE = "UCOS_TCS_SIZE";
	
	public static final String OS_TOTAL_SYSTEM_TASKS = "OS_TOTAL_SYSTEM_TASKS";
	public static final String OS_TOTAL_SYSTEM_PIPES = "OS_TOTAL_SYSTEM_PIPES";
	public static final String OS_TOTAL_SYSTEM_QUEUES = "OS_TOTAL_SYSTEM_QUEUES";
	public static final String OS_TOTAL_SYSTEM_MUTEXES = "OS_TOTAL_SYSTEM_MUTEXES";

	public static final String OS_TOTAL_SYSTEM_SEMAPHORES = "OS_TOTAL_SYSTEM_SEMAPHORES";
	public static final String OS_TOTAL_SYSTEM_DM_POOLS = "OS_TOTAL_SYSTEM_DM_POOLS";
	public static final String OS_TOTAL_SYSTEM_PM_POOLS = "OS_TOTAL_SYSTEM_PM_POOLS";
	public static final String OS_TOTAL_SYSTEM_TM_POOLS = "OS_TOTAL_SYSTEM_TM_POOLS";
	public static final String OS_TOTAL_SYSTEM_TSM_POOLS = "OS_TOTAL_SYSTEM_TSM_POOLS";
	public static final String OS_TOTAL_SYSTEM_EV_GROUPS = "OS_TOTAL_SYSTEM_EV_GROUPS";
	public static final String OS_TOTAL_SYSTEM_PROCESSES = "OS_TOTAL_SYSTEM_PROCESSES";
	public static final String OS_TOTAL_SYSTEM_TIMERS = "OS_TOTAL_SYSTEM_TIMERS";
	public static final String OS_TOTAL_SYSTEM_PROTECT_STRUCTS = "OS_TOTAL_SYSTEM_PROTECT_STRUCTS";
	public static final String OS_TOTAL_SYSTEM_HANDLES = "OS_TOTAL_SYSTEM_HANDLES";
	public static final String OS_STD_OUTPUT = "OS_STD_OUTPUT";
	public static final String OS_USER_SHARED_REGION1_SIZE = "OS_USER_SHARED_REGION1_SIZE";
	public static final String NUM_DRIVERS = "NUM_DRIVERS";
	public static final String NUM_FILES = "NUM_FILES";
	public static final String EMAXPATH = "EMAXPATH";
	public static final String MAX_FILENAME_LENGTH = "MAX_FILENAME_LENGTH";
	/**
	 * The value spells out GENERATE_PROJECT in full, while the constant name is abbreviated.
	 */
	public static final String GENERATE_PROJ = "GENERATE_PROJECT";

	// Additional constants
	public static final String INLINE_LIST = "Inline_List";
	public static final String TARGET = "Target"; 
	public static final String VERSION = "Version";
	public static final String PROJECT = "Project";
	public static final String DESTINATION_PATH = "Destination Path";
	/**
	 * Holds the same string as OS_PROTECTION_USE_MUTEX_LOCK below, so either constant refers to
	 * the same key.
	 */
	public static final String RESOURCE_PROTECT = "OS_PROTECTION_USE_MUTEX_LOCK";
	public static final String KERNEL = "Kernel Mode";
	public static final String ARCHITECTURE = "Architecture";
	public static final String OS_KERNEL_MODE = "OS_KERNEL_MODE";
	public static final String OS_ARCHITECTURE = "OS_ARCHITECTURE";
	public static final String LOAD_SETTINGS_FROM = "Load settings from";
	public static final String TARGET_HARDWARE = "Target Hardware";
	
	// Trace Manager Settings
	public static final String OS_USER_DATA = "OS_USER_DATA";
	public static final String OS_PROFILER = "OS_PROFILER";
	public static final String OS_PROJECT_NAME = "OS_PROJECT_NAME";
	public static final String OS_TARGET_NAME = "OS_TARGET_NAME";
	public static final String NUM_OF_MSG_TO_HOLD_IN_MEMORY = "NUM_OF_MSG_TO_HOLD_IN_MEMORY";
	public static final String PROFILER_DATAFILE_PATH = "PROFILER_DATAFILE_PATH";
	public static final String PROFILER_TASK_PRIORITY = "PROFILER_TASK_PRIORITY";
	public static final String NUM_OF_PROFILER_MSG = "NUM_OF_PROFILER_MSG";
	public static final String OS_KERNEL_VERSION = "OS_KERNEL_VERSION";
	public static final String USER_API_LIST = "USER_API_LIST";
	public static final String OS_ENABLE_APPLICATION_FUNC_PROFILING = "OS_ENABLE_APPLICATION_FUNC_PROFILING";
	public static final String OS_ENABLE_BASE_PROFILING = "OS_ENABLE_BASE_PROFILING";
	public static final String OS_ENABLE_POSIX_PROFILING = "OS_ENABLE_POSIX_PROFILING";
	public static final String OS_ENABLE_UITRON_PROFILING = "OS_ENABLE_UITRON_PROFILING";
	public static final String OS_ENABLE_WINDOWS_PROFILING = "OS_ENABLE_WINDOWS_PROFILING";
	/**
	 * The five constants from here keep INTERFACE in their names but not in their values; for
	 * example, this one's value is OS_ENABLE_VXWORKS_PROFILING.
	 */
	public static final String OS_ENABLE_VXWORKS_INTERFACE_PROFILING = "OS_ENABLE_VXWORKS_PROFILING";
	public static final String OS_ENABLE_PSOS_INTERFACE_PROFILING = "OS_ENABLE_PSOS_PROFILING";
	public static final String OS_ENABLE_THREADX_INTERFACE_PROFILING = "OS_ENABLE_THREADX_PROFILING";
	public static final String OS_ENABLE_NUCLEUS_INTERFACE_PROFILING = "OS_ENABLE_NUCLEUS_PROFILING";
	public static final String OS_ENABLE_FREERTOS_INTERFACE_PROFILING = "OS_ENABLE_FREERTOS_PROFILING";
	public static final String OS_ENABLE_UCOS_PROFILING = "OS_ENABLE_UCOS_PROFILING";
	public static final String OS_ENABLE_RTLINUX_PROFILING = "OS_ENABLE_RTLINUX_PROFILING";
	public static final String OS_ENABLE_QNX_PROFILING = "OS_ENABLE_QNX_PROFILING";
	public static final String OS_ENABLE_VRTX_PROFILING = "OS_ENABLE_VRTX_PROFILING";
	
	public static final String OS_VXWORKS_ROOT_TASK_NAME = "Root Task Name";
	public static final String OS_PSOS_ROOT_TASK_NAME = "Root Function Prototype";
	public static final String OS_NUCLEUS_ROOT_TASK_NAME = "Entry Task Name";
	public static final String OS_NUCLEUS_ROOT_TASK_PROTOTYPE = "Entry Function Prototype";
	
	public static final String OS_BUILD_FOR_SMP = "OS_BUILD_FOR_SMP";
	public static final String OS_PROTECTION_USE_MUTEX_LOCK = "OS_PROTECTION_USE_MUTEX_LOCK";
	public static final String OS_VXWORKS_KERNEL_VERSION = "OS_VXWORKS_KERNEL_VERSION";
	
	public static final String OS_VXWORKS_TARGET = "OS_VXWORKS_TARGET";
	public static final String OS_LINUX_TARGET = "OS_LINUX_TARGET";
	
	// Project Builder settings
	public static final String OPTIMIZED_PACKAGE            = "OS_OPTIMIZED";
	public static final String FULL_SOURCE_PACKAGE          = "OS_FULL_SOURCE";

	/**
	 * Runs the whole parse synchronously, so the first getInstance caller waits until target.xml
	 * has been read. The reader gets this object as its content handler before parse is called;
	 * otherwise startElement would never run and target_list would stay empty.
	 */
	private TargetXML ()
	{
		// The file comes from the bundle of the default TargetActivator, so getDefault must
		// already return the running plugin when the first getInstance call happens.
		TargetActivator plugin = TargetActivator.getDefault();
    	URL pluginURL;
		
       	target_list.clear();
    	
    	try {
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities; parsers lacking these features keep their defaults
			try {
				// Both features have to be set before parse is called. A parser that rejects
				// either one raises SAXNotRecognizedException or SAXNotSupportedException, both
				// subclasses of SAXException, which the empty catch absorbs.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			xr.setContentHandler(this);
			pluginURL = plugin.getBundle().getEntry("/" + TARGET_FILE_NAME);
	        // The parser reads the stream and calls startElement once for each opening tag, in
	        // document order, which is the order the cursor logic depends on.
	        xr.parse(new InputSource(pluginURL.openStream()));
		} catch (SAXException e) {
			// Neither catch block rethrows. Targets recorded before a failure stay in target_list,
			// and lookups for the unparsed remainder answer as if those targets were absent.
			new AppCOEException(e);
		} catch (IOException e) {
			new AppCOEException (e);
		}
	}

	/**
	 * Dispatches on the element's local name alone; namespaceURI and qName are never consulted.
	 * Each branch writes into whichever target or version the two cursors point at, so the method
	 * relies on a single parse calling it in document order. An attribute absent from an element
	 * makes Attributes.getValue return null, and that null is stored as is.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	{
	    // The root element is matched explicitly so that any attributes it carries cannot fall
	    // through to the default branch, which would index target_list at -1 before any TARGET
	    // exists.
	    if (XML_SUPPORTED_TARGETS.equals(localName)) {
	    	// root element, nothing to record
	    } else if (XML_TARGET_NAME.equals(localName)) {
	    	// Appending before the cursor moves keeps targetindex equal to the last index of
	    	// target_list.
	    	target_list.add(new TargetInfo(atts.getValue(XML_ATTR_TARGET_NAME)));
	    	targetindex++;
	    	// The reset is needed because versionindex indexes this target's own versionList,
	    	// which is still empty.
	    	versionindex = -1;
		} else if (XML_PROJECT_NAME.equals(localName)) {
			// PROJECT data belongs to the target, not to a version, so it may appear anywhere
			// after its TARGET, before or after VERSION elements.
			ProjectBuilderData data = new  ProjectBuilderData();
			data.name = atts.getValue(XML_ATTR_PROJECT_NAME);
			data.classname = atts.getValue(XML_ATTR_PROJECT_CLASSNAME);
			data.toolsetpath = atts.getValue(XML_ATTR_TOOLSET_PATHNAME);
			target_list.get(targetindex).projectList.add(data);
	    } else if (XML_VERSION_NAME.equals(localName)) {
	    	// The new version is appended to the current target, and versionindex then moves onto
	    	// it. Because versionindex restarts at -1 for each target, it stays equal to the last
	    	// index of that target's versionList.
	    	VersionInfo info = new VersionInfo(atts.getValue(XML_ATTR_VERSION_NAME));
	    	target_list.get(targetindex).versionList.add(info);
	    	versionindex++;
	    } else if (XML_LIC_TARGET_FEATURE.equals(localName)) {
	    	// The license feature is stored per target, and a second occurrence inside the same
	    	// TARGET overwrites the first.
	    	target_list.get(targetindex).lic_target = atts.getValue(XML_ATTR_LIC_TARGET_FEATURE);
	    } else if (XML_SOURCE_DIR_NAME.equals(localName)) {
	    	// Each directory element adds one entry, duplicates included, since nothing removes
	    	// repeated paths from the list.
	    	target_list.get(targetindex).versionList.get(versionindex).sourcePathList.add(atts.getValue(XML_ATTR_SOURCE_DIR_NAME));
		} else if (XML_SOURCE_DIR_NAME_POSIX.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).sourcePathList.add(atts.getValue(XML_ATTR_SOURCE_DIR_NAME_POSIX));
		} else if (XML_API_LIST.equals(localName)) {
	    	// Scalar fields such as api_file keep the value of the last matching element inside
	    	// the VERSION.
	    	target_list.get(targetindex).versionList.get(versionindex).api_file= atts.getValue(XML_ATTR_API_LIST);
	    } else if (XML_INCLUDE_DIR_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).includePathList.add(atts.getValue(XML_ATTR_INCLUDE_DIR_NAME));
	    } else if (XML_INCLUDE_DIR_NAME_POSIX.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).includePathList.add(atts.getValue(XML_ATTR_INCLUDE_DIR_NAME_POSIX));
	    } else if (XML_LIBRARY_NAME.equals(localName)) {
	    	// The four LIB_* elements fill separate naming parts, which getLibName, getLibSuffix,
	    	// getLibPrefix and getLibPath return unchanged.
	    	target_list.get(targetindex).versionList.get(versionindex).libName = atts.getValue(XML_ATTR_LIBRARY_NAME);
	    } else if (XML_LIBRARY_SUFFIX_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).libsuffixName = atts.getValue(XML_ATTR_LIBRARY_SUFFIX_NAME);
	    } else if (XML_LIBRARY_PREFIX_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).libprefixName = atts.getValue(XML_ATTR_LIBRARY_PREFIX_NAME);
	    } else if (XML_LIBRARY_PATH_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).libpathName = atts.getValue(XML_ATTR_LIBRARY_PATH_NAME);
	    } else if (XML_TARGET_FILE_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).targetfileName = atts.getValue(XML_ATTR_TARGET_FILE_NAME);
	    } else if (XML_INCLUDE_FILE_NAME.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).includeName = atts.getValue(XML_ATTR_INCLUDE_FILE_NAME);
	    } else if (XML_INCLUDE_FILE_NAME_POSIX.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).includeName = atts.getValue(XML_ATTR_INCLUDE_FILE_NAME_POSIX);
	    } else if (XML_LIC_VERSION_FEATURE.equals(localName)) {
	    	target_list.get(targetindex).versionList.get(versionindex).lic_version = atts.getValue(XML_ATTR_LIC_VERSION_FEATURE);
	    } else if (XML_SUPPORTS_KERNEL_MODE.equals(localName)) {
	    	// The raw string is stored here; conversion to a boolean happens only in
	    	// getSupportsKernelMode.
	    	target_list.get(targetindex).versionList.get(versionindex).kernel_support = atts.getValue(XML_ATTR_SUPPORTS_KERNEL_MODE);
		} else {
			// Any other element: its attributes become usr.h default settings of the current version
			for (int y = 0 ; y < atts.getLength() ; y++) {
				UsrHDefaultParam usrh_setting = new UsrHDefaultParam();
				usrh_setting.name = atts.getLocalName(y);
				usrh_setting.value = atts.getValue(y);
				target_list.get(targetindex).versionList.get(versionindex).usrh_params.add(usrh_setting);
			}
		}
	}

	/**
	 * Counts TARGET elements parsed, including targets that share a name.
	 */
	public int getTargetCount() {
		return target_list.size();
	}

	/**
	 * The index follows file order and is valid from 0 to getTargetCount() - 1. LinkedList.get
	 * walks the list, so each call takes time proportional to the index.
	 */
	public String getTargetName(int index) {
		return target_list.get(index).name;
	}

	/**
	 * Gathers source paths from every target and version pair whose names match without regard to
	 * case, so entries duplicated in the file are concatenated rather than one being chosen. An
	 * unknown target or version yields an empty list, never null. Both arguments must be non-null,
	 * since compareToIgnoreCase is called with them. Example: a TARGET named a whose VERSION 1.0
	 * holds SOURCE_DIRECTORY x and then SOURCE_DIRECTORY_POSIX y returns [x, y] for ("A", "1.0").
	 */
	public LinkedList<String> getSourcePaths(String name, String version)
	{
		// A fresh list is built on each call, so callers can add to or remove from it without
		// changing the parsed version data.
		LinkedList<String> retList = new LinkedList<String>();

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						for (int y=0 ; y < versioninfo.sourcePathList.size() ; y++) {
							retList.add(versioninfo.sourcePathList.get(y));
						}
					}
				}
			}
		}
		return retList;
	}
	
	
	/**
	 * Returns an empty string rather than null when no target and version match, unlike the other
	 * single-value getters. As with them, the loops never stop early, so when several entries
	 * match, the last one in file order wins.
	 */
	public String getApiListFileName(String name, String version)
	{
		String filename = "";

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
							filename = versioninfo.api_file;	
						}
					}
				}
			}
		return filename;
		}
	
	

	/**
	 * Uses the same matching and concatenation as getSourcePaths, but reads includePathList, which
	 * holds both plain and POSIX include directories.
	 */
	public LinkedList<String> getIncludePaths(String name, String version)
	{
		LinkedList<String> retList = new LinkedList<String>();

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						for (int y=0 ; y < versioninfo.includePathList.size() ; y++) {
							retList.add(versioninfo.includePathList.get(y));
						}
					}
				}
			}
		}
		return retList;
	}

	/**
	 * Returns null when no target and version match. With several matches the last one in file
	 * order wins, because neither loop stops at the first.
	 */
	public String getLibName(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.libName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Uses the same search as getLibName and returns the LIB_SUFFIX value, with the last match
	 * winning.
	 */
	public String getLibSuffix(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.libsuffixName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Uses the same search as getLibName and returns the LIB_PREFIX value, with the last match
	 * winning.
	 */
	public String getLibPrefix(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.libprefixName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Uses the same search as getLibName and returns the LIB_PATH value, with the last match
	 * winning.
	 */
	public String getLibPath(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.libpathName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * includeName may come from either INCLUDE_FILE_NAME or its POSIX form, whichever appeared
	 * last in the matching VERSION. null means no target and version matched.
	 */
	public String getIncludeName(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.includeName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Returns the TARGET_FILE_NAME value of the last matching version, or null when nothing
	 * matches.
	 */
	public String getTargetFileName(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.targetfileName;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Unlike the version lookups, this one stops at the first target whose name matches, so with
	 * duplicate target names the license feature of the earliest one is returned. null means no
	 * target matched.
	 */
	public String getTargetLicense(String name)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				retName = targetinfo.lic_target;
				break;
			}
		}
		return retName;
	}

	/**
	 * Returns the version-level license feature, searched like getLibName, so the last matching
	 * version wins and null means no match.
	 */
	public String getVersionLicense(String name, String version)
	{
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						retName = versioninfo.lic_version;
					}
				}
			}
		}
		return retName;
	}

	/**
	 * Only the exact, case-sensitive string true gives true. TRUE, yes, an absent attribute, or no
	 * matching target and version all give false.
	 */
	public boolean getSupportsKernelMode(String name, String version)
	{
		String val = null;
		boolean retVal = false;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						val = versioninfo.kernel_support;
					}
				}
			}
		}
		// Calling equals on the literal means a null val gives false instead of throwing.
		if ("true".equals(val)) {
			retVal = true;
		}
		return retVal;
	}

	
	/**
	 * Returns at the first matching target, so versions of any later target with the same name are
	 * left out. null means no such target, while an empty list means the target exists but has no
	 * VERSION elements.
	 */
	public LinkedList<String> getVersions(String name) {
		LinkedList<String> ret_list = new LinkedList<String>();
		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
							ret_list.add(versioninfo.version);
				}
				return ret_list;
			}
		}
		return null;
	}

	/**
	 * Follows the same rules as getVersions, but lists project names: null for an unknown target
	 * and an empty list for a target with no PROJECT elements.
	 */
	public LinkedList<String> getProjects(String name) {
		LinkedList<String> ret_list = new LinkedList<String>();
		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(name) == 0) {
				for (int x=0 ; x < targetinfo.projectList.size() ; x++) {
					ret_list.add(targetinfo.projectList.get(x).name);
				}
				return ret_list;
			}
		}
		return null;
	}
	
	/**
	 * Target names match without regard to case, but project names match only exactly through
	 * equals. The first matching PROJECT in a matching target is returned, and null means no
	 * match.
	 */
	public String getProjectBuilderClass(String target, String name) {
		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(target) == 0) {
				for (int x=0 ; x < targetinfo.projectList.size() ; x++) {
					ProjectBuilderData data = targetinfo.projectList.get(x);
					if (data.name.equals(name)) {
						return data.classname;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Performs the same search as getProjectBuilderClass but returns the toolset_path_name
	 * attribute of the project found.
	 */
	public String getProjectToolsetPathName(String target, String name) {
		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(target) == 0) {
				for (int x=0 ; x < targetinfo.projectList.size() ; x++) {
					ProjectBuilderData data = targetinfo.projectList.get(x);
					if (data.name.equals(name)) {
						return data.toolsetpath;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks up the default setting recorded from an attribute whose name equals setting exactly,
	 * case included, within the matching target and version. Each later match overwrites the
	 * previous one, so if two elements in one VERSION carry the same attribute, the later
	 * element's value is returned. null means nothing matched.
	 */
	public String getUsrhDefaultSetting(String target, String version, String setting) {
		String retName = null;

		for (int i=0; i < target_list.size() ; i++) {
			TargetInfo targetinfo = target_list.get(i);
			if (targetinfo.name.compareToIgnoreCase(target) == 0) {
				for (int x=0 ; x < targetinfo.versionList.size() ; x++) {
					VersionInfo versioninfo = targetinfo.versionList.get(x);
					if (versioninfo.version.compareToIgnoreCase(version) == 0) {
						for (int y=0; y < versioninfo.usrh_params.size() ; y++) {
							if (versioninfo.usrh_params.get(y).name.equals(setting)) {
								retName = versioninfo.usrh_params.get(y).value;
							}
						}
					}
				}
			}
		}
		return retName;
	}
}
