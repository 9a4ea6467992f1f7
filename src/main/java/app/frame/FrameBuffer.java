/*
 * A plain holder with no methods. The final buffer is allocated once with the object and never
 * replaced, while length is written by its user.
 */
package app.frame;

/**
 * One buffer of the video preview stream: VideoChannelFragment.onRawBytes writes a frame's text
 * header and then its JPEG body into buffer, and keeps the announced body length in length. The
 * body length is capped at 524288 bytes, the size of buffer.
 */
public final class FrameBuffer {
    public final byte[] buffer = new byte[524288];
    public int length;
}
