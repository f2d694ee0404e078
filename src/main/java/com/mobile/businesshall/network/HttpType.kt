/*
 * Declares Type, a memberless annotation nested here and kept only in source.
 */
package com.mobile.businesshall.network

class HttpType {
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
