// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (no registry serves ksoap2-android).
// Describes one property of a SOAP object: its type.
package org.ksoap2.serialization;

public class PropertyInfo {

    /** The type of a string property. */
    public static final Class STRING_CLASS = String.class;

    public Object type;

    public void setType(Object type) {
        this.type = type;
    }
}
