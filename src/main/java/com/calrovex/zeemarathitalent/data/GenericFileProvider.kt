/*
 * Subclasses FileProvider unchanged, so it inherits all of FileProvider's file-sharing behaviour.
 */
package com.calrovex.zeemarathitalent.data

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
