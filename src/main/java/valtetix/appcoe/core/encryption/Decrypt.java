/*
 * Decrypts single files, whole directory trees and streams that the encrypting side of
 * EncryptAlgorithm produced, using the DES key and cipher that the inherited constructor prepares.
 * The file and tree calls pass DECRYPT_MODE to the protected process_file and
 * processAllDirsAndFiles helpers. decContents reads a stream itself, and DecryptAdaLib searches a
 * tree for one named encrypted file. Every call re-initialises the one cipher that all methods
 * share.
 */
package valtetix.appcoe.core.encryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import valtetix.appcoe.core.util.AppCOEException;

public class Decrypt extends EncryptAlgorithm{
  
  //decrypt  file
  public void decrypt_file(File infile, File outfile)
  { 
    try {
      // The decrypted bytes go to outfile, and process_file creates outfile's parent directories
      // if they are missing.
      super.process_file(infile, outfile, Cipher.DECRYPT_MODE);
    } catch (IOException e) { new AppCOEException (e); }
  }
  
  //decrypt  file
  public String decrypt_file(File infile)
  {
    try {
      return super.process_file(infile, Cipher.DECRYPT_MODE);
    } catch (IOException e) { new AppCOEException (e); }

    // Reached only when process_file raised an IOException, so the caller gets null instead of
    // text.
    return null;
  }
  
  //decrypt  contents
  public String decContents( InputStream is )
  {
   
    byte[] b = new byte[ 2048 ];
    String contents = "";
    
    try ( is ) {
      // Re-initialising resets the shared cipher, so this stream starts from a fresh decryption
      // state whatever an earlier call left behind.
      desCipher.init (Cipher.DECRYPT_MODE, desKey);
      
      CipherInputStream cis = new CipherInputStream( is, desCipher );

      //The buffer for concatenating the multiple encoded values, decoded once at the end so that
      //no character is split between two reads
      ByteArrayOutputStream tmp_buf = new ByteArrayOutputStream( 2048 );
      
      int i = cis.read(b);
      while( i != -1 )
      {
          tmp_buf.write( b, 0, i );
          i = cis.read(b);
      }
      // Decodes all collected bytes at once with the platform default charset.
      contents = tmp_buf.toString();
      
      cis.close();
    } 
    catch (InvalidKeyException e)
    { 
      new AppCOEException (e); 
    } 
    catch (IOException e)
    { 
      new AppCOEException (e); 
    }
    
    // An empty stream, or a failure before decoding, leaves contents as the empty string it
    // started with.
    return contents;
  }
  
  //decrypt_files
  public void decrypt_files( final String inpath, final String outpath)
  {
    File indir = new File( inpath );
    File outdir= new File( outpath );
    
    // indir is passed as both the current directory and the root, so output paths mirror the tree
    // below inpath.
    super.processAllDirsAndFiles( indir, indir, outdir, Cipher.DECRYPT_MODE );
  }
  
  // decrypt the encrypted copies of the given library file found below rootPath
  public static void DecryptAdaLib( File rootPath, String Filename, String version )
  {
    // Recurse into directories
    if ( rootPath.isDirectory() )
    {
      final File[] children = rootPath.listFiles();
      for ( final File file : children  )
      {
        DecryptAdaLib( file, Filename, version );
      }
    }

    // Tests directories as well as files, after recursing into them; for Filename "lib.txt" only
    // an entry named "lib.txt.enc" matches.
    if ( rootPath.getName().equals( Filename + ENC_EXTENSION ) )
    {
      File target_file = new File( rootPath.getParentFile(), Filename);
      // An existing plaintext copy is never overwritten, and a new Decrypt is built because this
      // method is static.
      if (! target_file.exists())
      {
        Decrypt dec = new Decrypt();
        dec.decrypt_file( rootPath, target_file);
      }
    }
  }
}
