package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the clickable spans of a TextView respond to taps. A touch that hits no span (also one
 * past the end of a line) is not consumed, so the view's own click and long-click listeners and
 * the list row under it still get it.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {
    private static LinkMovementMethodExt sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkMovementMethodExt();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
            return false;
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        ClickableSpan[] links = null;
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int off = layout.getOffsetForHorizontal(line, x);
                links = buffer.getSpans(off, off, ClickableSpan.class);
            }
        }
        if (links == null || links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
