/**
 * Parameters and returns in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.bravetor.util;

import ej.annotation.NonNullByDefault;
