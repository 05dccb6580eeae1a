// Stand-in for the SDK android.jar's androidx.annotation.RecentlyNonNull, which no registry serves:
// a marker that a value is never null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
