@NonNullByDefault
package com.fenreren.tools.fileSystem;

import ej.annotation.NonNullByDefault;
