/*
 * Sends the named command through the activity if it is connected. Mode 0 ignores the result.
 * Other modes call onSendFailed when sendIfConnected returns false.
 */
package app.ui;

public final class FirmwareRetryTask implements Runnable {
	public final FirmwareFragment firmware;
	public final int mode;
	public final String name;
	public FirmwareRetryTask(FirmwareFragment firmware, String name, int mode) {
		this.mode = mode;
		this.firmware = firmware;
		this.name = name;
	}
	
	@Override
	public void run() {
		switch (mode) {
		case 0:
			firmware.activity.sendIfConnected(name, false);
			return;
		default:
			if (!firmware.activity.sendIfConnected(name, false))
				firmware.onSendFailed();
		}
	}
}
