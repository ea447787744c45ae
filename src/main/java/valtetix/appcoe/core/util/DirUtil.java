/*
 * Directory helpers: a recursive collector of nested folders and a resolver for the Ada tool
 * directory under the installation location. Runtime failures are reported through
 * AppCOEException's dialog, and whatever was built so far is returned.
 */
package valtetix.appcoe.core.util;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class DirUtil {
	private static final String WINDOWS = "windows";
	private static final String LINUX = "linux";
	public static final String ADA_DIRECTORY = "Ada"; //$NON-NLS-1$
	
	/**
	 * Returns null for null input and an empty list for a non-directory or a folder named
	 * .settings or .svn; otherwise nested folders come depth-first with descendants before their
	 * parent, e.g. a/b/c gives [c, b] for a.
	 */
	public static ArrayList<File> findSubDirectories(File sourceFile) {
		if (sourceFile == null) {
			return null;
		}

		ArrayList<File> subDirectoriesList = new ArrayList<File>();

		try {

			if (!sourceFile.isDirectory() || sourceFile.getName().equals(".settings") || sourceFile.getName().equals(".svn")) { //$NON-NLS-1$ //$NON-NLS-2$
				return subDirectoriesList;
			}

			File[] listOfFiles = sourceFile.listFiles();

			for (int i = 0; i < listOfFiles.length; i++) {
				// Folders named source, include or .settings are pruned together with everything
				// below them.
				if (listOfFiles[i].isDirectory() && !listOfFiles[i].getName().equals("source") && !listOfFiles[i].getName().equals("include") && !listOfFiles[i].getName().equals(".settings")) { //$NON-NLS-1$ //$NON-NLS-2$

					subDirectoriesList.addAll(findSubDirectories(listOfFiles[i]));

					// Keeps a folder from being listed twice.
					if (subDirectoriesList.contains(listOfFiles[i])) {
						continue;
					}

					subDirectoriesList.add(listOfFiles[i]);
				}
			}
		} catch (RuntimeException e) {
			new AppCOEException(e);
		}
		return subDirectoriesList;
	}

	// Obtains the path to the AdaToolPath.
	public static String getAdaToolPath() {
		Location loc = Platform.getInstallLocation();
		String path = loc.getURL().getPath();
		final String ADA_TOOL_DIRECTORY = "Tools"; //$NON-NLS-1$
		
		try {
			// The install path is joined as given, so it should end with a slash; on Windows
			// /C:/inst/ becomes C:/inst/Tools/Ada/windows, and systems other than win32 and linux
			// get the bare install path.
			if ("win32".equals(Platform.getOS())) {
				path += ADA_TOOL_DIRECTORY + '/' + ADA_DIRECTORY + '/' + WINDOWS;
				// Strip the 'slash' at the beginning -- only if one exists.
				if (path.startsWith("/")) { //$NON-NLS-1$
					path = path.substring(1);
				}
			} else if ("linux".equals(Platform.getOS())) {
				path += ADA_TOOL_DIRECTORY + '/' + ADA_DIRECTORY + '/' + LINUX;				
			}
		} catch(RuntimeException e) {
			new AppCOEException(e);			
		}
		return path;
	}
}
