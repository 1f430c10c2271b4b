@NonNullByDefault
package com.fenreren.tools;

import ej.annotation.NonNullByDefault;
