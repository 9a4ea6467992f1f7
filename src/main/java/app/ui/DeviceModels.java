/*
 * Static helpers that decide whether a device model string is supported, belongs to a family, or
 * matches another model. Also holds the fixed list of eight part checkbox ids.
 */
package app.ui;

import com.conwin.songjian.otgserialconfig.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

// Device model string lists and checks

public abstract class DeviceModels
{
    /**
     * Raw list used by isSupportedModel, which needs an exact element match.
     */
    public static final ArrayList supportedModels =

            new ArrayList<>(Arrays.asList(
                    "CN6808 CN6808-F CN6809 CN6809-F CN6871 CN6808-P CN6816 CN6816-C CN6808-E CN6809-P CN6812-P CN0065-V CN0066-V".split(" ")
                    ));

    // true when the model is found in the CN6808/CN6809/CN6871 list string (substring match)
    public static boolean isCn6808Family(String model)
    {
        // Because the test is substring containment, a partial name such as "CN680" also returns
        // true, while "CN6808-P" returns false.
        return model != null && !model.isEmpty() && "CN6808 CN6808-F CN6809 CN6809-F CN6871".contains(model);
    }

    // true when the model is one of the names in the space-separated list, each cut to the 8
    // characters that normalizeModel keeps, so "TS1106GT-W-AS-8" stands for "TS1106GT"
    public static boolean isListed(String list, String model)
    {
        for (String name : list.split(" ")) {
            if (name.substring(0, Math.min(8, name.length())).equals(model)) return true;
        }
        return false;
    }

    public static boolean isSupportedModel(String str)
    {
        return str != null && !str.isEmpty() && supportedModels.contains(str);
    }

    public static String normalizeModel(String model)
    {
        try {
            // Names shorter than 8 characters throw here and are kept whole. "CN6816-E" becomes
            // "CN6816", but "CN6816-C" is kept.
            model = model.substring(0,8);
        }
        catch (IndexOutOfBoundsException e)
        { e.printStackTrace(); }

        if (model.contains("CN6816") && !model.equals("CN6816-C")) model = "CN6816";
        return model;
    }

    public static final int[] checkBoxIds = {
            R.id.checkPart1,
            R.id.checkPart2,
            R.id.checkPart3,
            R.id.checkPart4,
            R.id.checkPart5,
            R.id.checkPart6,
            R.id.checkPart7,
            R.id.checkPart8
    };

    public static boolean isSameModel(String arg1, String arg2)
    {
        boolean is_same = false;
        if (arg2 != null)
        {
            var hyphenRemoves = Pattern.compile("-");
            // Hyphens are dropped before comparing, so "TS1106GT-W-AS-8" becomes "TS1106GTWAS8"
            // and matches "CN4208SX" through list2. Any two names containing CN0068, or any two
            // containing CN6816, also count as the same.
            String clean1 = hyphenRemoves.matcher(arg1).replaceAll("");
            String clean2 = hyphenRemoves.matcher(arg2).replaceAll("");

            var list1 = new ArrayList<>(Arrays.asList("CN4008D","RMCN4008D"));
            var list2 = new ArrayList<>(Arrays.asList("CN4208SX","TS1106GTWAS8"));
            if ((clean1.contains("CN0068") && clean2.contains("CN0068"))
                || (clean1.contains("CN6816") && clean2.contains("CN6816"))
                || (list1.contains(clean1) && list1.contains(clean2))
                || (list2.contains(clean1) && list2.contains(clean2)) ) is_same = true;
            else is_same = clean1.equals(clean2);

            return is_same;
        }

        // A null second model is never the same as anything.
        return is_same;
    }
}
