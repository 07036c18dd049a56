/*
 * Copies the Builder's settings into final fields at construction and applies them when the dialog
 * is first created: the content view, the outside-touch rule and the window gravity. The
 * constructor is private, so the Builder is the only way to make one.
 */
package com.calnevo.edu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * A dialog built from a layout. The Builder inflates the layout in view(), so settext and
 * addViewOnclick act on that view and must come after it; getView() gives it at once, while the
 * dialog's own findViewById finds views only after show().
 */
public class DialogUtils extends Dialog {
    private final View view;
    private final int gravity;
    private final boolean cancelable;
    private final boolean cancelTouchout;

    /**
     * Theme 0, the Builder's default, leaves Dialog to pick its default dialog theme.
     */
    private DialogUtils(Builder builder) {
        super(builder.context, builder.style);
        view = builder.view;
        gravity = builder.gravity;
        cancelable = builder.cancelable;
        cancelTouchout = builder.cancelTouchout;
        // Set at construction; onCreate then limits outside touches by the same flag.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Touching outside must not make a non-cancelable dialog cancelable again.
        setCanceledOnTouchOutside(cancelable && cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            // Gravity defaults to CENTER in the Builder; Gravity.BOTTOM, for example, docks the
            // window to the screen's bottom edge.
            window.setGravity(gravity);
        }
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int style;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(@LayoutRes int layout) {
            // No parent is given, so the layout root's own layout_ attributes are not applied; a
            // second call replaces the view, dropping text and listeners set on the first.
            view = LayoutInflater.from(context).inflate(layout, null);
            return this;
        }

        public Builder style(@StyleRes int theme) {
            style = theme;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder addViewOnclick(@IdRes int viewId, View.OnClickListener listener) {
            // Throws NullPointerException if view() has not been called yet or the id is not in
            // the layout.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public Builder settext(String text, @IdRes int viewId) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        public DialogUtils build() {
            // Each build() makes a new dialog, but every dialog from one Builder shares the same
            // inflated view.
            return new DialogUtils(this);
        }
    }
}
