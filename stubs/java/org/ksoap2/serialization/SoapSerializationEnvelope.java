// Replacement for kSOAP2 (not served by Maven Central): writes bodyOut as a SOAP 1.1 request and
// reads a reply into bodyIn, whose properties are the reply element's children as text.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When set, the properties take the method's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String createRequest() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        if (dotNet) {
            xml.append('<').append(method.name).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
        } else {
            xml.append("<n0:").append(method.name).append(" xmlns:n0=\"").append(escape(method.namespace)).append("\">");
        }
        for (PropertyInfo property : method.properties) {
            String tag = property.name;
            String declaration = "";
            if (!dotNet && property.namespace != null) {
                tag = "n1:" + property.name;
                declaration = " xmlns:n1=\"" + escape(property.namespace) + "\"";
            }
            Object value = property.getValue();
            xml.append('<').append(tag).append(declaration).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(tag).append('>');
        }
        xml.append(dotNet ? "</" + method.name + ">" : "</n0:" + method.name + ">");
        return xml.append("</v:Body></v:Envelope>").toString();
    }

    /**
     * Sets bodyIn from the first element of the reply's body; a SOAP fault throws.
     */
    public void parseResponse(String reply) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(reply));
            while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace()))) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("no SOAP body in the reply");
                }
            }
            parser.nextTag();
            if ("Fault".equals(parser.getName())) {
                // A fault throws a plain IOException holding the whole reply and leaves bodyIn
                // unset, whereas kSOAP2 keeps the fault in bodyIn as a SoapFault.
                throw new IOException("SOAP fault: " + reply);
            }
            SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                PropertyInfo property = new PropertyInfo();
                property.namespace = parser.getNamespace();
                property.name = parser.getName();
                // Every child value is kept as text, and a child with elements of its own makes
                // nextText fail, which ends as the malformed-reply IOException; kSOAP2 would build
                // a nested SoapObject or a SoapPrimitive instead.
                property.setValue(parser.nextText());
                result.addProperty(property);
            }
            bodyIn = result;
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException("malformed SOAP reply", e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
