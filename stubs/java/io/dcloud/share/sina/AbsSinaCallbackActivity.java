// Stand-in for DCloud's runtime (the host program): the base of the Weibo share callback screen.
// The host's share service is not rebuilt; the screen opens and stays until it is closed.
package io.dcloud.share.sina;

import android.app.Activity;

public abstract class AbsSinaCallbackActivity extends Activity {
}
