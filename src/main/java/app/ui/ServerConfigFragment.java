/*
 * Fragment that shows up to four server pages in a ViewPager and moves their settings between
 * widgets and flat parameter maps. onCreate sizes the panels array and panelFlags. onCreateView
 * wires the pager and indicator to adapters from a FileLoadTask. applyModel passes the device
 * model to each attached panel. onValueReceive copies readConfig into every panel whose view
 * exists, turning stored codes into spinner positions, check states and display text.
 * collectConfig reverses those conversions, builds one ParamMap per non-null panel, adds them to a
 * combined map and hands it to writeConfig.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import app.util.AppUtils;
import binding.IndicatorBinder;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;
import indicator.IndicatorSource;
import indicator.PagerIndicator;
import loader.FileLoadTask;
import app.common.KeyUtil;
import scrollbar.IndicatorBar;
import transition.TransitionListener;

public class ServerConfigFragment extends BaseConfigFragment {
    /**
     * Four slots are created in onCreate; a slot may stay null, and every loop here skips null
     * entries.
     */
    public ServerFragment[] panels;

    @Override
    public final void applyModel(final String model) {
        // Null panels and panels not currently added are skipped, so only attached pages receive
        // the model layout.
        for (ServerFragment panel : panels) {
            if (panel != null)
                if (panel.isAdded()) {
                    panel.applyModelLayout(model);
                }
        }
    }

    @Override
    public final void collectConfig() {
        // Each panel's map is added here so that writeConfig receives all panels together.
        ParamMap allConf = new ParamMap();

        for (ServerFragment panel : panels) {
            if (panel != null) {
                EditText[] serverCids = panel.serverCidEdits;
                ParamMap conf = new ParamMap();

                //ip和端口域
                for (int i = 0; i < panel.hostFieldIds.length; ++i) {
                    conf.put(panel.paramNames[i], panel.hostEdits[i].getText().toString());
                }
                // Check boxes are stored as "1" or "0", which onValueReceive reads back with a
                // nonzero test.
                conf.put(panel.withIndex("follow_acct"), panel.followAcctCheck.isChecked() ? "1" : "0");
                conf.put(panel.withIndex("backup_level"), panel.viceModelCheck.isChecked() ? "1" : "0");
                //协议
                KeyUtil.putSpinner(panel.protocolSpinner, conf, panel.withIndex("svr_protocol"));
                //接口主备.
                KeyUtil.putSpinner(panel.netInterfaceSpinner, conf, String.format("netif%d0", panel.index));
                KeyUtil.putSpinner(panel.backupNetInterfaceSpinner, conf, String.format("netif%d1", panel.index));
                KeyUtil.putSpinner(panel.commCryptoSpinner, conf, String.format("comm_crypto%d0", panel.index));
                KeyUtil.putSpinner(panel.backupCommCryptoSpinner, conf, String.format("comm_crypto%d1", panel.index));

                //服务器CID
                for (int i = 0; i < serverCids.length; ++i) {
                    // Each CID is normalised as hex: "a" parses to 10 and formats as "00A". Zero
                    // formats as "000" and is saved and shown as empty. The normalised text is
                    // written back into the field so the screen matches what is saved.
                    int nCid = AppUtils.parseRadix(16, serverCids[i].getText().toString());
                    String cid = String.format("%03X", nCid);
                    if (cid.equals("000")) {
                        cid = "";
                    }
                    serverCids[i].setText(cid);
                    conf.put(String.format("sc%d%d", panel.index, i), cid);
                }
                //电话
                int nIndex = panel.index;
                conf.put("bus_tel" + nIndex, String.valueOf(panel.telModeSpinner.getSelectedItemPosition()));
                conf.put("tel_protocol" + nIndex, String.valueOf(panel.telProtocolSpinner.getSelectedItemPosition()));

                // '#' is saved as 'c', so "12#3" is stored as "12c3"; onValueReceive turns 'c'
                // back into '#'.
                String telNum = panel.telNumEdit.getText().toString().replace('#', 'c');
                conf.put(panel.withIndex("server_tel"), telNum);
                String telBkNum = panel.telBackupNumEdit.getText().toString().replace('#', 'c');
                conf.put(panel.withIndex("svr_bk_tel"), telBkNum);
                conf.put("redial" + nIndex, panel.redialCountEdit.getText().toString());
                conf.put("recv_precs" + nIndex, panel.receivePrescaleEdit.getText().toString());
                KeyUtil.putText(panel.cidAddEdit, conf, "cid_add" + nIndex);

                //不记录的电话
                int checkFlag = 0;
                for (int i = 0; i < panel.telRepChecks.length; ++i) {
                    if (!panel.telRepChecks[i].isChecked()) {
                        checkFlag |= (1 << i);
                    }
                }
                conf.put("tel_no_rep" + nIndex, String.format("%X", checkFlag));

                //各个分区的账号
                for (int acctIndex = 0; acctIndex < 8; ++acctIndex) {
                    String key = panel.withIndex("panel_acct" + (acctIndex + 1));
                    String acctVal = panel.acctEdits[acctIndex].getText().toString();
                    //trim 0
                    String trimVal = "";
                    for (int i = 0; i < acctVal.length(); ++i) {
                        if (acctVal.charAt(i) != '0') {
                            trimVal = acctVal.substring(i);
                            break;
                        }
                    }
                    conf.put(key, trimVal.toUpperCase());
                }

                // When automatic media server is chosen, the custom fields are cleared first so
                // that an empty host and port are saved, which onValueReceive reads back as
                // automatic.
                if (panel.autoGetMediaServerCheck.isChecked()) {
                    panel.customMediaServerHost.setText("");
                    panel.customMediaServerPort.setText("");
                }
                conf.put("cust_fs_host" + nIndex, panel.customMediaServerHost.getText().toString());
                conf.put("cust_fs_port" + nIndex, panel.customMediaServerPort.getText().toString());

                allConf.add(conf);
            }
        }

        // The second argument tells writeConfig whether DeviceModels supports the host's current
        // model.
        writeConfig(allConf, DeviceModels.isSupportedModel(host.getModel()));
    }

    @Override
    public void onValueReceive() {
        for (ServerFragment panel : panels) {
            if (panel != null) {
                // Panels whose view has not been created are skipped, so their widgets are filled
                // only on a later call.
                ParamMap conf = readConfig;
                TextView[] partTexts = panel.partLabels;
                EditText[] serverCids = panel.serverCidEdits;
                String value;
                if (panel.viewCreated) {
                    for (int i = 0; i < panel.hostFieldIds.length; ++i) {
                        panel.hostEdits[i].setText(panel.getOrEmpty(conf, panel.paramNames[i]));
                    }
                    value = panel.getOrEmpty(conf, panel.withIndex("follow_acct"));
                    // Any nonzero decimal value checks the box, matching the "1"/"0" form written
                    // by collectConfig.
                    panel.followAcctCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
                    value = panel.getOrEmpty(conf, panel.withIndex("backup_level"));
                    panel.viceModelCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
                    //协议
                    value = panel.getOrEmpty(conf, panel.withIndex("svr_protocol"));
                    int prot = AppUtils.parseRadix(10, value);
                    // Stored numbers are used directly as spinner positions, the same positions
                    // collectConfig saves through KeyUtil.putSpinner.
                    AppUtils.setSpinnerSelection(panel.protocolSpinner, prot);

                    //接口主备
                    value = panel.getOrEmpty(conf, String.format("netif%d0", panel.index));
                    int netif = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.netInterfaceSpinner, netif);
                    value = panel.getOrEmpty(conf, String.format("netif%d1", panel.index));
                    netif = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.backupNetInterfaceSpinner, netif);

                    value = panel.getOrEmpty(conf, String.format("comm_crypto%d0", panel.index));
                    netif = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.commCryptoSpinner, netif);
                    value = panel.getOrEmpty(conf, String.format("comm_crypto%d1", panel.index));
                    netif = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.backupCommCryptoSpinner, netif);

                    //CID
                    for (int i = 0; i < serverCids.length; ++i) {
                        String key = String.format("sc%d%d", panel.index, i);
                        String cid = panel.getOrEmpty(conf, key);
                        // CIDs are parsed as hex; a zero value such as "000" is shown as an empty
                        // field, mirroring collectConfig.
                        if (AppUtils.parseRadix(16, cid) == 0) {
                            cid = "";
                        }
                        serverCids[i].setText(cid);
                    }
                    //电话
                    value = panel.getOrEmpty(conf, "bus_tel" + panel.index);
                    int ent = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.telModeSpinner, ent);
                    //拨捕协议
                    value = panel.getOrEmpty(conf, "tel_protocol" + panel.index);
                    ent = AppUtils.parseRadix(10, value);
                    AppUtils.setSpinnerSelection(panel.telProtocolSpinner, ent);

                    //号码中的c要转为#
                    value = panel.getOrEmpty(conf, panel.withIndex("server_tel"));
                    // This reverses the save-time mapping, so "12c3" is shown as "12#3".
                    value = value.replace('c', '#');
                    panel.telNumEdit.setText(value);
                    value = panel.getOrEmpty(conf, panel.withIndex("svr_bk_tel"));
                    value = value.replace('c', '#');
                    panel.telBackupNumEdit.setText(value);
                    value = panel.getOrEmpty(conf, "redial" + panel.index);
                    panel.redialCountEdit.setText(value);
                    value = panel.getOrEmpty(conf, "recv_precs" + panel.index);
                    panel.receivePrescaleEdit.setText(value);
                    value = panel.getOrEmpty(conf, "cid_add" + panel.index);
                    panel.cidAddEdit.setText(value);

                    //电话号码是否不记录,位为1时不勾选
                    value = panel.getOrEmpty(conf, "tel_no_rep" + panel.index);
                    // A cleared bit means the box is checked; with three boxes, mask "6" checks
                    // only the first.
                    int nRep = AppUtils.parseRadix(16, value);
                    for (int i = 0; i < panel.telRepChecks.length; ++i) {
                        int flag = 1 << i;
                        panel.telRepChecks[i].setChecked((nRep & flag) == 0);
                    }
                    //partText
                    if (AppUtils.parseRadix(10, panel.getOrEmpty(conf, "acct_st0")) != 0) {
                        partTexts[0].setText(panel.getString(R.string.local_panel));
                        for (int i = 1; i < 8; ++i) {
                            partTexts[i].setText(panel.getString(R.string.part) + i);
                        }
                    }

                    //隐藏多余的分区

                    if (!"CN0591".contains(panel.activity.getModel())) {
                        String numParts = conf.getOrDefault("part_num", null);
                        if (numParts != null) {
                            int parts = AppUtils.parseRadix(10, numParts);
                            for (int index = parts; index < 8; ++index) {
                                panel.partLayouts[index].setVisibility(View.GONE);
                            }
                        }
                    }
                    //分区账号
                    for (int acctIndex = 0; acctIndex < 8; ++acctIndex) {
                        String key = panel.withIndex("panel_acct" + (acctIndex + 1));
                        value = panel.getOrEmpty(conf, key);
                        // A stored "0" account is shown as empty, matching the empty value saved
                        // for all-zero input.
                        if (value.equals("0")) {
                            value = "";
                        }
                        panel.acctEdits[acctIndex].setText(value);
                    }
                    String mediaHost = panel.getOrEmpty(conf, "cust_fs_host" + panel.index);
                    String mediaPort = panel.getOrEmpty(conf, "cust_fs_port" + panel.index);
                    // Automatic media server is shown as checked only when the custom host is
                    // empty and the custom port parses to zero.
                    panel.autoGetMediaServerCheck.setChecked(mediaHost.isEmpty() && AppUtils.parseRadix(10, mediaPort) == 0);
                    panel.customMediaServerHost.setText(mediaHost);
                    panel.customMediaServerPort.setText(mediaPort);
                    // fs_host and fs_port are only displayed; collectConfig never writes them
                    // back.
                    panel.currentMediaServerHost.setText(panel.getOrEmpty(conf, "fs_host" + panel.index));
                    panel.currentMediaServerPort.setText(panel.getOrEmpty(conf, "fs_port" + panel.index));
                }
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four server pages; panelFlags is sized to match and is cleared again in onCreateView.
        panels = new ServerFragment[4];
        panelFlags = new boolean[panels.length];
        loadOnCreate = false;
    }

    public boolean[] panelFlags;

    @Override
    public final View onCreateView (
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_server, container, false);
        ViewPager pager = view.findViewById(R.id.serverViewPager);
        PagerIndicator indicator = view.findViewById(R.id.serverIndicator);

        Resources resources = getResources();
        indicator.setScrollBar(new IndicatorBar(host, resources.getColor(R.color.indicator_bar_color)));
        int selectColor = resources.getColor(R.color.indicator_select_color);
        int unSelectColor = resources.getColor(R.color.indicator_not_select_color);
        indicator.setOnTransitionListener(new TransitionListener(selectColor, unSelectColor));

        //viewpager和indicator绑定
        new IndicatorBinder(indicator, pager);
        // Flags are reset each time the view is rebuilt, so values from an earlier view do not
        // carry over.
        Arrays.fill(panelFlags, false);

        // An offscreen limit equal to the panel count keeps every page from being destroyed when
        // scrolled away, so the loops over panels still find their views.
        pager.setOffscreenPageLimit(panels.length);

        // FileLoadTask works with the child fragment manager and supplies both the pager adapter
        // and the indicator adapter used below.
        FileLoadTask load = new FileLoadTask(this, getChildFragmentManager());

        pager.setAdapter(load.pageSource);
        indicator.setAdapter((IndicatorSource) load.indicatorSource);
        return view;
    }


}
