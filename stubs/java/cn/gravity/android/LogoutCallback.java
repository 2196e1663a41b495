// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

public interface LogoutCallback {
    void onFinish();
}
