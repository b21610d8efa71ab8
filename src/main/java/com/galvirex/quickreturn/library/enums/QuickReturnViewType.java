package com.galvirex.quickreturn.library.enums;

/**
 * Which views a QuickReturnListViewOnScrollListener moves: NORMAL every view it is given, BOTH the
 * header and the footer, FOOTER the footer only.
 */
public enum QuickReturnViewType {
    NORMAL, BOTH, FOOTER
}
