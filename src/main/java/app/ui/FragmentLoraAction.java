/*
 * Shows and edits the per-zone settings of 32 zones: output action, tamper/low-battery/offline
 * linkage, flag checkboxes, CID, RF ID and model, signal level, analog-sensor parameters, and zone
 * names. onValueReceive copies values fetched with readFirstValue into the widgets, and
 * collectConfig reads the widgets back into one ParamMap that it passes to writeConfig. applyModel
 * chooses which columns are visible and rebuilds the spinner lists from the model string. The view
 * arrays are filled in onCreateView, so that method must run before the other three, which
 * dereference them. skipNextReceive lets exactly one incoming update be ignored.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;
import app.util.AppUtils;
import app.util.StorageUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FragmentLoraAction extends BaseConfigFragment {
	/**
	 * One spinner per zone; its selected position is sent and read as zone_po_mode, and it is
	 * filled by populatePoSpinners or, for gateway models, by applyModel.
	 */
	public final Spinner[] actionPoSpinners = new Spinner[32];
	/**
	 * Tamper, low-battery and offline linkage spinners. Each is set from zone_*_po, or from bits
	 * 0, 1 and 2 of zone_config when that key is empty.
	 */
	public final Spinner[] tamperSpinners = new Spinner[32];
	public final Spinner[] lowbatSpinners = new Spinner[32];
	public final Spinner[] offlineSpinners = new Spinner[32];
	/**
	 * Set by applyModel. When true, collectConfig sends the three linkage positions and takes bits
	 * 0-2 of zone_config from the spinners instead of the checkboxes.
	 */
	public boolean isRfModel = false;
	/**
	 * The index of each id here is its bit position in zone_config, so checkAlarmRelay and
	 * checkAlarmCascade are bits 3 and 4 (mask 0x18).
	 */
	public static final int[] checkIds = new int[]{
		R.id.checkTamperAction,
		R.id.checkLowBattAction,
		R.id.checkOfflineAction,
		R.id.checkAlarmRelay,
		R.id.checkAlarmCascade,
		R.id.checkBackup,
		R.id.checkRfZoneSound,
	};
	public final EditText[] cidInputs = new EditText[32];
	public final EditText[] zoneNameInputs = new EditText[32];
	public final EditText[] careTimeInputs = new EditText[32];
	public final TextView[] sensorValueViews = new TextView[32];
	public final EditText[] sensorMinInputs = new EditText[32];
	public final EditText[] sensorMaxInputs = new EditText[32];
	public final EditText[] sensorBaseInputs = new EditText[32];
	public final EditText[] doorRadiusInputs = new EditText[32];
	public final Spinner[] sensorDirectionSpinners = new Spinner[32];
	public final Spinner[] subChannelSpinners = new Spinner[32];
	public final TextView[] rfModelViews = new TextView[32];
	public final TextView[] rfIdViews = new TextView[32];
	public final TextView[] onlineViews = new TextView[32];
	public String[] rfModeNames;
	/**
	 * Indexed [zone][bit]. An entry stays null when the row layout has no view with that id, and
	 * every use checks for null.
	 */
	public final CheckBox[][] zoneCheckBoxes = new CheckBox[32][checkIds.length];
	public CheckBox relayAlarmCheck;
	public TextView headZoneName;
	public TextView headCareTime;
	public TextView headSensorValue;
	public TextView headSensorMin;
	public TextView headSensorMax;
	public TextView headSensorBase;
	public TextView headDoorRadius;
	public TextView headSensorDirection;
	public TextView headSensorSubChannel;
	public TextView headCid;
	public EditText enterDelayInput, exitDelayInput;
	public LinearLayout zoneDelayLayout;
	public TextView zoneModeTitle;
	/**
	 * When true, the next onValueReceive returns at once and clears the flag; onCreateView resets
	 * it so a new view is filled by the first values that arrive.
	 */
	public boolean skipNextReceive = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here so that onValueReceive can turn zone_rf_model numbers into display names.
		rfModeNames = getResources().getStringArray(R.array.conwin_rf_mode_name);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_lora_action_po, container, false);
		skipNextReceive = false;
		relayAlarmCheck = root.findViewById(R.id.checkRelayAlarm);

		headZoneName = root.findViewById(R.id.textHeadZoneName);
		headCareTime = root.findViewById(R.id.textHeadCareTime);
		headSensorValue = root.findViewById(R.id.textHeadSensorValue);
		headSensorMin = root.findViewById(R.id.textHeadSensorMin);
		headSensorMax = root.findViewById(R.id.textHeadSensorMax);
		headSensorBase = root.findViewById(R.id.textHeadSensorBase);
		headDoorRadius = root.findViewById(R.id.textHeadDoorRadius);
		headSensorDirection = root.findViewById(R.id.textHeadSensorDirection);
		headSensorSubChannel = root.findViewById(R.id.textHeadSensorSubChannel);
		headCid = root.findViewById(R.id.textHeadCid);

		LinearLayout indexList = root.findViewById(R.id.indexList);
		LinearLayout itemList = root.findViewById(R.id.itemList);
		zoneModeTitle = root.findViewById(R.id.textModeTitle);
		// The position in this list equals bits 0-1 of sensor_cfg, so the order of the entries
		// must match the device encoding.
		List<String> list = new ArrayList<>();
		list.add("X");
		list.add("Y");
		list.add("Z");
		list.add(getString(R.string.custom));
		// One adapter is shared by all 32 direction spinners, and another by all sub-channel
		// spinners, whose position is bits 2-4 of sensor_cfg.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<CharSequence> subAdapter = ArrayAdapter.createFromResource(host, R.array.lora_analog_sensor_types, android.R.layout.simple_spinner_item);
		subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Each pass adds a serial-number label and an item row, keeping the two lists aligned row
		// for row.
		for (int i = 0; i < 32; i++) {
			View index = inflater.inflate(R.layout.index_list_item, null);
			TextView textIndex = index.findViewById(R.id.textSerial);
			textIndex.setText(String.valueOf(i + 1));
			indexList.addView(index);

			View view = inflater.inflate(R.layout.lora_action_po_list_item, null);
			actionPoSpinners[i] = view.findViewById(R.id.spinnerActionPo);
			tamperSpinners[i] = view.findViewById(R.id.spinnerTamperPo);
			lowbatSpinners[i] = view.findViewById(R.id.spinnerLowbatPo);
			offlineSpinners[i] = view.findViewById(R.id.spinnerOfflinePo);
			cidInputs[i] = view.findViewById(R.id.editZoneCid);
			zoneNameInputs[i] = view.findViewById(R.id.editZoneName);
			careTimeInputs[i] = view.findViewById(R.id.editCareTime);
			sensorValueViews[i] = view.findViewById(R.id.textZoneSensorValue);
			sensorMinInputs[i] = view.findViewById(R.id.editZoneSensorMin);
			sensorMaxInputs[i] = view.findViewById(R.id.editZoneSensorMax);
			sensorBaseInputs[i] = view.findViewById(R.id.editZoneSensorBase);
			doorRadiusInputs[i] = view.findViewById(R.id.editZoneDoorRadius);
			sensorDirectionSpinners[i] = view.findViewById(R.id.spinnerZoneSensorDirection);
			sensorDirectionSpinners[i].setAdapter(adapter);
			subChannelSpinners[i] = view.findViewById(R.id.spinnerSensorSubChannel);
			subChannelSpinners[i].setAdapter(subAdapter);
			rfModelViews[i] = view.findViewById(R.id.textZoneRfModel);
			rfIdViews[i] = view.findViewById(R.id.textZoneRfID);
			// Tapping a zone's RF ID cell passes that zone's index to ItemClickListener.
			rfIdViews[i].setOnClickListener(new ItemClickListener(this, i ,1));
			onlineViews[i] = view.findViewById(R.id.textZoneOnline);
			for (int j = 0; j < checkIds.length; j++) {
				if (checkIds[j] >= 0) {
					zoneCheckBoxes[i][j] = view.findViewById(checkIds[j]);
				}
			}
			itemList.addView(view);
		}

		// Starts with four outputs until applyModel supplies the model's count. This must run
		// after the spinner arrays are filled.
		populatePoSpinners(4);
		zoneDelayLayout = root.findViewById(R.id.layoutZoneDelay);
		enterDelayInput = root.findViewById(R.id.editEnterDelay);
		exitDelayInput = root.findViewById(R.id.editExitDelay);

		return root;
	}

	/**
	 * Selects a linkage spinner position. An explicit decimal value wins; when the value is empty,
	 * bit `bit` of flags gives 0 or 1. Example: value "", flags 0x5, bit 2 gives position 1.
	 */
	public static void setSpinnerBitValue(Spinner spinner, String value, int flags, int bit){
		int num;
		if (value.isEmpty()) {
			num = (flags & (1 << bit)) != 0 ? 1 : 0;
		}else{
			num = AppUtils.parseRadix(10, value);
		}
		AppUtils.setSpinnerSelection(spinner, num);
	}

	@Override
	public void onValueReceive() {
		if (skipNextReceive) {
			skipNextReceive = false;
			return;
		}
		// Throughout this method a missing value is replaced by an empty string before it is
		// parsed or split.
		String relayAlarm = readFirstValue("relay_alarm");
		relayAlarmCheck.setChecked(AppUtils.parseRadix(10, relayAlarm == null ? "" : relayAlarm) != 0);
		for (int i = 0; i < 32; i++) {
			String poModeValue = readFirstValue("zone_po_mode" + i);
			int poMode = AppUtils.parseRadix(10, poModeValue == null ? "" : poModeValue);
			AppUtils.setSpinnerSelection(actionPoSpinners[i], poMode);
			String configValue = readFirstValue("zone_config" + i);
			// zone_config is a hex bitmask. The same mask drives the checkboxes, the linkage
			// fallback and the relay/cascade test below.
			int value = AppUtils.parseRadix(16, configValue == null ? "" : configValue);
			String tamperValue = readFirstValue("zone_tamper_po" + i);
			setSpinnerBitValue(tamperSpinners[i], tamperValue == null ? "" : tamperValue, value, 0);
			String lowbatValue = readFirstValue("zone_lowbat_po" + i);
			setSpinnerBitValue(lowbatSpinners[i], lowbatValue == null ? "" : lowbatValue, value, 1);
			String offlineValue = readFirstValue("zone_offline_po" + i);
			setSpinnerBitValue(offlineSpinners[i], offlineValue == null ? "" : offlineValue, value, 2);
			String cidValue = readFirstValue("rf_zone_cid" + i);
			if (cidValue == null) {
				cidValue = "";
			}
			// A CID of "000" is shown as a blank field.
			cidInputs[i].setText(cidValue.equals("000") ? "" : cidValue);
			for (int j = 0; j < checkIds.length; j++) {
				if (zoneCheckBoxes[i][j] != null) {
					// Bit j checks checkbox j. For example, 0x19 checks tamper, alarm relay and
					// cascade.
					zoneCheckBoxes[i][j].setChecked((value & (1 << j)) != 0);
				}
			}
			String sRfID = readFirstValue("zone_rf_id" + i);
			if (sRfID == null) {
				sRfID = "";
			}
			String sRfModel = "";
			// A model label appears only for zones that have an RF ID, and the relay/cascade flags
			// replace the model lookup.
			if (!sRfID.isEmpty()) {
				// alarm relay or cascade flag set
				if ((value & 0x18) != 0) {
					sRfModel = getString(R.string.alarm_relay);
				} else {
					String modelValue = readFirstValue("zone_rf_model" + i);
					int nModel = AppUtils.parseRadix(10, modelValue == null ? "" : modelValue);
					// A model number past the end of rfModeNames leaves the label blank.
					if (nModel < rfModeNames.length) {
						sRfModel = rfModeNames[nModel];
					}
				}
			}
			rfModelViews[i].setText(sRfModel);
			rfIdViews[i].setText(sRfID);
			// The signal cell is filled only for zones whose action position is not 0; otherwise
			// it is cleared to the list background.
			if (poMode != 0) {
				String onlineValue = readFirstValue("zone_online" + i);
				// zone_online is comma-separated. The first field is a raw number and an optional
				// second field is shown with a dB suffix.
				String[] rssi = (onlineValue == null ? "" : onlineValue).split(",");
				int nRssi = AppUtils.parseRadix(10, rssi[0]);
				String sRssi;
				if (nRssi != 0) {
					// Two is subtracted from the raw number and the result is negated. For
					// example, "92,7" shows "-90dBm, 7dB", and a raw 0 shows the offline text on
					// the offline colour.
					sRssi = "-" + (nRssi - 2) + "dBm";
					if (rssi.length > 1) {
						sRssi += ", " + rssi[1] + "dB";
					}
				} else {
					sRssi = getString(R.string.offline);
				}
				onlineViews[i].setText(sRssi);
				int nColor = getResources().getColor(nRssi != 0 ? R.color.online_color : R.color.offline_color);
				onlineViews[i].setBackgroundColor(nColor);
			} else {
				onlineViews[i].setText("");
				int nColor = getResources().getColor(R.color.configListBackground);
				onlineViews[i].setBackgroundColor(nColor);
			}
			careTimeInputs[i].setText(readFirstValue("rf_care_time" + i));
			sensorMinInputs[i].setText(readFirstValue("sensor_min" + i));
			sensorMaxInputs[i].setText(readFirstValue("sensor_max" + i));
			sensorBaseInputs[i].setText(readFirstValue("base_val" + i));
			doorRadiusInputs[i].setText(readFirstValue("door_radius" + i));
			sensorValueViews[i].setText(readFirstValue("analog_value" + i));
			String sensorCfgValue = readFirstValue("sensor_cfg" + i);
			int sensorCfg = AppUtils.parseRadix(16, sensorCfgValue == null ? "" : sensorCfgValue);
			// bits 0-1: direction, bits 2-4: sub channel
			AppUtils.setSpinnerSelection(sensorDirectionSpinners[i], sensorCfg & 3);
			AppUtils.setSpinnerSelection(subChannelSpinners[i], (sensorCfg >> 2) & 7);
		}
		// Names come in two keys, zone_name0 and zone_name16. Each holds 16 comma-separated hex
		// strings of GBK bytes, and a block is applied only when it splits into exactly 16
		// entries.
		for (int i = 0; i < 2; i++) {
			String namesValue = readFirstValue("zone_name" + (i * 16));
			String[] names = AppUtils.splitComma(namesValue == null ? "" : namesValue);
			String logValue = readFirstValue("zone_name" + (i * 16));
			StorageUtils.logInfo("FragmentLoraAction", "%s %s %d", "zone_name" + (i * 16), logValue == null ? "" : logValue, names.length);
			if (names.length == 16) {
				for (int j = 0; j < 16; j++) {
					String sName;
					if (names[j].length() != 0) {
						// An empty entry gives a blank name; otherwise the hex is turned into
						// bytes and decoded as GBK.
						byte[] valueBytes = AppUtils.hexToBytes(names[j]);
						try {
							sName = new String(valueBytes, "gbk");
						} catch (UnsupportedEncodingException e) {
							sName = "";
							e.printStackTrace();
						}
					} else {
						sName = "";
					}
					zoneNameInputs[i * 16 + j].setText(sName);
				}
			}
		}

		enterDelayInput.setText(readFirstValue("enter_delay"));
		exitDelayInput.setText(readFirstValue("exit_delay"));
	}

	@Override
	public final void collectConfig() {
		ParamMap values = new ParamMap();
		// Every value is written as text; the keys match the ones onValueReceive reads.
		values.put("relay_alarm", relayAlarmCheck.isChecked() ? "1" : "0");
		for (int i = 0; i < 32; i++) {
			int poMode = actionPoSpinners[i].getSelectedItemPosition();
			values.put("zone_po_mode" + i, String.valueOf(poMode));
			// The linkage positions are sent only for RF models.
			if (isRfModel) {
				values.put("zone_tamper_po" + i, String.valueOf(tamperSpinners[i].getSelectedItemPosition()));
				values.put("zone_lowbat_po" + i, String.valueOf(lowbatSpinners[i].getSelectedItemPosition()));
				values.put("zone_offline_po" + i, String.valueOf(offlineSpinners[i].getSelectedItemPosition()));
			}
			String cid = cidInputs[i].getText().toString();
			int nCid = AppUtils.parseRadix(16, cid);
			// The CID field is parsed with radix 16 and written as at least three uppercase hex
			// digits; for example, a parsed 26 becomes "01A".
			values.put("rf_zone_cid" + i, String.format("%03X", nCid));
			// A zone with no action loses its RF ID both on screen and in the value that is sent.
			if (poMode == 0) {
				rfIdViews[i].setText("");
			}
			values.put("zone_rf_id" + i, rfIdViews[i].getText().toString());
			int flags = 0;
			// Rebuilds the zone_config mask as the inverse of onValueReceive. For RF models, bits
			// 0-2 are set when a linkage spinner is at position 1 ("follow linkage output").
			// Example: tamper at 1 plus alarm relay checked gives 0x9, sent as "9".
			for (int j = 0; j < checkIds.length; j++) {
				boolean isChecked = false;
				if (isRfModel && j <= 2) {
					Spinner target = j == 0 ? tamperSpinners[i] : j == 1 ? lowbatSpinners[i] : offlineSpinners[i];
					isChecked = target.getSelectedItemPosition() == 1;
				} else if (zoneCheckBoxes[i][j] != null) {
					isChecked = zoneCheckBoxes[i][j].isChecked();
				}
				if (isChecked) {
					flags |= (1 << j);
				}
			}
			values.put("zone_config" + i, String.format("%X", flags));
			values.put("rf_care_time" + i, careTimeInputs[i].getText().toString());
			values.put("sensor_min" + i, sensorMinInputs[i].getText().toString());
			values.put("sensor_max" + i, sensorMaxInputs[i].getText().toString());
			values.put("base_val" + i, sensorBaseInputs[i].getText().toString());
			values.put("door_radius" + i, doorRadiusInputs[i].getText().toString());
			int sensorCfg = sensorDirectionSpinners[i].getSelectedItemPosition();
			// Packs direction into bits 0-1 and sub-channel into bits 2-4. For example, direction
			// 2 and sub-channel 1 give 6, sent as "6".
			sensorCfg += subChannelSpinners[i].getSelectedItemPosition() << 2;
			values.put("sensor_cfg" + i, String.format("%X", sensorCfg));
		}
		// Each block of 16 names is encoded as GBK, cut to 16 bytes, and written back to the field
		// so the user sees the stored form. The hex of each name is followed by a comma, so the
		// value ends with a comma.
		for (int i = 0; i < 2; i++) {
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < 16; j++) {
				int n = i * 16 + j;
				String zoneName = zoneNameInputs[n].getText().toString();
				try {
					byte[] valueBytes = zoneName.getBytes("gbk");
					int nLength = valueBytes.length > 16 ? 16 : valueBytes.length;
					// 如果第14， 15个字节, 一半是汉字, 那么可能出现乱码, 尝试处理
					if (valueBytes.length > 16 && valueBytes[15] < 0 && valueBytes[14] > 0) {
						nLength = 15;
					}
					zoneNameInputs[n].setText(new String(valueBytes, 0, nLength, "gbk"));
					for (int k = 0; k < nLength; k++) {
						sb.append(String.format("%02X", valueBytes[k]));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sb.append(",");
			}
			values.put("zone_name" + (i * 16), sb.toString());
		}
		values.put("enter_delay", enterDelayInput.getText().toString());
		values.put("exit_delay", exitDelayInput.getText().toString());
		// All keys gathered above are sent together in one writeConfig call.
		writeConfig(values, false);
	}

	@Override
	public final void applyModel(String strModel) {
		StorageUtils.logInfo("FragmentLoraAction", "onModelReceive %s", strModel);
		// This is a substring test on the list string, so any model text found inside it counts,
		// not only whole names.
		isRfModel = "CN0082 RC8021 CN0082P CN0082PC CN0082H CN0082E".contains(strModel);
		// RF models show the three linkage spinners and hide the first three checkboxes; other
		// models get the reverse. This matches the source collectConfig uses for bits 0-2.
		relayAlarmCheck.setVisibility(isRfModel ? View.VISIBLE : View.GONE);
		for (int i = 0; i < 32; i++) {
			tamperSpinners[i].setVisibility(isRfModel ? View.VISIBLE : View.GONE);
			lowbatSpinners[i].setVisibility(isRfModel ? View.VISIBLE : View.GONE);
			offlineSpinners[i].setVisibility(isRfModel ? View.VISIBLE : View.GONE);
			for (int j = 0; j < 3; j++) {
				if (zoneCheckBoxes[i][j] != null) {
					zoneCheckBoxes[i][j].setVisibility(isRfModel ? View.GONE : View.VISIBLE);
				}
			}
		}
		// Models in this list show the enter/exit delay layout and get the urgent zone-mode list.
		boolean isUrgent = DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", strModel);
		zoneDelayLayout.setVisibility(isUrgent ? View.VISIBLE : View.GONE);
		// For these gateway models, the action column is relabeled and filled from a zone-mode
		// array instead of output commands. The old position is kept when it is still in range.
		if ("CN0590 CN0590S CN0590C CN0590E CN0590H CN0591".contains(strModel)) {
			zoneModeTitle.setText(R.string.zone_mode);
			int resId = isUrgent ? R.array.lora_gw_zone_mode_urgent : R.array.lora_gw_zone_mode;
			for (int i = 0; i < 32; i++) {
				Spinner spin = actionPoSpinners[i];
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host, resId, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int sel = spin.getSelectedItemPosition();
				spin.setAdapter(adapter);
				if (sel < spin.getCount()) {
					spin.setSelection(sel);
				}
			}
		} else {
			// For other models, the output count comes from PoFragment.modelPoCount, called with 4
			// and the model string.
			populatePoSpinners(PoFragment.modelPoCount(4, strModel));
		}
		// Models outside the urgent list hide the zone-name and care-time columns, and they keep
		// the sensor columns only when they are in the sensor model list. Columns hidden here are
		// not made visible again by this method.
		if (!DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", strModel)) {
			headZoneName.setVisibility(View.GONE);
			headCareTime.setVisibility(View.GONE);
			if (!"CN0591 CN0082P CN0082PC CN0082 CN0082H CN0082E".contains(strModel)) {
				headSensorMin.setVisibility(View.GONE);
				headSensorMax.setVisibility(View.GONE);
				headSensorBase.setVisibility(View.GONE);
				headDoorRadius.setVisibility(View.GONE);
				headSensorValue.setVisibility(View.GONE);
			}
			if (!"CN0591 CN0082P CN0082PC CN0082 CN0082H CN0082E".contains(strModel)) {
				headSensorDirection.setVisibility(View.GONE);
				headSensorSubChannel.setVisibility(View.GONE);
			}
			for (int i = 0; i < 32; i++) {
				zoneNameInputs[i].setVisibility(View.GONE);
				careTimeInputs[i].setVisibility(View.GONE);
				if (!"CN0591 CN0082P CN0082PC CN0082 CN0082H CN0082E".contains(strModel)) {
					sensorMinInputs[i].setVisibility(View.GONE);
					sensorMaxInputs[i].setVisibility(View.GONE);
					sensorBaseInputs[i].setVisibility(View.GONE);
					doorRadiusInputs[i].setVisibility(View.GONE);
					sensorValueViews[i].setVisibility(View.GONE);
				}
				if (!"CN0591 CN0082P CN0082PC CN0082 CN0082H CN0082E".contains(strModel)) {
					sensorDirectionSpinners[i].setVisibility(View.GONE);
					subChannelSpinners[i].setVisibility(View.GONE);
				}
			}
		}
		// The CID column is shown only for the urgent list models.
		if (DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", strModel)) {
			headCid.setVisibility(View.VISIBLE);
			for (int i = 0; i < 32; i++) {
				cidInputs[i].setVisibility(View.VISIBLE);
			}
		} else {
			headCid.setVisibility(View.GONE);
			for (int i = 0; i < 32; i++) {
				cidInputs[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The action list is "unused" followed by every output for each command in rf_po_cmd, so
	 * position = 1 + command × nCount + output. With nCount 4, the second command on output 3 is
	 * position 7. The linkage list is "unused", "follow linkage output", then output j with the
	 * first command at position 2 + j.
	 */
	public final void populatePoSpinners(int nCount) {
		StorageUtils.logInfo("FragmentLoraAction", "setPoNum %d", nCount);
		String[] poCmds = getResources().getStringArray(R.array.rf_po_cmd);
		List<String> list = new ArrayList<>();
		List<String> listLinkageMode = new ArrayList<>();
		list.add(getString(R.string.unused));
		listLinkageMode.add(getString(R.string.unused));
		for (int i = 0; i < poCmds.length; i++) {
			for (int j = 0; j < nCount; j++) {
				list.add(String.format("%s%d %s", getString(R.string.output), j + 1, poCmds[i]));
			}
		}
		listLinkageMode.add(getString(R.string.follow_linkage_output));
		for (int j = 0; j < nCount; j++) {
			listLinkageMode.add(String.format("%s%d %s", getString(R.string.output), j + 1, poCmds[0]));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterLinkage = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, listLinkageMode);
		adapterLinkage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < 32; i++) {
			// The previous selection is kept when it still fits the new list; otherwise the
			// spinner keeps the new adapter's default position.
			int poIndex = actionPoSpinners[i].getSelectedItemPosition();
			actionPoSpinners[i].setAdapter(adapter);
			if (poIndex < adapter.getCount()) {
				actionPoSpinners[i].setSelection(poIndex);
			}
			Spinner[] spinners = new Spinner[]{tamperSpinners[i], lowbatSpinners[i], offlineSpinners[i]};
			for (Spinner spinner : spinners) {
				int index = spinner.getSelectedItemPosition();
				spinner.setAdapter(adapterLinkage);
				if (index < adapterLinkage.getCount()) {
					spinner.setSelection(index);
				}
			}
		}
	}
}
