/*
 * A part holding a File; toString gives the file's path.
 */
package m.framework.network;

import java.io.File;

/**
 * Http 多重数据构建工具
 */
public class FilePart extends HTTPPart {
	private File file;

	@Override
	public String toString() {
		return file.toString();
	}
}
