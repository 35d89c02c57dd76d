package com.lanrevan.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	protected static MessageDigest digest = null;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	public static String md5File(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		byte buffer[] = new byte[1024];

		int read;
		while ((read = in.read(buffer)) > 0) {
			digest.update(buffer, 0, read);
		}

		in.close();
		return digestToHex(digest.digest());
	}

	public static String md5String(String str) {
		return md5Bytes(str.getBytes());
	}

	public static String md5Bytes(byte bytes[]) {
		digest.update(bytes);
		return digestToHex(digest.digest());
	}

	private static String toHex(byte bytes[], int start, int length) {
		StringBuffer retval = new StringBuffer(length * 2);
		int end = start + length;

		for (int i = start; i < end; i++) {
			appendHexByte(bytes[i], retval);
		}

		return retval.toString();
	}

	private static void appendHexByte(byte b, StringBuffer buff) {
		char a, c;

		a = hexDigits[(b & 0xf0) >> 4];
		c = hexDigits[b & 0x0f];
		buff.append(a);
		buff.append(c);
	}

	public static boolean verifyMd5(String content, String md5str) {
		String md5Str = md5String(content);
		return (md5Str.equals(md5str));
	}

	public static String md5MappedFile(File file) throws IOException {
		FileInputStream inputStream = new FileInputStream(file);
		MappedByteBuffer byteBuffer = inputStream.getChannel().map(
				FileChannel.MapMode.READ_ONLY, 0, file.length());

		digest.update(byteBuffer);
		inputStream.close();
		return digestToHex(digest.digest());
	}

	private static String digestToHex(byte bytes[]) {
		return toHex(bytes, 0, bytes.length);
	}
}
