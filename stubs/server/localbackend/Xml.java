/*
 * Part of the stand-in for the operator's web services: writes the compact XML of their answers
 * (no whitespace between tags, since one of the app's parsers keeps it in the values).
 */
package localbackend;

class Xml {

    private final StringBuilder sb = new StringBuilder();

    /** Opens a tag with the given attribute name and value pairs. */
    Xml open(String tag, String... attributes) {
        sb.append('<').append(tag);
        for (int i = 0; i < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        }
        sb.append('>');
        return this;
    }

    Xml close(String tag) {
        sb.append("</").append(tag).append('>');
        return this;
    }

    Xml el(String tag, Object value) {
        return open(tag).text(value).close(tag);
    }

    Xml text(Object value) {
        sb.append(escape(String.valueOf(value)));
        return this;
    }

    Xml raw(String xml) {
        sb.append(xml);
        return this;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
