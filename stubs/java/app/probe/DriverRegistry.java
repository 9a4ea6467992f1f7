// Stands in for the probe table of the unserved USB serial driver library: (vendor id, product id) to driver class.
package app.probe;

import android.util.Pair;

import app.driver.UsbSerialDriver;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each (vendor id, product id) pair to the driver class that serves it. register() reads the
 * pairs from the driver class's static getSupportedDevices() (vendor id to its product ids).
 */
public final class DriverRegistry {
    public final Map<Pair<Integer, Integer>, Class<? extends UsbSerialDriver>> drivers = new HashMap<>();

    /** The caller passes 1; the registry has one table, so the value selects nothing. */
    public DriverRegistry(int kind) {
    }

    @SuppressWarnings("unchecked")
    public void register(Class<? extends UsbSerialDriver> driverClass) {
        Map<Integer, int[]> supported;
        try {
            supported = (Map<Integer, int[]>) driverClass.getMethod("getSupportedDevices").invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        for (Map.Entry<Integer, int[]> entry : supported.entrySet()) {
            for (int productId : entry.getValue()) {
                drivers.put(Pair.create(entry.getKey(), productId), driverClass);
            }
        }
    }
}
