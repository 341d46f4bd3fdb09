// Stand-in for the m.framework.utils.Data helper of the maker's network library: only byteToHex,
// which ByteArrayPart calls.
package m.framework.utils;

public class Data {

    /** Lower-case hex text of the bytes, two digits each; empty for null. */
    public static String byteToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format("%02x", b & 0xff));
            }
        }
        return hex.toString();
    }
}
