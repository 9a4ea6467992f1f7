// Stand-in for a library internal that only unselected branches name.
package y1;

public class c {
    public int h;
    public int i;

    public c(c boundingBox) {
    }
}
