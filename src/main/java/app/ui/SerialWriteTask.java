/*
 * Runs one serial-side job on a worker thread. With action 0 it writes data to the serial
 * connection while holding the ActivityMain lock. With any other action it appends data to the
 * main log stream.
 */
package app.ui;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import app.driver.SerialConnection;

import java.io.IOException;

public final class SerialWriteTask implements Runnable {
    public final byte[] data;
    public final ActivityMain main;
    public final int action;

    public SerialWriteTask(ActivityMain main, byte[] data, int action) {
        this.action = action;
        this.main = main;
        this.data = data;
    }

    @Override
    public final void run() {
        switch(action) {
        case 0:
            sendSerialData();
            // For supported models the thread pauses 10 ms after each write. The pause comes after
            // the synchronized block, so the lock is already released.
            if (DeviceModels.isSupportedModel(this.main.model)) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the task with an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            break;
        default:
            try {
                this.main.logStream.write(this.data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void sendSerialData() {
        // Locking on main serializes this write with other code that synchronizes on the same
        // activity.
        synchronized(main) {
            try {
                SerialConnection connection = this.main.serialConnection;
                // With no connection nothing is written and ioLock is not signalled.
                if (connection != null) {
                    connection.write(300, data);
                    // ioLock is signalled only after a write returns without an exception.
                    main.ioLock.signal();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
