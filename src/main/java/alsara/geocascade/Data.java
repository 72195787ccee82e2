/*
 * Reads the stats file that Base opens, turning a missing file or any I/O error into neutral
 * results.
 */
package alsara.geocascade;

import java.io.RandomAccessFile;

public class Data {
	RandomAccessFile user_level;

	/**
	 * Returns 0 for a position outside the file, a null or empty file, or an error.
	 */
	byte getByte(int pos){
		try{
			if(user_level != null && user_level.length() != 0 && user_level.length() > pos && pos >= 0){
				user_level.seek(pos);
				return user_level.readByte();
			}
		}catch (Exception r) {
			r.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * An absent, empty or unreadable file yields a single zero byte.
	 */
	byte[] getAllBytes(){
		try{
			if(user_level == null)return new byte[1];
			else if(user_level.length() == 0)return new byte[1];
			byte[] da = new byte[(int)user_level.length()];
			user_level.seek(0);
			user_level.read(da);
			return da;
		}catch (Exception r) {
			r.printStackTrace();		}
		return new byte[1];
	}

	
	long length(){
		if (user_level!=null)
		try {
			return user_level.length();
		} catch (Exception e) {
		}
		return 0;
	}
}
