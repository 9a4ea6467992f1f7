// Stand-in for a library internal that only unselected branches name.
package y4;

public class b_2 {
    public static int[] $SwitchMap$g4$c;
}
