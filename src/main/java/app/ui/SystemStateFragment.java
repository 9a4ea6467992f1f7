/*
 * Shows a list of device status values as readable text. onCreate fills lookup maps from resources
 * and loads default parameter keys and labels. onCreateView attaches the list adapter, which
 * applyModel and onValueReceive both refresh, so the view must exist before either runs.
 * applyModel swaps in the key and label arrays for the connected model. onValueReceive reads one
 * raw value per key and rewrites many of them through the maps. stateParams, stateNames and
 * stateValues are parallel arrays, matched by index.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;
import app.event.ItemClickListener;
import data.ParamMap;
import app.common.KeyUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SystemStateFragment extends BaseConfigFragment {
    /**
     * Each entry is a space-separated list of model names. Entry i uses the resource pair at
     * STATE_ARRAY_RES_IDS[i], so both tables have 22 rows and must keep the same order.
     */
    public static final String[] DEVICE_MODEL_CODES = {
            /*0*/"CN1420 CN1425 CM1001",
            /*1*/"CN1301",
            /*2*/"CN1221",
            /*3*/"CN1220 CM3002 CN1225 CN1020",
            /*4*/"CN0591",
            /*5*/"CN0590S CN0590C CN0590E CN0590H",
            /*6*/"CN4201 CN4202 CN4203 CN6802 CN0590",
            /*7*/"CN4008D RMCN4008D IA1008 LH8864 CN4008E",
            /*8*/"CN4008 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P",
            /*9*/"CN4108",
            /*10*/"CN1001",
            /*11*/"CN1002",
            /*12*/"CN4101",
            /*13*/"CN4501",
            /*14*/"CN6808 CN6808-F CN6809 CN6809-F CN6808-P CN6816 CN6816-C CN6808-E CN6809-P",
            /*15*/"CN0082 RC8021 RC8021 CN0082H CN0082E CN0082P CN0082PC",
            /*16*/"CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E",
            /*17*/"CN0564 OM8028 CN0564H CN0564E CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H",
            /*18*/"CN0056 LD1032 CN0058 LD1016 CN0068 LC1016 CN0068E",
            /*19*/"CN0071 ZE1008 CN0066 CN0065 CN0070 CN0075 CN0090 CN0095 CN2201 CN0065-V CN0066-V",
            /*20*/"CN0076 OE1008 CN0236 CN0236P CN0050 CN0052 CN0055 CN0060 CN0084 CN0072 CN0029",
            /*21*/"CN0351",
    };

    /**
     * Each row is {key array, label array}, and the label at position n names the key at position
     * n.
     */
    public static final int[][] STATE_ARRAY_RES_IDS = new int[][]{
            /* 0 */ {R.array.system_cn1420_state_param, R.array.system_cn1420_state_name},
            /* 1 */ {R.array.system_cn1301_state_param, R.array.system_cn1301_state_name},
            /* 2 */ {R.array.system_cn1221_state_param, R.array.system_cn1221_state_name},
            /* 3 */ {R.array.system_cn1220_state_param, R.array.system_cn1220_state_name},
            /* 4 */ {R.array.system_cn0591_state_param, R.array.system_cn0591_state_name},
            /* 5 */ {R.array.system_cn0590S_state_param, R.array.system_cn0590S_state_name},
            /* 6 */ {R.array.system_cn4201_state_param, R.array.system_cn4201_state_name},
            /* 7 */ {R.array.system_cn4008d_state_param, R.array.system_cn4008d_state_name},
            /* 8 */ {R.array.system_cn4008_state_param, R.array.system_cn4008_state_name},
            /* 9 */ {R.array.system_cn4108_state_param, R.array.system_cn4108_state_name},
            /* 10*/ {R.array.system_cn1001_state_param, R.array.system_cn1001_state_name},
            /* 11*/ {R.array.system_cn1002_state_param, R.array.system_cn1002_state_name},
            /* 12*/ {R.array.system_cn4101_state_param, R.array.system_cn4101_state_name},
            /* 13*/ {R.array.system_cn4501_state_param, R.array.system_cn4501_state_name},
            /* 14*/ {R.array.system_cn6808_state_param, R.array.system_cn6808_state_name},
            /* 15*/ {R.array.system_cn0082_state_param, R.array.system_cn0082_state_name},
            /* 16*/ {R.array.system_cn0542_state_param, R.array.system_cn0542_state_name},
            /* 17*/ {R.array.system_cn0564_state_param, R.array.system_cn0564_state_name},
            /* 18*/ {R.array.system_cn0056_state_param, R.array.system_cn0056_state_name},
            /* 19*/ {R.array.system_cwbus_zone_state_param, R.array.system_cwbus_zone_state_name},
            /* 20*/ {R.array.system_cwbus_devices_state_param, R.array.system_cwbus_devices_state_name},
            /* 21*/ {R.array.system_ups_state_param, R.array.system_ups_state_name},
    };

    /**
     * The keys passed to readFirstValue; position n matches stateNames[n] and stateValues[n].
     */
    public List<String> stateParams;
    public String[] stateNames;
    /**
     * Indexed by the numeric server state that older firmware reports.
     */
    public String[] oldVersionStates;
    public final ParamMap serverStateMap = new ParamMap();
    /**
     * Keyed by single characters taken from panel_status_short, mapped to the panel status name at
     * the same position.
     */
    public final ParamMap panelStatusCharMap = new ParamMap();
    public final ParamMap panelStatusMap = new ParamMap();
    public final ParamMap zoneStateMap = new ParamMap();
    public final ParamMap poStateMap = new ParamMap();
    public final ParamMap upsStateMap = new ParamMap();
    public MultiTypeListAdapter stateAdapter;
    public String[] stateValues;

    /**
     * Turns a decimal signal reading into a dBm suffix; a reading of 0 yields an empty string.
     */
    public static String formatRssi(String str) {
        int value = AppUtils.parseRadix(10, str);

        if (value == 0) {
            return "";
        } else {
            // 1 gives -111. For 2 to 30 the multiply happens before the divide, so the step is
            // exactly 2, for example 10 gives -109 + 8*56/28 = -93. 31 gives -51. Any other value,
            // such as 99, gives 0.
            value = value == 1 ? -111
                    : (value >= 2 && value <= 30) ? (-109 + (value - 2) * 56 / 28)
                    : (value == 31) ? -51
                    : 0;

            return value + "dBm";
        }
    }

    /**
     * The first entry that lists the model as a whole name wins, so CN0590 takes its own group
     * and not that of CN0590S. If nothing matches, the current stateParams and stateNames stay as
     * they are.
     */
    @Override
    public final void applyModel(String model) {
        for (int i = 0; i < DEVICE_MODEL_CODES.length; i++) {
            String s = DEVICE_MODEL_CODES[i];

            // The label array is read fresh from resources and is changed only through the format
            // below.
            if (DeviceModels.isListed(s, model)) {
                stateParams = Arrays.asList(getResources().getStringArray(STATE_ARRAY_RES_IDS[i][0]));
                stateNames = getResources().getStringArray(STATE_ARRAY_RES_IDS[i][1]);

                // fill the hour and minute units into the "tte" label
                if (STATE_ARRAY_RES_IDS[i][0] == R.array.system_ups_state_param) {
                    // The tte label is a format string that receives the hour and minute unit
                    // texts.
                    int index = stateParams.indexOf("tte");
                    stateNames[index] = String.format(Locale.getDefault(), stateNames[index], getString(R.string.ups_hour), getString(R.string.ups_minute));
                }

                break;
            }
        }

        // Runs even when no model matched, so the list is redrawn with the previous keys.
        stateAdapter.notifyDataSetChanged();
    }

    @Override
    public final void collectConfig() {
        // Status values are read-only, so there is nothing to send back.
        host.showMessage(R.string.no_need_to_write);
    }

    @Override
    public void onValueReceive() {
        // Rebuilt on each receive at the size of the current key list; a key with no value shows
        // as an empty string.
        stateValues = new String[stateParams.size()];

        for (int i = 0; i < stateParams.size(); i++) {
            String value = readFirstValue(stateParams.get(i));
            stateValues[i] = value != null ? value : "";
        }

        //adjust for CN0351's ups state value
        if ("CN0351".equals(host.getModel())) {

            // For this model a reading of -1, after trimming, means the value is unknown, and it
            // is replaced with runtime_unknown text.
            int index = stateParams.indexOf("soh");
            if (index >= 0 && "-1".equals(stateValues[index].trim())) {
                stateValues[index] = getString(R.string.runtime_unknown);
            }

            index = stateParams.indexOf("tte");
            if (index >= 0 && "-1".equals(stateValues[index].trim())) {
                stateValues[index] = getString(R.string.runtime_unknown);
            }

            // Only the first word is translated and any text from the first space onward is kept.
            // For example, "ab cd" becomes "X cd" when "ab" maps to X. Unmapped values are left as
            // they are.
            String[] keys = new String[]{"dc_v", "bat_v", "soc_state", "output_on", "rs485_online"};
            for (String key : keys) {
                index = stateParams.indexOf(key);
                if (index >= 0) {
                    String v = stateValues[index];
                    int pos = v.indexOf(' ');
                    String value = pos >= 0 ? v.substring(0, pos) : v;
                    String name = upsStateMap.getOrDefault(value, null);
                    if (name != null)
                        stateValues[index] = name + (pos >= 0 ? v.substring(pos) : "");
                }
            }
        }

        // Server state rewriting runs only for models that isSupportedModel rejects.
        if (!DeviceModels.isSupportedModel(host.getModel())) {
            String maxCid = readFirstValue("cid_num_max");
            // A missing value is parsed as an empty string; a result of 0 turns off the cache-full
            // check below.
            int maxCidNum = AppUtils.parseRadix(10, maxCid == null ? "" : maxCid);

            // Handles up to four servers, with keys such as svr_state0 to svr_state3.
            for (int i = 0; i < 4; i++) {
                int index = stateParams.indexOf("svr_state" + i);

                if (index >= 0) {
                    String svrState = null;
                    int svrStateIndex;

                    // older firmware reports the server state as a number
                    if (stateValues[index] != null && !stateValues[index].isEmpty() && (stateValues[index].charAt(0) >= '0' && stateValues[index].charAt(0) <= '9')) {
                        // An index past the end of oldVersionStates leaves the raw number on
                        // screen.
                        svrStateIndex = AppUtils.parseRadix(10, stateValues[index]);
                        if (svrStateIndex < oldVersionStates.length) {
                            svrState = oldVersionStates[svrStateIndex];
                            stateValues[index] = svrState;
                        }
                    } else {
                        String svrUnsendCid = null;

                        // When the unsent event count for this server equals the maximum, the
                        // cache_event_list_full text is added; otherwise the suffix is empty.
                        if (maxCidNum != 0 && !stateValues[index].equals("INVALID")) {
                            svrUnsendCid = readFirstValue(KeyUtil.indexedKey(i, "svr_unsend_cid"));
                            if (svrUnsendCid == null)
                                svrUnsendCid = "";
                            int svrUnsendCidNum = AppUtils.parseRadix(10, svrUnsendCid);

                            if (svrUnsendCidNum == maxCidNum)
                                svrUnsendCid = getString(R.string.cache_event_list_full);
                            else
                                svrUnsendCid = "";
                        } else
                            svrUnsendCid = "";

                        svrState = serverStateMap.getOrDefault(stateValues[index], null);
                        if (svrState != null)
                            stateValues[index] = svrState;

                        // A space is always appended, so a value with no suffix ends with a
                        // trailing space.
                        stateValues[index] += " " + svrUnsendCid;
                    }
                }

                index = stateParams.indexOf("svr_netif" + i);
                // Empty values are skipped. Any non-empty value other than Ethernet, GSM or LTE is
                // shown as 3G.
                if (index >= 0 && !stateValues[index].isEmpty()) {
                    if (stateValues[index].equals("Ethernet"))
                        stateValues[index] = host.getString(R.string.ethernet);
                    else if (stateValues[index].equals("GSM"))
                        stateValues[index] = "2G";
                    else if (stateValues[index].equals("LTE"))
                        stateValues[index] = "4G";
                    else
                        stateValues[index] = "3G";
                }
            }
        }

        // Keeps the raw number and adds two spaces and the dBm text, for example "10" becomes "10
        // -93dBm".
        int index = stateParams.indexOf("gprs sig");
        if (index >= 0)
            stateValues[index] += "  " + formatRssi(stateValues[index]);

        index = stateParams.indexOf("gprs sig1");
        if (index >= 0)
            stateValues[index] += "  " + formatRssi(stateValues[index]);

        // Only "1" counts as DHCP; any other value, including empty, shows as a static address.
        index = stateParams.indexOf("is_dhcp");
        if (index >= 0)
            stateValues[index] = getString(stateValues[index].equals("1") ? R.string.dhcp_auto : R.string.static_addr);

        // Only the exact value "cwbus" selects the cwbus text; anything else shows the action_po
        // text.
        index = stateParams.indexOf("run_mode");
        if (index >= 0)
            stateValues[index] = getString(stateValues[index].equals("cwbus") ? R.string.cwbus_connect_panel : R.string.action_po);

        index = stateParams.indexOf("panel stat");
        // A non-empty value is a space-separated list of status keys, and each translated name is
        // followed by a space.
        if (index >= 0) {
            if (!stateValues[index].isEmpty()) {
                String[] panelStates = stateValues[index].split(" ");
                stateValues[index] = "";
                for (String s : panelStates)
                    stateValues[index] = KeyUtil.appendAll(new StringBuilder().append(stateValues[index]), panelStatusMap.getOrDefault(s, null), " ");
            } else {
                // build the panel state from the per-partition "part" and "alarm" values
                String part = readFirstValue("part");
                if (part == null)
                    part = "";
                String alarm = readFirstValue("alarm");
                if (alarm == null)
                    alarm = "";

                if (!part.isEmpty() && !alarm.isEmpty()) {
                    // part and alarm are compared position by position, one entry per partition.
                    String[] parts = AppUtils.splitChars(part);
                    String[] alarms = AppUtils.splitChars(alarm);

                    stateValues[index] = "";
                    // If the two lengths differ, the value stays empty.
                    if (parts.length == alarms.length) {
                        for (int i = 0; i < parts.length; i++) {
                            // A partition with a non-zero alarm is shown with the name for "A",
                            // whatever its own state.
                            if (!alarms[i].equals("0"))
                                parts[i] = "A";

                            stateValues[index] = KeyUtil.appendAll(new StringBuilder().append(stateValues[index]), panelStatusCharMap.getOrDefault(parts[i], null), " ");
                        }
                    }
                }
            }
        }

        index = stateParams.indexOf("po");
        if (index >= 0) {
            // Same token rules as the panel status above, using the output state map.
            if (!stateValues[index].isEmpty()) {
                String[] poStates = stateValues[index].split(" ");
                stateValues[index] = "";

                for (String s : poStates)
                    stateValues[index] = KeyUtil.appendAll(new StringBuilder().append(stateValues[index]), poStateMap.getOrDefault(s, null), " ");
            } else {
                // fall back to the "po_s" value, one character per output
                String poValue = readFirstValue("po_s");
                stateValues[index] = poValue == null ? "" : poValue;
                if (!stateValues[index].isEmpty()) {
                    StorageUtils.logInfo("SystemStateFragment", "pos %s", stateValues[index]);

                    String[] poStates = AppUtils.splitChars(stateValues[index]);
                    StorageUtils.logInfo("SystemStateFragment", "poStates %s", Arrays.toString(poStates));

                    stateValues[index] = "";
                    for (String s : poStates) {
                        // 0 maps to the "off" name, and any other character maps to the "on" name.
                        stateValues[index] = KeyUtil.appendAll(new StringBuilder().append(stateValues[index]), poStateMap.getOrDefault(s.equals("0") ? "off" : "on", null), " ");
                    }
                }
            }
        }

        // Redraws the list with every rewritten value at once.
        stateAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used to translate numeric server states from older firmware.
        oldVersionStates = getResources().getStringArray(R.array.old_vsn_server_state);

        String[] keys = getResources().getStringArray(R.array.server_state_key);
        String[] values = getResources().getStringArray(R.array.server_state_value);
        // Keys and values pair by position, so each value array needs at least as many entries as
        // its key array.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            serverStateMap.put(key, value);
        }

        String panelStatusShort = getString(R.string.panel_status_short);
        keys = getResources().getStringArray(R.array.panel_status_param);
        values = getResources().getStringArray(R.array.panel_status_name);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            panelStatusMap.put(key, value);
            // Character i of panel_status_short is the short code for status i, so the string
            // needs at least as many characters as there are keys.
            panelStatusCharMap.put(String.valueOf(panelStatusShort.charAt(i)), values[i]);
        }

        String zoneStateParam = getString(R.string.zone_state_param);
        values = getResources().getStringArray(R.array.zone_state_name);
        // Each character of zone_state_param is a key, paired with the zone state name at the same
        // position.
        for (int i = 0; i < zoneStateParam.length(); i++) {
            String key = String.valueOf(zoneStateParam.charAt(i));
            String value = values[i];
            zoneStateMap.put(key, value);
        }

        keys = getResources().getStringArray(R.array.po_state_param);
        values = getResources().getStringArray(R.array.po_state_name);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            poStateMap.put(key, value);
        }

        keys = getResources().getStringArray(R.array.ups_state_key);
        values = getResources().getStringArray(R.array.ups_state_name);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            upsStateMap.put(key, value);
        }

        // These defaults are used until applyModel replaces them.
        stateParams = Arrays.asList(getResources().getStringArray(R.array.system_state_param));
        stateNames = getResources().getStringArray(R.array.system_state_name);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_system_state, container, false);

        ListView systemStateList = rootView.findViewById(R.id.systemStateList);

        // The adapter is created here, so refresh calls made before the view exists have no
        // adapter to use.
        stateAdapter = new MultiTypeListAdapter(2, this);
        systemStateList.setAdapter(stateAdapter);
        // Item clicks go to the listener built with 5 and this fragment.
        systemStateList.setOnItemClickListener(new ItemClickListener(5, this));

        return rootView;
    }
}
