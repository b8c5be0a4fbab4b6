package host;

/**
 * What a phone gives the app that the JVM under Robolectric does not.
 */
public final class Phone {
    private Phone() {
    }

    /**
     * Retrofit hands its answers to the main thread only on Android's VM, which it recognises by
     * java.vm.name when it first loads; elsewhere it answers on OkHttp's threads, where the app's
     * views may not be touched. Call before the app first uses Retrofit.
     */
    public static void retrofitOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Phone.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static boolean urlContentSet;

    /**
     * URLConnection.getContent() gives the body's InputStream on a phone, which has no content
     * handlers; the JVM turns an image/* body into an AWT image source instead. Safe to call more
     * than once.
     */
    public static synchronized void urlContentAsStream() {
        if (urlContentSet)
            return;
        urlContentSet = true;
        try {
            java.net.URLConnection.setContentHandlerFactory(mime -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // The factory is JVM-wide: another Robolectric sandbox (its own copy of this class) set it.
        }
    }
}
