/*
 * Lists the settings pages that fit the connected device's model and opens the one the user picks,
 * inside a hosting SettingsPageBase activity. The model string from host.getModel() is matched
 * against MODEL_NAMES to choose currentGroup. That one group index selects a row of MODEL_ITEM_IDS
 * for the titles and a row of fragmentClasses for the page classes, and the two rows line up by
 * position. loadItem turns a list row into an item position, builds the page, stores it in
 * host.configFragment and swaps it into R.id.frameMain on the back stack. When a model arrives
 * later, onModelReceive either keeps the open page through applyModel or closes it by popping the
 * back stack, then refreshes the list; much of this splits on hostIsMainActivity, which onCreate
 * sets before any view exists.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;
import app.event.ItemClickListener;

// Home list of the config pages available for the connected device model
public class ConfigHomeListFragment extends BaseFragment {

    /**
     * Created in onCreateView. onModelReceive calls notifyDataSetChanged on it without a null
     * check, so it must be assigned before onModelReceive first runs, and onCreateView assigns it
     * before making that call.
     */
    public MultiTypeListAdapter adapter;
    /**
     * The hosting activity, cast once in onCreate. It supplies the model string, title text
     * through getString, the message line through showMessage, writeParams, and the configFragment
     * slot that holds the page this list opened.
     */
    public SettingsPageBase host;
    /**
     * Decided once in onCreate. It controls the row mapping in itemIndex, the ReadWriteFragment
     * wrapper, restoreSelection, and the write in onDestroyView.
     */
    public boolean hostIsMainActivity;
    /**
     * One index into MODEL_NAMES, MODEL_ITEM_IDS and fragmentClasses at once. It starts at 0 and
     * changes only when onModelReceive finds a group that contains the model, so a model that
     * matches no group leaves the previous group and its rows in place.
     */
    public int currentGroup = 0;

    // Space-separated device models of each menu group
    public static final String[] MODEL_NAMES = {
        "",
        "CN0071 ZE1008 CN0076 OE1008 CN0236 CN0084 CN0085", "CN1002", "CN0236P",
        "CN0050 CN0052 CN0055 CN0058 LD1016 CN0075 CN0070 CN0090 CN0095 CN2201 CN0029",
        "CN0068 LC1016 CN0068E CN0068 LC1016 CN0068E", "CN4216 CN4216P CN4716P", "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001",
        "CN4008 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 LH8864 CN4008E", "CN3122", "CN1100 CN1300 CN1302",
        "CN1301", "CN1620", "CN1120 CN1320 CN1320H CM2001 CN1321 CN1322 CN1322H", "CN4108", "CN4201", "CN4202 CN4203 CN6802", "CN1420 CN1425 CM1001",
        "CN1220 CM3002 CN1020 CN1225", "CN1221", "CN1001", "CN0060", "CN0056 LD1032", "CN0066 CN0065", "CN4101 CN4501",
        "CN6808 CN6808-F CN6809 CN6809-F", "CN6808-P CN6816 CN6816-C CN6808-E CN6809-P CN6812-P CN6809-E",
        "CN0082 RC8021 CN0082H CN0082E CN0082P CN0082PC",
        "CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E",
        "CN0564 OM8028 CN0564H CN0564E CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H", "CN0590 CN0591", "CN0590S CN0590C CN0590E CN0590H", "CN0065-V CN0066-V", "CN0072", "CN0236T", "CN0351"
    };

    // Menu item titles of each group
    public static final int[][] MODEL_ITEM_IDS = {
        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,
            R.string.video_channel,
            R.string.video_channel_linkage,
            R.string.video_storage,
            R.string.auto_arming,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,
            R.string.sensor_channel,
            R.string.net_bus,
            R.string.tel,
            R.string.rf_device_action,
            R.string.rf_device_register,
            R.string.rf_device_monitor,
            R.string.relay_white_list,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.alarm_and_dial,
            R.string.voice_talk,
            R.string.customize_voice,
            R.string.event_custom_voice,
            R.string.device_resource,
            R.string.ping_telnet,
            R.string.phone_repeater,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.key_bus,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.device_resource,
            R.string.customize_voice,
            R.string.event_custom_voice,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.custom_text,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,

            R.string.auto_arming,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,

            R.string.net_bus,

            R.string.voice_talk,
            R.string.customize_voice,
            R.string.device_resource,
            R.string.ping_telnet,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,

            R.string.auto_arming,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,

            R.string.net_bus,

            R.string.voice_talk,
            R.string.customize_voice,
            R.string.device_resource,
            R.string.ping_telnet,
            R.string.rf_device_monitor,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,

            R.string.auto_arming,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,

            R.string.net_bus,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.key_bus,
            R.string.other_config,

            R.string.auto_arming,
            R.string.tel,

            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.bus_dev,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.other_config,

            R.string.auto_arming,
            R.string.password,
            R.string.ping_telnet,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.po,
            R.string.other_config,

            R.string.auto_arming,
            R.string.password,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.key_bus,
            R.string.other_config,

            R.string.auto_arming,
            R.string.tel,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.other_config,

            R.string.auto_arming,
            R.string.tel,

            R.string.po,
            R.string.password,
            R.string.card,
            R.string.bus_dev,

            R.string.ping_telnet,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.other_config,

            R.string.auto_arming,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.alarm_and_dial,
            R.string.po,
            R.string.other_config,
            R.string.customize_voice,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.alarm_and_dial,
            R.string.po,
            R.string.other_config,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.net_bus,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.other_config,

            R.string.auto_arming,
            R.string.tel,

            R.string.po,
            R.string.password,
            R.string.card,
            R.string.bus_dev,

            R.string.ping_telnet,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.key_bus,
            R.string.report_zone_type,
            R.string.other_config,

            R.string.auto_arming,
            R.string.tel,

            R.string.po,
            R.string.password,
            R.string.card,
            R.string.bus_dev,

            R.string.ping_telnet,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.key_bus,
            R.string.password,
            R.string.remote_key,

            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.voice_talk,
            R.string.device_resource,
            R.string.custom_text,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.keypad,
            R.string.voice_talk,
            R.string.device_resource,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.keypad,
            R.string.voice_talk,
            R.string.custom_text,
            R.string.device_resource,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.alarm_and_dial,
            R.string.po,
            R.string.remote_key,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,
            R.string.video_channel,
            R.string.video_channel_linkage,
            R.string.video_storage,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.remote_key,
            R.string.bus_dev,

            R.string.voice_talk,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.ethernet,
            R.string.other_config,
            R.string.video_channel,
            R.string.video_channel_linkage,
            R.string.video_storage,
            R.string.zone,
            R.string.po,
            R.string.password,
            R.string.card,
            R.string.finger_print,
            R.string.remote_key,
            R.string.bus_dev,
            R.string.sensor_device,

            R.string.voice_talk,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.cwbus,
            R.string.rf_device_register,
            R.string.rf_device_action,
            R.string.output,
            R.string.rf_device_monitor,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.rf_device_register,
            R.string.rf_device_action,
            R.string.output,
            R.string.rf_device_monitor,
            R.string.relay_white_list,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.rf_device_register,
            R.string.rf_device_action,
            R.string.output,
            R.string.rf_device_monitor,

            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.alarm_and_dial,
            R.string.rf_device_register,
            R.string.wireless_zone,
            R.string.po,
            R.string.rf_device_monitor,
            R.string.relay_white_list,
            R.string.other_config,
            R.string.customize_voice,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.server,
            R.string.alarm_and_dial,
            R.string.rf_device_register,
            R.string.wireless_zone,
            R.string.po,
            R.string.remote_key,
            R.string.rf_device_monitor,
            R.string.password,
            R.string.relay_white_list,
            R.string.other_config,
            R.string.custom_text,
            R.string.device_resource,
            R.string.customize_voice,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.custom_text,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.sensor_channel,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.phone_repeater,
            R.string.event_record,
            R.string.config_template,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        },

        {
            R.string.system_state,
            R.string.ups_settings,
            R.string.config_template,
            R.string.event_record,
            R.string.firmware_update,
            R.string.factory_reset,
            R.string.reboot_device,
            R.string.about,
        }
    };

    // Page opened by each menu item of each group
    public final Class[][] fragmentClasses = {
        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,
            VideoChannelFragment.class,
            VideoLinkageFragment.class,
            VideoStorageFragment.class,
            AutoArmingFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,
            SensorChannelFragment.class,
            UbusFragment.class,
            TelFragment.class,
            FragmentLoraAction.class,
            RfDevRegFragment.class,
            LoraMonitorFragment.class,
            RelayTidFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            CallerSettingsFragment.class,
            VoiceFragment.class,
            CustomVoiceFragment.class,
            EventVoiceFragment.class,
            FragmentSystem.class,
            PingTelnetFragment.class,
            RepeaterFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            KeyBusFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            FragmentSystem.class,
            CustomVoiceFragment.class,
            EventVoiceFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            CustomTextCodeFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,

            UbusFragment.class,

            VoiceFragment.class,
            CustomVoiceFragment.class,
            FragmentSystem.class,
            PingTelnetFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,

            UbusFragment.class,

            VoiceFragment.class,
            CustomVoiceFragment.class,
            FragmentSystem.class,
            PingTelnetFragment.class,
            LoraMonitorFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,

            UbusFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            KeyBusFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            TelFragment.class,

            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            BusDevFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            PasswordConfigFragment.class,
            PingTelnetFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            PoFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            PasswordConfigFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            KeyBusFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            TelFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            TelFragment.class,

            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            BusDevFragment.class,

            PingTelnetFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            CallerSettingsFragment.class,
            PoFragment.class,
            OtherConfigFragment.class,
            CustomVoiceFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            CallerSettingsFragment.class,
            PoFragment.class,
            OtherConfigFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            UbusFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            TelFragment.class,

            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            BusDevFragment.class,

            PingTelnetFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            KeyBusFragment.class,
            ZoneTypeFragment.class,
            OtherConfigFragment.class,

            AutoArmingFragment.class,
            TelFragment.class,

            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            BusDevFragment.class,

            PingTelnetFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            KeyBusFragment.class,
            PasswordConfigFragment.class,
            RemoteKeyFragment.class,

            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            VoiceFragment.class,
            FragmentSystem.class,
            CustomTextFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            KeySenseFragment.class,
            VoiceFragment.class,
            FragmentSystem.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            KeySenseFragment.class,
            VoiceFragment.class,
            CustomTextCodeFragment.class,
            FragmentSystem.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            CallerSettingsFragment.class,
            PoFragment.class,
            PstnRemoteFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            VideoChannelFragment.class,
            VideoLinkageFragment.class,
            VideoStorageFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,

            VoiceFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            EthernetFragment.class,
            OtherConfigFragment.class,

            VideoChannelFragment.class,
            VideoLinkageFragment.class,
            VideoStorageFragment.class,
            ZoneFragment.class,
            PoFragment.class,
            PasswordConfigFragment.class,
            CardConfigFragment.class,
            FingerPrintFragment.class,
            RemoteKeyFragment.class,
            BusDevFragment.class,
            SensorFragment.class,

            VoiceFragment.class,

            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            BusFragment.class,
            RfDevRegFragment.class,
            FragmentLoraAction.class,
            PoFragment.class,
            LoraMonitorFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            RfDevRegFragment.class,
            FragmentLoraAction.class,
            PoFragment.class,
            LoraMonitorFragment.class,
            RelayTidFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            RfDevRegFragment.class,
            FragmentLoraAction.class,
            PoFragment.class,
            LoraMonitorFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            CallerSettingsFragment.class,
            RfDevRegFragment.class,
            FragmentLoraAction.class,
            PoFragment.class,
            LoraMonitorFragment.class,
            RelayTidFragment.class,
            OtherConfigFragment.class,
            CustomVoiceFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            ServerConfigFragment.class,
            CallerSettingsFragment.class,
            RfDevRegFragment.class,
            FragmentLoraAction.class,
            PoFragment.class,
            RemoteKeyFragment.class,
            LoraMonitorFragment.class,
            PasswordConfigFragment.class,
            RelayTidFragment.class,
            OtherConfigFragment.class,
            CustomTextCodeFragment.class,
            FragmentSystem.class,
            CustomVoiceFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            CustomTextCodeFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            SensorChannelFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            RepeaterFragment.class,
            EventRecordFragment.class,
            TemplateFragment.class,
            FirmwareFragment.class,
        },

        {
            SystemStateFragment.class,
            UpsConfigFragment.class,
            TemplateFragment.class,
            EventRecordFragment.class,
            FirmwareFragment.class,
        },

    };

    /**
     * String resource id of the open item's title, set by loadItem and reset to 0 in
     * onDestroyView. onModelReceive searches the new group's titles for it to decide whether the
     * open page may stay; because Android resource ids are never 0, the reset value matches no
     * title.
     */
    public int currentItemId = 0;
    /**
     * Model seen on the previous onModelReceive, seeded in onCreate. A page stays open across a
     * model update only when the new model string equals this one, so it must be written after the
     * comparison, never before.
     */
    public String lastModel;

    /**
     * Picks the first group whose MODEL_NAMES entry contains the host's model, then settles the
     * open page and redraws the list. The match is String.contains on the whole space-separated
     * entry, a substring test, so array order decides overlaps: "CN0590S" is not inside group 30
     * ("CN0590 CN0591") and lands in group 31, while "CN0066" matches group 23 before reaching the
     * "CN0066-V" entry in group 32.
     */
    public final void onModelReceive() {
        // Read once so the group search, the equality test and the final lastModel write all use
        // the same value even if the host's model changes meanwhile.
        String model = host.getModel();
        // Groups are scanned in array order and the break below stops at the first hit. If no
        // entry contains the model, the loop body never runs past the test, currentGroup, the open
        // page and the list stay as they were, and only lastModel is updated.
        for (int i = 0; i < MODEL_NAMES.length; i++) {
            // Each group entry is one string, so a model is found whenever its characters appear
            // anywhere in it; "CN4208" matches group 8 as part of "CN4008 CN4208 …".
            if (MODEL_NAMES[i].contains(model)) {
                currentGroup = i;

                // Titles of the newly chosen group; the open page counts as still offered only
                // when its title id appears among them.
                int[] itemIds = MODEL_ITEM_IDS[i];
                // Declared outside the loop so its final value is still available after the
                // search.
                int j;
                // After this loop j is the position of currentItemId in the new group, or
                // itemIds.length when the title is absent. That second case also covers
                // currentItemId being 0 after onDestroyView.
                for (j = 0; j < itemIds.length; j++) {
                    if (itemIds[j] == currentItemId) break;
                }

                // The page last built by loadItem. The isAdded check below skips both the case of
                // no page and a page that is not attached to the activity at this moment.
                BaseConfigFragment f = host.configFragment;
                if (f != null && f.isAdded()) {
                    // The page is kept only when its title exists in the new group and the model
                    // string equals the previous one. Example: with the zone page open on "CN1100"
                    // (group 10), a model "CN1301" maps to group 11, whose titles have no zone, so
                    // the page is popped; any change of model string also pops it even when both
                    // groups list the same item.
                    if (j < itemIds.length && model.equals(lastModel)) {
                        // The open page adapts itself to the model in place and stays on screen.
                        f.applyModel(model);
                    } else {
                        Log.i("ConfigHomeListFragment", "onModelReceive popBackStack");
                        // Undoes the top back-stack entry, which loadItem added when it opened the
                        // page, returning to the previous content. popBackStack is asynchronous,
                        // so the page is removed after this method returns, not during it.
                        getFragmentManager().popBackStack();
                    }
                }

                // Redraws the rows, which now come from the possibly different currentGroup; it
                // runs whether the page was kept or popped.
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // Written even when no group matched, so the next update compares against this model
        // rather than an older one.
        lastModel = model;
    }

    /**
     * Item index of list row position. ActivityMain lists every item; other hosts list, from index
     * 1 on, only the pages whose class declares onValueReceive itself, the ones getCount counts.
     */
    public final int itemIndex(int position) {
        // In ActivityMain every row is its own item position and no reflection runs, so the first
        // row maps to the first class and title of the group.
        if (hostIsMainActivity) return position;
        // Starts at 1, so the class at position 0 is never returned for these hosts. Every value
        // returned lies between 1 and the last index of fragmentClasses[currentGroup], so when
        // that class row is shorter than the title row, the last title is never reached from here.
        for (int i = 1; i < fragmentClasses[currentGroup].length; i++) {
            try {
                // getDeclaredMethod finds only a no-argument onValueReceive declared in that very
                // class, whatever its access, and ignores one inherited from a superclass. A class
                // without its own method throws and is skipped. The reflection repeats for each
                // class on every call.
                fragmentClasses[currentGroup][i].getDeclaredMethod("onValueReceive");
                // Counts down the row across the listed classes only. If in a group only the
                // classes at positions 2 and 5 declare the method, row 0 returns 2 and row 1
                // returns 5. The post-decrement compares the old value first, so row 0 returns at
                // the first listed class.
                if (position-- == 0) return i;
            } catch (NoSuchMethodException e) {
                // not listed
            }
        }
        // Reached when the row is past the last listed class, such as row 2 in the example above.
        return -1;
    }

    /**
     * Builds and shows the page for a list row: finds its class and title by item position,
     * records the title id, creates the page as host.configFragment, and puts that page, or a new
     * ReadWriteFragment in ActivityMain, into R.id.frameMain on the back stack.
     */
    public final void loadItem(int index) {
        Class c;
        // Outside ActivityMain, the index passed in is a list row, which itemIndex turns into the
        // item position. In ActivityMain, index 0 opens SystemStateFragment.
        index = itemIndex(index);
        // The last item of a group opens the about page
        if (index == MODEL_ITEM_IDS[currentGroup].length - 1) {
            // AboutFragment appears in no row of fragmentClasses, so this branch is what gives the
            // last title of a group a page.
            c = AboutFragment.class;
        } else {
            // Uses the same index as the title lookup below, so the two tables must stay aligned
            // by position: adding a title without a class at the same place shifts every later
            // title onto the wrong page.
            c = fragmentClasses[currentGroup][index];
        }
        // This id becomes currentItemId, which lets onModelReceive find the same item again in
        // another group's titles.
        int id = MODEL_ITEM_IDS[currentGroup][index];
        // Resolved through the host's resources, so the title follows the app's current language.
        String title = host.getString(id);

        Log.i("ConfigHomeListFragment", "load " + c.getName());
        // Set before the page exists, so a model update arriving during the transaction already
        // knows which item is open.
        currentItemId = id;
        // The host shows the item title; onDestroyView later sets the message back to "home".
        host.showMessage(title);

        // Fragment.instantiate builds the page from its class name through its public no-argument
        // constructor. It is stored in host.configFragment before the transaction, so the host and
        // onModelReceive can reach it at once. The cast requires every listed class and
        // AboutFragment to extend BaseConfigFragment, or a ClassCastException is thrown here.
        host.configFragment = (BaseConfigFragment) Fragment.instantiate(host, c.getName());
        // init is called with null on the fresh instance before it is added to any container.
        host.configFragment.init(null);

        BaseFragment f;
        // Same test as itemIndex: whether this page class declares onValueReceive itself.
        try {
            c.getDeclaredMethod("onValueReceive");
            // In ActivityMain such a page is shown through a new ReadWriteFragment, while
            // host.configFragment still holds the page itself; other hosts show the page directly.
            f = hostIsMainActivity ? new ReadWriteFragment() : host.configFragment;
        } catch (NoSuchMethodException e) {
            // A page without its own onValueReceive prints the exception's stack trace and is
            // shown directly in any host.
            e.printStackTrace();
            f = host.configFragment;
        }
        // replace removes whatever R.id.frameMain holds, and addToBackStack lets Back, or
        // popBackStack in onModelReceive, bring that content back. commit schedules the change on
        // the main thread instead of applying it at once.
        getFragmentManager().beginTransaction()
                .replace(R.id.frameMain, f)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the page of class c in the current group through loadItem, so it also sets the title,
     * currentItemId and host.configFragment as a row choice would.
     */
    public final void selectFragmentClass(Class c) {
        // Uses the first position in the current group whose class is c, compared by identity. If
        // the group has no such page, nothing is opened. restoreSelection calls this only for
        // ActivityMain, where itemIndex leaves the index as it is, so i is used as the item
        // position unchanged.
        for (int i = 0; i < fragmentClasses[currentGroup].length; i++) {
            Class c2 = fragmentClasses[currentGroup][i];
            // Class objects are compared by identity, so a subclass of c does not count as a
            // match.
            if (c2 == c) {
                // Example: group 2 holds SystemStateFragment, KeyBusFragment, TemplateFragment and
                // FirmwareFragment, so TemplateFragment is found at 2 and loadItem(2) opens it
                // titled by MODEL_ITEM_IDS[2][2], config_template. Group 1 has no
                // TemplateFragment, so there nothing opens.
                loadItem(i);
                return;
            }
        }
    }

    /**
     * Opens the page that matches a file the main activity currently holds; other hosts get no
     * automatic page.
     */
    public final void restoreSelection() {
        // A page opens once the panel's model is known (checkReplyEnd runs this again then); one
        // opened before would close when the model arrives.
        if (hostIsMainActivity && !host.getModel().isEmpty()) {
            // The cast holds because hostIsMainActivity is true only when onCreate found host to
            // be an ActivityMain.
            ActivityMain a = (ActivityMain) host;
            // The fields are checked in this order and only the first non-null one opens a page:
            // an import file wins over a firmware file, which wins over an audio file.
            if (a.importFile != null) {
                // Import files are handled on the template page.
                selectFragmentClass(TemplateFragment.class);
            } else if (a.firmwareFile != null) {
                // Firmware files are handled on the firmware page.
                selectFragmentClass(FirmwareFragment.class);
            } else if (a.audioFile != null) {
                // Audio files are handled on the custom voice page.
                selectFragmentClass(CustomVoiceFragment.class);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be a SettingsPageBase, otherwise this cast throws ClassCastException;
        // onCreate runs while the fragment is attached, so getActivity returns the host here.
        host = (SettingsPageBase) getActivity();
        // Fixed for the fragment's life; every host-dependent branch reads this flag instead of
        // checking the type again.
        hostIsMainActivity = host instanceof ActivityMain;

        // Seeding with the current model means the onModelReceive call from onCreateView sees no
        // change of model and keeps an open page whose item the group still lists.
        lastModel = host.getModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ConfigHomeListFragment", "onCreateView");

        // Passing false leaves attaching the view to the fragment manager, which adds it to
        // container itself.
        View v = inflater.inflate(R.layout.fragment_config_home_list, container, false);
        ListView list = v.findViewById(R.id.configHomeList);
        // The field is assigned in the same expression, so it is set before onModelReceive or
        // restoreSelection below can reach it.
        list.setAdapter(adapter = new MultiTypeListAdapter(0, this));
        list.setOnItemClickListener(new ItemClickListener(2, this));

        // Skipped when the host had no model the last time lastModel was written; otherwise the
        // group, the open page and the rows are settled again each time the view is rebuilt.
        if (lastModel != null) {
            onModelReceive();
        }
        // Runs after onModelReceive so that currentGroup fits the current model before
        // selectFragmentClass searches it.
        restoreSelection();

        // The view is returned already holding the adapter and click listener, so the list is live
        // as soon as it is attached.
        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // After this no item counts as open, since 0 matches no title id in any group.
        currentItemId = 0;
        // Restores the host's message line, which loadItem had set to the page title.
        host.showMessage("home");

        // Only hosts other than ActivityMain write the open page when this list's view goes away.
        if (!hostIsMainActivity) {
            // writeParams runs while host.configFragment still refers to the last opened page,
            // because the reference is cleared only on the next step.
            host.writeParams();
        }

        // Drops the page reference, so onModelReceive's null check skips any page handling until
        // loadItem opens a new one.
        host.configFragment = null;
    }

}
