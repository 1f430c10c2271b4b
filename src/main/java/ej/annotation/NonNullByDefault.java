package ej.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a package or a type whose fields, results and parameters are not <code>null</code> unless they are
 * {@link Nullable}.
 */
@Documented
@Target({ ElementType.PACKAGE, ElementType.TYPE })
public @interface NonNullByDefault {
	// marker
}
