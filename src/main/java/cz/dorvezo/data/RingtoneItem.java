package cz.dorvezo.data;

/**
 * A chosen tone: "default", "silent" or a sound URI.
 */
public class RingtoneItem {

    private final String mResource;

    public RingtoneItem(String resource) {
        mResource = resource;
    }

    public String getResource() {
        return mResource;
    }
}
