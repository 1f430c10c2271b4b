/**
 * Marks every type in the error package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.fenreren.product.error;

import ej.annotation.NonNullByDefault;
