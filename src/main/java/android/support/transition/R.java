package android.support.transition;

public final class R {
    public R() {
        super();
    }

    public static final class id {
        public static final int action_container = 0x7f08000f;
        public static final int action_divider = 0x7f080011;
        public static final int action_image = 0x7f080012;
        public static final int action_text = 0x7f080018;
        public static final int actions = 0x7f080019;
        public static final int async = 0x7f080027;
        public static final int blocking = 0x7f08002b;
        public static final int chronometer = 0x7f080036;
        public static final int forever = 0x7f080055;
        public static final int ghost_view = 0x7f080056;
        public static final int icon = 0x7f08005a;
        public static final int icon_group = 0x7f08005b;
        public static final int info = 0x7f08007c;
        public static final int italic = 0x7f08007d;
        public static final int line1 = 0x7f080083;
        public static final int line3 = 0x7f080084;
        public static final int normal = 0x7f080094;
        public static final int notification_background = 0x7f080095;
        public static final int notification_main_column = 0x7f080096;
        public static final int notification_main_column_container = 0x7f080097;
        public static final int parent_matrix = 0x7f0800a0;
        public static final int right_icon = 0x7f0800b5;
        public static final int right_side = 0x7f0800b6;
        public static final int save_image_matrix = 0x7f0800b7;
        public static final int save_non_transition_alpha = 0x7f0800b8;
        public static final int save_scale_type = 0x7f0800b9;
        public static final int tag_transition_group = 0x7f0800df;
        public static final int text = 0x7f0800e0;
        public static final int text2 = 0x7f0800e1;
        public static final int time = 0x7f0800e9;
        public static final int title = 0x7f0800ea;
        public static final int transition_current_scene = 0x7f0800f0;
        public static final int transition_layout_save = 0x7f0800f1;
        public static final int transition_position = 0x7f0800f2;
        public static final int transition_scene_layoutid_cache = 0x7f0800f3;
        public static final int transition_transform = 0x7f0800f4;

        public id() {
            super();
        }
    }

}
