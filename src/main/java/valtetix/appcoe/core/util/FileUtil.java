/*
 * File and directory helpers: FileChannel byte copies, recursive directory copies that can be
 * limited to the file extensions held in the instance's filter, a decrypting variant that takes
 * .enc files and strips that suffix, bundle-resource extraction, recursive deletes, install-path
 * lookup, and renaming a CDT project's .c sources to .cpp. Most I/O failures are reported through
 * AppCOEException's dialog rather than thrown, so callers get no other error signal from those
 * methods.
 */
package valtetix.appcoe.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileChannel;

import valtetix.appcoe.core.encryption.Decrypt;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;

public class FileUtil {
	/**
	 * Platform separator used to build the destination path in copyFile.
	 */
	public static String FS = File.separator;
	/**
	 * Extensions without the dot accepted by copyDirectory and decryptCopyDirectory; null means
	 * every file is taken.
	 */
	private String[] filter;

	public FileUtil() {
		filter = null;
	}

	public FileUtil(String[] filters) {
		filter = filters;
	}

	/**
	 * Replaces out with a copy of in, deleting any existing target first.
	 */
	public static void copyTo(File in, File out) {
		if (out.exists()) {
			out.delete();
		}
		try (FileInputStream src = new FileInputStream(in);
				FileOutputStream dst = new FileOutputStream(out)) {

			// create FileChannel object
			FileChannel sourceChannel = src.getChannel();
			FileChannel destinationChannel = dst.getChannel();

			// transfer the contents from source channel to
			// destination channel
			sourceChannel.transferTo(0, sourceChannel.size(),
					destinationChannel);
		} catch (FileNotFoundException e) {
			new AppCOEException(e);			
		} catch (IOException e) {
			new AppCOEException(e);
		}
	}

	/**
	 * Same result as copyTo, but the transfer is driven from the destination channel with
	 * transferFrom.
	 */
	public static void copyFrom(File in, File out) {
		if (out.exists()) {
			out.delete();
		}
		try (FileInputStream src = new FileInputStream(in);
				FileOutputStream dst = new FileOutputStream(out)) {

			// create FileChannel object
			FileChannel sourceChannel = src.getChannel();
			FileChannel destinationChannel = dst.getChannel();

			// transfer the contents from source channel to
			// destination channel
			destinationChannel.transferFrom(sourceChannel, 0,
					sourceChannel.size());
		} catch (FileNotFoundException e) {
			new AppCOEException(e);	
		} catch (IOException e) {
			new AppCOEException(e);
		}
	}

	public void copyDirectory(File sourceLocation, File targetLocation) {
		copyDirectory(sourceLocation, targetLocation, true);
	}

	/**
	 * Mirrors sourceLocation onto targetLocation by recursion: each child of a directory is
	 * recursed with the same child name under the target, and a plain file is copied to
	 * targetLocation itself. With recursive false only files directly inside are copied and
	 * subdirectories are skipped.
	 */
	public void copyDirectory(File sourceLocation, File targetLocation,
			boolean recursive) {
		if (!sourceLocation.exists()) {
			return;
		}

		if (sourceLocation.isDirectory()) {
			String[] children = sourceLocation.list();

			for (int i = 0; i < children.length; i++) {
				File src = new File(sourceLocation, children[i]);
				File dst = new File(targetLocation, children[i]);
				if (src.isFile() || (src.isDirectory() && recursive)) {
					copyDirectory(src, dst, recursive);
				}
			}
		} else { // this is the destination file.

			if (filter != null) {
				String name = sourceLocation.getName();
				// Only the text after the last dot is compared, case-sensitively, with each filter
				// entry; a name without a dot is compared whole, so main.c matches c while
				// Makefile matches only an entry Makefile.
				String[] split_name = name.split("\\.");
				for (int i = 0; i < filter.length && sourceLocation.isFile(); i++) {
					if (split_name[split_name.length - 1]
							.compareTo(filter[i]) == 0) {
						// if doesn't exist, make folder
						if (!targetLocation.getParentFile().exists()) {
							targetLocation.getParentFile().mkdirs();
						}

						// if exists copy
						copyTo(sourceLocation, targetLocation);
						return;
					}
				}
				// not copied if wrong file extention
				return;
			}

			// if no filter, regular copy
			if (!targetLocation.exists()) {
				targetLocation.mkdirs();
			}

			// copy this only
			copyTo(sourceLocation, targetLocation);
		}
	}

	/**
	 * Like copyDirectory but always recursive, and each accepted file goes through decryptCopyTo;
	 * with a filter only names shaped like x.<filter>.enc are taken, e.g. guide.pdf.enc for filter
	 * pdf, and without one every file is decrypted.
	 */
	public void decryptCopyDirectory(File sourceLocation, File targetLocation) {
		if (sourceLocation.isDirectory()) {
			String[] children = sourceLocation.list();

			for (int i = 0; i < children.length; i++) {
				decryptCopyDirectory(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else { // this is the destination file.
			if (filter != null) {
				// check if file extension can be decrypted.
				String name = sourceLocation.getName();
				String[] split_name = name.split("\\."); // pdf.enc -> [pdf] [enc]
				int len = split_name.length;
				for (int i = 0; i < filter.length && sourceLocation.isFile(); i++) {
					// For guide.pdf.enc the parts are guide, pdf and enc, so the last part must be
					// enc and the one before it a filter entry.
					if (split_name[len - 1].compareTo("enc") == 0
							&& split_name[len - 2].compareTo(filter[i]) == 0) {
						// make directory
						if (!targetLocation.getParentFile().exists()) {
							targetLocation.getParentFile().mkdirs();
						}

						// decrypt and copy file
						decryptCopyTo(sourceLocation, targetLocation);
						return;// only want decrypted pdf
					}
				}
				// not copied if wrong file extention
				return;
			}

			// if filter not supplied regular copy
			if (!targetLocation.getParentFile().exists()) {
				targetLocation.getParentFile().mkdirs();
			}

			// copy this only
			decryptCopyTo(sourceLocation, targetLocation);
		}
	}

	/**
	 * Writes the decrypted content of in beside out under out's name minus its last dot-separated
	 * part, e.g. file.name.pdf.enc gives file.name.pdf, deleting any existing file there first;
	 * Decrypt.decrypt_file does the decryption.
	 */
	public void decryptCopyTo(File in, File out) {
		// decryption class
		Decrypt dec = new Decrypt();

		// new filename
		String filename;
		String[] filenamesplit = out.getName().split("\\."); // ex: filen.name.something.enc
		filename = filenamesplit[0];
		for (int i = 1; i < filenamesplit.length - 1; i++) {
			filename += "." + filenamesplit[i];
		}

		// remove enc from the file
		File newout = new File(out.getParentFile().getAbsolutePath()
				+ File.separator + filename);

		// delete file if exists
		if (newout.exists()) {
			newout.delete();
		}

		// decrypt the file
		dec.decrypt_file(in, newout);
	}

	/**
	 * Copies the bundle entry relativePath + defaultFname, or fName when defaultFname is null, to
	 * dest_path/fName in 1 KB chunks, overwriting any existing file; relativePath is joined
	 * without a separator.
	 */
	public static void copyFile(Bundle bundle, String relativePath, String dest_path, String fName, String defaultFname)
	{
		if(defaultFname == null)
			defaultFname = fName;
		
		URL url = bundle.getEntry(relativePath + defaultFname);
		byte buffer[] = new byte[1024];
		try (InputStream istream = url.openStream();
				FileOutputStream fos = new FileOutputStream(dest_path + FS + fName)) {
			int len = istream.read(buffer);
			while(len != -1)
			{
				fos.write(buffer, 0, len);
				len = istream.read(buffer);
			}
		} catch(IOException e) {
			new AppCOEException(e);
		}
	}

	/**
	 * Deletes depth-first and stops at the first failure, returning false and leaving the rest in
	 * place; a plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File file : children) {
				boolean success = deleteDir(file);
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Removes every entry named Filename anywhere under rootPath, rootPath included; a matching
	 * folder goes only if it is empty by then, since File.delete fails on a non-empty directory.
	 */
	public static void recursiveDeleteFile(File rootPath, String Filename) {
		if (rootPath.isDirectory()) {
			File[] children = rootPath.listFiles();
			for (File file : children) {
				recursiveDeleteFile(file, Filename);
			}
		}
		if (rootPath.getName().equals(Filename)) {
			rootPath.delete();
		}
	}

	/**
	 * A missing path counts as empty; an existing plain file does not.
	 */
	public static boolean directoryIsEmpty(File dir) {
		if (dir.exists()) {
			if (dir.isDirectory()) {
				return dir.list().length == 0;
			} else {
				return false;
			}
		}
		// folder doesn't exist, so will consider as empty
		return true;
	}

	/**
	 * Appends to the end of the file, creating it if absent.
	 */
	public static void WriteFile(File file, String text) {
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.append(text);
		} catch (IOException e) {
			new AppCOEException(e);
		}
	}

	/**
	 * On Windows the leading slash of the URL path is dropped, e.g. /C:/inst/ becomes C:/inst/;
	 * after a reported runtime failure the result is null.
	 */
	public static String getPath() {
		try {
			Location loc = Platform.getInstallLocation();
			String path = loc.getURL().getPath();
			if (!"win32".equals(Platform.getOS())) {
				return path;
			} else {
				return path.substring(1); // remove the slash
			}
		} catch(RuntimeException e) {
			new AppCOEException(e);
		}
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public static void changeCFilesToCPP(IProject project, IProgressMonitor progressMonitor) throws CoreException {
		IConfiguration config = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
		ICSourceEntry[] srcDirs = config.getSourceEntries();
        for(ICSourceEntry dir : srcDirs) {
            File srcDir = new File(project.getLocation().toFile(), dir.getFullPath().toString());
            if(srcDir.isDirectory()) {
                recurseChangeToCpp(srcDir);
            }
        }
        project.refreshLocal(IProject.DEPTH_INFINITE, new SubProgressMonitor(progressMonitor, 1));
        project.close(new SubProgressMonitor(progressMonitor, 1));
        project.open(new SubProgressMonitor(progressMonitor, 1));
	}
	
	private static void recurseChangeToCpp(File srcDir) {
		for(File file : srcDir.listFiles()) {
			if(file.isDirectory()) {
				recurseChangeToCpp(file);
			} else if(file.getName().endsWith(".c")) {
				// file.c becomes file.cpp in the same folder; the copy is made before the original
				// is deleted, and copyTo replaces any existing file of that name.
				File dest = new File(srcDir, file.getName() + "pp");
				FileUtil.copyTo(file, dest);
				file.delete();
			}
		}
	}
}
