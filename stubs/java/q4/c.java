// Stand-in for a library internal that only unselected branches name.
package q4;

public class c extends g {
    public c(float value) {
    }

    public c(double value) {
    }

    public c(boolean value) {
    }
}
