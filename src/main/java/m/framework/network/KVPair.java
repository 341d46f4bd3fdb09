/*
 * Generic name/value pair; toString gives "name = value", printing null as "null".
 */
package m.framework.network;

/**
 * 键值对
 */
public class KVPair<T> {
	public String name;
	public T value;
	
	public String toString() {
		return new StringBuilder(String.valueOf(name)).append(" = ").append(value).toString();
	}
}
