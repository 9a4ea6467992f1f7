package widget;

/**
 * Something that acts once the user confirms it; UpdateDialogListener kind 1 calls confirm() from
 * a dialog's OK button.
 */
public interface ConfirmPrompt {
    /**
     * Implementers decide what confirming performs.
     */
    void confirm();
}
