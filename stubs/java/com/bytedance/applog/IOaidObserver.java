// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
