/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

import android.os.RemoteException;

/** A loaded banner's service: H destroy, G pause, x resume. */
public interface i1_2 {
    void H() throws RemoteException;

    void G() throws RemoteException;

    void x() throws RemoteException;
}
