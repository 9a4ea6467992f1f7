// Stands in for the input manager of the unserved USB serial driver library: the thread that reads a serial port.
package app.io;

import app.driver.SerialConnection;

import java.util.Arrays;

/**
 * Reads the port in a loop and hands each chunk read to the listener, until stop() is called or a
 * read fails. state is 1 (stopped) before run() starts and after it ends, 2 while running and 3
 * once stop() has been asked for. A read failure while running is reported to the listener. A read
 * blocked on a quiet port returns when the port is closed.
 */
public class IoManager implements Runnable {
    public interface Listener {
        /** Called on the reading thread with the bytes of one read. */
        void onData(byte[] data);

        /** Called on the reading thread when a read fails while running; the loop then ends. */
        void onError(Exception e);
    }

    public volatile int state = 1;
    private final SerialConnection port;
    private final Listener listener;

    public IoManager(SerialConnection port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        if (state == 2) {
            state = 3;
        }
    }

    @Override
    public void run() {
        state = 2;
        byte[] buffer = new byte[4096];
        try {
            while (state == 2) {
                int length = port.read(buffer);
                if (length > 0) {
                    listener.onData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (Exception e) {
            if (state == 2) {
                listener.onError(e);
            }
        } finally {
            state = 1;
        }
    }
}
