/*
 * Callback interface delivering a single string result to its implementer.
 */
package app.ui;

    public interface ResultListener {
        void onResult(String value);
    }
