/*
 * Edits the type of 256 zones, shown as 64 rows of four spinners that share one adapter built from
 * the zone_type_name resource. onValueReceive shows only as many rows as the zone value needs. It
 * then selects each spinner from hex numbers stored in eight zone_types keys of 32 zones each.
 * collectConfig writes the selections back in the same underscore-separated hex form.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import java.util.Objects;

import data.ParamMap;
import app.common.KeyUtil;
import app.util.AppUtils;

public class ZoneTypeFragment extends BaseConfigFragment {
    public static final int[] spinnerIds = new int[] {R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};
    /**
     * Holds one entry per row of four zones: 256 / 4 = 64.
     */
    public final View[] indexViews = new View[64];
    public final View[] contentViews = new View[64];
    public final Spinner[] zoneSpinners = new Spinner[256];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zone_type, container, false);
        LinearLayout indexLayout = view.findViewById(R.id.zoneTypeIndexList);
        LinearLayout contentLayout = view.findViewById(R.id.zoneTypeList);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host, R.array.zone_type_name, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // For i = 8, the row is labelled 9~12 and holds zoneSpinners 8 to 11.
        for (int i = 0; i < 256; i += 4) {
            View indexView = inflater.inflate(R.layout.index_list_item_wide, null);
            TextView textSerial = indexView.findViewById(R.id.textSerial);
            textSerial.setText(String.format("%d~%d", i + 1, i + 4));
            indexLayout.addView(indexView);
            indexViews[i / 4] = indexView;
            View contentView = inflater.inflate(R.layout.line_4_spinner, null);
            for (int j = 0; j < 4; j++) {
                Spinner spinner =  contentView.findViewById(spinnerIds[j]);
                zoneSpinners[i + j] = spinner;
                spinner.setAdapter(adapter);
            }
            contentLayout.addView(contentView);
            contentViews[i / 4] = contentView;
        }

        return view;
    }

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        for (int i = 0; i < 256; i += 32) {
            StringBuilder zoneTypes = new StringBuilder();
            // Each position is written as uppercase hex plus an underscore; for example, positions
            // 0, 10 and 3 give 0_A_3_. The trailing underscore does no harm on reading, because
            // split drops trailing empty strings.
            for (int j = 0; j < 32; j++) zoneTypes.append(String.format("%X_", zoneSpinners[i + j].getSelectedItemPosition()));
            paramMap.put(KeyUtil.indexedKey(i,"zone_types"), zoneTypes.toString());
        }

        writeConfig(paramMap, false);
    }

    @Override
    public void onValueReceive() {
        String zoneValue = Objects.requireNonNullElse(readFirstValue("zone"), "");
        int zoneCount = zoneValue.length();
        // Without spaces, each character counts as one zone; with spaces, each token does. The
        // count is then rounded up to a multiple of four: 10 becomes 12, which shows three rows.
        if (zoneValue.contains(" ")) zoneCount = zoneValue.split(" ").length;
        zoneCount = (zoneCount + 3) / 4 * 4;
        int i = 0;
        for (; i < zoneCount / 4; i++) {
            indexViews[i].setVisibility(View.VISIBLE);
            contentViews[i].setVisibility(View.VISIBLE);
        }

        for (; i < 64; i++) {
            indexViews[i].setVisibility(View.GONE);
            contentViews[i].setVisibility(View.GONE);
        }

        // Zones missing from a zone_types key keep 0, and Math.min ignores any tokens past the
        // 32nd.
        int[] zoneTypes = new int[256];
        for (int j = 0; j < 256; j += 32) {
            String typeValue = Objects.requireNonNullElse(readFirstValue(KeyUtil.indexedKey(j, "zone_types")), "");
            String[] typeValues = typeValue.split("_");
            for (int k = 0; k < Math.min(32, typeValues.length); k++) zoneTypes[j + k] = AppUtils.parseRadix(16, typeValues[k]);
        }

        // Every spinner is set, including those in hidden rows.
        for (int j = 0; j < 256; j++) AppUtils.setSpinnerSelection(zoneSpinners[j], zoneTypes[j]);
    }
}
