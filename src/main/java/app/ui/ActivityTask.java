/*
 * Runs one of several activity jobs on a shared ActivityMain, chosen by mode. Mode 0 copies the
 * app directory from shared external storage into the app-specific external files directory, once,
 * guarded by a flag file. Modes 1 and 4 close the log stream. Mode 2 refreshes the home list or an
 * open Templates page. Mode 3 is the periodic tick: it reconnects the USB serial port, releases
 * the IO lock, drives fragment ticks and reposts updateRunnable. Every other mode scrolls the
 * console to the bottom. All state is read and written through fields of the activity.
 */
package app.ui;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.widget.ScrollView;

import app.driver.SerialConnection;
import app.driver.UsbDriverBase;
import app.driver.UsbDriverGroupA;
import app.driver.UsbDriverGroupB;
import app.driver.UsbDriverGroupC;
import app.driver.UsbDriverGroupD;
import app.driver.UsbSerialDriver;
import app.io.IoManager;
import app.probe.DriverRegistry;
import androidx.core.content.ContextCompat;
import app.util.AppUtils;
import app.util.CountDownLock;
import app.util.StorageUtils;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ActivityTask implements Runnable {
	public final ActivityMain activity;
	public final int mode;
	public ActivityTask(ActivityMain activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		switch (mode) {
		case 0:
			// The source is under the shared storage root and the destination is under the first
			// app-specific external files directory, both named by getStorageDirName.
			String mediaDir = Environment.getExternalStorageDirectory().getPath();
			final File srcDirFile = StorageUtils.ensureDir(mediaDir, activity.getStorageDirName());
			File internalDir = ContextCompat.getExternalFilesDirs(activity.getApplicationContext(), null)[0];
			final File destDirFile = StorageUtils.ensureDir(internalDir.getPath(), activity.getStorageDirName());
			File migratedFlagFile = new File(destDirFile, "appDirMigrated");
			// The flag is created before the copy is tried. Any later run that finds the flag
			// skips the copy, whatever the outcome of this one. This includes the case where no
			// source directory existed.
			if (!migratedFlagFile.exists()) {
				try {
					migratedFlagFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (srcDirFile.isDirectory())
					AppUtils.copyDir(srcDirFile, destDirFile);
			}
			return;
			
		case 1:
			try {
				activity.logStream.close();
				// The follow-up task is posted to the activity's handler, so it runs on that
				// handler's thread after the close.
				activity.handler.post(new app.util.PostedTask(20, this));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
			
		case 2:
			Log.i("MainActivity", "recheck import file");
			// An open Templates page reloads its list.
			if (activity.configFragment == null)
				activity.homeList.restoreSelection();
			else if (activity.configFragment instanceof TemplateFragment)
				activity.configFragment.onRefresh();
			return;
		case 3:
			// replyWaitTicks counts down one per tick and stops at zero.
			if (activity.replyWaitTicks != 0) {
				activity.replyWaitTicks--;
			}
			
			// A nonzero connectCountdown drops by one each tick. On reaching zero it is reset to 5, so
			// a connection attempt comes every fifth tick. At zero it stays idle.
			if (activity.connectCountdown != 0 && --activity.connectCountdown == 0) {
				activity.connectCountdown = 5;

				if (activity.serialConnection == null) {
					activity.disconnect();
					

					// Acquire a new connection.
					final UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
					
					// The registry maps (vendorId, productId) pairs to driver classes. Lookup with
					// Pair works because Pair compares both members in equals and hashCode.
					// Devices with no entry get no driver and are skipped.
					final DriverRegistry registry = new DriverRegistry(1);
					registry.register(UsbDriverBase.class);
					registry.register(UsbDriverGroupA.class);
					registry.register(UsbDriverGroupB.class);
					registry.register(UsbDriverGroupC.class);
					registry.register(UsbDriverGroupD.class);
					
					final List<UsbSerialDriver> availableDrivers = new ArrayList<UsbSerialDriver>();
					final Collection<UsbDevice> devs = manager.getDeviceList().values();
						for (final UsbDevice device : devs) {
							final int vendorId = device.getVendorId();
							final int productId = device.getProductId();
							final Pair<Integer, Integer> vidpid = Pair.create(vendorId, productId);
							final Class<? extends UsbSerialDriver> driverClass = registry.drivers.get(vidpid);
							UsbSerialDriver devDriver = null;
							if (driverClass != null) {
								try {
									// Each registered class needs a public constructor taking a
									// UsbDevice. A reflective failure becomes a RuntimeException
									// that leaves run before postDelayed, so no further tick is
									// scheduled from this run.
									devDriver = driverClass.getConstructor(UsbDevice.class).newInstance(device);
								} catch (NoSuchMethodException | IllegalArgumentException
										| InstantiationException | IllegalAccessException
										| InvocationTargetException e) {
									throw new RuntimeException(e);
								}
							}
							if (devDriver != null) {
								availableDrivers.add(devDriver);
							}
						}
					
					UsbDeviceConnection connection = null;
					UsbSerialDriver driver = null;
					// Each matched device is logged to the console until one opens. Only the first
					// device that opens is used, through its first port. Devices after it are
					// neither logged nor tried.
					for (UsbSerialDriver devDriver : availableDrivers) {
						List<SerialConnection> ports = devDriver.getPorts();
						
						final UsbDevice device = devDriver.getDevice();
						String deviceName = String.format("Serial Port VenderID:%04X ProductID:%04X DeviceName:%s DeviceId:%X",
								device.getVendorId(),
								device.getProductId(),
								device.getDeviceName(),
								device.getDeviceId());
						activity.appendConsole(deviceName, true);
						
						if (activity.serialConnection != null) {
							continue;
						}
						// If openDevice returns null, "openDevice fail" is logged and the loop
						// moves on to the next driver.
						connection = manager.openDevice(device);
						if (connection != null) {
							activity.serialConnection = ports.get(0);
							driver = devDriver;
							break;
						}
						activity.appendConsole("openDevice fail", true);
					}
					
					if (activity.serialConnection != null) {
						try {
							activity.serialConnection.open(connection);
							
							// A UsbDriverBase device runs at 921600 baud. Any other driver gets
							// 115200, and only that case is logged.
							int baudRate = 921600;
							if (!(driver instanceof UsbDriverBase)) {
								baudRate = 115200;
								String state = String.format("connectUsbSerial baud %d", baudRate);
								activity.appendConsole(state, true);
								Log.i("MainActivity", state);
							}
							// The steps run in this order: open with the USB connection, set the
							// baud rate, configure, start. Only then are commands sent.
							activity.serialConnection.setBaudRate(baudRate);
							activity.serialConnection.configure();
							activity.serialConnection.start();
							String state = activity.getString(R.string.device_opened);
							activity.infoText.setText(state);
							// Once the port is running, it sends a fixed three-byte sequence
							// followed by the "stat" command.
							activity.sendCmd(new String(new byte[] { 0x03, 0x03, 0x0A }));
							activity.sendCmd("stat");
						} catch (IOException e) {
							String state = activity.getString(R.string.device_open_failed);
							activity.infoText.setText(state);
							e.printStackTrace();
							// The port that failed is closed, so no IO manager starts on it and a
							// later tick tries again.
							activity.disconnect();
						}
					} else {
						String state = activity.getString(R.string.device_not_connected);
						activity.infoText.setText(state);
					}
					if (activity.serialConnection == null) {
						// The dialog shows only while active is true. Active is then cleared, so
						// the dialog does not show again until something sets active back to true.
						if (!activity.notConnectedDialog.isShowing() && activity.active) {
							activity.notConnectedDialog.show();
							activity.active = false;
						}
					} else {
						if (activity.notConnectedDialog.isShowing()) {
							activity.notConnectedDialog.dismiss();
						}
					}
					// Any running IO manager is stopped before a new one is made. A new IoManager
					// must report state 1, and any other state throws. It runs on its own thread
					// named "IoManager".
					activity.stopIoManager();
					if (activity.serialConnection != null) {
						Log.i("MainActivity", "Starting io manager ..");
						activity.ioManager = new IoManager(activity.serialConnection, activity.ioListener);
						if (activity.ioManager.state != 1) {
							throw new IllegalStateException("already started");
						}
						new Thread(activity.ioManager, IoManager.class.getSimpleName()).start();
					}
					
				}
			}

			// Release one hold; the deferred task runs once no hold remains.
			final CountDownLock ioLock = activity.ioLock;
			// The count drops under the lock and never below zero. Only the release that reaches
			// zero runs afterWrites, and clearing it makes that run happen once.
			final boolean ioFinished;
			synchronized (ioLock) {
				if (ioLock.count > 0) {
					ioFinished = --ioLock.count == 0;
				} else {
					ioFinished = false;
				}
			}
			if (ioFinished) {
				if (activity.afterWrites != null) {
					activity.afterWrites.run();
					activity.afterWrites = null;
				}
			}
			
			if (activity.configFragment != null) activity.configFragment.onTick();
			// onTick fires every tick. Every tenth tick also fires onTenthTick and
			// restarts the count.
			if (++activity.tickCount >= 10) {
				activity.tickCount = 0;
				if (activity.configFragment != null) activity.configFragment.onTenthTick();
			}
			
			// When updateRunnable leads back here, ticks come about every 100 ms. With a countdown
			// of 5, that is a connection attempt about every 500 ms and onTenthTick about once a
			// second.
			activity.handler.postDelayed(activity.updateRunnable, 100);
			
			return;
			
		case 4:
			try {
				Log.i("MainActivity", "logFileOut.close()");
				// Unlike mode 1, this close posts no follow-up task.
				activity.logStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
			
		default:
			activity.consoleScroll.fullScroll(ScrollView.FOCUS_DOWN);
			return;
		}
	}
}
