/*
 * A byte-buffer part whose toString renders the buffer via Data.byteToHex.
 */
package m.framework.network;

import m.framework.utils.Data;

/**
 * 字节数组部分
 */
public class ByteArrayPart extends HTTPPart {
	private byte[] buffer;

	public String toString() {
		return Data.byteToHex(buffer);
	}
}
