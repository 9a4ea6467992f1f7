// Stand-in for a library internal that only unselected branches name.
package decoding;

public class Bound {
    public float value;
}
