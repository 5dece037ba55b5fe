// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (no registry serves
// ksoap2-android). Writes a SoapObject request into the SOAP body and reads the reply's body element
// back into a SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element declares its namespace as the default, and the parameters are
     *  written in it without type attributes; otherwise the method takes a prefix and the
     *  parameters carry xsi:type. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(writer);
            return;
        }
        SoapObject obj = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", obj.getNamespace());
        }
        writeObject(writer, obj, obj.getNamespace(), obj.getName());
    }

    private void writeObject(XmlSerializer writer, SoapObject obj, String namespace, String name) throws IOException {
        writer.startTag(namespace, name);
        String childNamespace = dotNet ? obj.getNamespace() : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            Object value = obj.getProperty(i);
            String propertyName = obj.getPropertyName(i);
            if (value instanceof SoapObject) {
                writeObject(writer, (SoapObject) value, childNamespace, propertyName);
                continue;
            }
            writer.startTag(childNamespace, propertyName);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                if (!dotNet) {
                    writer.attribute(XSI, "type", "d:" + xsdType(value));
                }
                writer.text(value.toString());
            }
            writer.endTag(childNamespace, propertyName);
        }
        writer.endTag(namespace, name);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    /** Reads the body's first element into bodyIn. A SOAP Fault is reported as an IOException
     *  carrying its faultstring. */
    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        Object body = read(parser);
        if (body instanceof SoapObject && ENV.equals(((SoapObject) body).getNamespace())
                && "Fault".equals(((SoapObject) body).getName())) {
            throw new IOException("SOAP Fault: " + faultString((SoapObject) body));
        }
        bodyIn = body;
    }

    private static String faultString(SoapObject fault) {
        for (int i = 0; i < fault.getPropertyCount(); i++) {
            if ("faultstring".equals(fault.getPropertyName(i))) {
                return String.valueOf(fault.getProperty(i));
            }
        }
        return fault.toString();
    }

    /** Reads the element at the parser: one with child elements becomes a SoapObject, one with text
     *  only becomes its text (null when it is marked xsi:nil). Leaves the parser on its end tag. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                obj.addProperty(childName, read(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (obj != null) {
            return obj;
        }
        return nil ? null : text.toString();
    }
}
