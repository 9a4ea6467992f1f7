// Stand-in for a library internal that only unselected branches name.
package grid;

import app.metadata.MultiKindHolder;

public class ColumnGrid extends MultiKindHolder {
    public boolean horizontal;

    public ColumnGrid(y1.c boundingBox) {
        super(boundingBox);
    }

    public void initCells(Cell[] cells, Cell reference) {
        throw new UnsupportedOperationException();
    }
}
