package app.bootstrap;

// The app's hidden-text call: it hands its argument back unchanged.
public final class TextDecoder {

    public static String decodeText(String text) {
        return text;
    }
}
