/*
 * Holds a process-wide singleton whose constructor creates a CryptoHelper, generates a two-part
 * keypair and derives a key from it. The instance's WithKey-based encrypt and decrypt methods all
 * go through that shared cipher. reset releases the cipher and clears the static state, so a later
 * getInstance builds a new one with a fresh keypair. The overloads that take a String iv instead
 * use the MD5 of that string as the key argument. The static helpers do dp/pixel conversion,
 * reflective resource lookup, display size, status bar height, tablet detection and OS-code
 * bucketing.
 */
package com.melvivio.nfilter.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.melvivio.nfilter.CryptoHelper;
import com.melvivio.nfilter.SelectDialog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NFilterUtils
{
    private static byte[] key;
    private static byte[] iv;
    /**
     * Static and shared by every instance method that uses the generated key. It is assigned only
     * in the constructor and nulled by reset.
     */
    private static CryptoHelper cipher = null;
    private static NFilterUtils instance = null;

    private NFilterUtils()
    {
        cipher = new CryptoHelper();

        byte[][] keypair = cipher.generateKeypair();

        key = keypair[0];
        // generateKeypair's result is read as key at index 0 and iv at index 1.
        iv = keypair[1];

        // Passes the generated pair to deriveKey on the same cipher object that the WithKey calls
        // later use.
        cipher.deriveKey( key, iv );
    }

    public static byte[] base64Decode(String encodedString)
    {
        // Uses a fresh CryptoHelper, so base64 helpers work without getInstance.
        CryptoHelper cipher = new CryptoHelper();

        return cipher.base64Decode( encodedString );
    }

    public static String base64Encode(byte[] buffer)
    {
        CryptoHelper cipher = new CryptoHelper();

        return cipher.base64Encode( buffer );
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by 160 gives the scale. For example, 480 dpi gives 3.0, so 10 dp
        // becomes 30 px.
        float screenDensity = metrics.densityDpi / 160.0F;

        return ( dp * screenDensity );
    }

    public static float convertPixelsToDp(float px, Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDensity = metrics.densityDpi / 160.0F;

        // Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        return ( px / screenDensity );
    }

    public static int findRClassforInt(Context context, String targetInnerClass, String targetField)
    {
        int result = 0;

        try
        {
            // Loads a class named from the package name, a decoded separator and the inner class
            // name, then scans its declared fields by name.
            Field[] fieldList = Class.forName( context.getPackageName() + SelectDialog.xorDecode( "" ) + targetInnerClass ).getDeclaredFields();

            for ( Field field : fieldList )
            {
                if ( field.getName().equals( targetField ) )
                    result = field.getInt( Integer.TYPE );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return result;
    }

    public static int[] findRClassforIntArr(Context context, String targetInnerClass, String targetField)
    {
        int[] result = null;

        try
        {
            Field[] fieldList = Class.forName( context.getPackageName() + SelectDialog.xorDecode( "" ) + targetInnerClass ).getDeclaredFields();

            for ( Field field : fieldList )
            {
                if ( field.getName().equals( targetField ) )
                    result = (int[]) field.get( new int[0] );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one keypair.
     */
    public static synchronized NFilterUtils getInstance()
    {
        if ( instance == null )
            instance = new NFilterUtils();

        return instance;
    }

    public static int[] getRealDisplaySize(Context context)
    {
        int[] size = new int[2];

        try
        {
            Display display = ( (WindowManager) context.getSystemService( SecurityHelper.unscramble( "" ) ) ).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();

            display.getMetrics( metrics );

            int displayWidth = metrics.widthPixels;
            int displayHeight = metrics.heightPixels;

            size[0] = displayWidth;
            size[1] = displayHeight;

            // A zero width or height is routed to the NullPointerException handler for logging.
            // The array is still returned with whatever was written, for example {0, 1920}.
            if ( displayWidth == 0 || displayHeight == 0 )
                throw new NullPointerException();
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( SecurityException e )
        {
            e.printStackTrace();
        }
        catch ( NullPointerException e )
        {
            Log.e( SelectDialog.xorDecode( "" ), SecurityHelper.unscramble( "" ) );

            e.printStackTrace();
        }

        return size;
    }

    public static int getStatusBarHeight(Activity activity)
    {
        Rect rect = new Rect();
        View view = activity.getWindow().getDecorView();

        view.getWindowVisibleDisplayFrame( rect );

        // The top of the visible frame is used first. It reads 0 when no status bar offset is
        // reported, which triggers the resource fallback.
        int statusBarHeight = rect.top;

        if ( statusBarHeight == 0 )
        {
            int statusBarHeightId = activity.getResources().getIdentifier( SecurityHelper.unscramble( "" ),
                                                                           SelectDialog.xorDecode( "" ),
                                                                           SecurityHelper.unscramble( "" ) );

            if ( statusBarHeightId > 0 )
            {
                int heightPixel = activity.getResources().getDimensionPixelSize( statusBarHeightId );
                // Uses 75% of the resource's pixel size: a 100 px dimension gives 75.
                statusBarHeight = (int) ( 0.75 * heightPixel );
            }
            else
            {
                // A second identifier lookup with other decoded names runs only when the first
                // finds nothing. If both fail, the result stays 0.
                statusBarHeightId = activity.getResources().getIdentifier( SelectDialog.xorDecode( "" ),
                                                                           SecurityHelper.unscramble( "" ),
                                                                           SelectDialog.xorDecode( "" ) );

                if ( statusBarHeightId > 0 )
                {
                    int heightPixel = activity.getResources().getDimensionPixelSize( statusBarHeightId );
                    statusBarHeight = (int) ( 0.75 * heightPixel );
                }
            }
        }

        return statusBarHeight;
    }

    public static boolean isTablet(Context context)
    {
        // Masks the size bits of screenLayout. A large or xlarge size counts as a tablet.
        boolean device_large = ( ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE );
        boolean device_xlarge = ( ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE );

        return ( device_large || device_xlarge );
    }

    public byte[] decrypt(String iv, byte[] cipherText)
    {
        CryptoHelper cipher = new CryptoHelper();

        // Hashes the iv string with nFilterMD5 and passes it as the key to a fresh CryptoHelper,
        // independent of the singleton's generated key.
        return cipher.decrypt( nFilterMD5( iv.getBytes() ), cipherText );
    }

    public byte[] decrypt(String iv, String encodedCipherText)
    {
        CryptoHelper cipher = new CryptoHelper();
        byte[] plainText = null;
        byte[] cipherText = cipher.base64Decode( encodedCipherText );

        plainText = new byte[cipherText.length];

        // Decrypts one byte at a time, each as its own one-byte block with the same hashed iv, so
        // a 5-byte input makes 5 decrypt calls and yields 5 bytes.
        for ( int i = 0; i < cipherText.length; i++ )
        {
            byte[] temp = { cipherText[i] };                                                    // block size : 1
            byte[] block = cipher.decrypt( nFilterMD5( iv.getBytes() ), temp );

            plainText[i] = block[0];

            temp[0] = 0x00;
        }

        return plainText;
    }

    public byte[] decrypt(byte[] input)
    {
        return cipher.decryptWithKey( input );
    }

    public byte[] decrypt(String input)
    {
        try
        {
            // Uses the platform default charset. A null input, or any NullPointerException raised
            // in this call, is logged and yields null.
            return cipher.decryptWithKey( input.getBytes() );
        }
        catch ( NullPointerException e )
        {
            Log.e( SelectDialog.xorDecode( "" ), SecurityHelper.unscramble( "" ) );

            return null;
        }
    }

    public byte[] encrypt(String iv, byte[] plainText)
    {
        // Uses the MD5 of the iv string as the key argument, pairing with decrypt(String, byte[]).
        return cipher.encrypt( nFilterMD5( iv.getBytes() ), plainText );
    }

    public String encryptBase64(String iv, byte[] plainText)
    {
        return base64Encode( encrypt( iv, plainText ) );
    }

    public String getSHA256(String str)
    {
        String SHA = null;

        try
        {
            // Writes each digest byte as two lowercase hex digits. Adding 256 then dropping the
            // first character keeps leading zeros: 0x0a becomes 266, which is "10a", then "0a".
            MessageDigest sh = MessageDigest.getInstance( SelectDialog.xorDecode( "" ) );

            sh.update( str.getBytes() );

            byte byteData[] = sh.digest();
            StringBuffer sb = new StringBuffer();

            for ( int i = 0; i < byteData.length; i++ )
                sb.append( Integer.toString( ( byteData[i] & 0xff ) + 256, 16 ).substring( 1 ) );

            SHA = sb.toString();
        }
        catch ( NoSuchAlgorithmException e )
        {
            // Returns null when the decoded algorithm name is unavailable.
            SHA = null;

            e.printStackTrace();
        }

        return SHA;
    }

    public byte[] nFilterMD5(byte[] in)
    {
        try
        {
            // Any failure returns null, which the String-iv overloads then pass on to the cipher.
            MessageDigest md = MessageDigest.getInstance( SecurityHelper.unscramble( "" ) );

            md.reset();

            return md.digest( in );
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    public byte[] nSaferDecrypt(byte[] input)
    {
        return cipher.decryptWithKey( input );
    }

    public byte[] nSaferDecryptWithBase64(String encoded)
    {
        if ( encoded == null )
            return new byte[0];

        byte[] result = null;
        byte[] temp = null;

        byte[] encodedArr = cipher.base64Decode( encoded );

        // decrypted in 16-byte blocks, the remainder as one short block
        int paddingLength = encodedArr.length / 16;
        // For example, 37 decoded bytes give two 16-byte blocks and one 5-byte remainder, and the
        // result is 37 bytes long.
        int otherLength = encodedArr.length % 16;

        result = new byte[encodedArr.length];

        byte[] paddingBlock = null;
        int i = 0;

        for ( ; i < paddingLength; i++ )
        {
            temp = new byte[16];

            System.arraycopy( encodedArr, i * 16, temp, 0, 16 );

            paddingBlock = cipher.decryptWithKey( temp );

            // Copies exactly 16 bytes, so decryptWithKey must return at least 16 bytes for a
            // 16-byte block.
            System.arraycopy( paddingBlock, 0, result, i * 16, 16 );
        }

        if ( otherLength > 0 )
        {
            temp = new byte[otherLength];

            paddingBlock = new byte[otherLength];

            System.arraycopy( encodedArr, i * 16, temp, 0, otherLength );

            paddingBlock = cipher.decryptWithKey( temp );

            System.arraycopy( paddingBlock, 0, result, i * 16, otherLength );
        }

        // Zeroes the last decrypted block, the decoded input and the last input chunk. The
        // returned result is left intact.
        if ( paddingBlock != null )
        {
            for ( int j = 0; j < paddingBlock.length; j++ )
            {
                paddingBlock[j] = 0x00;
            }
        }

        for ( int j = 0; j < encodedArr.length; j++ )
        {
            encodedArr[j] = 0x00;
        }

        if ( temp != null )
        {
            for ( int j = 0; j < temp.length; j++ )
            {
                temp[j] = 0x00;
            }
        }

        return result;
    }

    public int[] permutation(int num)
    {
        int[] output = new int[num];
        byte[] buffer = cipher.permutation( num );

        // Each byte is read as unsigned, so values range from 0 to 255; for example, (byte) 0xF0
        // becomes 240.
        for ( int i = 0; i < buffer.length; i++ )
            output[i] = buffer[i] & 0xff;

        return output;
    }

    public void reset()
    {
        // Clears all static state. Cipher-based calls must wait until getInstance has created a
        // new instance.
        key = null;
        iv = null;

        cipher.release();
        cipher = null;
        instance = null;
    }

    public byte[] encrypt(byte[] in, byte[] iv)
    {
        // Passes both arrays straight to the shared cipher, with no MD5 step, unlike
        // encrypt(String, byte[]).
        return cipher.encrypt( in, iv );
    }

    public String encryptBase64(byte[] buf)
    {
        return base64Encode( encrypt( buf ) );
    }

    public byte[] encrypt(byte[] input)
    {
        return cipher.encryptWithKey( input );
    }

    public byte[] nSaferEncrypt(byte[] input)
    {
        return cipher.encryptWithKey( input );
    }

    public String nSaferEncryptWithBase64(byte[] buf)
    {
        return cipher.base64Encode( cipher.encryptWithKey( buf ) );
    }

    public static int getReleaseVersion(int osCode)
    {
        // Buckets osCode: 7 to 10 gives 2, 11 to 14 gives 3, 15 to 20 gives 4 and above 20 gives
        // 5. Anything below 7 gives 0, so 19 gives 4 and 6 gives 0.
        if ( osCode >= 7 && osCode <= 10 )
            return 2;
        else if ( osCode >= 11 && osCode <= 14 )
            return 3;
        else if ( osCode > 14 && osCode <= 20 )
            return 4;
        else if ( osCode > 20 )
            return 5;
        else
            return 0;
    }

}
