/**
 * Applies the same non-null default to the annotation package itself.
 */
@NonNullByDefault
package ej.annotation;
