// Stand-in for a library internal that only unselected branches name.
package m3;

public enum f_2 {
    ANNOTATION_CLASS
}
