// Stand-in for a library internal that only unselected branches name.
package camera;

public class FocusTimeout {
    public FocusScheduler scheduler;
}
