/*
 * Encrypts and decrypts files with one DES cipher (ECB mode, PKCS5 padding) whose key is built
 * from the static desKeyData bytes. The constructor builds the key and cipher once and stores them
 * in desKey and desCipher. Each process_file overload re-initialises that shared cipher for the
 * requested mode and streams bytes through a CipherInputStream. processAllDirsAndFiles walks a
 * directory tree and skips names that start with a period. It picks .c and .h files when
 * encrypting, or .enc files otherwise, and mirrors each file's relative path under an output
 * directory.
 */
package valtetix.appcoe.core.encryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import valtetix.appcoe.core.util.AppCOEException;

//An Encryption algorithm for porting.
public class EncryptAlgorithm
{
    //A variable to indicate the period symbol.
    private static final String PERIOD = ".";

    //The DES key data, used for both encrypting and decrypting (placeholder).
    static byte[] desKeyData =
    {
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };   
    /**
     * Suffix added when encrypting and stripped when decrypting; the tree walk also uses it to
     * choose which files to decrypt.
     */
    public static final String ENC_EXTENSION = ".enc";
    public static final String C_EXTENSION = ".c";
    public static final String H_EXTENSION = ".h";
    
    /**
     * DES works in 8-byte blocks and PKCS5 always adds padding, so ciphertext is 1 to 8 bytes
     * longer than the input: a 10-byte file becomes 16 bytes, and an 8-byte file also becomes 16.
     */
    private static final String CIPHER_NAME = "DES/ECB/PKCS5Padding";
    /**
     * Algorithm name given to SecretKeyFactory; it must match the DESKeySpec built from
     * desKeyData.
     */
    private static final String CIPHER_TYPE = "DES";
    
    
    // Define the encoding string.
    public static final String ENCODING = "UTF-8";

    /**
     * Both are set once by init() and shared by every process method; each method calls init on
     * desCipher first, so the cipher's mode is whatever the most recent call chose.
     */
    SecretKey desKey = null;
    Cipher desCipher = null;

    public EncryptAlgorithm()
    {
        init();
    }

    private void init()
    {
        desKey = generate_key();
        desCipher = open_cipher_key();
    }

    /**
     * Builds a DES key from the first 8 bytes of desKeyData through a SecretKeyFactory; if any
     * step raises, desKey stays null and null is returned.
     */
    public static SecretKey generate_key()
    {
        SecretKey desKey = null;
        DESKeySpec desKeySpec = null;
        SecretKeyFactory keyFactory = null;

        try
        {
            desKeySpec = new DESKeySpec( desKeyData );
            keyFactory = SecretKeyFactory.getInstance( CIPHER_TYPE );
            desKey = keyFactory.generateSecret( desKeySpec );
        }
        catch (InvalidKeyException e) { new AppCOEException (e); }
        catch (NoSuchAlgorithmException e) { new AppCOEException (e); }
        catch (InvalidKeySpecException e) { new AppCOEException (e); }

        return desKey;
    }

    /**
     * Only looks up the transformation and leaves the cipher uninitialised, so callers must init
     * it with a mode and key before reading through it.
     */
    public static Cipher open_cipher_key()
    {
        Cipher desCipher = null;

        try 
        {
            desCipher = Cipher.getInstance( CIPHER_NAME );
        } 
        catch (NoSuchAlgorithmException e)
        {
            new AppCOEException (e);
        }
        catch (NoSuchPaddingException e)
        {
            new AppCOEException (e);
        }

        return desCipher;
    }

    /**
     * Used to process directories.  Files and directories that begin with a "."
     *    are skipped.
     *  This method will read the contents of the directory and fire off our
     *    process routine to work on each file.  If a directory is encountered,
     *    this method will loop through that as well.
     */
     
    protected void processAllDirsAndFiles( final File dir, final File root, final File outdir, final int mode )
    {
        // Directories fan out into their children and return; only plain files reach the extension
        // checks below.
        if ( dir.isDirectory() )
        {
            final FilenameFilter filter = new FilenameFilter()
            {
                @Override
                public boolean accept( File dir, String name ) 
                {
                    // Rejects any name starting with a period, so hidden files and whole hidden
                    // directories are never visited.
                    return !( name.startsWith( PERIOD ) );
                }
            };

            // list returns bare names, so each one is joined back onto dir in the recursive call.
            final String[] children = dir.list( filter );

            for ( int i = 0; i < children.length; i++ )
            {
                processAllDirsAndFiles( new File( dir, children[ i ] ), root, outdir, mode );
            }

            return;
        }

        String filename = dir.getName();

        // Any mode other than ENCRYPT_MODE takes the second branch, which only handles names
        // ending in .enc.
        if (mode == Cipher.ENCRYPT_MODE) {
          
          if ( filename.endsWith( C_EXTENSION ) || filename.endsWith( H_EXTENSION ) )
          {
            try
            {
                // Passes the file's directory, not the file, so process_file can rebuild the input
                // path and work out its position relative to root.
                process_file( filename, dir.getParentFile(), root, outdir, mode );
            }
            catch (IOException e)
            {
                new AppCOEException (e);
            }
        }
        } 
        else
        {
          if (filename.endsWith(ENC_EXTENSION))
          {
            try
            {
              process_file(filename, dir.getParentFile(), root, outdir, mode );
            }
            catch (IOException e)
            {
              new AppCOEException (e);
            }
          }
        }
    }
    
    // encrypt and decrypt file based on  mode
    protected void process_file( String filename, final File path, final File root,  final File outdir, final int mode )
    throws IOException
    {
        // Maps a file under root to the same relative location under outdir, adding or removing
        // the .enc suffix by mode, then copies it through the cipher.
        String path_fragment = null;

        // The 8-byte buffer matches the DES block size, but a CipherInputStream read may still
        // return fewer bytes, so only i bytes are written.
        byte[] b = new byte[ 8 ];

        File infile = new File( path.getPath() + File.separatorChar + filename );
        File outfile= null;

        // Cuts root's path off the front, so root "/src" and path "/src/a/b" give "/a/b"; path
        // must start with root's path.
        path_fragment = path.getPath().substring( root.getPath().length() );

        if ( Cipher.DECRYPT_MODE == mode )
        {
          // Removes the suffix, so "main.c.enc" becomes "main.c"; the tree walk only passes .enc
          // names in this mode.
          String outfilename = filename.substring(0, filename.length() - ENC_EXTENSION.length());
          // With outdir "/out", fragment "/a" and "main.c" the string is "/out//a/main.c";
          // java.io.File collapses the doubled separator.
          outfile = new File( outdir + File.separator + path_fragment + File.separator + outfilename );
            try
            {
                desCipher.init(Cipher.DECRYPT_MODE, desKey);
            }
            catch (InvalidKeyException e)
            {
                new AppCOEException (e);
            }
        }
        else   // Cipher.ENCRYPT_MODE
        {
          
          // Encrypted copies keep their full name plus the suffix, so "main.c" becomes
          // "main.c.enc".
          outfile = new File( outdir + File.separator + path_fragment + File.separator + filename + ENC_EXTENSION );
          
            try
            {
                desCipher.init(Cipher.ENCRYPT_MODE, desKey);
            }
            catch (InvalidKeyException e)
            {
                new AppCOEException (e);
            }
        }
        
        // Creates the mirrored directories on demand, so the output tree need not exist
        // beforehand.
        if ( !outfile.getParentFile().exists())
          outfile.getParentFile().mkdirs();

        try ( FileInputStream fis = new FileInputStream( infile );
              FileOutputStream fos = new FileOutputStream( outfile );
              CipherInputStream cis = new CipherInputStream( fis, desCipher ) )
        {
            // The padded last block is only produced once the underlying file reaches its end, so
            // the loop must read until -1 for the output to be complete.
            int i = cis.read(b);
            while( i != -1 )
            {
                fos.write( b, 0, i );
                i = cis.read(b);
            }
        }
    }

    // encrypt and decrypt file based on  mode
    protected void process_file( final File infile, final File outfile, final int mode) throws IOException
    {
        // Works like the tree version but takes both files directly; Decrypt.decrypt_file(File,
        // File) calls it.
        byte[] b = new byte[ 8 ];

      if ( Cipher.DECRYPT_MODE == mode )
      {
        try
        {
            desCipher.init(Cipher.DECRYPT_MODE, desKey);
        }
        catch (InvalidKeyException e)
        {
            new AppCOEException( e );
        }
      }
      else   // Cipher.ENCRYPT_MODE
      {
        try
        {
            desCipher.init(Cipher.ENCRYPT_MODE, desKey);
        }
        catch (InvalidKeyException e)
        {
            new AppCOEException (e );
        }
      }

        if ( !outfile.getParentFile().exists())
          outfile.getParentFile().mkdirs();

        try ( FileInputStream fis = new FileInputStream( infile );
              FileOutputStream fos = new FileOutputStream( outfile );
              CipherInputStream cis = new CipherInputStream( fis, desCipher ) )
        {
            int i = cis.read(b);

            while( i != -1 )
            {
                fos.write( b, 0, i );
                i = cis.read(b);
            }
        }
    }    
    
    // encrypt and decrypt file based on  mode
    protected String process_file( final File infile, final int mode)
    throws IOException
    {
        // Gives back the whole processed file as one in-memory string, decoding the output bytes
        // with ENCODING in either mode.
        byte[] b = new byte[ 2048 ];

      if ( Cipher.DECRYPT_MODE == mode )
      {
        try
        {
            desCipher.init(Cipher.DECRYPT_MODE, desKey);
        }
        catch (InvalidKeyException e)
        {
            new AppCOEException (e );
        }
      }
      else   // Cipher.ENCRYPT_MODE
      {
        try
        {
            desCipher.init(Cipher.ENCRYPT_MODE, desKey);
        }
        catch (InvalidKeyException e)
        {
            new AppCOEException (e);
        }
      }
        
        //The buffer for concatenating the multiple encoded values, decoded once at the end so that
        //no character is split between two reads
        ByteArrayOutputStream tmp_buf = new ByteArrayOutputStream( 2048 );

        // Nothing is written to disk here; the stream closes once the loop has reached end of
        // file.
        try ( FileInputStream fis = new FileInputStream( infile );
              CipherInputStream cis = new CipherInputStream( fis, desCipher ) )
        {
            int i = cis.read(b);
            while( i != -1 )
            {
                tmp_buf.write( b, 0, i );
                i = cis.read(b);
            }
        }
        //Return the processed String
        return tmp_buf.toString( ENCODING );
    }


}
