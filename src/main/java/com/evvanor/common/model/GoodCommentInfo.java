/*
 * One shared, mutable holder for the good-comment popup settings; callers fill it through setters
 * and readers take it through getInstance. Setters store values as given with no checks, so unset
 * strings read as null and unset ints as 0.
 */
package com.evvanor.common.model;

/**
 * 好评弹窗配置，由调用方填写
 */
public class GoodCommentInfo {
    /**
     * Created lazily on first getInstance and kept in this static field from then on.
     */
    private static GoodCommentInfo goodCommentInfo;

    private String appraise_url;//评价地址
    private String channel;
    private String content;//弹窗图片
    private String comment_img;//评价按钮图片
    private String screenshot_img;//上传截图按钮图片
    private int display_node;//登录后几分钟弹出
    private int display_times;//每天显示次数，0为无限次
    private int is_screenshot;//1需要上传截图才领取礼包
    private String user_id;

    public static GoodCommentInfo getInstance() {
        if (goodCommentInfo == null) {
            goodCommentInfo = new GoodCommentInfo();
        }
        return goodCommentInfo;
    }

    /**
     * Getters return the stored reference as is; nothing is copied or defaulted.
     */
    public String getAppraise_url() {
        return appraise_url;
    }

    /**
     * Setters accept null; a null URL stays null for readers.
     */
    public void setAppraise_url(String appraise_url) {
        this.appraise_url = appraise_url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getScreenshot_img() {
        return screenshot_img;
    }

    public void setScreenshot_img(String screenshot_img) {
        this.screenshot_img = screenshot_img;
    }

    public int getDisplay_node() {
        return display_node;
    }

    /**
     * display_node and display_times accept any int, including negatives; no range is enforced
     * here.
     */
    public void setDisplay_node(int display_node) {
        this.display_node = display_node;
    }

    public int getDisplay_times() {
        return display_times;
    }

    public void setDisplay_times(int display_times) {
        this.display_times = display_times;
    }

    public int getIs_screenshot() {
        return is_screenshot;
    }

    /**
     * Stored as an int flag, not a boolean, so any value other than 1 is kept exactly as given.
     */
    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
