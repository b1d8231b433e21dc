// Replacement for kSOAP2 (not served by Maven Central): one named, namespaced value of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public String namespace;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
