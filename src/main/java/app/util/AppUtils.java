/*
 * Static helpers used across the app: hex and radix conversion, file and directory copying, stream
 * reading and MD5 hashing, key-value and comma splitting, size formatting, and a few Android calls
 * for sharing a file, choosing a spinner item and reading the target SDK. Most failures are caught
 * and printed, and the method then returns null, a partial result or nothing instead of throwing.
 * copyDir recurses through copyFile, which opens the source and hands it to copyStream.
 * readFileText and fetchBuildInfo both read through readAllBytes, hexToBytes parses through
 * parseRadix, and shareFile asks getTargetSdkVersion how to build the file URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import data.ParamMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class AppUtils {
    public static final String[] sizeUnits = new String[]{"TB", "GB", "MB", "KB"};
    /**
     * Parallel to sizeUnits: sizeThresholds[i] is the byte count of sizeUnits[i], and the extra
     * trailing 1 lets formatSize read sizeThresholds[i + 1] when it handles KB.
     */
    public static final long[] sizeThresholds = new long[]{1024L * 1024 * 1024 * 1024, 1024L * 1024 * 1024, 1024L * 1024, 1024L, 1L};

    public static String toHexString(byte[] data, int len, String format) {
        StringBuilder sb = new StringBuilder();
        // An out-of-range len gives an empty string rather than an exception; format is appended
        // after every byte, the last included, so {0x0A, 0xFF} with len 2 and ":" gives "0A:FF:".
        if (data != null && len >= 0 && len <= data.length) {
            for (int i = 0; i < len; i++) {
                sb.append(String.format("%02X%s", data[i], format));
            }
        }
        return sb.toString();
    }

    /**
     * Only picks a free name and creates nothing; for name "log" and suffix ".txt" it tries
     * log.txt, then log(1).txt, log(2).txt and so on until one does not exist.
     */
    public static File uniqueFile(String path, String name, String suffix) {
        if (!path.endsWith("/")) path += "/";
        File f = new File(path + name + suffix);
        if (f.exists()) {
            int index = 1;
            do {
                f = new File(path + name + "(" + (index++) + ")" + suffix);
            } while (f.exists());
        }
        return f;
    }

    public static void copyDir(File from, File to) {
        StorageUtils.logInfo("Utils", "copyDir %s -> %s", from.getPath(), to.getPath());
        // A missing or non-directory source copies nothing; the target is created with mkdirs when
        // needed, and subdirectories recurse so the whole tree is mirrored.
        if (from.exists() && from.isDirectory()) {
            if (to.isDirectory()) {
                for (String name : from.list()) {
                    File source = new File(from, name);
                    File target = new File(to, name);
                    if (source.isDirectory()) copyDir(source, target);
                    else copyFile(source, target);
                }
            } else {
                to.mkdirs();
                for (String name : from.list()) {
                    File source = new File(from, name);
                    File target = new File(to, name);
                    if (source.isDirectory()) copyDir(source, target);
                    else copyFile(source, target);
                }
            }
        }
    }

    public static void copyFile(File from, File to) {
        StorageUtils.logInfo("Utils", "copyFile %s -> %s", from.getPath(), to.getPath());
        FileInputStream input;
        try {
            input = new FileInputStream(from);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // copyStream takes over the opened stream and closes it through its channel.
        copyStream(input, to);
    }

    public static void copyStream(FileInputStream input, File to) {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = input.getChannel();
            // Opening the target truncates any existing file, so the copy replaces it rather than
            // appending.
            out = new FileOutputStream(to).getChannel();
            out.transferFrom(in, 0, in.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the input channel also closes the FileInputStream it came from.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A max of zero or less hashes the whole stream; otherwise at most max bytes, e.g. max 10000
     * reads 8192 bytes, then clips the next read to 1808 and stops. The stream is closed on
     * success and on a read error, and null is returned on failure.
     */
    public static byte[] md5Digest(InputStream input, long max) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            long total = 0;
            while ((len = input.read(buffer)) > 0) {
                if (max > 0) len = (int) Math.min(len, max - total);
                digest.update(buffer, 0, len);
                total += len;
                if (max > 0 && total >= max) break;
            }
            input.close();
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                input.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No bounds are checked; offset + len must lie within bytes and len within match, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean regionMatches(byte[] bytes, int offset, byte[] match, int len) {
        for (int i = 0; i < len; i++) {
            if (bytes[offset + i] != match[i]) return false;
        }
        return true;
    }

    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion;
        try {
            targetSdkVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, 28 is used as the fallback.
            targetSdkVersion = 28;
        }
        StorageUtils.logInfo("Utils", "getTargetSdkVersion %d", targetSdkVersion);
        return targetSdkVersion;
    }

    public static byte[] hexToBytes(String hex) {
        byte[] b = new byte[(hex.length() + 1) / 2];
        for (int i = 0; i < b.length; i++) {
            // Each pair of characters becomes one byte, upper or lower case alike, e.g. "0aFF"
            // gives {0x0A, 0xFF}; a pair with a non-hex character stops parsing at that character.
            b[i] = (byte) ((parseRadix(16, hex.substring(i * 2, i * 2 + 2))) & 0xFF);
        }
        return b;
    }

    // Parses an optionally negative number in the given radix, stopping at the first invalid digit.
    public static int parseRadix(int radix, String value) {
        if (value == null || radix < 2) return 0;
        boolean negative = false;
        if (value.startsWith("-")) {
            negative = true;
            value = value.substring(1);
        }
        // Upper-casing lets lowercase letters count as digits above 9; e.g. "-1f" in radix 16
        // gives -(1 * 16 + 15) = -31, and "12z" in radix 10 gives 12.
        char[] ch = value.toUpperCase().toCharArray();
        int res = 0;
        if (radix <= 10) {
            char max = (char) ('0' + radix - 1);
            for (char c : ch) {
                if (c >= '0' && c <= max) res = res * radix + c - '0';
                else break;
            }
        } else {
            char max = (char) ('A' + radix - 11);
            for (char c : ch) {
                if (c >= '0' && c <= '9') res = res * radix + c - '0';
                else if (c >= 'A' && c <= max) res = res * radix + c - 'A' + 10;
                else break;
            }
        }
        return negative ? -res : res;
    }

    public static ParamMap parseKeyValues(String content, String splitter) {
        ParamMap map = new ParamMap();
        String[] lines = content.split("\n");
        for (String line : lines) {
            int idx = line.indexOf(splitter);
            // idx > 0 needs at least one character before the splitter, so lines with no splitter
            // or a leading one are skipped; e.g. "a = 1" with "=" stores "a" -> "1", and "a ="
            // stores "a" -> "".
            if (idx > 0 && idx <= line.length() - splitter.length()) {
                map.put(line.substring(0, idx).trim(), line.substring(idx + splitter.length()).trim());
            }
        }
        return map;
    }

    public static byte[] readAllBytes(InputStream stream) {
        ArrayList<Byte> list = new ArrayList<>();
        try {
            byte[] buf = new byte[128];
            int len;
            // A short read copies only its len bytes, so stale data left in buf from an earlier
            // read is not added.
            while ((len = stream.read(buf)) != -1) {
                byte[] chunk = buf;
                if (len < buf.length) {
                    chunk = new byte[len];
                    System.arraycopy(buf, 0, chunk, 0, len);
                }
                for (byte r : chunk) list.add(r);
            }
        } catch (IOException e) {
            // On a read error the bytes collected so far are still returned, so the result is
            // never null, only possibly short.
            e.printStackTrace();
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = list.get(i);
        return bytes;
    }

    public static String readFileText(File file) {
        byte[] bytes = null;
        if (file.isFile()) {
            try {
                bytes = readAllBytes(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Null when the path is not a regular file or cannot be opened; the bytes are decoded with
        // the platform default charset.
        return bytes == null ? null : new String(bytes);
    }

    public static String fetchBuildInfo() {
        HttpURLConnection connection = null;
        try {
            // The request does blocking network I/O, so on Android it has to run off the main
            // thread.
            connection = (HttpURLConnection) new URL("http://updates.example/tid/v?tid=CN0902-BUILD&a=cos&json=true").openConnection();
            // Only a 200 response returns its body; any other code or an IOException returns null,
            // and the connection is closed in every case.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                return new String(readAllBytes(is));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    public static void setSpinnerSelection(Spinner spinner, int index) {
        // An index at or past the item count is ignored, leaving the current selection.
        if (index < spinner.getCount()) {
            spinner.setSelection(index);
        }
    }

    public static void shareFile(Context context, File file, String title) {
        Log.i("Utils", "share " + file);
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri;
        // From 29 on, the URI comes from FileProvider.getUriForFile and the intent grants the
        // receiver read access.
        if (getTargetSdkVersion(context) < 29) {
            uri = Uri.fromFile(file);
        } else {
            // The authority must match a FileProvider declared by the app, and the file must lie
            // under one of its configured paths, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.conwin.songjian.otgserialconfig.fileprovider", file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("*/*");
        context.startActivity(Intent.createChooser(share, title));
    }

    public static String formatSize(long size) {
        for (int i = 0; i < 4; i++) {
            if (size >= sizeThresholds[i]) {
                // whole count of the next smaller unit, then scaled by 1024
                double value = size / sizeThresholds[i + 1];
                String text = String.format("%.2f", value / 1024.0);
                // Trims longer results by one character, so 15360 bytes gives "15.00" then
                // "15.0KB"; sizes under 1024 bytes fall through to a plain count such as "512B".
                if (text.length() > 4) {
                    text = text.substring(0, text.length() - 1);
                }
                return text + sizeUnits[i];
            }
        }
        return size + "B";
    }

    public static String[] splitComma(String value) {
        String comma = ",";
        ArrayList<String> list = new ArrayList<>();
        while (true) {
            int index = value.indexOf(comma);
            if (index < 0) break;
            // Each item is the text before the next comma; e.g. "a,,b," gives "a", "", "b".
            String item = value.substring(0, index);
            list.add(item);
            value = value.substring(item.length() + comma.length());
        }
        return list.toArray(new String[0]);
    }

    public static String[] splitChars(String text) {
        String[] chars = new String[text.length()];
        for (int i = 0; i < chars.length; i++) {
            // One string per UTF-16 char, so a character outside the basic plane becomes two
            // entries.
            chars[i] = String.valueOf(text.charAt(i));
        }
        return chars;
    }

    public static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(" +
                    "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
                    "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
}
