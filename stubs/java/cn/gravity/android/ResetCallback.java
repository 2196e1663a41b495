// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

public interface ResetCallback {
    void onFailed(String errorMessage);

    void onSuccess();
}
