/*
 * A part backed by a StringBuilder whose current text is its toString.
 */
package m.framework.network;

/**
 * 字符串部分
 */
public class StringPart extends HTTPPart {
	private StringBuilder sb;

	public StringPart() {
		sb = new StringBuilder();
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
