package com.mivorio.dev623845.app855940;

import android.support.v4.content.FileProvider;

/**
 * Shell class that extends the support library's FileProvider.
 */
public class FileProviderWrapper extends FileProvider {
}
