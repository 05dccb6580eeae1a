// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: a load
// error; c() gives its message.
package v3;

public class m_2 {
    public final String message;

    public m_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
