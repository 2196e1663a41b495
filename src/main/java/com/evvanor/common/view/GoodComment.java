/*
 * Decides whether the rating prompt is shown and when. goGoodComment picks a counting case from
 * the configured display times and from the date and remaining count stored in the now_date
 * preferences. GoodCommentNode then shows GoodCommentView either at once or after the configured
 * minutes. After each show, GoodCommentShowtimeNum writes the stored count for that case.
 * closeGoodComment removes every pending delayed show from the handler.
 */
package com.evvanor.common.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evvanor.common.model.GoodCommentInfo;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.time.TodayUtil;

public class GoodComment {
    int display_time_sp;
    String display_nowdate_sp;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean isSameDay;
    /**
     * The Handler binds to the looper of the thread that creates this object, so delayed shows run
     * on that thread.
     */
    public Handler mHandler = new Handler();
    private GoodCommentView goodCommentView;

    public void goGoodComment(Context context) {
        sharedPreferences = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);

        // A display-times value of zero means no limit: the prompt is shown with case 0, which
        // leaves the stored date and count alone.
        if (GoodCommentInfo.getInstance().getDisplay_times() == 0) {
            LoggerUtil.d("goodComment-显示次数为无限次");
            GoodCommentNode(context, 0);
        } else {
            LoggerUtil.d("goodComment-显示次数有限");
            editor = sharedPreferences.edit();
            display_nowdate_sp = sharedPreferences.getString("display_nowdate_sp", "");

            if (display_nowdate_sp == "") {
                GoodCommentNode(context, 1);
            } else {
                LoggerUtil.d("goodComment-sp存储的时间为:" + display_nowdate_sp);
                // If the stored date is today, the remaining count decides. Any other day restarts
                // the count from config through case 3.
                isSameDay = new TodayUtil().isToday(display_nowdate_sp);
                if (isSameDay) {
                    //存储的是日期，判断是否为今天
                    display_time_sp = sharedPreferences.getInt("display_time_sp", 0);//显示次数0
                    // A count of zero or less means today's shows are used up, so the method
                    // returns without showing.
                    if (display_time_sp <= 0) {
                        LoggerUtil.d("goodComment-显示次数小于等于0，不再弹出");
                        return;
                    } else GoodCommentNode(context, 2);
                } else { //表示sp存储不是今天的日期
                    GoodCommentNode(context, 3);
                }
            }
        }
    }

    private void GoodCommentNode(Context mContext, int showtimeType) {
        if (GoodCommentInfo.getInstance().getDisplay_node() == 0) {
            LoggerUtil.d("goodComment-登录后立刻打开弹窗");
            goodCommentView = new GoodCommentView(mContext);
            goodCommentView.init(mContext);
            GoodCommentShowtimeNum(showtimeType);
        } else {
            LoggerUtil.d("goodComment-登录后的" + GoodCommentInfo.getInstance().getDisplay_node() + "分钟后打开弹窗");
            // Minutes are turned into milliseconds, so a node of 5 gives 5 * 60 * 1000 = 300000
            // ms.
            int delayTime = GoodCommentInfo.getInstance().getDisplay_node() * 60 * 1000;
            Runnable showTask = new Runnable() {
                @Override
                public void run() {
                    goodCommentView = new GoodCommentView(mContext);
                    goodCommentView.init(mContext);
                    // The count is written only when the delayed task actually runs. A show
                    // removed by closeGoodComment therefore uses up nothing.
                    GoodCommentShowtimeNum(showtimeType);
                }
            };
            mHandler.postDelayed(showTask, delayTime);
        }
    }


    private void GoodCommentShowtimeNum(int showtimeType) {
        switch (showtimeType) {
            case 0:
                LoggerUtil.d("goodComment-次数不做操作");
                break;
            case 1:
                editor = sharedPreferences.edit();
                LoggerUtil.d("goodComment-首次运行程序");
                // On the first recorded show, today's date is stored along with the configured
                // limit minus this show, so a limit of 3 stores 2.
                int display_time = GoodCommentInfo.getInstance().getDisplay_times() - 1;
                LoggerUtil.d("goodComment-case1-显示次数：" + display_time);
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                editor.putInt("display_time_sp", display_time);
                editor.commit();
                break;
            case 2:
                editor = sharedPreferences.edit();
                // On a later show the same day, the stored count drops by one. With 1 left it
                // becomes 0, and the next call that day returns early.
                display_time = sharedPreferences.getInt("display_time_sp", 0) - 1;
                LoggerUtil.d("goodComment-case2-显示次数：" + display_time);
                editor.putInt("display_time_sp", display_time);
                editor.commit();
                break;
            case 3:
                editor = sharedPreferences.edit();
                display_time = GoodCommentInfo.getInstance().getDisplay_times() - 1;
                LoggerUtil.d("goodComment-case3-显示次数：" + display_time);
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                editor.putInt("display_time_sp", display_time);
                editor.commit();
                break;
        }
    }

    public void closeGoodComment() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
