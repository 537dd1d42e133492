/*
 * Holds the string keys used as Intent extra names for gallery settings. ZGallery.show writes
 * extras under these keys, and the receiving side must read them with the same strings, so
 * changing a value breaks that lookup.
 */
package com.pelneto.sample.gallery;

public final class Constants {

    /**
     * The class is inner but non-static, yet its compile-time constant static fields are still
     * read as Constants.IntentPassingParams.NAME without any instance.
     */
    public class IntentPassingParams {
        public static final String IMAGES = "images";
        public static final String CURRENT_PAGE = "current_page";
        public static final String TOOLBAR_COLOR_ID = "toolbarColorId";
        public static final String TOOLBAR_TITLE_COLOR = "toolbarTitleColor";
        public static final String SELECTED_IMG_POS = "selectedImgPos";
        public static final String IS_RANDOM = "is_random";
        public static final String IS_NEXT = "is_next";
        public static final String IS_FAVOURITE = "is_favourite";
        public static final String PAGE = "page";
        public static final String COUNT = "count";
        public static final String COUNT_UPDATE = "count_update";
        public static final String IMG_PLACEHOLDER = "placeholder";
        public static final String BG_COLOR = "bgColor";
        public static final String TYPE_DATA = "type_data";
        /**
         * TYPE and TYPE_DATA are distinct keys: ZGallery stores a String under TYPE and an int
         * under TYPE_DATA.
         */
        public static final String TYPE = "TYPE";
        public static final String TITLE = "title";
    }
}
