package co.welvito.common;

/**
 * Gives the library a test's provider settings instead of res/raw/ad_providers.json.
 */
public final class TestSettings {

    private TestSettings() {
    }

    /**
     * @param json the settings, or null for the shipped file
     */
    public static void use(String json) {
        WelviToContext.providerSettings = json;
    }
}
