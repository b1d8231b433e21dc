// Replacement for kSOAP2 (not served by Maven Central): the SOAP envelope that a call sends and
// receives. Only SOAP 1.1 is written.
package org.ksoap2;

public class SoapEnvelope {
    /**
     * Only VER11 exists here; kSOAP2 also has VER10 and VER12.
     */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** What the call sends. */
    public Object bodyOut;
    /** What the reply's body held, set by the call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
