/*
 * Stores parameter templates as text files of "key:value" lines ending in ".cwt" and finds the
 * template whose values equal a device's current parameters. load parses one file and keeps it
 * only if it has both "model" and "template_create_time". save writes the shared values map back
 * to the same file and can stamp a fresh creation time first. findMatching checks a parameter map
 * against a list of loaded templates, skipping RESERVED_KEYS.
 */
package app.ui;

import android.util.Log;

import app.util.AppUtils;
import data.ParamMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public final class ConfigTemplate {
    // 匹配模板时忽略的键
    public static final String[] RESERVED_KEYS = {
        "build_time",
        "server_mode",
        "tid",
        "ver",
        "brand",
        "cid_q_head",
        "cid_q_tail_0",
        "time_storage",
        "time",
        "panel stat",
        "zone",
        "sw",
        "gprs stat",
        "gprs sig",
        "mac",
        "cur_ip",
        "cur_mask",
        "cur_gateway",
        "cur_dns",
        "svr_link",
        "svr_state0",
        "svr_state1",
        "svr_state2",
        "svr_state3",
        "para_size",
        "cid_q_tail_1",
        "cid_q_tail_2",
        "cid_q_tail_3",
        "ResetByPower",
        "panel bus",
        "_lm_heap_start",
        "_lm_heap_end",
        "isIpExist",
        "ac_vol",
        "bat_vol",
        "pwr_vol",
        "svr_netif0",
        "svr_netif1",
        "svr_netif2",
        "svr_netif3",
        "template_create_time"
    };

    /**
     * Not final, so it can be reassigned. save writes to whatever file this holds when it is
     * called.
     */
    public File file;

    /**
     * The reference is final but the map is not copied here, and save changes it when
     * updateCreateTime is true.
     */
    public final ParamMap values;

    public ConfigTemplate(File file, ParamMap values) {
        this.file = file;
        this.values = values;
    }

    /**
     * Returns the first template in list order whose values equal every non-reserved key of map.
     * Keys the template has but map lacks are ignored. An empty list or no match gives null.
     * Example: map {model:A, tid:5} matches template {model:A, tid:9, x:1}, because tid is
     * reserved and x is never looked at.
     */
    public static ConfigTemplate findMatching(ParamMap map, ArrayList<ConfigTemplate> templates) {
        for (ConfigTemplate t : templates) {
            boolean matched = true;

            entries:
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                // A key missing from the template yields null here, and equals(null) is false, so
                // a missing key fails the match.
                String defaultVal = t.values.getOrDefault(key, null);

                for (String k : RESERVED_KEYS) {
                    if (k.equals(key)) {
                        continue entries;
                    }
                }

                if (!val.equals(defaultVal)) {
                    matched = false;
                    // Leaves only the entry loop. The outer loop then tries the next template.
                    break;
                }
            }

            if (matched) {
                return t;
            }
        }

        return null;
    }

    /**
     * Returns null for any file whose name does not end in ".cwt", and for any file lacking either
     * required key.
     */
    public static ConfigTemplate load(File file) {
        ConfigTemplate template = null;
        String fileName = file.getName();

        if (fileName.endsWith(".cwt")) {
            ParamMap m = null;
            String text = AppUtils.readFileText(file);
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new StringReader(text));
                String line;
                int i;

                m = new ParamMap();

                while ((line = reader.readLine()) != null) {
                    i = line.indexOf(":");

                    if (i != -1) {
                        m.put(line.substring(0, i).trim(), line.substring(i + 1, line.length()).trim());
                    }
                }

                if (m.getOrDefault("model", null) != null && m.getOrDefault("template_create_time", null) != null) {
                    reader.close();
                    // Set to null so the finally block does not close the reader a second time.
                    reader = null;
                } else {
                    m = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                m = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (m != null) {
                template = new ConfigTemplate(file, m);
            }
        }

        return template;
    }

    /**
     * Each entry is written as "key:value" plus a newline, which is the form load parses. A write
     * error is printed and stops the loop, leaving a partial file.
     */
    public final void save(boolean updateCreateTime) {
        Log.i("Template", "saveConfigToFile");
        Writer writer;

        try {
            // FileWriter truncates the existing file. It is opened before the timestamp, so a
            // failed open returns with values unchanged.
            writer = new FileWriter(file);
        } catch (IOException s) {
            s.printStackTrace();
            return;
        }

        ParamMap config = this.values;

        if (updateCreateTime) {
            // Local time in "yyyy-MM-dd HH:mm:ss" form, stored in the shared values map itself.
            config.put("template_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        try {
            for (Map.Entry<String, String> entry : config.entrySet()) {
                String key = entry.getKey();

                String value = entry.getValue();
                writer.write(key + ":" + value + "\n");
            }
        } catch (IOException s) {
            s.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (IOException s) {
                s.printStackTrace();
            }
        }
    }
}
