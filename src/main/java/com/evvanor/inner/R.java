package com.evvanor.inner;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0c001b;
        public static final int facebook_app_id = 0x7f0c001f;
        public static final int facebook_client_token = 0x7f0c0020;
        public static final int fb_login_protocol_scheme = 0x7f0c0021;

        private string() {
        }
    }

    public static final class id {
        public static final int gravity_engine_tag_view_fragment_name = 0x7f080194;
        public static final int gravity_engine_tag_view_id = 0x7f080195;
        public static final int gravity_engine_tag_view_ignored = 0x7f080196;
        public static final int gravity_engine_tag_view_onclick_timestamp = 0x7f080197;
        public static final int gravity_engine_tag_view_properties = 0x7f080198;
        public static final int gravity_engine_tag_view_value = 0x7f080199;

        private id() {
        }
    }

}
