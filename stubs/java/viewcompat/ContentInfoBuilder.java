// Stand-in for a library internal that only unselected branches name.
package viewcompat;

public class ContentInfoBuilder {
    public void setLinkUri(android.net.Uri linkUri) {
        throw new UnsupportedOperationException();
    }

    public void setExtras(android.os.Bundle extras) {
        throw new UnsupportedOperationException();
    }

    public Object build() {
        throw new UnsupportedOperationException();
    }
}
