/*
 * Shows device text that arrives as hex byte codes and writes edits back the same way.
 * onValueReceive reads the charset and the code string, remembers whether the bytes were
 * '_'-separated, and decodes them into the field. collectConfig encodes the field with the
 * remembered charset and format. The two methods share charset and groupSize, so a receive must
 * come before an edit for the device's own format to be kept.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.util.AppUtils;
import app.util.StorageUtils;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;

import java.io.UnsupportedEncodingException;

/**
 * Edits free text that is stored as hex bytes in a chosen charset, and decodes it back for
 * display.
 */
public class CustomTextCodeFragment extends BaseConfigFragment {
    public EditText customTextInput;
    /**
     * This is the charset until onValueReceive reads cust_text_charset. A missing value falls back
     * to gbk again.
     */
    public String charset = "gbk";
    /**
     * onValueReceive sets this from the last received value, so an edit is written back in the
     * same format it arrived in.
     */
    public int groupSize = 3; //每个字节占用的字符数（带“_”分隔符时为3）

    /**
     * 将文本按字符集编码为十六进制字节串
     */
    @Override
    public final void collectConfig() {
        ParamMap config = new ParamMap();

        String s = customTextInput.getText().toString();

        try {
            // Empty text gives no bytes, and the empty value is still written under both keys.
            byte[] b = s.getBytes(charset);
            StringBuilder c = new StringBuilder();

            for (byte val : b) {
                // %X on a byte prints it unsigned, so 0xC4 gives "C4". For example, "AB" in gbk
                // becomes "41_42_" when groupSize is 3, or "4142" when it is 2.
                c.append(String.format("%02X%s", val, groupSize == 3 ? "_" : ""));
            }

            s = c.toString();
            // The same string goes under both names, and onValueReceive accepts either.
            config.put("custom_text", s);
            config.put("cust_text", s);
        } catch (UnsupportedEncodingException e) {
            // If the charset is not supported, no text keys are set, but writeConfig still runs.
            e.printStackTrace();
        }

        writeConfig(config, false);
    }

    /**
     * 将十六进制字节串按字符集解码并显示
     */
    @Override
    public void onValueReceive() {
        charset = readFirstValue("cust_text_charset");

        if (charset == null) {
            charset = "gbk";
        }

        // cust_text is tried before custom_text, and if neither is present the text is empty.
        String customTextCode = readFirstValue("cust_text", "custom_text");

        if (customTextCode == null) {
            customTextCode = "";
        }

        StorageUtils.logInfo("FragmentCustomTextCode", "customTextCode %s", customTextCode);

        // This format choice is kept for the next collectConfig.
        groupSize = customTextCode.contains("_") ? 3 : 2;

        // A trailing partial group is dropped, so "41_4" yields one byte.
        int size = customTextCode.length() / groupSize;

        // Empty text, or text shorter than one group, clears the field. For example, "41_42_" has
        // length 6, groupSize 3 and size 2.
        if (size == 0) {
            customTextInput.setText("");
        } else {
            byte[] b = new byte[size];

            for (int i = 0; i < size; i++) {
                // Each group's characters go through parseRadix 16, and the cast keeps the low 8
                // bits, so 0xC4 becomes byte -60.
                b[i] = (byte) AppUtils.parseRadix(16, customTextCode.substring(i * groupSize, (i + 1) * groupSize));
            }

            try {
                // With an unsupported charset the field keeps its old text, because only the stack
                // trace is printed.
                customTextInput.setText(new String(b, charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_text_code, container, false);

        customTextInput = rootView.findViewById(R.id.editCustomText);

        return rootView;
    }
}
