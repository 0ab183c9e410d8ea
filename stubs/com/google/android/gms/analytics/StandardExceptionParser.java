// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.StandardExceptionParser of
// play-services-analytics): describes an exception as "Name (@Class:method:line) {thread}", pointing at the
// innermost cause's first frame in the app's own packages when there is one.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {

    private final List<String> packages = new ArrayList<>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        packages.add(context.getApplicationContext().getPackageName());
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StackTraceElement frame = appFrame(cause.getStackTrace());
        StringBuilder sb = new StringBuilder(cause.getClass().getSimpleName());
        if (frame != null) {
            String className = frame.getClassName();
            sb.append(" (@").append(className.substring(className.lastIndexOf('.') + 1))
                    .append(':').append(frame.getMethodName()).append(':').append(frame.getLineNumber()).append(')');
        }
        if (threadName != null) {
            sb.append(" {").append(threadName).append('}');
        }
        return sb.toString();
    }

    private StackTraceElement appFrame(StackTraceElement[] trace) {
        for (StackTraceElement element : trace) {
            for (String p : packages) {
                if (element.getClassName().startsWith(p)) {
                    return element;
                }
            }
        }
        return trace.length > 0 ? trace[0] : null;
    }
}
