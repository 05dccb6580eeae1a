// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: the
// full-screen ad's load callback (a: failed, b: loaded).
package e4;

import v3.m_2;

public abstract class b_2 {
    public void a(m_2 loadAdError) {
    }

    public void b(a_2 ad) {
    }
}
