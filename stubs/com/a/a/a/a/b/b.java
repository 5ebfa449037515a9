package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Stand-in for Universal Image Loader's HashCodeFileNameGenerator under its shrunk name: names
 * disk-cache files after the hash code of the image uri.
 */
public class b extends HashCodeFileNameGenerator {
}
