// Stand-in for a library internal that only unselected branches name.
package p3;

public interface n_2 {
    m3.p0_2 e();
}
