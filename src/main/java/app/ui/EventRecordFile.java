/*
 * Loads an exported event-record text file into memory and fingerprints its records. load reads
 * the file line by line. A line starting with "{" is parsed as JSON for model, acct and
 * export_time, and comma-separated lines of four or five fields become EventRecord entries. A file
 * missing any header field or holding no records yields null. Otherwise the file and an MD5 hex
 * string from computeMd5 are attached to the result.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.StorageUtils;

public final class EventRecordFile {
    public File file;
    public String model;
    public String acct;
    public String exportTime;
    public String md5;
    /**
     * Raw list of EventRecord objects; computeMd5 casts it back to that element type.
     */
    public final ArrayList records = new ArrayList();

    public EventRecordFile() {
    }

    /**
     * The hash covers only time, address, event and zoneUser, one CRLF-ended line per record, so
     * any other field has no effect on it.
     */
    public static String computeMd5(final ArrayList arrayList) {
        final StringBuilder builder = new StringBuilder();
        for (final EventRecord record : (ArrayList<EventRecord>) arrayList) {
            // Records are hashed in list order, so the same records in a different order give a
            // different digest.
            builder.append(record.time + "," + record.address + "," + record.event + "," + record.zoneUser + "\r\n");
        }
        final String string = builder.toString();
        // getBytes uses the platform default charset, so non-ASCII field text can hash differently
        // across platforms.
        final byte[] md5Digest = AppUtils.md5Digest(new ByteArrayInputStream(string.getBytes()), 0L);
        final String hexString = AppUtils.toHexString(md5Digest, md5Digest.length, "");
        // Only the first 200 characters of the hashed text are logged.
        StorageUtils.logInfo("EventRecord", "getRecordMd5 %s", string.substring(0, Math.min(200, string.length())));
        StorageUtils.logInfo("EventRecord", "%s", hexString);
        return hexString;
    }

    public static EventRecordFile load(final File file) {
        final EventRecordFile eventRecordFile = new EventRecordFile();
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A later JSON line overwrites the header fields. Each JSON line must carry all
                // three keys, or getString throws JSONException and reading stops there.
                if (line.startsWith("{")) {
                    final JSONObject jsonObject = new JSONObject(line);
                    eventRecordFile.model = jsonObject.getString("model");
                    eventRecordFile.acct = jsonObject.getString("acct");
                    eventRecordFile.exportTime = jsonObject.getString("export_time");
                } else {
                    // split drops trailing empty fields, so "a,b,c,d," counts as four. Lines with
                    // any other field count are skipped.
                    final String[] split = line.split(",");
                    if (split.length == 4) {
                        // A four-field line a,b,c,d becomes (a, " ", b, c, d), filling the second
                        // argument with a single space.
                        eventRecordFile.records.add(new EventRecord(split[0], " ", split[1], split[2], split[3]));
                    } else if (split.length == 5) {
                        eventRecordFile.records.add(new EventRecord(split[0], split[1], split[2], split[3], split[4]));
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        // Also reached after a read or JSON error, so a file that fails partway still loads if the
        // header and at least one record were read first.
        if (eventRecordFile.model == null || eventRecordFile.acct == null || eventRecordFile.exportTime == null || eventRecordFile.records.size() == 0) {
            return null;
        }
        eventRecordFile.file = file;
        eventRecordFile.md5 = computeMd5(eventRecordFile.records);
        return eventRecordFile;
    }
}
