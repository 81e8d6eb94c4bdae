/*
 * Extends the support library FileProvider without overriding or adding anything.
 */
package com.mivorio.dev230101.app319998;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
