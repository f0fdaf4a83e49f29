/*
 * Computes message-digest hashes of the installed package file or of any stream, builds a path
 * under the app's native library directory, and unmasks XOR-encoded string constants. getAppHash
 * finds the package file through PackageManager and passes its path to getHash(String), which
 * opens a stream and passes it to getHash(InputStream). Stored format strings and messages go
 * through decodeString before use.
 */
package net.melvivio.ap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppCommonUtils {
	protected static final String EMPTY_TEXT = "";

	protected static final String EMPTY = "";

	/**
	 * 해당 App의 해시 정보를 리턴한다.
	 * 
	 * @param algorithm
	 *            생성할 해시 알고리즘
	 * @return 해시 값
	 */
	public static String getAppHash(Context context, String algorithm) throws FileNotFoundException,
			NameNotFoundException, NoSuchAlgorithmException {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		// sourceDir is the path of the installed package file, so the hash covers that file.
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		String sourceDir = applicationInfo.sourceDir;

		return getHash(sourceDir, algorithm);
	}

	/**
	 * 해당 파일의 해시 정보를 리턴한다.
	 * 
	 * @param path
	 *            생성할 파일의 경로
	 * @param algorithm
	 *            생성할 해시 알고리즘
	 * @return 해시 값
	 */
	public static String getHash(String path, String algorithm) throws FileNotFoundException, NoSuchAlgorithmException {
		// A missing file throws FileNotFoundException with the path as its message. Other failures
		// are printed and give null, while NoSuchAlgorithmException is passed on. The stream is
		// closed in finally, and errors from close are ignored.
		if (new File(path).exists() == false) {
			throw new FileNotFoundException(String.format(path));
		}

		String result = null;
		InputStream input = null;
		try {
			input = new FileInputStream(path);
			result = getHash(input, algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public static String getLibraryPath(Context context) {
		PackageManager packageManager = null;
		PackageInfo packageInfo = null;

		packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			// If package info is missing, the decoded message is printed and the process exits
			// with status 1 rather than returning.
			if (packageInfo == null) {
				System.err.println(decodeString(""));
				System.exit(1);
			}
		} catch (NameNotFoundException e) {
			System.err.println(decodeString(""));
			System.err.println(decodeString("") + e.toString());
			System.exit(1);
		}

		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		// The decoded suffix is appended directly to nativeLibraryDir.
		String path = applicationInfo.nativeLibraryDir + decodeString("");

		return path;
	}

	/**
	 * 입력스트림으로 입력받은 값에 대한 해시 정보를 리턴한다.
	 * 
	 * @param input
	 *            해시를 생성 할 원본 InputStream
	 * @param algorithm
	 *            생성할 해시 알고리즘
	 * @return 해시 값
	 */
	public static String getHash(InputStream input, String algorithm) throws NoSuchAlgorithmException {
		StringBuffer fileData = new StringBuffer();
		byte[] buffer = new byte[32768];
		MessageDigest digest;

		try {
			digest = MessageDigest.getInstance(algorithm);
			digest.reset();

			int size = 0;
			// Reads in 32 KB chunks until read returns 0 or -1.
			while ((size = input.read(buffer, 0, buffer.length)) > 0) {
				digest.update(buffer, 0, size);
			}

			byte[] result = digest.digest();

			for (int i = 0; i < result.length; i++) {
				// Each digest byte is formatted with the decoded format string. If a read fails
				// before this point, nothing has been appended and the method returns an empty
				// string instead of null.
				fileData.append(String.format(decodeString(""), result[i]));
			}
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String hash = fileData.toString();

		return hash;
	}

	/**
	 * The argument must be a String or the cast throws. Working back from the last index, each
	 * character is XORed with 0x5E and the one before it with 0x58, two at a time. For a length of
	 * 3, indexes 2, 1 and 0 use 0x5E, 0x58 and 0x5E. Applying the method twice restores the input.
	 */
	public static String decodeString(Object obj) {
		String text = (String) obj;

		int len = text.length();

		char[] bytes = new char[len];

		// XOR from the end, alternating 0x5E and 0x58
		for (int i = (len - 1); i >= 0; i--) {
			bytes[i] = (char) (text.charAt(i) ^ 0x5E);

			if ((i - 1) < 0) {
				break;
			}

			bytes[(i - 1)] = (char) (text.charAt((i - 1)) ^ 0x58);

			i--;
		}

		return new String(bytes);
	}

	public static String getSystemPropertyAsString(String target) {
		return EMPTY;
	}
}
