/*
 * Checks whether a project of a given name exists in the Eclipse workspace, reaching the workspace
 * root through the internal IDE workbench plugin.
 */
package valtetix.appcoe.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

@SuppressWarnings("restriction")
public class ProjectUtil {

    /**
     * Names are compared exactly and case-sensitively, and null gives false; on a runtime failure
     * it shows the dialog, overwrites ada.log in the install directory with the error text,
     * ignores errors while doing so, and returns false.
     */
    public static boolean isProjectInWorkspace(String projectName) {
    	if(projectName == null) {
    		return false;
    	}
        try {
        	IProject[] workspaceProjects = getProjectsInWorkspace();
	        for(int i = 0; i < workspaceProjects.length; i++) {
	        	if(projectName.equals(workspaceProjects[i].getName())) {
	        		return true;
	        	}
	        }
	        return false;
        } catch (RuntimeException e) {
        	new AppCOEException(e);
            try {
            	File adalogFile = new File(FileUtil.getPath()+ "ada.log");
            	FileOutputStream outputStream = new FileOutputStream(adalogFile);
            	outputStream.write("Error occurred while isProjectInWorkspace for RuntimeException in adacommonfunctions \n".getBytes());
            	outputStream.write(e.toString().getBytes());
            	outputStream.close();           	
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
        }
        return false;
    }

    private static IProject[] getProjectsInWorkspace() {
    	return IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getProjects();
    }
	
}
