// Stand-in for a library internal that only unselected branches name.
package s3;

public interface o_2 {
}
