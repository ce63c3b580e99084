package android.support.transition;

public final class R {
    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int async = 2131296295;
        public static final int blocking = 2131296299;
        public static final int chronometer = 2131296323;
        public static final int forever = 2131296368;
        public static final int ghost_view = 2131296370;
        public static final int icon = 2131296378;
        public static final int icon_group = 2131296379;
        public static final int info = 2131296386;
        public static final int italic = 2131296394;
        public static final int line1 = 2131296403;
        public static final int line3 = 2131296404;
        public static final int normal = 2131296426;
        public static final int notification_background = 2131296427;
        public static final int notification_main_column = 2131296428;
        public static final int notification_main_column_container = 2131296429;
        public static final int parent_matrix = 2131296438;
        public static final int right_icon = 2131296448;
        public static final int right_side = 2131296449;
        public static final int save_image_matrix = 2131296450;
        public static final int save_non_transition_alpha = 2131296451;
        public static final int save_scale_type = 2131296452;
        public static final int tag_transition_group = 2131296502;
        public static final int text = 2131296503;
        public static final int text2 = 2131296505;
        public static final int time = 2131296513;
        public static final int title = 2131296514;
        public static final int transition_current_scene = 2131296522;
        public static final int transition_layout_save = 2131296523;
        public static final int transition_position = 2131296524;
        public static final int transition_scene_layoutid_cache = 2131296525;
        public static final int transition_transform = 2131296526;
    }
}
