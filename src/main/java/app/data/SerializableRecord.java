/*
 * Abstract Serializable base class declaring a public serialVersionUID constant.
 */
package app.data;

import java.io.Serializable;

public abstract class SerializableRecord implements Serializable {

    public static final long serialVersionUID = 49082328L;
}
