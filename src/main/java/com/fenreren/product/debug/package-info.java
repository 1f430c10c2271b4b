/**
 * Marks every type in the debug package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.fenreren.product.debug;

import ej.annotation.NonNullByDefault;
