// Stand-in for the Smaato SDK: an ad view, a plain view naming its network.
package com.smaato.soma;

import android.content.Context;
import android.widget.TextView;

public class BaseView extends TextView {
    public BaseView(Context context) {
        super(context);
        setText("Smaato");
    }
}
