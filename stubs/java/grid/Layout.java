// Stand-in for a library internal that only unselected branches name.
package grid;

public class Layout {
    public decoding.Bound primaryStart;
    public decoding.Bound primaryEnd;
    public decoding.Bound secondaryStart;
    public decoding.Bound secondaryEnd;
}
