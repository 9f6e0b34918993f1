// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.views.annotcomps.AnnotComponent
package com.qoppa.viewer.views.annotcomps;

import android.content.Context;
import android.view.View;

import com.qoppa.android.pdf.annotations.Annotation;

/** The view of a selected annotation on its page. */
public class AnnotComponent extends View {
    private final Annotation annotation;

    public AnnotComponent(Context context, Annotation annotation) {
        super(context);
        this.annotation = annotation;
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
