/*
 * An immutable value of five strings with no logic. Every parameter is a String, so swapped
 * arguments still compile and the constructor's order matters.
 */
package app.ui;

/**
 * One line of assets/cid.txt: the event name of a CID code in each language the app shows, and
 * the event's category. EventRecordFragment builds it from the fields after the code, in this
 * order.
 */
public final class CidEntry {
    public final String textDefault;
    public final String textCn;
    public final String textEn;
    public final String textTr;
    public final String category;

    public CidEntry(String textDefault, String textCn, String textEn, String textTr, String category) {
        this.textDefault = textDefault;
        this.textCn = textCn;
        this.textEn = textEn;
        this.textTr = textTr;
        this.category = category;
    }
}
