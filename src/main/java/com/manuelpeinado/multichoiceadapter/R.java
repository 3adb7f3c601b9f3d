package com.manuelpeinado.multichoiceadapter;

public final class R {

    public static final class attr {
        public static final int checkableImageViewStyle = 2130771971;
        public static final int itemClickInActionMode = 2130772029;
        public static final int multiChoiceAdapterStyle = 2130771974;
    }

    public static final class color {
        public static final int mca__holo_blue_light = 2131361823;
        public static final int mca__holo_blue_light_transparent = 2131361824;
        public static final int mca__list_item_bg_checked = 2131361825;
        public static final int mca__list_item_bg_normal = 2131361826;
        public static final int mca__list_item_bg_pressed = 2131361827;
    }

    public static final class dimen {
        public static final int mca__listPreferredItemPaddingLeft = 2131492909;
    }

    public static final class drawable {
        public static final int mca__gallery_selector = 2130837730;
        public static final int mca__grid_item_fg_pressed = 2130837731;
        public static final int mca__list_item_selector = 2130837732;
    }

    public static final class id {
        public static final int openItem = 2131427357;
        public static final int selectItem = 2131427356;
    }

    public static final class layout {
        public static final int mca__simple_list_item_checkable_1 = 2130903089;
        public static final int mca__simple_list_item_checkable_2 = 2130903090;
    }

    public static final class plurals {
        public static final int selected_items = 2131623936;
    }

    public static final class style {
        public static final int MultiChoiceAdapter_DefaultCheckableImageViewStyle = 2131755014;
        public static final int MultiChoiceAdapter_DefaultSelectedItemStyle = 2131755015;
    }

    public static final class styleable {
        public static final int[] CheckableImageView = {16843017};
        public static final int CheckableImageView_android_foreground = 0;
        public static final int[] MultiChoiceAdapter = {R.attr.itemClickInActionMode};
        public static final int MultiChoiceAdapter_itemClickInActionMode = 0;
    }
}
