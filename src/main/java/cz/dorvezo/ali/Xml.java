package cz.dorvezo.ali;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A flat XML element: a name and text children, e.g. the data of a push handed to the engine.
 * {@link #toString()} renders {@code <name><key>value</key>...</name>}, children in the order of
 * the given map, text escaped.
 */
public final class Xml {
    private final String mName;
    private final Map<String, String> mChildren;

    private Xml(String name, Map<String, String> children) {
        mName = name;
        mChildren = children;
    }

    public static Xml toXml(String name, Map<String, String> data) {
        return new Xml(name, new LinkedHashMap<>(data));
    }

    public String getName() {
        return mName;
    }

    /**
     * @return text of the child, or {@code null} when there is no such child.
     */
    public String get(String child) {
        return mChildren.get(child);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('<').append(mName).append('>');
        for (Map.Entry<String, String> child : mChildren.entrySet()) {
            sb.append('<').append(child.getKey()).append('>');
            if (child.getValue() != null) {
                escape(sb, child.getValue());
            }
            sb.append("</").append(child.getKey()).append('>');
        }
        sb.append("</").append(mName).append('>');
        return sb.toString();
    }

    private static void escape(StringBuilder sb, String text) {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
    }
}
