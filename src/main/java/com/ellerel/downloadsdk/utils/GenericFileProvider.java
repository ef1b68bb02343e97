/*
 * Subclasses FileProvider without adding any behavior, so it can be registered as a provider class
 * of its own.
 */
package com.ellerel.downloadsdk.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
