/*
 * Presents a list of input streams as one stream read end to end. curIs indexes the current stream
 * and advances only when a read returns -1. available reports only the current stream, skip always
 * throws, and close closes every stream.
 */
package m.framework.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Http 多重数据输入流
 */
public class MultiPartInputStream extends InputStream {
	private ArrayList<InputStream> isList;
	private int curIs;

	MultiPartInputStream() {
		isList = new ArrayList<InputStream>();
	}
	
	private boolean isEmpty() {
		return isList == null || isList.size() <= 0 || curIs >= isList.size();
	}

	public int available() throws IOException {
		if(isEmpty())
			return 0;
		return isList.get(curIs).available();
	}

	public void close() throws IOException {
		for (InputStream is : isList)
			is.close();
	}

	public long skip(long byteCount) throws IOException {
		throw new IOException();
	}

	public int read() throws IOException {
		if(isEmpty())
			return -1;
		int b = isList.get(curIs).read();
		while(b < 0) {
			++curIs;
			if(curIs >= isList.size())
				break;
			b = isList.get(curIs).read();
		}
		return b;
	}

	public int read(byte[] buffer, int offset, int count) throws IOException {
		if(isEmpty())
			return -1;
		int r = isList.get(curIs).read(buffer, offset, count);
		// A read of 0 bytes does not advance; after the last stream ends, -1 is passed through.
		while(r < 0) {
			++curIs;
			if(curIs >= isList.size())
				break;
			r = isList.get(curIs).read(buffer, offset, count);
		}
		return r;
	}
}
