// Stand-in for a library internal that only unselected branches name.
package p3;

public class t_2 {
    public u_2 m;

    public int k() {
        throw new UnsupportedOperationException();
    }

    public java.util.Collection s() {
        throw new UnsupportedOperationException();
    }

    public java.util.List T() {
        throw new UnsupportedOperationException();
    }

    public java.util.List z0() {
        throw new UnsupportedOperationException();
    }

    public void O0(Object extensionReceiver, u_2 dispatchReceiver, java.util.List contextReceivers, java.util.List typeParameters, java.util.List valueParameters, c5.x_2 returnType, m3.z_2 modality, Object visibility) {
        throw new UnsupportedOperationException();
    }
}
