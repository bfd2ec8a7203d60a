// Stand-in: ApplicationClass calls com.d.a.a.b_2.a(this), the start-up call of a library whose
// obfuscated name cannot be identified. It takes the Application and does nothing.
package com.d.a.a;

import android.app.Application;

public class b_2 {
    public static void a(Application application) {
    }
}
