/*
 * Turns a file or byte array into text with two letters from 'a' to 'p' per byte, high four bits
 * first, and turns such text back into bytes.
 */
package com.brinera.planning.utils;

import java.io.File;
import java.io.RandomAccessFile;

public final class HspBytesEncoder {

		/**
		 * Reads the whole file, then encodes it; any failure is rethrown unchanged.
		 */
		public static String  encodeFile(String fileName) throws Throwable {
		 try   {
		   byte[]   bytes = readFile(fileName);
		   return encodeBytes(bytes);
		 }
		 catch ( Throwable x )   {
		   throw x;
		 }

		}

		private static byte[]   readFile(String fileName)throws Throwable   {

		  File  file =  new File(fileName);

		  RandomAccessFile   raf =   new RandomAccessFile(file,  "r");
		  try {
		  // The whole file is read into one array sized from its length.
		  byte[]  bytes =  new  byte[(int) raf.length()];
		  raf.readFully(bytes);

		  return  bytes;
		  } finally {
		  // Closing in finally releases the file even when readFully fails.
		  raf.close();
		  }

		}



		public static String encodeBytes(byte[] bytes) {
			// each byte is written as two letters from 'a' to 'p'
			char[] hexChars = { 'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p' };

			String[] _hexMap = new String[256];

			int lowerCharBase = 97;
			int nn, high, low;
			for(nn=0; nn < 256; nn++)
			{
					// For 60, high is 3 and low is 12, giving "dm".
					high = nn/16;
					low = nn % 16;
					_hexMap[nn] = "" + hexChars[high] + hexChars[low];
			}

			StringBuffer buf = new StringBuffer();
			String hexStr = null;
			int readBytes = bytes.length;
			for(int jj = 0; jj < readBytes; jj++)
			{
					//0xFF needed to convert from signed to unsigned
					hexStr = _hexMap[0xFF & bytes[jj]];
					buf.append(hexStr);
			}

			return buf.toString();
	}

	public static byte[] decodeBytes(String byteStr) throws Exception {
			int len = byteStr.length();
			// Each byte takes two letters, so an odd length cannot be decoded.
			if ( (len % 2) != 0 ) throw new Exception("Invalid byteStream");

			int low=0, high=0, base = 97; //base "a"...
			int lowByte=0, highByte=0;
			byte[] bytes;
			char[] chars = new char[len];
			byteStr.getChars(0, len, chars, 0);

			int ii = 0, ptr=0;
			bytes = new byte[len/2];

			while (ii < len)
			{
				high = chars[ii++];
				low = chars[ii++];

				highByte = high-base;
				lowByte = low-base;

				// "dm" gives 12 + 3*16 = 60; the byte cast wraps values above 127, so "pp" gives
				// 255, stored as -1.
				bytes[ptr++] = (byte)(lowByte + highByte*16);
			}

			return bytes;
	}
}
