// Stand-in for the on-device neural net runtime's MnnNet, written from its callers in this tree.
package mnn;

/**
 * A loaded net, by its native pointer. The native runtime is not part of this build, so no model
 * loads and the pointers stay 0; tensors keep their shape and input data on the Java side.
 */
public class MnnNet {
    public long nativePtr;

    public MnnNet(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void checkValid() {
        if (nativePtr == 0) {
            throw new IllegalStateException("MnnNet has been released");
        }
    }

    public class MnnSession {
        public final MnnNet net = MnnNet.this;
        public long sessionPtr;

        public MnnSession(long sessionPtr) {
            this.sessionPtr = sessionPtr;
        }

        public MnnTensor getInput(String name) {
            return new MnnTensor(0);
        }

        public class MnnTensor {
            public long tensorPtr;
            public float[] data;
            private int[] shape;
            private int[] intData;

            public MnnTensor(long tensorPtr) {
                this.tensorPtr = tensorPtr;
            }

            public void reshape(int[] shape) {
                this.shape = shape.clone();
            }

            public void setInputIntData(int[] data) {
                this.intData = data.clone();
            }
        }
    }
}
