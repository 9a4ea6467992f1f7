/*
 * Splits a comma-separated row into four fields, skipping the third; rows with under five fields
 * leave every field null.
 */
package app.ui;

public final class DeviceInfo {
    public String ip;
    public String port;
    public String type;
    public String remark;

    public DeviceInfo(String row) {
        String[] split = row.split(",", -1);
        if (split.length >= 5) {
            ip = split[0];
            port = split[1];
            type = split[3];
            remark = split[4];
        }
    }
}
