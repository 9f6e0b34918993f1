package com.talnebex.go;

import androidx.core.content.FileProvider;

/**
 * Implementation of {@link androidx.core.content.FileProvider} used to allow the sharing of files between
 * applications.
 */
public class GenericFileProvider extends FileProvider {
}
