// Stand-in for a library internal that only unselected branches name.
package y4;

public class g {
    public static java.util.Set c;
}
