/*
 * Card page for up to 32 access cards, each with a number, three permission flags and eight
 * partition flags. onCreateView builds the rows and fills the view arrays. applyModel then shows
 * 32 or 12 rows and, depending on the model, the partition columns, and onValueReceive loads
 * readConfig into them. Flags travel as two-digit hex bitmasks, and every value is read from, and
 * written under, both a long key and a short key.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import data.ParamMap;
import app.listener.ClickListener;

public class CardConfigFragment extends BaseConfigFragment {
    /**
     * Row views indexed by card slot 0 to 31; filled in onCreateView and used by every other
     * method here.
     */
    public final EditText[] cardNumEdits = new EditText[32];
    public final View[] indexViews = new View[32];
    /**
     * Bit k of a permission mask maps to permCheckIds[k]: arm is bit 0, disarm bit 1, force arm
     * bit 2.
     */
    public final int[] permCheckIds = {R.id.checkArm, R.id.checkDisarm, R.id.checkForceArm};
    public final CheckBox[][] permChecks = new CheckBox[32][permCheckIds.length];
    public final LinearLayout[] partLayouts = new LinearLayout[32];
    public final CheckBox[][] partChecks = new CheckBox[32][8];
    public LinearLayout partHeadLayout;
    public EditText lastCardEdit;

    @Override
    public void onValueReceive() {
        String lastCard;
        int i=0;
        while (i < 32) {
            // The long key is tried first and the short alias second, through readFirstValue.
            String[] cmd_param = { "card_num" + i, "C" + i};
            String numStr = readFirstValue(cmd_param);
            if (numStr == null) numStr = "";
            // "0" is shown blank; isChanged treats blank and "0" as equal, so an untouched empty
            // field is not written back.
            if (numStr.equals("0")) numStr = "";
            cardNumEdits[i].setText(numStr);
            String[] cmd_param_perm = { "card_perm" + i, "cm" + i};
            String permHexStr = readFirstValue(cmd_param_perm);
            if (permHexStr == null) permHexStr = "";
            // Example: mask "05" sets bits 0 and 2, checking arm and force arm.
            int permHex = AppUtils.parseRadix(16, permHexStr);
            for (int j = 0; j < permCheckIds.length; j++) {
                int m_per = 1<<j;
                boolean isChecked = ( (m_per & permHex) != 0);
                permChecks[i][j].setChecked(isChecked);
            }
            String[] cmd_param_part = { "card_part" + i, "cp" + i};
            String partHexStr = readFirstValue(cmd_param_part);
            if (partHexStr == null) partHexStr = "";
            // Example: "81" sets bits 0 and 7, checking the first and eighth partitions.
            int partHex = AppUtils.parseRadix(16, partHexStr);
            for (int j = 0; j < 8; j++) {
                int m_part = 1<<j;
                boolean isChecked = ( (m_part & partHex) != 0);
                partChecks[i][j].setChecked(isChecked);
            }
            i++;
        }
        String[] cmd_lastcard = { "last_card"};
        lastCard = readFirstValue(cmd_lastcard);
        if (lastCard == null) lastCard = "";
        if (lastCard.equals("0")) lastCard = "";
        lastCardEdit.setText(lastCard);
    }

    @Override
    public final void applyModel(String model) {
        int i=0;
        // Listed models, compared by whole name, show the partition columns.
        int visibility = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model) ? View.VISIBLE : View.GONE;
        partHeadLayout.setVisibility(visibility);
        for (int j=0;j<32;j++) {
            partLayouts[j].setVisibility(visibility);
        }
        // Unlike the partition check, this is a substring test on the list string. Example:
        // "CN4008" shows the partition columns but is not in this string, so only 12 rows stay
        // visible.
        int realSize = "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P"
                .contains(model) ? 32 : 12;
        // Hides the whole row, the edit's parent, together with its index label.
        while (i < realSize) {
            ((View)cardNumEdits[i].getParent()).setVisibility(View.VISIBLE);
            indexViews[i].setVisibility(View.VISIBLE);
            i++;
        }
        while (i < 32) {
            ((View)cardNumEdits[i].getParent()).setVisibility(View.GONE);
            indexViews[i].setVisibility(View.GONE);
            i++;
        }
    }

    @Override
    public final void collectConfig() {
        // All 32 slots are collected, hidden ones included; writeConfig sends only what changed.
        ParamMap map = new ParamMap();
        for (int j=0;j<32;j++) {
            String card_num = this.cardNumEdits[j].getText().toString();
            String key_card_num = "card_num" + j;
            String key_card_num_macro = "C"+j;
            map.put(key_card_num, card_num);
            // Both aliases are filled, and writeConfig skips whichever one readConfig lacks.
            map.put(key_card_num_macro, card_num);
            int value_cm = 0;
            for (int k = 0; k < permCheckIds.length; k++) {
                if (permChecks[j][k].isChecked())
                    value_cm |= 1<<k;
            }
            // Example: arm and force arm checked give 1|4 = 5, formatted "05"; all eight
            // partitions checked give "FF".
            String cm_hex = String.format("%02X", value_cm);
            String key_card_perm = "card_perm" + j;
            String key_card_perm_macro = "cm"+j;
            map.put(key_card_perm, cm_hex);
            map.put(key_card_perm_macro, cm_hex);
            int value_cp = 0;
            for (int k = 0; k < 8; k++) {
                if (partChecks[j][k].isChecked())
                    value_cp |= 1<<k;
            }
            String cp_hex = String.format("%02X", value_cp);
            String key_card_part = "card_part" + j;
            String key_card_part_macro = "cp"+j;
            map.put(key_card_part, cp_hex);
            map.put(key_card_part_macro, cp_hex);
        }
        // Card changes never trigger the reboot prompt.
        writeConfig(map, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card, container, false);
        LinearLayout indexLayout = root.findViewById(R.id.cardIndexList);
        LinearLayout listLayout = root.findViewById(R.id.cardList);
        partHeadLayout = root.findViewById(R.id.layoutPartHead);
        for (int i = 0; i < 32; i++) {
            indexViews[i] = inflater.inflate(R.layout.index_list_item, null);
            TextView textSerial = indexViews[i].findViewById(R.id.textSerial);
            // Labels are 1-based, so slot 0 is shown as 1.
            textSerial.setText(String.valueOf(i + 1));
            indexLayout.addView(indexViews[i]);
            View listItem = inflater.inflate(R.layout.card_list_item, null);
            cardNumEdits[i] = listItem.findViewById(R.id.editCardNum);
            partLayouts[i] = listItem.findViewById(R.id.layoutPartList);
            for (int j = 0; j < 8; j++) {
                // Partition checkbox ids come from DeviceModels.checkBoxIds in column order.
                partChecks[i][j] = listItem.findViewById(DeviceModels.checkBoxIds[j]);
            }
            for (int k = 0; k < permCheckIds.length; k++) {
                permChecks[i][k] = listItem.findViewById(permCheckIds[k]);
            }
            listLayout.addView(listItem);
        }
        // Filled by onValueReceive from last_card, with "0" shown blank.
        lastCardEdit = root.findViewById(R.id.editLastCard);
        View regButton = root.findViewById(R.id.buttonRegisterLastCard);
        regButton.setOnClickListener(new ClickListener(7, this));
        return root;
    }

}
