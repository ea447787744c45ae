/*
 * Copies files from the local file system into an Eclipse project as workspace resources. process
 * walks a directory tree and places each file under the project's source folder at its path
 * relative to that directory, while processFile places one file at a given project-relative path.
 * Both read the whole file into memory, create missing parent folders, overwrite or create the
 * resource, then refresh the project, reporting failures through AppCOEException's dialog.
 */
package valtetix.appcoe.core.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.cdt.core.templateengine.process.ProcessHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ImportFiles {
	private IProject projectHandle;
	/**
	 * Root directory's absolute path length plus one for the separator, set by process so
	 * processRecursively can cut each file path down to its relative part.
	 */
	private int index;

	public ImportFiles(IProject projectHandle) {
		this.projectHandle = projectHandle;
	}

	/**
	 * Replaces the handle given to the constructor; a path that is not an existing directory is
	 * ignored.
	 */
	public void process(IProject projectHandle, String fileSourcePath) {
		this.projectHandle = projectHandle;
		File sourceFile = new File(fileSourcePath);

		// For root /home/u/src (11 characters) index is 12, so /home/u/src/a/b.c becomes a/b.c.
		index = sourceFile.getAbsolutePath().length() + 1;
		if (sourceFile.exists() && sourceFile.isDirectory()) {
			processRecursively(sourceFile);
		}
	}

	public void processFile(File sourceFile, String relPath) {
		if (!sourceFile.exists()) {
			return;
		}

		InputStream contents = null;
		try {
			contents = new ByteArrayInputStream(Files.readAllBytes(sourceFile.toPath()));
			IFile iFile;
			String fileRelPath;

			// A null or empty relPath puts the file at the project root.
			if (!(relPath == null || relPath.equals(""))) {
				fileRelPath = relPath + "/" + sourceFile.getName();
			} else {
				fileRelPath = sourceFile.getName();
			}
			iFile = projectHandle.getFile(fileRelPath);
			if (!iFile.getParent().exists()) {
				ProcessHelper.mkdirs(projectHandle,
						projectHandle.getFolder(iFile.getParent()
								.getProjectRelativePath()));
			}
			if (iFile.exists()) {
				// FORCE lets the write go ahead even when the resource is out of sync with the
				// file system.
				iFile.setContents(contents, IResource.FORCE,
						new NullProgressMonitor());
			} else {
				iFile.create(contents, true, null);
			}
			iFile.refreshLocal(IResource.DEPTH_ONE, null);
			projectHandle.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (IOException e) {
			new AppCOEException(e);
		} catch (CoreException e) {
			new AppCOEException(e);
		}
	}

	private void processRecursively(File sourceFile) {
		if (sourceFile.isDirectory()) {
			for (File f : sourceFile.listFiles()) {
				processRecursively(f);
			}
		} else {
			// If the file starts with a '.' or contains 'makefile' in some part
			// of its name
			// return without processing it.
			if (sourceFile.getName().startsWith(".")
					|| sourceFile.getName().toLowerCase().contains("makefile"))
				return;
			InputStream contents = null;
			try {
				contents = new ByteArrayInputStream(Files.readAllBytes(sourceFile.toPath()));
				String sourceRelPath = sourceFile.getAbsolutePath()
						.substring(index);
				// A relative path a/b.c is stored as source/a/b.c in the project.
				String sourceDirectory = "source/" + sourceRelPath;
				IFile iFile = projectHandle.getFile(sourceDirectory);
				if (!iFile.getParent().exists()) {
					ProcessHelper.mkdirs(projectHandle,
							projectHandle.getFolder(iFile.getParent()
									.getProjectRelativePath()));
				}
				if (iFile.exists()) {
					iFile.setContents(contents, IResource.FORCE,
							new NullProgressMonitor());
				} else {
					iFile.create(contents, true, null);
				}
				iFile.refreshLocal(IResource.DEPTH_ONE, null);
				// The whole project is refreshed after every single file.
				projectHandle.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (IOException e) {
				new AppCOEException(e);
			} catch (CoreException e) {
				new AppCOEException(e);
			}
		}
	}
}
