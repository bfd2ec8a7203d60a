package co.welvito.logger;

import co.welvito.common.WelviToContext;

import java.util.Locale;

/**
 * Ad events of one ad type (shown, clicked, failed with a code). The ad service they were reported
 * to is not rebuilt: they are logged.
 */
public class LogApi {

    private final String adType;

    public LogApi(WelviToContext context, String adType) {
        this.adType = adType;
    }

    public void send(boolean shown, boolean clicked, int index, int providerId, int rtbProviderId, int code, String extra) {
        AdsATALog.i(String.format(Locale.US, "#EVENT %s shown=%b clicked=%b index=%d provider=%d rtb=%d code=%d",
                adType, shown, clicked, index, providerId, rtbProviderId, code));
    }

    public static void send(WelviToContext context, String point, boolean shown, boolean clicked, int index, int providerId,
                            int rtbProviderId, int code, String extra, String tag) {
        new LogApi(context, point).send(shown, clicked, index, providerId, rtbProviderId, code, extra);
    }
}
