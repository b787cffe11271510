package com.draralio.sdk.ui.configs;

public class CommentConfig {

    /**
     * 0 no comments; 2 the list and writing (above 1 the input bar shows).
     */
    public enum CommentType {
        /**
         * There is no 1: screens compare the int with 0, and CommentUtil shows the entry when it
         * is above 0.
         */
        DISMISS_COMMENT(0), SHOW_COMMENT_ALL(2);

        public final int value;

        CommentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
