// Stand-in for the Smaato SDK: start-up (no network; see standin.AdNetwork).
package com.smaato.soma;

import android.app.Application;

public class SOMA {
    public static void init(Application application) {
    }
}
