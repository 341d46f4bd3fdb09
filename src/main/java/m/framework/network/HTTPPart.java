package m.framework.network;

/**
 * A part of a multipart HTTP body; each kind of part (string, file, bytes, several parts) gives
 * its content through toString.
 */
public abstract class HTTPPart {
}
