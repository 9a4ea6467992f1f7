// Stand-in for a library internal that only unselected branches name.
package viewcompat;

public class ContentInfoBuilderApi21 extends ContentInfoBuilder {
    public ContentInfoBuilderApi21(android.content.ClipData clip, int source) {
    }
}
