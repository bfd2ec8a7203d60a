// Stand-in for the myTarget SDK: a banner, a plain view naming its network; it fills when the slot id is set. Paused it is
// hidden, destroyed it leaves the screen.
package com.my.target.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.AdNetwork;

public class MyTargetView extends TextView {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private final CustomParams customParams = new CustomParams();
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
        setText("myTarget");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MyTargetView.this);
                }
            }
        });
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /**
     * Only the slot id is kept; the size and refresh flag, which the myTarget SDK uses for the
     * banner format and rotation, are ignored.
     */
    public void init(int slotId, int adSize, boolean isRefreshAd) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetwork.fills(String.valueOf(slotId))) {
                    listener.onLoad(MyTargetView.this);
                } else {
                    listener.onNoAd("No ad", MyTargetView.this);
                }
            }
        });
    }

    public void start() {
    }

    public void pause() {
        setVisibility(INVISIBLE);
    }

    public void resume() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        listener = null;
        AdNetwork.remove(this);
    }
}
