// Stand-in for an alarm panel's parameter store (test scope, not shipped): the plain parameter map
// the stand-in panel answers `stat` with, one per model group. Keys are the ones the settings pages
// read; values are plain defaults.
package panel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PanelParams {

    /**
     * Model groups as the home list has them: the models of a group, then the pages it shows.
     */
    static final String[][] GROUPS = {
        {"CN0071 ZE1008 CN0076 OE1008 CN0236 CN0084 CN0085", "SystemState"},
        {"CN1002", "SystemState KeyBus"},
        {"CN0236P", "SystemState CustomVoice EventVoice"},
        {"CN0050 CN0052 CN0055 CN0058 LD1016 CN0075 CN0070 CN0090 CN0095 CN2201 CN0029", "SystemState Bus"},
        {"CN0068 LC1016 CN0068E", "SystemState Bus CustomText2"},
        {"CN4216 CN4216P CN4716P", "SystemState Server Ethernet Other AutoArming Zone Po Password Card FingerPrint RemoteKey BusDev Sensor Ubus Voice"},
        {"CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001", "SystemState Server Ethernet Other AutoArming Zone Po Password Card FingerPrint RemoteKey BusDev Sensor Ubus Voice"},
        {"CN4008 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 LH8864 CN4008E", "SystemState Server Ethernet Other AutoArming Zone Po Password Card FingerPrint RemoteKey BusDev Sensor Ubus"},
        {"CN3122", "SystemState Server KeyBus Other AutoArming Tel Zone Po Password Card BusDev"},
        {"CN1100 CN1300 CN1302", "SystemState Server KeyBus ZoneType Other AutoArming Password"},
        {"CN1301", "SystemState Server KeyBus ZoneType Po Other AutoArming Password"},
        {"CN1620", "SystemState Server KeyBus Other AutoArming Tel"},
        {"CN1120 CN1320 CN1320H CM2001 CN1321 CN1322 CN1322H", "SystemState Server KeyBus ZoneType Other AutoArming Tel Po Password Card BusDev"},
        {"CN4108", "SystemState Server Other AutoArming Zone Po Password Card FingerPrint RemoteKey BusDev Sensor"},
        {"CN4201", "SystemState Server CallerSettings Po Other"},
        {"CN4202 CN4203 CN6802", "SystemState Server CallerSettings Po Other"},
        {"CN1420 CN1425 CM1001", "SystemState Server Ethernet Ubus KeyBus ZoneType Other AutoArming Tel Po Password Card BusDev"},
        {"CN1220 CM3002 CN1020 CN1225", "SystemState Server Ethernet KeyBus ZoneType Other AutoArming Tel Po Password Card BusDev"},
        {"CN1221", "SystemState Server Ethernet Other"},
        {"CN1001", "SystemState KeyBus Password RemoteKey"},
        {"CN0060", "SystemState Bus Voice"},
        {"CN0056 LD1032", "SystemState Bus Keypad Voice"},
        {"CN0066 CN0065", "SystemState Bus Keypad Voice CustomText2"},
        {"CN4101 CN4501", "SystemState CallerSettings Po RemoteKey"},
        {"CN6808 CN6808-F CN6809 CN6809-F", "SystemState Server Ethernet Other VideoChannel VideoLinkage VideoStorage Zone Po Password Card RemoteKey BusDev Voice"},
        {"CN6808-P CN6816 CN6816-C CN6808-E CN6809-P CN6812-P CN6809-E", "SystemState Server Ethernet Other VideoChannel VideoLinkage VideoStorage Zone Po Password Card RemoteKey BusDev Voice FingerPrint Sensor"},
        {"CN0082 RC8021 CN0082H CN0082E CN0082P CN0082PC", "SystemState Bus RfDevReg LoraAction Po"},
        {"CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E", "SystemState RfDevReg LoraAction Po RelayTid"},
        {"CN0564 OM8028 CN0564H CN0564E CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H", "SystemState RfDevReg LoraAction Po"},
        {"CN0590 CN0591", "SystemState Server CallerSettings RfDevReg LoraAction Po RelayTid Other"},
        {"CN0590S CN0590C CN0590E CN0590H", "SystemState Server CallerSettings RfDevReg LoraAction Po RemoteKey Password RelayTid Other CustomText2"},
        {"CN0065-V CN0066-V", "SystemState CustomText2"},
        {"CN0072", "SystemState SensorChannel"},
        {"CN0236T", "SystemState Repeater"},
        {"CN0351", "SystemState UpsSettings"},
    };

    /** The zone types of 32 zones as the zone type page writes them: type 0 each. */
    private static final String TYPES = "0_".repeat(32);

    /**
     * Keys each page reads, with their defaults: "key=value" separated by ';'. "key#n=value" stands
     * for key0 .. key(n-1).
     */
    static final String[][] PAGES = {
        {"SystemState", "panel stat=disarm;gprs sig=20;gprs sig1=0;run_mode=0;part=1;alarm=0;po=off;po_s=0;svr_state#4=0;svr_unsend_cid#4=0;cid_num_max=64;time=2024-05-01 10:00:00;ac_vol=220;bat_vol=13.2;mac=00:11:22:33:44:55;cur_ip=192.168.1.100;svr_netif0=Ethernet;soc=100"},
        {"Server", "host=192.168.1.10;port=7000;host01=;port01=0;acct_trans=0;follow_acct=0;backup_level=0;svr_protocol=0;netif0#2=0;comm_crypto0#2=0;sc0#8=;cust_fs_host0=;cust_fs_port0=0;fs_host0=;fs_port0=0;acct_st0=0;part_num=1;bus_tel0=0;tel_protocol0=0;server_tel=;svr_bk_tel=;redial0=3;recv_precs0=0;cid_add0=;tel_no_rep0=0;panel_acct1=;panel_acct2=;panel_acct3=;panel_acct4=;panel_acct5=;panel_acct6=;panel_acct7=;panel_acct8=" + servers()},
        {"Ethernet", "static_ip=192.168.1.100;subnet_mask=255.255.255.0;gateway=192.168.1.1;dns_server=192.168.1.1;dns_server2=;web_port=80;eth_mtu=1500;is_dhcp=1"},
        {"Other", "ac_delay=0;ac_fault=0;apn=;apn2=;apn_user=;apn_pass=;auto_reboot_offline=0;auto_report_status=0;auto_update=0;client=0;conn_report_svr=0;conn_report_time=0;dial_tone=0;event_ttl=0;ext_tel_chk=0;heart_beat=60;mqtt_dev_id=;mqtt_serial=;mqtt_user=;report_backup=0;shld_rep=0;shld_test_time=0;sim_mode=0;speak_part=0;svr_code=0"},
        {"AutoArming", "arming_time#8=0;disarm_time#8=0;arm_in_week#8=0;auto_part#8=1;rearming_time=0;rearming_time#8=0;ra#8=0"},
        {"Zone", "zone_wire_mode#128=0;zone_mode#128=0;zone_cid#128=0;zone_delay#128=0;zone_part#128=1;zone_po#128=0;zone_config#128=0;zone_online#128=1;enter_delay=30;exit_delay=60;follow_arm#8=0;alarm_lock=0;alarm_timeout=180;care_timeout=0;fault_arm=0;tamper_arm=0;zone_trig_time=0"
            + ";zone_po_tr#128=0;zone_po_alr#128=0;zone_vc_tr#128=0;zone_vc_alr#128=0;zone_sound#128=0;zone_care#128=0;zone_rf#128=0;zone_tamper#128=0;zone_rf_model#128=0;zone_rf_id#128=;enter_delay#8=30;exit_delay#8=60"
            + ";switch_arm_out=0;delay_zone_out=0;clear_alarm_mem=0;play_arming_voice=0;care_open_only=0;up_wait=0;rep_force_arm=0;rep_alarm_rly=0;po_alarm_rly=0;zone_tamper_sound=0;zone_offl_trig=0;rep_ent_dly=0;web_ctrl=0;test_horn_off=0;part_open_zone=0;trig_out_vc=0;led_conf=0" + zoneNames()},
        {"Po", "po_mode#36=0;po_rst_time#36=0;po_is_nc#36=0;po_start_hr#36=0;po_start_min#36=0;po_end_hr#36=0;po_end_min#36=0;po_part#36=1;po_all_part#36=0;po_online#36=1;pi#36="},
        {"Password", "local_pass#128=;repair_pass=;repair_cid=;zs#256=0;pass_perm#128=0;pass_part#128=1;hijack_pass=;user_err_cnt=5;panel_pass=;pass_len=4;lock_passwd=0;keypad_arm_mode=0;svr_force_arm=0;double_passwd=0;direct_force=0;arm_out=0;config_version=1"},
        {"Card", "card_num#32=;card_perm#32=0;card_part#32=1;last_card="},
        {"FingerPrint", "fp_enable#50=0;fp_valid#50=0;fp_perm#50=0;fp_part#50=1"},
        {"RemoteKey", "remote_key0#10=;remote_key#128=;remote_config#128=0;remote_part#128=1;remote_key_pass#128=;zr#256=0;remote_arm_out=0;patrol_out=0;remote_force=0;remote_alarm=0;remote_alarm_out=0;remote_all_alarm=0;last_remote="},
        {"BusDev", "bus485_mode=0;bus485_mode1=0;cwbus_ver=2;cwbus_ver1=2;bus_dev_chk=0;fault_beep=1;operate_beep=1;keypad_voice=1;exit_beep=1;alarm_beep=1;arm_voice_rep=0;first_key_en=0;keypad_alarm=0;keypad_tamper=0;keypad_alarm_sound=0;keypad_alarm_cid=0;keypad_text=;key_sense=0;keypad_ui_pass=0;key_wake=0"
            + ";soc_test_day=0;soc_test_hour=0;soc_test_minute=0;ups_fault_delay=0;ups_online#4=0;ups_acv#4=0;ups_btv#4=0;ups_soc#4=0;ups_soh#4=0;ups_tte#4=0;ups_temp#4=0"
            + ";modbus_start_hr=0;modbus_start_min=0;modbus_end_hr=0;modbus_end_min=0;modbus_cnt=0;modbus_online#4=0;modbus_val#4=0;modbus_val_max#4=0;modbus_cid#4=;modbus_restore#4=0;modbus_delay#4=0"
            + ";bus_mdl_addr#4=0;bus_mdl_svr#4=0;rf_key#8=" + busTables()},
        {"Sensor", "sa#32=0;sm#32=0;ss#32=0;smin#32=0;smax#32=0;sz#32=0;st#32=0;sr#32=0;sl#32=0;sp#32=0;sv#32=0;lsa#4="},
        {"Ubus", "ubus_host=;ubus_addr#16=0;ubus_mdl#16=0;ubus_tid#16=;ubus_zone#16=00000000000000000000000000000000;ubus_po#16=0000;ubus_last#4="},
        {"Voice", "ai_vol=5;ao_vol=5;aio_mode=0;spkr_volume=5;talk_conn_timeout=30;talk_hold_timeout=60;talk_ring_timeout=30;voice_time=10;voip_in=0;voip_out=0;phone0=;phone1=;spkr_reset=0"},
        {"KeyBus", "panel_acct#8=;console_addr=0;io_mode=0;crow_ack=0;zone_start=1;zone_cid=0;zone_nc=0;mkp#4=0;mzp#128=0;is_vista20p=0;cms40_ipm2=0;is_7400_lcd=0;is_ip7400=0;is_ck_super=0;dsc_quick_arm=0;is_cms40_parts=0;szone_start_hr=0;szone_start_min=0;szone_end_hr=0;szone_end_min=0;alarm_period=0;check_panel_fault=0;fire_panel_link=0;fire_panel_port=0;fire_panel_type=0;gate_alarm_cid#4=0;gate_alarm_delay#4=0;gate_open_cid=0"},
        {"Tel", "tel_mode=0;tel_cnt=3;tel_timeout=30;server_tel=;server_tel1=;panel_tel=;panel_tel1=;ext_tel_chk=0;keybus_add_acct=0;mic_gain=0"},
        {"ZoneType", "zone=00000000;zone_types0=" + TYPES + ";zone_types32=" + TYPES + ";zone_types64=" + TYPES + ";zone_types96=" + TYPES
            + ";zone_types128=" + TYPES + ";zone_types160=" + TYPES + ";zone_types192=" + TYPES + ";zone_types224=" + TYPES},
        {"CallerSettings", "phone0=;phone1=;dial_len=0;dial_timeout=30;answer_timeout=30;redial_times=3;cycle_times=1;mic_level=5;speaker_level=5;switch_backup=0;voice_time=10;speaker_vol=5;zone_start=1;zone_cid0=0;zone_cid1=0;beeper_time=0;care_time=0;user_pass0=;tts_voice_hex=;beeper_enable=0"
            + ";test_phone#2=;caller_max=0;called_max=0;zone_delay#4=0;test_beep=0;po_check_time=0;called_answer=0;test_as_mute=0;alarm_again_stop=0;care_call=0;alarm_restore=0;batt_pwr=0;board_arm=0;ext_zone_enable=0;tamper_alarm=0"},
        {"Bus", "addr=1;bus485_addr=1;zone_valid=0;po_valid=0;backlight_all_on=0;disp_time=0;zone_map=0;brightness=5;led_zone#6=0"},
        {"CustomText2", "cust_text=;cust_text_charset=gbk"},
        {"EventVoice", "event_voice_type#32=0;event_voice_voice#32=0;event_voice_param#32=;custom_vc#32=;acct_voice=0"},
        {"Keypad", "key_sense=0"},
        {"RfDevReg", "lora_freq=0;lora_power=0;zone_reg=0;po_reg=0;rf_zone_heartbeat=0;rf_zone_timeout=0;brightness=5;fire_cid=0;smoke_valid=0;co_valid=0;temp_valid=0;zone_stop_po=0;send_alarm_relay=0;co_smk_beep=0;smk_delay=0;co_smk_smoke=0;co_smk_co=0;co_smk_mode=0;temp_high=0;temp_rise=0;alarm_relay_heartbeat=0;alarm_relay_timeout=0;door_warn_time=0;door_alarm_time=0;walklight_mode=0"},
        {"LoraAction", "zone_config#32=0;zone_name0=,,,,,,,,,,,,,,,,;zone_name16=,,,,,,,,,,,,,,,,;zone_online#32=0;zone_rf_id#32=;zone_rf_model#32=0;rf_zone_cid#32=000;zone_po_mode#32=0;zone_tamper_po#32=0;zone_lowbat_po#32=0;zone_offline_po#32=0;relay_alarm=0;rf_care_time#32=0;sensor_min#32=0;sensor_max#32=0;base_val#32=0;door_radius#32=0;analog_value#32=0;sensor_cfg#32=0;enter_delay=30;exit_delay=60"},
        {"RelayTid", "relay_list_enable=0;rl#256="},
        {"Repeater", "server_tel=;panel_tel=;panel_acct=;redial_val=3;dlen=0;test_time=0;tel_protocol=0"},
        {"SensorChannel", "anlg_type#8=0;anlg_min_val#8=0;anlg_max_val#8=0;pt100_comp=0;anlg_val#8=0"},
        {"UpsSettings", "soh_threshold=0;soc_charge=0;tte_threshold=0:00;test_time=01:00:00;soh=100;tte=-1;dc_v=0;bat_v=0;soc_state=0;output_on=0;rs485_online=0"},
        {"VideoChannel", "config_video_ip_0=192.168.1.64;config_video_status_0=1;main_stream_0=rtsp://192.168.1.64:554/main;config_video_ip_#8=;config_video_port_#8=80;config_video_user_#8=;config_video_pass_#8=;video_name_#8=;config_video_status_#8=0"
            + ";main_stream_#8=;vice_stream_#8=;config_video_brand_#8=;config_video_model_#8=;config_video_sn_#8=;cms_push_fps_#8=0;cms_push_before_#8=0;cms_push_after_#8=0;cms_push_mode_#8=0;video_dec_ch_#8=0;video_stream_#8=0;video_sync_time_#8=0;onvif_probe_0="},
        {"VideoLinkage", "away_linkage=0;open_linkage=0;away_linkage#8=0;open_linkage#8=0;zone_linkage_#64=0;remote_linkage=0"},
        {"VideoStorage", "video_record_align=5;video_record_ch=1"},
    };

    /**
     * The server page's keys of servers 2 to 4 (index 1 to 3), with the index folded in as
     * ServerFragment.withIndex and ServerConfigFragment do.
     */
    private static String servers() {
        StringBuilder keys = new StringBuilder();
        for (int i = 1; i < 4; i++) {
            keys.append(String.format(";host%1$d=;port%1$d=0;host%1$d1=;port%1$d1=0;acct_trans%1$d=0;follow_acct%1$d=0;backup_level%1$d=0"
                    + ";svr_protocol%1$d=0;netif%1$d#2=0;comm_crypto%1$d#2=0;sc%1$d#8=;cust_fs_host%1$d=;cust_fs_port%1$d=0;fs_host%1$d=;fs_port%1$d=0"
                    + ";bus_tel%1$d=0;tel_protocol%1$d=0;server_tel%1$d=;svr_bk_tel%1$d=;redial%1$d=3;recv_precs%1$d=0;cid_add%1$d=;tel_no_rep%1$d=0", i));
            for (int part = 1; part <= 8; part++) {
                keys.append(";panel_acct").append(part).append(i).append('=');
            }
        }
        return keys.toString();
    }

    /**
     * The zone page's name groups zone_name0, zone_name16 .. zone_name240, in both the GBK and the
     * UTF-8 ("_utf8_") keys: 16 empty names each, as the page writes them.
     */
    private static String zoneNames() {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < 256; i += 16) {
            keys.append(";zone_name").append(i).append("=,,,,,,,,,,,,,,,,;zone_name_utf8_").append(i).append("=,,,,,,,,,,,,,,,,");
        }
        return keys.toString();
    }

    /**
     * The bus devices page's address tables: ca1 .. ca110 of bus 0 and (with "_1") bus 1, ca1_2 ..
     * ca256_2, and the keypad rows of both buses in the short names.
     */
    private static String busTables() {
        StringBuilder keys = new StringBuilder();
        for (int j = 1; j <= 256; j++) {
            keys.append(j <= 110 ? ";ca" + j + "=;ca" + j + "_1=" : "").append(";ca").append(j).append("_2=");
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                keys.append(String.format(";kp%1$d_%2$d=00;kz%1$d_%2$d=;lp%1$d_%2$d=;lz%1$d_%2$d=", i, j));
            }
        }
        return keys.toString();
    }

    /**
     * The map for model: identity keys first, then the keys of the pages of the first group whose
     * model list contains it. A model in no group gets the identity keys only.
     */
    public static Map<String, String> forModel(String model) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("model", model);
        map.put("ver", "16.200.0.0");
        map.put("build_time", "May 01 2024 10:00:00");
        map.put("tid", "ABC12345");
        map.put("program_pass", "1234");
        for (String[] group : GROUPS) {
            if (group[0].contains(model)) {
                for (String page : group[1].split(" ")) {
                    for (String[] entry : PAGES) {
                        if (entry[0].equals(page)) {
                            putAll(map, entry[1]);
                        }
                    }
                }
                break;
            }
        }
        return map;
    }

    private static void putAll(Map<String, String> map, String keys) {
        for (String item : keys.split(";")) {
            int eq = item.indexOf('=');
            String key = item.substring(0, eq);
            String value = item.substring(eq + 1);
            int hash = key.indexOf('#');
            if (hash < 0) {
                map.putIfAbsent(key, value);
            } else {
                int count = Integer.parseInt(key.substring(hash + 1));
                for (int i = 0; i < count; i++) {
                    map.putIfAbsent(key.substring(0, hash) + i, value);
                }
            }
        }
    }

    private PanelParams() {
    }
}
