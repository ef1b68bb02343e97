package com.ellerel.downloadsdk.utils;

import g.h.d.b_2;

/**
 * Declares nothing of its own; everything is inherited unchanged.
 */
public class GenericFileProvider extends b_2 {
}
