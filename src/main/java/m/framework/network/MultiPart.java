/*
 * Composite part holding child parts in order; toString joins each child's toString in list order
 * with no separator.
 */
package m.framework.network;

import java.util.ArrayList;

/**
 * Http 多重数据构建工具
 */
public class MultiPart extends HTTPPart {
	private ArrayList<HTTPPart> parts;

	public MultiPart() {
		parts = new ArrayList<HTTPPart>();
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();

		for (HTTPPart p : parts) {
			s.append(p.toString());
		}

		return s.toString();
	}
}
