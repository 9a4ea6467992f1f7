// Stand-in for a library internal that only unselected branches name.
package styleable;

public class ImageViewStyleable {
    public static int[] IMAGE_VIEW_ATTRS;
}
