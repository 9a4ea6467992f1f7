/*
 * Builds the view for one server's settings and adapts it to the device model. onCreate derives
 * the five host parameter keys from index and takes the hosting activity. onCreateView binds every
 * widget, creates the spinner adapters and ends by calling applyModelLayout with
 * activity.getModel(), which shows or hides model-specific groups and rebuilds the protocol,
 * network interface and telephone mode lists. onActivityCreated marks this page ready in the
 * parent ServerConfigFragment, and the page that completes the set starts host.readParams(false).
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import data.ParamMap;

/**
 * One page of server settings. index is folded into every parameter key built in onCreate and into
 * the telephone mode label.
 */
public class ServerFragment extends androidx.fragment.app.Fragment {

    /**
     * Cast from getActivity() in onCreate; onCreateView uses it as the Context for adapters and
     * the inflater and asks it for the model, so onCreate has to run first.
     */
    public SettingsPageBase activity;
    /**
     * Read from onCreate onward: 0 gives unsuffixed keys, and it is also the slot this page sets
     * in the parent's panelFlags, so it must lie within that array.
     */
    public int index;
    public Spinner protocolSpinner;
    /**
     * Eight ids, bound in order into the eight elements of serverCidEdits in onCreateView.
     */
    public static final int serverCidIds[] = new int[]{R.id.editServerCid0,
            R.id.editServerCid1, R.id.editServerCid2, R.id.editServerCid3,
            R.id.editServerCid4, R.id.editServerCid5, R.id.editServerCid6,
            R.id.editServerCid7};
    /**
     * Order matters: slot k here, in hostEdits and in paramNames describes the same field, namely
     * host, port, backup host, backup port and the acct_trans key.
     */
    public final int hostFieldIds[] = new int[]{R.id.textHost, R.id.textPort,
            R.id.textBackupHost, R.id.textBackupPort, R.id.textAcctTrans};
    public final String paramNames[] = new String[hostFieldIds.length];
    public final EditText hostEdits[] = new EditText[hostFieldIds.length];
    /**
     * The four per-partition arrays are filled together in onCreateView, one row per partition, so
     * element i of each belongs to the same row.
     */
    public final LinearLayout partLayouts[] = new LinearLayout[8];
    public final EditText acctEdits[] = new EditText[8];
    public final TextView partLabels[] = new TextView[8];
    public final EditText serverCidEdits[] = new EditText[8];
    public LinearLayout panelParamLayout;
    public CheckBox followAcctCheck, viceModelCheck;
    /**
     * Set only at the end of onCreateView, after applyModelLayout, so true means every widget
     * field has been bound.
     */
    public boolean viewCreated;
    public EditText redialCountEdit, receivePrescaleEdit, cidAddEdit;
    public LinearLayout telCommLayout, netInterfaceLayout, backupNetInterfaceLayout, protocolLayout;
    public Spinner telModeSpinner, telProtocolSpinner, netInterfaceSpinner, backupNetInterfaceSpinner, commCryptoSpinner,
            backupCommCryptoSpinner;
    public EditText telNumEdit, telBackupNumEdit;
    /**
     * telRepChecks[k] is bound from telRepIds[k], so both arrays keep this order.
     */
    public final int telRepIds[] = new int[]{R.id.checkTelRepOther,
            R.id.checkTelRepArming, R.id.checkTelRepAlarm,
            R.id.checkTelRepRestore, R.id.checkTelRepBypass,
            R.id.checkTelRepTest, R.id.checkTelRepFault};
    public final CheckBox telRepChecks[] = new CheckBox[telRepIds.length];
    public LinearLayout mediaServerLayout;
    public CheckBox autoGetMediaServerCheck;
    public EditText customMediaServerHost, customMediaServerPort, currentMediaServerHost, currentMediaServerPort;

    // Keys of the first server carry no index suffix
    public final String withIndex(String original) {
        // For example, host with index 0 stays host, and with index 2 it becomes host2.
        if (index == 0) {
            return original;
        } else {
            return original + index;
        }
    }

    /**
     * Turns a null result from the lookup into an empty string; a value that is not a String makes
     * the cast throw ClassCastException.
     */
    public static String getOrEmpty(ParamMap params, String key) {
        String value = (String) params.getOrDefault(key, null);
        if (value == null) value = "";
        return value;
    }

    /**
     * Needs every widget from onCreateView to be bound. Where it replaces the protocol or
     * telephone mode adapter, it first reads the current position so an earlier choice survives
     * the swap.
     */
    public final void applyModelLayout(String model) {
        // Lists that hold variants of a shorter model name (CN0590H, CN6808-P) compare whole names
        // through DeviceModels.isListed. The others are tested with String.contains, a substring
        // match: an empty model counts as listed there, and so does any fragment of a listed name,
        // such as "CN420".
        boolean delegate = "CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN1221 CN6808 CN6808-F CN6809 CN6809-F CN6808-P CN6816 CN6816-C CN6808-E CN6809-P CN6812-P CN6816 CN6816-C"
                .contains(model);
        // Listed models hide the panel parameter group; all others show it.
        panelParamLayout.setVisibility(delegate ? View.GONE : View.VISIBLE);
        delegate = "CN4008 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN1220 CM3002 CN1225 CN1020 CN1221 CN6808 CN6808-F CN6809 CN6809-F CN6808-P CN6816 CN6816-C CN6808-E CN6809-P CN6812-P CN6816 CN6816-C CN0591"
                .contains(model);
        // The main and backup network interface rows follow the same test.
        netInterfaceLayout.setVisibility(delegate ? View.VISIBLE : View.GONE);
        backupNetInterfaceLayout.setVisibility(delegate ? View.VISIBLE : View.GONE);

        boolean supportLehova = DeviceModels.isListed("CN0591 CN0590H CN0590C LH8864 CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model);
        protocolLayout.setVisibility(supportLehova ? View.VISIBLE : View.GONE);
        String protocolName = "";
        // The isEmpty guard matters because every String contains the empty string, so without it
        // an empty model would get Lehova. Traced: LH8864 gives Lehova, CN0591 gives OneNet,
        // CN0590H or CN0590C gives Ctwing, and a name matching none of them leaves the default
        // list.
        if (!model.isEmpty()) {
            if ("LH8864 ".contains(model)) protocolName = "Lehova";
            else if ("CN0591".contains(model)) protocolName = "OneNet";
            else if (DeviceModels.isListed("CN0590H CN0590C", model)) protocolName = "Ctwing";
        }
        if (!protocolName.isEmpty()) {
            String[] items = getResources().getStringArray(R.array.protocol_name);
            // Entry 1 of the resource list is replaced by the model's protocol name. The array is
            // copied into an ArrayList so the adapter holds a list that supports add and remove,
            // which a list from Arrays.asList does not.
            items[1] = protocolName;
            ArrayAdapter<CharSequence> protocolAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, 0,
                    new ArrayList<>(Arrays.asList(items)));
            protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The position is read before setAdapter and handed back afterwards, so the user's
            // choice carries over to the new adapter.
            int protocol = protocolSpinner.getSelectedItemPosition();
            protocolSpinner.setAdapter(protocolAdapter);
            AppUtils.setSpinnerSelection(protocolSpinner, protocol);
        }

        int netInterfaceNameRes = R.array.net_interface_name;
        // Same empty-model guard as above. Both spinners share this one adapter, and unlike the
        // protocol and telephone mode spinners, no earlier position is saved here.
        if (!model.isEmpty() && "CN0591".contains(model)) {
            netInterfaceNameRes = R.array.net_interface_name_dual_simcom;
        }
        ArrayAdapter<CharSequence> netInterfaceAdapter = ArrayAdapter
                .createFromResource(activity, netInterfaceNameRes, android.R.layout.simple_spinner_item);
        netInterfaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        netInterfaceSpinner.setAdapter(netInterfaceAdapter);
        backupNetInterfaceSpinner.setAdapter(netInterfaceAdapter);

        boolean supportTelProtocol = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN1320 CN1320H CM2001 CN1120 CN1420 CN1425 CM1001 CN1220 CM3002 CN1225 CN1020 CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model);
        telCommLayout.setVisibility(supportTelProtocol ? View.VISIBLE : View.GONE);
        if (supportTelProtocol) {
            // The list is built in a fixed order: panel modes, an optional CID-only entry, voice
            // call modes, then three fixed entries. Because the optional entry shifts everything
            // after it by one, the same position can mean a different mode on different models.
            List<String> telModes = new ArrayList<>();
            telModes.addAll(Arrays.asList(
                    getResources().getStringArray(R.array.tel_mode_conwin_panel)));
            // This is a substring test, so an empty model also adds the entry. The format argument
            // is index + 1, so server 0 shows 1 and server 2 shows 3.
            if ("CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN1320 CN1320H CM2001 CN1120 CN1420 CN1425 CM1001 CN1220 CM3002 CN1225 CN1020".contains(model)) {
                telModes.add(String.format(getResources().getString(R.string.tel_mode_cid_18X_only_call), index + 1));
            }
            telModes.addAll(Arrays.asList(
                    getResources().getStringArray(R.array.tel_mode_voice_call)));
            telModes.add(getString(R.string.tel_prior));
            telModes.add(getString(R.string.tel_voice_only_test));
            telModes.add(getString(R.string.tel_voice_only_arm_alarm));
            ArrayAdapter<String> telModeAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, 0, telModes);
            telModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int telMode = telModeSpinner.getSelectedItemPosition();
            telModeSpinner.setAdapter(telModeAdapter);
            // The old position is reapplied only if the new list is long enough; otherwise the
            // spinner keeps whatever setAdapter left.
            if (telMode < telModeAdapter.getCount())
                telModeSpinner.setSelection(telMode);
        }
        // Media server settings depend on DeviceModels.isSupportedModel alone.
        mediaServerLayout.setVisibility(DeviceModels.isSupportedModel(model) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        Log.i("ServerFragment", "onActivityCreated");
        super.onActivityCreated(bundle);
        // Each page sets its own flag and then scans all of them, and only a page that finds every
        // flag set calls readParams. With three pages, for example, the read happens once, when
        // the last page arrives. Unless something clears panelFlags, a page whose
        // onActivityCreated runs again later finds every flag true and triggers another read.
        boolean initializeCompleted = true;
        ServerConfigFragment tabFragment = ((ServerConfigFragment) getParentFragment());
        // The parent must be a ServerConfigFragment and index a valid slot of panelFlags, or this
        // line throws.
        tabFragment.panelFlags[index] = true;
        for (boolean tabReady : tabFragment.panelFlags) {
            if (!tabReady) {
                initializeCompleted = false;
                break;
            }
        }
        if (initializeCompleted)
            tabFragment.host.readParams(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ServerFragment", "onCreate " + index);
        // Worked keys: index 0 gives host, port, host01, port01 and acct_trans; index 2 gives
        // host2, port2, host21, port21 and acct_trans2. Unlike withIndex, the backup keys carry
        // the index even for server 0.
        paramNames[0] = withIndex("host");
        paramNames[1] = withIndex("port");
        paramNames[2] = String.format("host%d1", index);
        paramNames[3] = String.format("port%d1", index);
        paramNames[4] = withIndex("acct_trans");
        // Throws ClassCastException if the hosting activity is not a SettingsPageBase.
        activity = (SettingsPageBase) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ServerFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_server, container, false);

        protocolLayout = view.findViewById(R.id.layoutProtocol);
        // This is the default protocol list; applyModelLayout swaps in a copy with entry 1 renamed
        // when the model has its own protocol.
        ArrayAdapter<CharSequence> protocolAdapter = ArrayAdapter
                .createFromResource(activity, R.array.protocol_name, android.R.layout.simple_spinner_item);
        protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protocolSpinner = view.findViewById(R.id.spinnerProtocol);
        protocolSpinner.setAdapter(protocolAdapter);
        protocolSpinner.setOnItemSelectedListener(new EmptySelectionListener());

        for (int i = 0; i < hostFieldIds.length; i++) {
            hostEdits[i] = view.findViewById(hostFieldIds[i]);
        }
        followAcctCheck = view.findViewById(R.id.checkFollowAcct);
        viceModelCheck = view.findViewById(R.id.checkViceModel);
        panelParamLayout = view.findViewById(R.id.layoutParamForModelWithPanel);

        netInterfaceLayout = view.findViewById(R.id.layoutNetInterface);
        backupNetInterfaceLayout = view.findViewById(R.id.layoutBackupNetInterface);

        // One adapter serves both the main and backup spinners, so they offer the same entries.
        ArrayAdapter<CharSequence> netInterfaceAdapter = ArrayAdapter
                .createFromResource(activity, R.array.net_interface_name, android.R.layout.simple_spinner_item);
        netInterfaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        netInterfaceSpinner = view.findViewById(R.id.spinnerNetInterface);
        netInterfaceSpinner.setAdapter(netInterfaceAdapter);
        backupNetInterfaceSpinner = view.findViewById(R.id.spinnerBackupNetInterface);
        backupNetInterfaceSpinner.setAdapter(netInterfaceAdapter);

        // Positions are 0 for none, 1 for V1(AES128) and 2 for V2(AES256), and the main and backup
        // crypto spinners share the adapter.
        List<String> cryptoOptions = new ArrayList<>();
        cryptoOptions.add(getString(R.string.none));
        cryptoOptions.add("V1(AES128)");
        cryptoOptions.add("V2(AES256)");
        ArrayAdapter<String> commCryptoAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_item, 0, cryptoOptions);
        commCryptoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        commCryptoSpinner = view.findViewById(R.id.spinnerCommCrypto);
        commCryptoSpinner.setAdapter(commCryptoAdapter);
        backupCommCryptoSpinner = view.findViewById(R.id.spinnerBackupCommCrypto);
        backupCommCryptoSpinner.setAdapter(commCryptoAdapter);

        LinearLayout serverCidLayout = view.findViewById(R.id.layoutServerCid);
        for (int i = 0; i < serverCidEdits.length; i++) {
            serverCidEdits[i] = view.findViewById(serverCidIds[i]);
        }
        LinearLayout partList = view.findViewById(R.id.partList);
        LayoutInflater inflater2 = activity.getLayoutInflater();
        // Builds eight partition rows, and the label adds 1 to i, so row 0 reads as partition 1.
        // Rows are inflated with a null parent, so layout attributes on the item's root are not
        // applied when each row is added to partList.
        for (int i = 0; i < 8; i++) {
            LinearLayout layout = (LinearLayout) inflater2.inflate(R.layout.acct_list_item, null);

            TextView partLabel = layout.findViewById(R.id.textPart);
            partLabels[i] = partLabel;
            partLabel.setText(getString(R.string.part) + (i + 1));

            EditText acctEdit = layout.findViewById(R.id.editAcct);
            acctEdits[i] = acctEdit;

            partList.addView(layout);
            partLayouts[i] = layout;
        }

        telCommLayout = view.findViewById(R.id.layoutTelComm);
        telModeSpinner = view.findViewById(R.id.spinnerTelMode);
        // Starts with only the panel modes; applyModelLayout replaces this with the full list for
        // models that support the telephone protocol.
        ArrayAdapter<CharSequence> telModeAdapter = ArrayAdapter
                .createFromResource(activity, R.array.tel_mode_conwin_panel, android.R.layout.simple_spinner_item);
        telModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        telModeSpinner.setAdapter(telModeAdapter);
        telProtocolSpinner = view.findViewById(R.id.spinnerTelProtocol);
        ArrayAdapter<CharSequence> telProtocolAdapter = ArrayAdapter
                .createFromResource(activity, R.array.tel_protocol, android.R.layout.simple_spinner_item);
        telProtocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        telProtocolSpinner.setAdapter(telProtocolAdapter);
        telNumEdit = view.findViewById(R.id.editTelNum);
        telBackupNumEdit = view.findViewById(R.id.editTelBkpNum);

        redialCountEdit = view.findViewById(R.id.editRedialCnt);
        receivePrescaleEdit = view.findViewById(R.id.editRecvPresc);
        cidAddEdit = view.findViewById(R.id.editCidAdd);
        for (int i = 0; i < telRepChecks.length; i++) {
            telRepChecks[i] = view.findViewById(telRepIds[i]);
        }

        mediaServerLayout = view.findViewById(R.id.layoutMediaServer);
        autoGetMediaServerCheck = view.findViewById(R.id.checkAutoGetMediaServer);
        autoGetMediaServerCheck.setOnCheckedChangeListener(new CheckChangeListener(1, this));
        customMediaServerHost = view.findViewById(R.id.textCustomMediaServerHost);
        customMediaServerPort = view.findViewById(R.id.textCustomMediaServerPort);
        currentMediaServerHost = view.findViewById(R.id.textCurMediaServerHost);
        currentMediaServerPort = view.findViewById(R.id.textCurMediaServerPort);

        // Runs after all bindings because it touches most of the fields set above, and viewCreated
        // is raised only once it returns.
        applyModelLayout(activity.getModel());
        viewCreated = true;
        return view;
    }
}
