/*
 * Static helpers read whole files or streams into byte arrays, strings or trimmed line lists,
 * write strings and serialized objects to files, and join path segments. Most of them catch their
 * own errors and report failure by a null result or by keeping what was read so far; only copy
 * passes I/O errors to the caller. Methods given an InputStream close it once they have read it,
 * so the caller should not reuse it. copy can report progress through an Updater, which keeps a
 * running byte total across calls of notiVal.
 */
package alsara.geocascade;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Hilfsklasse für verschiedene Methoden, die Funktionalität 
 * mit Strings, Dateien oder Streams bieten.
 *
 */
public class StringFileUtils {

	/**
	 * Strips at most one trailing and one leading platform separator, and maps null, "" and a lone
	 * separator to "". With '/' as separator, "/a/b/" becomes "a/b", "//" becomes "" after both
	 * strips, and "///" leaves "/".
	 */
	public static String normalizeFile(String file) {
		if((file == null) || (file.length() == 0) || file.equals(File.separator)){
			file = "";
		} else {
			// The end is stripped first; since a lone separator was handled above, at least one
			// character remains, so charAt(0) below stays in range.
			if(file.charAt(file.length()-1) == File.separatorChar){
				file = file.substring(0, file.length()-1);
			}
			if(file.charAt(0) == File.separatorChar){
				file = file.substring(1, file.length());
			}
		}
		return file;
	}

	/**
	 * Reads the stream to its end in 8192-byte chunks and closes it in every case, because the
	 * finally block closes it again.
	 */
	public static byte[] readBytes(InputStream is){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			final byte[] thearray = new byte[8192];
			for(;;){
				int b = is.read(thearray);
				if(b < 0) {
					break;
				}
				baos.write(thearray, 0, b);
			}
			is.close();
		} catch (Exception e) {
			// a failed read gives null, not the bytes read so far
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return baos.toByteArray();
	}
	
	public static byte[] readBytes(String file){
		FileInputStream fis = null;
		// A missing file has length 0, but opening it then fails and null is returned.
		File f = new File(file);
		// The array is sized from the file length taken before opening, so a read beyond that
		// length throws and the catch gives null.
		byte[] ret = new byte[(int) f.length()];
		try {
			try {
				fis = new FileInputStream(f);
			} catch (Exception e) {
				// A file that cannot be opened gives null, and so does a failed read.
				return null;
			}
			int len = 0;
			final byte[] thearray = new byte[16384];
			for(;;){
				int b = fis.read(thearray);
				if(b < 0) {
					break;
				}
				// If the file holds fewer bytes than its earlier length, the tail of ret stays
				// zero, because the array keeps its size.
				System.arraycopy(thearray, 0, ret, len, b);
				len += b;
			} 
			fis.close();
		} catch (Exception e) {
			return null;
		} finally {
			// The close is wrapped so that an error from it, or a null fis left by a failed open,
			// is ignored.
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Unlike readBytes(String), the result grows with the bytes actually read, and only a failed
	 * open gives null.
	 */
	public static byte[] readBytesOLD(String file){
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			try {
				fis = new FileInputStream(new File(file));
			} catch (Exception e) {
				return null;
			}
			final byte[] thearray = new byte[16384];
			for(;;){
				int b = fis.read(thearray);
				if(b < 0) {
					break;
				}
				baos.write(thearray, 0, b);
			} 
			fis.close();
		} catch (Exception e) {
			// a failed read keeps what was read so far
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return baos.toByteArray();
	}

	/**
	 * Joins with the platform separator; each segment is still trimmed by normalizeFile.
	 */
	public static String createPlatformFile(String[] pathNfile){
		return createFile(pathNfile, File.separator);
	}

	/**
	 * Joins with '/', but normalizeFile trims the platform separator from each segment, not '/'.
	 */
	public static String createWebFile(String[] pathNfile){
		return createFile(pathNfile, "/");
	}

	/**
	 * Example with "/" as sepChar: {"/a/", "", "b"} builds "a/" then "a/b/", and the final cut
	 * gives "a/b"; empty segments are skipped, so no separator is doubled.
	 */
	private static String createFile(String[] pathNfile, String sepChar){
		// A null or empty array throws NullPointerException with the message "no path given".
		if((pathNfile == null) || (pathNfile.length == 0)){
			throw new NullPointerException("no path given");
		}
		String retVal = "";
		for (int i = 0; i < pathNfile.length; i++) {
			String tmp = normalizeFile(pathNfile[i]);
			if(tmp.length() == 0) {
				continue;
			}
			retVal += tmp + sepChar;
		}
		// If every segment normalizes to "", the path is "".
		if (retVal.length() == 0) return retVal;
		return retVal.substring(0, retVal.length()-1);
	}

	/**
	 * Returns trimmed, non-blank lines not starting with '#', decoded in the platform default
	 * charset, or null when the file cannot be opened or read; "  # note" trims to "# note" and is
	 * skipped.
	 */
	public static String[] readLinesFromFile(String file) {
		Vector v = new Vector();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(new File(file));
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			// Reading stops as soon as ready() reports that no input can be read without blocking.
			while (br.ready()) {
				String tmp = br.readLine().trim();
				if ((tmp == null) || (tmp.length() == 0) || tmp.startsWith("#")){
					continue;
				}
				v.add(tmp);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (String [])v.toArray(new String[v.size()]);
	}

	/**
	 * Decodes the whole file with the platform default charset and trims it; null only when
	 * opening fails.
	 */
	public static String readFile(String file) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			try {
				fis = new FileInputStream(new File(file));
			} catch (IOException e) {
				return null;
			}
			final byte[] thearray = new byte[1024];
			while(true) {
				int b = fis.read(thearray);
				if(b < 0) {
					break;
				}
				baos.write(thearray, 0, b);
			}
			fis.close();
		} catch (Exception e) {
			// a failed read keeps what was read so far
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new String(baos.toString().trim());
	}

	/**
	 * Applies the same filtering as readLinesFromFile to a stream the caller supplies, and the
	 * finally block closes that stream.
	 */
	public static String[] readLinesFromIs(InputStream is) {
		Vector v = new Vector();
		InputStream fis = is;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			while (br.ready()) {
				String tmp = br.readLine().trim();
				if ((tmp == null) || (tmp.length() == 0) || tmp.startsWith("#")){
					continue;
				}
				v.add(tmp);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				br.close();
				isr.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (String [])v.toArray(new String[v.size()]);
	}
	
	/**
	 * Replaces the file with obj in Java serialization form; true only once writeObject and close
	 * both succeed, so an object that is not Serializable makes writeObject throw and gives false.
	 */
	public static boolean serializeObject(String file, Object obj) {
		boolean z = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
			z = true;
		} catch (IOException e) {
			// do nothing
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return z;
	}
	
	/**
	 * Any failure, such as a missing file or an unknown class, gives null, which looks the same as
	 * a stored null.
	 */
	public static Object deserializeObject(String file) {
		Object o = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis);
			o = ois.readObject();
			ois.close();
		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return o;
	}
	
	/**
	 * Decodes each chunk on its own with the default charset; an error ends reading and returns
	 * what was read, and the result is not trimmed, unlike read.
	 */
	public static String readSB(InputStream is) {
		final byte[] thearray = new byte[1024];
		StringBuffer s = new StringBuffer();
		try {
			for(;;){
				int b = is.read(thearray);
				if(b < 0) {
					break;
				}
				s.append(new String(thearray, 0, b));
			}
			is.close();
		} catch (Exception e) {
		}
		s.trimToSize();
		return s.toString();
	}

	/**
	 * Works like readFile but on a stream: read fully, decoded with the default charset, then
	 * trimmed.
	 */
	public static String read(InputStream is) {
		final byte[] thearray = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			for(;;){
				int b = is.read(thearray);
				if(b < 0) {
					break;
				}
				baos.write(thearray, 0, b);
			}
			is.close();
		} catch (Exception e) {
		}
		return new String(baos.toString().trim());
	}

	/**
	 * Runs the three-argument copy without progress reporting.
	 */
	public static void copy(InputStream is, File f) throws Exception {
		copy(is, f, null);
	}

	/**
	 * Creates or truncates f before reading; each chunk size goes to upd before that chunk is
	 * written, so for chunks of 8192 and 100 bytes noti gets 8192, then 8292.
	 */
	public static void copy(InputStream is, File f, Updater upd) throws Exception {
		final byte[] thearray = new byte[8192];
		FileOutputStream fos = new FileOutputStream(f);
		try {
			for(;;){
				int b = is.read(thearray);
				if(b < 0) {
					break;
				}
				if(upd != null) {
					upd.notiVal(b);
				}
				fos.write(thearray, 0, b);
			}
			is.close();
		} finally {
			// a failed read or write still closes the file, and the error reaches the caller
			fos.flush();
			fos.close();
		}
	}

	/**
	 * Makes one read of up to 1024 bytes, which may return fewer than the stream holds; null when
	 * the stream is already at its end or the read fails.
	 */
	public static InputStream readFirstK(InputStream is) {
		final byte[] thearray = new byte[1024];
		ByteArrayInputStream bais = null;
		try {
			int b = is.read(thearray);
			if(b >= 0) {
				bais = new ByteArrayInputStream(thearray, 0, b);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bais;
	}

	/**
	 * Buffers the whole stream in memory so the result can be read from a byte array; an error
	 * keeps the bytes read so far.
	 */
	public static InputStream getByteStream(InputStream is) {
		final byte[] thearray = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			for(;;){
				int b = is.read(thearray);
				if(b < 0) {
					break;
				}
				baos.write(thearray, 0, b);
			}
			is.close();
		} catch (Exception e) {
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * FileWriter encodes with the platform default charset and replaces the file; errors are
	 * printed, not thrown.
	 */
	public static void writeFile(String string, String file) {
		FileWriter out = null;
		try {
			File outFile = new File(file);
			out = new FileWriter(outFile);
			out.write(string);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Encodes the string as UTF-8 before writing, so the bytes do not depend on the platform
	 * charset; errors are printed.
	 */
	public static void writeFileURF8(String string, String file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(string.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * notiVal adds a chunk size to val and hands the new total to noti, which subclasses
	 * implement; an instance reused for a second copy keeps counting from the previous total.
	 */
	abstract static class Updater {
		int val = 0;

		public void notiVal(int val) {
			this.val += val;
			noti(this.val);
		}

		public abstract void noti(int val);

		public int getVal() {
			return val;
		}

}
}
