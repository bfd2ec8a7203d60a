// Stand-in for the RevMob SDK: ad events (no network; see standin.AdNetwork).
package rm.com.android.sdk;

public interface RmListener {

    interface Cache {
        void onRmAdReceived();

        void onRmAdNotReceived(String message);
    }

    interface Get {
        void onRmAdDisplayed();

        void onRmAdFailed(String message);

        void onRmAdClicked();
    }
}
