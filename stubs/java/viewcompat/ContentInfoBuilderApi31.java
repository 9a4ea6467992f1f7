// Stand-in for a library internal that only unselected branches name.
package viewcompat;

public class ContentInfoBuilderApi31 extends ContentInfoBuilder {
    public ContentInfoBuilderApi31(android.content.ClipData clip, int source) {
    }
}
