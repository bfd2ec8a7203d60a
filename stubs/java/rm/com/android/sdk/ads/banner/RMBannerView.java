// Stand-in for the RevMob SDK: a banner, a plain view naming its network; released it leaves the screen.
package rm.com.android.sdk.ads.banner;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class RMBannerView extends TextView {

    public RMBannerView(Context context) {
        super(context);
        setText("RevMob");
    }

    public void release() {
        AdNetwork.remove(this);
    }
}
