@NonNullByDefault
package com.fenreren.product;

import ej.annotation.NonNullByDefault;
