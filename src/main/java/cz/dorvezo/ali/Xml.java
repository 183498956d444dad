package cz.dorvezo.ali;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A flat XML element: a name and text children, e.g. the data of a push handed to the engine.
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

    /**
     * @return text of the child, or {@code null} when there is no such child.
     */
    public String get(String child) {
        return mChildren.get(child);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("<" + mName + ">");
        for (Map.Entry<String, String> child : mChildren.entrySet()) {
            final String text = child.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(child.getKey()).append('>').append(text).append("</").append(child.getKey()).append('>');
        }
        return sb.append("</").append(mName).append('>').toString();
    }
}
