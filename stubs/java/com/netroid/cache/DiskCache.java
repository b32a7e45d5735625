/* Stand-in for Netroid's DiskCache (served by no registry): the response cache type of a RequestQueue. File
 * downloads never read or fill it, so it holds nothing here. */
package com.netroid.cache;

public class DiskCache {
}
