/*
 * An immutable pair of untyped references. The reader must cast both fields to the types it
 * expects.
 */
package app.holder;

/**
 * Carries an owner and one item to a UI-thread task: app.ui.BackgroundTask kind 6 adds the item
 * (a firmware file) to the owner's list (a FirmwareFragment).
 */
public final class ItemHolder {
    public final Object owner;
    public final Object item;

    public ItemHolder(Object owner, Object item) {
        this.owner = owner;
        this.item = item;
    }
}
