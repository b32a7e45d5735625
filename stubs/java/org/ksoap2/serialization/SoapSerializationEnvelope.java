/* Stand-in for ksoap2-android's SoapSerializationEnvelope (served by no registry): writes the SOAP 1.1 request
 * envelope from bodyOut and parses a reply into bodyIn (SoapObjects, or a SoapFault). */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the method's parameters are in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"" + ENV + "\"><v:Header/><v:Body>");
        SoapObject o = (SoapObject) bodyOut;
        String tag = dotNet ? o.name : "n0:" + o.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append("\">");
        write(sb, o);
        return sb.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    private static void write(StringBuilder sb, SoapObject o) {
        for (int i = 0; i < o.values.size(); i++) {
            Object v = o.values.get(i);
            sb.append('<').append(o.names.get(i)).append('>');
            if (v instanceof SoapObject) write(sb, (SoapObject) v);
            else if (v != null) sb.append(escape(v.toString()));
            sb.append("</").append(o.names.get(i)).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply; the parser must process namespaces. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag(); // Envelope
        while (parser.nextTag() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
            // Elements before the Body, such as a Header, are skipped in this stub, whereas ksoap2
            // reads a Header into headerIn.
            if (parser.getEventType() == XmlPullParser.START_TAG) skip(parser);
            else if (parser.getEventType() == XmlPullParser.END_TAG) throw new XmlPullParserException("no SOAP Body");
        }
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) return;
        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            SoapFault fault = new SoapFault();
            SoapObject f = (SoapObject) read(parser, true);
            for (int i = 0; i < f.names.size(); i++) {
                if ("faultstring".equals(f.names.get(i))) fault.faultstring = String.valueOf(f.values.get(i));
            }
            bodyIn = fault;
        } else {
            bodyIn = read(parser, true);
        }
    }

    /** At a start tag: an element with child elements (or the top one) becomes a SoapObject, a leaf its text. */
    private static Object read(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        for (int e = parser.next(); e != XmlPullParser.END_TAG; e = parser.next()) {
            if (e == XmlPullParser.START_TAG) {
                String name = parser.getName();
                o.addProperty(name, read(parser, false));
            } else if (e == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of reply");
            }
        }
        // A childless inner element comes back as a String here; ksoap2 gives a SoapPrimitive,
        // whose toString is the same text.
        return object || !o.values.isEmpty() ? o : text.toString();
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int e = parser.next();
            if (e == XmlPullParser.START_TAG) depth++;
            else if (e == XmlPullParser.END_TAG) depth--;
            else if (e == XmlPullParser.END_DOCUMENT) return;
        }
    }
}
